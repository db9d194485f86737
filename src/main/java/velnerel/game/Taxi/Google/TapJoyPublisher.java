/*
 * Connects to the Tapjoy offer wall in onCreate and turns earned points into in-game stones. A
 * point query or an earned-points notice records the balance and spends all of it at once. The
 * spend response credits the difference between the recorded balance and the remaining total.
 * bSpending allows only one spend request at a time, and every spend response, success or failure,
 * clears it.
 */
package velnerel.game.Taxi.Google;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import java.util.Hashtable;

import velnerel.game.Taxi.GameData;

public class TapJoyPublisher extends Activity implements TapjoyNotifier, TapjoySpendPointsNotifier, TapjoyEarnedPointsNotifier
{
    public static int nCurrentTabPoint = 0;
    public String  TapJoy_AppID;
    public String  TapJoy_SKey;
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
        Hashtable<String,String> flags = new Hashtable<String,String>();
        flags.put("enable_logging","true"); 
        
       
        
       try
       {
        TapjoyConnect.requestTapjoyConnect(this, TapJoy_AppID, TapJoy_SKey ,flags, new TapjoyConnectNotifier()
        {
            @Override
			public void connectSuccess()
            {
                // The earned-points notifier is registered only after a successful connect, so
                // earnedTapPoints never fires if the connect fails.
                TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(TapJoyPublisher.this);
            }
            
            @Override
			public void connectFail()
            {
            }
        });
       }catch(Exception e)
       {
    	   Log.e("Tapjoy", "Initialization Error");
       }
        
	}
	
	/**
	 * Does nothing until a Tapjoy instance exists; the answer arrives in getUpdatePoints or
	 * getUpdatePointsFailed.
	 */
	public void UseTapJoy()
	{
        if(TapjoyConnect.getTapjoyConnectInstance() != null)
        	TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	}
	
	
	public void ShowOffer()
	{
        Log.d("velnerel.lib", "Showoffer");
		if(TapjoyConnect.getTapjoyConnectInstance() != null)
            TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}
	
    /** Called with the number of points earned in the offer wall. */
	@Override
	public void earnedTapPoints(int nEarnedTabPoint) 
    {
		Log.d("kikoTest", "earnedTapPoints nEarnedTabPoint = " + nEarnedTabPoint );
        nCurrentTabPoint = nEarnedTabPoint;
        if( nCurrentTabPoint > 0 )
        {
        	SpendTapPoint(nEarnedTabPoint);
        }
        
    }
	boolean bSpending = false;
	public void SpendTapPoint(int nAmount)
	{
		// A call made while a spend is pending is dropped and not queued, so those points wait for
		// the next balance notice.
		if ( !bSpending )
		{
			bSpending = true;
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(nAmount,this);
		}
	}
	
	/** Response for spending points requested a successful response */
	@Override
	public void getSpendPointsResponse(String strCurrency, int pointTotal) 
	{
        bSpending = false;
		Log.d("kikoTest","getSpendPointsResponse pointTotal = " + pointTotal + "nCurrentTabPoint =" + nCurrentTabPoint  );
		// Example: a recorded balance of 30, all of it spent, leaves pointTotal at 0, so 30 stones
		// are added and the recorded balance becomes 0. A difference of zero or less adds nothing.
		if( nCurrentTabPoint - pointTotal > 0 )
		{
			GameData.addEarnStone( nCurrentTabPoint - pointTotal );
			nCurrentTabPoint =  pointTotal;
		}
    }

	/** Response for spending points requested a failed response */
	@Override
	public void getSpendPointsResponseFailed(String error) 
	{
        bSpending = false;
    }

	@Override
	public void getUpdatePoints(String strCurrency, int nEarnedTabPoint)  
	{
		Log.d("kikoTest", "getUpdatePoints nEarnedTabPoint = " + nEarnedTabPoint );
		nCurrentTabPoint = nEarnedTabPoint;
		if( nCurrentTabPoint > 0 )
		{
        	SpendTapPoint(nEarnedTabPoint);
		}
		else
		{
			// With no points left, the offer wall opens instead.
			ShowOffer();
		}
	}

	@Override
	public void getUpdatePointsFailed(String error) 
	{
		
	}

}
