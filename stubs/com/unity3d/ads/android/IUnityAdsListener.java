package com.unity3d.ads.android;

/** Stand-in for the Unity Ads listener (see UnityAds): the calls the stand-in makes. */
public interface IUnityAdsListener
{
	void onFetchCompleted();

	void onVideoStarted();

	void onVideoCompleted(String rewardItemKey, boolean skipped);
}
