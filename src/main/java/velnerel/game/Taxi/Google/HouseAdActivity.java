/*
 * Full-screen page that promotes another game. The Play button opens the market page for
 * strPackageName, the skip-today button records the "AD" key through ArmActivity.isTodayExpired,
 * and the last button just closes; every one of them ends with finish.
 */
package velnerel.game.Taxi.Google;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class HouseAdActivity extends Activity
{
	static public String strPackageName =  "velnerel.game.mc.Google";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		// The theme and window feature are set before setContentView, because window features
		// cannot be requested once content is added.
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen); // 타이틀 바를 없앰
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_page);		
	}
	
    public void OnClickMoveToGooglePlay(View v)
    {
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_VIEW); 
    	intent.setData(Uri.parse("market://details?id="+strPackageName + "&referrer=wcc") );
    	startActivity(intent);
    	
    	finish();
    }
    
    public void OnDontShowToday(View v)
    {
         ArmActivity.isTodayExpired("AD", true);      
         finish();
    }
    
	public void OnNotNow(View v)
	{
		finish();
	}
}
