/*
 * Tests start Main through its launcher intent under Robolectric and check what it passes to the
 * native methods of BriteLorGooglePlayMainActivity, which NativeSide replaces with a recorder.
 * Each test launches, starts a licence check, fires LicenseCheckerCallback methods by hand and
 * then compares the recorded calls in order. The checker posts its refusal to the main looper, so
 * assertions idle the looper first.
 */
package com.veldenia.nggpepj1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.britelor.BriteLorGooglePlayMainActivity;
import com.google.android.vending.licensing.APKExpansionPolicy;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Instrumenting com.britelor is what lets NativeSide intercept calls on that package's activity
 * class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainTest.NativeSide.class, instrumentedPackages = "com.britelor")
public class MainTest
{
	/** Stand-in for the Marmalade engine's native side: records what it receives, in order. */
	@Implements(BriteLorGooglePlayMainActivity.class)
	public static class NativeSide extends ShadowActivity
	{
		/**
		 * Static, so every test shares it; launch clears it before each start so earlier tests
		 * leave nothing behind.
		 */
		static final List<Object> received = new ArrayList<>();

		@Implementation
		protected void licenseResult(int result) { received.add(result); }

		@Implementation
		protected void mainExpansionFileCallback(String details) { received.add(details); }
	}

	/** Starts the app through its launcher intent. */
	private ActivityController<Main> launch()
	{
		NativeSide.received.clear();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.veldenia.nggpepj1");
		// Fails if the manifest's launcher activity resolves to anything other than Main.
		assertEquals(Main.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Main.class, intent).setup();
	}

	private static void assertReceived(Object... expected)
	{
		// Runs posted messages, such as the checker's delayed refusal, so they are recorded before
		// the comparison.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(expected), NativeSide.received);
	}

	@Test
	public void launchKeepsActivityAndStoragePath()
	{
		Main main = launch().get();
		Class<?> c = BriteLorGooglePlayMainActivity.class;
		assertSame(main, ReflectionHelpers.getStaticField(c, "m_Activity"));
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(),
				ReflectionHelpers.getStaticField(c, "m_ExternalStorageDirectory"));
	}

	@Test
	public void licenceCheckIsRefusedLater()
	{
		launch().get().checkLicense("key");
		// Nothing is recorded yet because checkAccess only posts the refusal; idling then delivers
		// it as result 1.
		assertEquals(List.of(), NativeSide.received);
		assertReceived(1);
	}

	@Test
	public void allowSendsExpansionDetailsBeforeResult()
	{
		Main main = launch().get();
		main.checkLicense("key");
		// With the default policy the details arrive as the string "null"; the overriding policy
		// then yields "u|main.obb|1024", and each details string is sent before its result 0.
		main.mLicenseCheckerCallback.allow(0);
		main.policy = new APKExpansionPolicy(main, null)
		{
			public String getExpansionURL(int index) { return "u"; }
			public String getExpansionFileName(int index) { return "main.obb"; }
			public long getExpansionFileSize(int index) { return 1024; }
		};
		main.mLicenseCheckerCallback.allow(0);
		// Drops the pending refusal so only the two allow calls are recorded.
		main.mChecker.onDestroy();
		assertReceived("null", 0, "u|main.obb|1024", 0);
	}

	@Test
	public void applicationErrorsMapToTwoToEight()
	{
		Main main = launch().get();
		main.checkLicense("key");
		main.mChecker.onDestroy();
		// Codes 1 to 6 come out one higher, so 3 gives 4, while 0 and 7 both give 8.
		for (int code = 0; code <= 7; code++) { main.mLicenseCheckerCallback.applicationError(code); }
		assertReceived(8, 2, 3, 4, 5, 6, 7, 8);
	}

	@Test
	public void finishingOrDestroyedActivityReportsNothing()
	{
		Main main = launch().get();
		main.checkLicense("key");
		// Once the activity is finishing, none of the three callbacks below records anything.
		main.finish();
		main.mLicenseCheckerCallback.allow(0);
		main.mLicenseCheckerCallback.dontAllow(0);
		main.mLicenseCheckerCallback.applicationError(1);
		assertReceived();
		launch().destroy();
		ActivityController<Main> controller = launch();
		controller.get().checkLicense("key");
		// Destroying before the looper idles must also keep the posted refusal from arriving.
		controller.destroy();
		assertReceived();
	}
}
