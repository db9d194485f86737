package velnerel.game.Taxi.Google;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import velnerel.game.Taxi.GameData;
import velnerel.lib.Scene;

/**
 * Adds Unity Ads video support, active only when GameData.m_bVideoShow is set: the SDK is
 * initialized in onCreate and pointed back at this activity on each resume. Playback is driven by
 * the fetch callback, which shows a video only if a request is pending in
 * GameData.m_bNowVideoShow.
 */
public class UnityAdActivity extends TapJoyPublisher implements IUnityAdsListener
{
	boolean bShow = false;
	
	public void onCreate(Bundle savedInstanceState) 
    {
           super.onCreate(savedInstanceState);
           
           if(GameData.m_bVideoShow)
           {
        	   UnityAds.init(this, "UNITY_GAME_ID", this);
        	      
               UnityAds.setTestMode(false);
               UnityAds.changeActivity(this);
           }
           
    }

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
    protected void onResume() 
    {
    	super.onResume();
    	if(GameData.m_bVideoShow)
			UnityAds.changeActivity(this);
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
           return super.onKeyDown(keyCode, event);
    }
    
    
    public void onHide() {
		Log.d("kikoTest", "UnityAds onHide()");
    }

    public void onShow() {
    	Log.d("kikoTest", "UnityAds onShow()");
    }

    public void onVideoStarted() {
    	Log.d("kikoTest", "UnityAds onVideoStarted()");
    	// Sets ArmActivity.bCompleteAdTest as soon as playback starts, before it is known whether
    	// the video is watched to the end.
    	ArmActivity.bCompleteAdTest = true;
    }

    public void onVideoCompleted(String rewordItemKey, boolean skipped) {
    	Log.d("kikoTest", "UnityAds onVideoCompleted! " + "rewardItemKey = " + rewordItemKey + "skipped = " + skipped);
    	
    	if(!skipped){
    		// 영상을 끝까지 본 경우 티켓 배너를 숨김
    		ArmActivity.hideTicketBanner();
    	}
    }

    
    public void onFetchCompleted() 
    {
    	Log.d("kikoTest", "UnityAds onFetchCompleted()");
    	// The pending flag is cleared before showing, so a later fetch does not replay the video.
    	// When the SDK cannot show one, simple popup 34 is shown instead.
    	if( GameData.m_bNowVideoShow )
    	{
	        ArmActivity.hideProgress();
	        GameData.m_bNowVideoShow = false;
	    	if (UnityAds.canShow() && UnityAds.canShowAds()) 
	        {   
	    		UnityAds.show();		// 광고 보여주기
	    		Log.d("kikoTest", "UnityAds show()");
	        }
	        else
	        {
        		Scene.m.simplePopup(34);
	        }
    	}
    }

    public void onFetchFailed() {
    	Log.d("kikoTest", "UnityAds onFetchFailed()");
    }
    
    
    
}
