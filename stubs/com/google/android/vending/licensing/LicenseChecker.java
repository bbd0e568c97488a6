package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Play licensing library's checker. It reaches no licence server: every
 * check is refused, later, on the main looper.
 */
public class LicenseChecker
{
	/** The reason given with a refusal: not licensed. */
	private static final int NOT_LICENSED = 0x0231;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, APKExpansionPolicy policy, String encodedPublicKey)
	{
	}

	public void checkAccess(LicenseCheckerCallback callback)
	{
		mHandler.post(() -> callback.dontAllow(NOT_LICENSED));
	}

	/** Drops an answer still pending. */
	public void onDestroy()
	{
		mHandler.removeCallbacksAndMessages(null);
	}
}
