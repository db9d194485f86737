package com.unity3d.ads.android;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity Ads SDK: no network. init fetches at once (onFetchCompleted on the
 * caller's thread); no video is available unless a test sets bVideo; show() "plays" one by
 * reporting it started and watched to the end.
 */
public class UnityAds
{
	/** Tests set it to have a video available; none by default. */
	public static boolean bVideo = false;

	static IUnityAdsListener listener;

	public static void init(Activity activity, String gameId, IUnityAdsListener l)
	{
		listener = l;
		l.onFetchCompleted();
	}

	public static void setTestMode(boolean b)
	{
	}

	public static void changeActivity(Activity activity)
	{
	}

	public static boolean canShow()
	{
		return bVideo;
	}

	public static boolean canShowAds()
	{
		return bVideo;
	}

	public static void show()
	{
		Log.d("UnityAds", "video played (stand-in)");
		listener.onVideoStarted();
		listener.onVideoCompleted("video", false);
	}
}
