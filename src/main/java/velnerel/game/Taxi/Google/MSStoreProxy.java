/*
 * Carries one purchase request (product id, payload, type) and reports its end through static
 * fields on MarketBilling: result 1 on completion or -1 on a failed close, with bComplete set
 * either way.
 */
package velnerel.game.Taxi.Google;

import android.util.Log;

import velnerel.game.Taxi.GameData;

public class MSStoreProxy
{
    public int nPrice;
    public int nType; // 0: remove ads
    public String strPID;
    public boolean bSuccess = false ;
     
    public String strItemName = "";
     
    public void onItemPurchaseComplete() 
    {
    	
    	Log.d("Test", "onItemPurchaseComplete()");
        MarketBilling.result = 1;
        MarketBilling.bComplete = true;
        // Type 0 turns ads off and saves that setting; onClose(true) leaves the fields set here
        // untouched.
        if (nType == 0) 
        {
        	GameData.setAdShow(false);
            GameData.saveAdShow();
        }
    }

    public void onClose(boolean bSuccess) 
    {
    	Log.d("Test", "MSStoreProxy onClose()");
         if (!bSuccess)
         {
        	 Log.d("Test", "MSStoreProxy onclose() FAIL");
        	 MarketBilling.result = -1;
             MarketBilling.bComplete = true;
         }
    }

}
