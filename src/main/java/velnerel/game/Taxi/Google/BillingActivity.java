/*
 * Runs Google Play licensing and in-app billing for the game on top of the ad and offer-wall
 * activities it extends. runArmService starts an asynchronous license check whose callback unlocks
 * ArmActivity or shows an error dialog. A purchase starts in runBillService and moves through
 * three listeners in order: inventory query, then purchase flow if the item is not owned, then
 * consume. The one request in flight lives in the static tmpProxy, and releaseBillconn reports its
 * outcome and clears it. The static resMsg holds the text set just before each showDialog call.
 */
package velnerel.game.Taxi.Google;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

import google.billing.util.IabHelper;
import google.billing.util.IabResult;
import google.billing.util.Inventory;
import google.billing.util.Purchase;

import java.util.List;
import java.util.Locale;
import java.util.UUID;


public class BillingActivity extends UnityAdActivity
{

	public static String AID = ""; // 앱 아이디 
	/**
	 * CID is the key passed both to the license checker and to IabHelper, so it must be set before
	 * onCreate and runArmService run.
	 */
	public static String CID = ""; // base64 public key
	public static String PID = ""; // perchase ID
	
	static String resMsg;
	
	private static final byte[] SALT = "88\ufffd\u0449\u251d\ufffd\uc38c\ufffd\ufffd\ufffd\ufffd\ufffd\u044a\ufffd"
			.getBytes();
	
	public static boolean bInitChecked = false;
	
	public IabHelper mHelper;

    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;
     
    /**
     * Set by runBillService for the one purchase in progress and cleared by releaseBillconn; the
     * listeners read it to check and report the purchase.
     */
    public static MSStoreProxy tmpProxy = null; // customized in app billing module
     
    
    /**
     * Each callback returns without acting once the activity is finishing, so no flag is changed
     * and no dialog is opened on a closing window.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback 
    {
		@Override
        public void allow()
        {
            if ( isFinishing() )
            {
                    // Don't update UI if Activity is finishing.
            	   return ;
            }
            // Should allow user access.
            ArmActivity.bRunLock = false ;                
        }
		

        @Override
        public void dontAllow() 
        {
            if ( isFinishing() )
            {
           	 return ;
            }

            BillingActivity.this.resMsg = "Not proper installation.";
            showDialog(0);
        }


        @Override
        public void applicationError(ApplicationErrorCode errorCode)
        {
                if ( isFinishing() )
                {
                        // Don't update UI if Activity is finishing.
                        return;
                }
                // The license checker library reported an application error.
                BillingActivity.this.resMsg = "\ufffd\uba84\ufffd\u6028\uc1f1\ufffd\ufffd\ufffd\ufffd \ufffd\u317b\ufffd\u5a9b\ufffd\u8adb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.("+errorCode+")";
                BillingActivity.this.showDialog(0);
        }
	        
    }
    
    
    /**
     * Binds the license cache to this device through ANDROID_ID, then starts checkAccess, which
     * answers later through MyLicenseCheckerCallback; the return value is true whatever the check
     * decides.
     */
    protected boolean runArmService()
    {
    	Log.d("kiko99", "runArmService In" );
    	String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        
        mLicenseCheckerCallback = new MyLicenseCheckerCallback();
        mChecker = new LicenseChecker(
                    this, new ServerManagedPolicy(this,
                        new AESObfuscator(SALT, getPackageName(), deviceId)),
                        CID // Your public licensing key.
                        );
        mChecker.checkAccess(mLicenseCheckerCallback);
    	return true;
    }

    
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        
        // mHelper is created only here, and runBillService and onActivityResult use it without a
        // null check, so both need onCreate to have run first.
        mHelper = new IabHelper(this, CID);
        Log.d("Test", "CID = " + CID);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) 
		        {
		              resMsg = "Problem setting up in-app billing: " + result;
		              showDialog(3);
		              
		              Log.d("Test", "Billing EROOR!!");
		        }
		        else
		        {
		        	Log.d("Test", "Billing EROOR!! resultCode = " + result);
		        }
	
			}
		});
        
       
         
    }
        
    @Override
    protected void onDestroy() 
    {
    	if ( mChecker != null)
    		mChecker.onDestroy();
    	
    	if (mHelper != null) {
    		 // flagEndAsync clears the helper's busy flag before dispose, so a call left pending
    		 // does not leave it marked as in progress.
    		 mHelper.flagEndAsync();
	         mHelper.dispose();
         }
         // With mHelper null, the null checks at the top of each listener skip flagEndAsync if a
         // callback arrives after destruction.
         mHelper = null;
         
         super.onDestroy();
    }
        
        
    @Override
    public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }
        
    /**
     * Upper-cases every running process name with Locale.ENGLISH and matches each list entry as a
     * substring. Example with the call in runBillService: a process named com.example.app contains
     * COM., so it is spared, while one whose name contains .FREEDOM is killed even if it also
     * starts with com.; every package in that process's pkgList is passed to
     * killBackgroundProcesses. A null list skips its stage.
     */
    public void killBackgroundProcess(String []strExclude,String []strInclude)
    {
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        
        List<ActivityManager.RunningAppProcessInfo> listRAP = am.getRunningAppProcesses();
        
        if( listRAP == null )
        {
            return ;
        }
        
        for(ActivityManager.RunningAppProcessInfo e : listRAP)
        {
            
            String strProcess = e.processName.toUpperCase(Locale.ENGLISH);
            
            
            boolean bKill = true;
            
            
            if( strExclude != null )
            {
                for( String ex : strExclude )
                {
                    if( strProcess.contains( ex.toUpperCase(Locale.ENGLISH) ) )
                    {
                        bKill = false;
                        break;
                    }
                }
            }
            
            // The include list is checked after the exclude list, so a match here wins over any
            // exclusion.
            if( strInclude != null )
            {
                for( String ex : strInclude )
                {
                	if( strProcess.contains( ex.toUpperCase(Locale.ENGLISH) ) )
                    {
                        bKill = true;
                        break;
                    }
                }
            }
            
            if(bKill)
            {
                for(String pkgName : e.pkgList )
                {
                    am.killBackgroundProcesses(pkgName);
                }
            }
        }
    }
        
    
    /**
     * Returns false and closes the proxy as failed when the helper is still busy. Otherwise it
     * stores the proxy, gives it a fresh payload and starts the inventory query, returning true
     * even if that call throws IllegalStateException.
     */
    protected boolean runBillService(Object proxy)
    {
    	
    	Log.d("Test", "runBillService In!");
    	
    	if (mHelper.mAsyncInProgress)
    	{
    		Log.d("Test", "mAsyncInProgress return false!!");
    		tmpProxy = (MSStoreProxy)proxy;
    		tmpProxy.bSuccess = false;
    		tmpProxy.onClose(false);
	        return false;
		}
        killBackgroundProcess(new String[]{"com.","velnerel."},new String[]{".freedom"});
        try 
        {
            tmpProxy = (MSStoreProxy)proxy;
            tmpProxy.bSuccess = false;
            Log.d("Test", "try in!!");
            // A random UUID serves as the developer payload; mPurchaseFinishedListener only
            // accepts a purchase that carries this exact value back.
            tmpProxy.strItemName = UUID.randomUUID().toString();
            // This default failure text stays in resMsg unless a listener replaces it, which they
            // do only when mHelper.mDebugLog is set.
            resMsg = "In-Apps billing failed.\r\nTry again later,please.";  	// 결제 실패 팝업 문구
            
           mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IllegalStateException e) 
        {
            Log.d("Test", "catch IllegalStateException!!");
            resMsg = "In-Apps billing failed.\r\nTry again later,please.";
        }
        return true;
    }
    
    /**
     * A failure with response -1005 shows no dialog and leaves tmpProxy in place. Any other
     * failure shows dialog 3 and closes the proxy as failed.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
    	
    	public void onIabPurchaseFinished(IabResult result, Purchase info)
				{
    		Log.d("Test", "onIabPurchaseFinished IN");
					// in_app 결제가 끝났을 때의 핸들러
					// (result.isFailure() = true 이면 결제 실패)
					
					if( mHelper != null )
					{
						// Each listener clears the busy flag first so the helper accepts the next
						// async call, such as consumeAsync below.
						mHelper.flagEndAsync();
					}
					
			
					if (result.isFailure()) 
					{
						
						Log.d("Test", "result.isFailure()  = " + result);
						
						// -1005: user cancelled
						if( result.getResponse() == -1005 )
						{
							//이 경우 에러메시지를 보여주지 않는다.
						}
						else
						{
                            if (mHelper.mDebugLog)
                                    resMsg = "Error purchasing: " + result;
                            showDialog(3);
                            releaseBillconn();
						}
					}
					else if (tmpProxy != null)
					{
						Log.d("Test", "tmpProxy!=null");
						// The purchase is consumed only when both the SKU and the payload match
						// the request in tmpProxy; any mismatch closes it with bSuccess still
						// false.
						if (info.getSku().equals(tmpProxy.strPID) && info.getDeveloperPayload().equals(tmpProxy.strItemName)) 
						{
							mHelper.consumeAsync(info, mConsumeFinishedListener);
						}
						else
						{
							releaseBillconn();
						}
					}
					else
					{
						Log.d("Test", "tmpProxy==null");
					}
				}
	};

	/**
	 * Only a consume that succeeded and passes the package and process checks marks the proxy
	 * successful. Every other outcome shows dialog 3 and closes it as failed.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		
		public void onConsumeFinished(Purchase purchase, IabResult result)
				{
					if( mHelper != null )
					{
						mHelper.flagEndAsync();
					}
					
					boolean bOK = result.isSuccess();
					
					//결제 성공을 받았어도 rooting폰이면 처리하지 않습니다.
					if( ( ArmActivity.isInstalledPackage("cc.cz.madkite.freedom") || ArmActivity.isNamedProcessRunning(".freedom") || ArmActivity.isNamedProcessRunning("cc.cz.") ) )
					{
						bOK = false;
					}
					
					Log.d("Test", "onConsumeFinished bOK = " + bOK);
					
					if(bOK )
					{
						// 소모성 구매 성공 (항목 별로 구매하는 경우 성공)
						if(tmpProxy!=null)
						{
							tmpProxy.bSuccess=true;
							tmpProxy.onItemPurchaseComplete();
							releaseBillconn();
						}
					}
					else
					{
						// 결제 실패
						if (mHelper.mDebugLog)
							resMsg = "Error purchasing: " + result;
						showDialog(3);
						releaseBillconn();
					}
				}
	};
	
         
	/**
	 * An item already owned is consumed directly, with no new purchase flow. Otherwise the
	 * purchase flow starts with request code 10001, and its result comes back through
	 * onActivityResult.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
				
				@Override
				public void onQueryInventoryFinished(IabResult result,Inventory inventory) 
				{
					Log.d("Test", "mGotInventoryListener In onQueryInventoryFinished");
					if( mHelper != null )
					{
						mHelper.flagEndAsync();
					}
					
					
					if (result.isFailure()) 
					{
						Log.d("Test", "isFailure() result = " + result);
	                   
						if (mHelper.mDebugLog)
	                        resMsg = "Error purchasing: " + result;
	                    showDialog(3);
	                    releaseBillconn();
					}
					else if(inventory.hasPurchase(tmpProxy.strPID))
					{
						mHelper.consumeAsync(inventory.getPurchase(tmpProxy.strPID),mConsumeFinishedListener);
						Log.d("Test", "mConsumeFinishedListener CallBack Call()");
					}
					else
					{
						mHelper.launchPurchaseFlow(BillingActivity.this, tmpProxy.strPID, 10001, mPurchaseFinishedListener, tmpProxy.strItemName);
						Log.d("Test", "mPurchaseFinishedListener CallBack Call() tmpProxy.strPID = " + tmpProxy.strPID +  "tmpProxy.strItemName = " + tmpProxy.strItemName);
					}
				}
			};
			         
			        
	        
	/**
	 * Reports bSuccess through onClose, then drops the proxy so no later callback can report the
	 * same request again.
	 */
	private void releaseBillconn() 
	{
		if (tmpProxy != null)
		{
			tmpProxy.onClose(tmpProxy.bSuccess);
            tmpProxy = null;
        }
	}

	 @Override
     protected void onActivityResult (int requestCode, int resultCode, Intent data)
     {
		// The helper returns false for results that are not its purchase request, and only those
		// go on to the superclass.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
     }
	

}
