package com.britelor;

import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.ideaworks3d.marmalade.LoaderActivity;

import java.security.SecureRandom;

/**
 * Loader activity that runs the Play licence check and reports the outcome to native code as
 * licenseResult codes 0 to 8.
 */
public class BriteLorGooglePlayMainActivity extends LoaderActivity
	{
	/**
	 * Sends the licence check result back to the native side.
	 */
	public native void licenseResult(int result);
	
	/**
	 * RETURNS strings encoding expansion file URLs as follows:
	 * <pre>
	 * URL|FileName|Size
	 * </pre>
	 * OR "null" if not valid!!!
	 */
	public native void mainExpansionFileCallback(String licensingResult);

	// You should also modify this salt
	private static byte SALT[] = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public LicenseChecker mChecker;
	public LicenseCheckerCallback mLicenseCheckerCallback;
	public APKExpansionPolicy policy;
	
	private static BriteLorGooglePlayMainActivity m_Activity=null;
	private static String m_ExternalStorageDirectory="unknown";
	
	/**
	 * Starts an asynchronous check; the outcome arrives later through MyLicenseCheckerCallback.
	 */
	public void checkLicense(String publicKey)
		{
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		// Library calls this when it's done.
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();
		// Construct the LicenseChecker with a policy.
		SecureRandom generator = new SecureRandom();
		generator.nextBytes(SALT);
		policy = new APKExpansionPolicy(this, new AESObfuscator(
				SALT, getPackageName(), deviceId));
		mChecker = new LicenseChecker(this, policy, publicKey);
		mChecker.checkAccess(mLicenseCheckerCallback);
		}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);
		m_Activity=this;
		// Keeps "unknown" if the storage path lookup throws.
		try { m_ExternalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath(); }
		catch(Exception e) { m_ExternalStorageDirectory="unknown"; }		
		}
	
	@Override
	protected void onDestroy() 
		{
		super.onDestroy();
		// mChecker stays null if checkLicense was never called.
		if (mChecker != null)
			{
			mChecker.onDestroy();
			}
		}

	private class MyLicenseCheckerCallback implements LicenseCheckerCallback 
		{
		@Override
		public void allow(int reason) 
			{
			// Callbacks can arrive after the activity starts finishing; nothing is reported to
			// native code then.
			if (isFinishing()) { return; } // Don't update UI if Activity is finishing.

			// Should allow user access.
			Log.i("Marmalade","LicenseCheck GOOD");			
			// get the file details from the licence policy.
	    String ExpansionURL = policy.getExpansionURL(0);
	    String AssetFileName = policy.getExpansionFileName(0);
	    long AssetFileSize=policy.getExpansionFileSize(0);
	    if (ExpansionURL!=null)
    			{
    			// For example "u|main.obb|1024"; a null file name appears as the text null.
    			// Expansion details go out before licenseResult(0), so they are ready when the
    			// result arrives.
    			mainExpansionFileCallback(ExpansionURL+"|"+AssetFileName+"|"+AssetFileSize);
    			}
    		else mainExpansionFileCallback("null");
	    
	    // tell the caller of the result						
			licenseResult(0);
			}

		@Override
		public void dontAllow(int reason) 
			{
			if (isFinishing()) { return; } // Don't update UI if Activity is finishing.
			Log.d("Marmalade", "Failed license check reason" + reason);
			// Should not allow access.
				licenseResult(1);
			}

		@Override
		public void applicationError(int errorCode)
			{
			// Codes 1 to 6 become 2 to 7, so 3 gives 4; any other code gives 8.
			if (isFinishing())	{	return;	}			
			// Map the library error code to the result code reported to the native side.
			if (errorCode == 1) { licenseResult(2); }
			else if (errorCode == 2) {	licenseResult(3);	}
      else if (errorCode == 3) { licenseResult(4); }
      else if (errorCode == 4) { licenseResult(5); }
			else if (errorCode == 5) {licenseResult(6);	}
			else if (errorCode == 6) {licenseResult(7);	}
			else {	licenseResult(8); }
			}
		}
	}
