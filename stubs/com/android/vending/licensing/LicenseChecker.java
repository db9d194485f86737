package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Play licence checker: there is no Play licensing here, so the check
 * always refuses. The answer comes on the main thread, after the caller's onCreate.
 */
public class LicenseChecker
{
	public LicenseChecker(Context context, ServerManagedPolicy policy, String publicKey)
	{
	}

	public void checkAccess(LicenseCheckerCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(callback::dontAllow);
	}

	public void onDestroy()
	{
	}
}
