/*
 * Keeps the game's shared state in static fields: currency, level and experience, car stats and
 * owned cars, bought and timed items, options, ad flags and the on-screen number widgets. Load and
 * save methods move groups of these fields to and from MS_RMS records, each written and read in a
 * fixed field order, so a writer and its reader must change together. The draw helpers use the Num
 * widgets and images that init() creates, so init() must run before any of them. clearAllData
 * deletes records, zeroes currency and reloads user and car data to rebuild the defaults.
 */
package velnerel.game.Taxi;

import android.graphics.Bitmap;
import android.util.Log;

import velnerel.game.Taxi.Google.R;
import velnerel.lib.CtrlPopup;
import velnerel.lib.FileIO;
import velnerel.lib.G;
import velnerel.lib.Gcanvas;
import velnerel.lib.Image;
import velnerel.lib.LoadScript;
import velnerel.lib.MS_RMS;
import velnerel.lib.Num;
import velnerel.lib.Scene;
import velnerel.lib.Timer;

/**
 * Every member is static, so all callers share one copy of this state.
 */
public class GameData {
	public static boolean bIPConnect = false; 
	
	public static int nGhost_Rank5_Score = 0;
	public static Bitmap imgBg;
	public static boolean bResume = false;
	
	public static boolean bGoogleLoginCheck = false;
	public static boolean bTimeAttackBack = false;
	public static boolean bShopFullAdShow = false;
	public static boolean bInitData = false;
	public static boolean bReward = false;
	
	public static int selCtlg = 0; 
	public static int selMenu = 0;
	
	public static int[] acCrank;
	public static int[] acRank;
	public static int[] acScore;
	static boolean bNewRecord;
	
	public static int m_nAdFull = 0;
	
	public static int m_nAdGameInCount = 0;
	
	public static boolean  m_bTakePassenger = false;;

	public static void setTakePassenger(boolean bTake){
		m_bTakePassenger = bTake;
	}
	public static boolean IsTakePassenger(){
		return m_bTakePassenger;
	}
	

	/**
	 * The counter saturates at 3. From 3 it goes to 4 and is clamped back, so callers can test for
	 * 3 until InitGameInAdFull resets it to 0.
	 */
	public static void IncrementGameInAdFull(){
		m_nAdGameInCount ++;
		
		if(m_nAdGameInCount >= 3){
			m_nAdGameInCount = 3;
		}
	}
	
	public static void InitGameInAdFull(){
		m_nAdGameInCount = 0;
	}
	
	public static int getGameInAdFull(){
		return m_nAdGameInCount;
	}
	
	public static void setAdFull(int nAdFull){
		m_nAdFull = nAdFull;
	}
	
	public static void InitAdFull(){
		m_nAdFull = 0;
	}
	
	public static int getAdFull(){
		return m_nAdFull;
	}
	
	// 팝업창 위치.....
	static boolean m_bDownPopUp = false; 
	static void setDownPopUp(boolean bDown)
	{
		m_bDownPopUp = bDown;
	}
	/**
	 * Returns true unless the flag is false and the banner state has reached 2. With the flag
	 * false, state 1 gives true and state 2 gives false.
	 */
	static boolean IsDownPopUp()
	{
		if(m_bDownPopUp)
		{
			return m_bDownPopUp;
		}
		else
		{
			if(m_nBannerState >= 2)
				return m_bDownPopUp;
			else	
				return true;
		}
	}
	static void setBannerState(int nBannerState)
	{
		m_nBannerState = nBannerState;
	}
	
	static void IncrementBannerState()
	{
		m_nBannerState ++;
	}
	
	static int getBannerState()
	{
		return m_nBannerState;
	}
	
	/**
	 * Starts at 0, so popups stay down until IncrementBannerState has run twice or setBannerState
	 * sets 2 or more.
	 */
	static int m_nBannerState = 0;
	/**
	 * cashItem slots hold an expiry time in minutes since the epoch, and 0 marks an inactive slot.
	 * Once the current minute reaches the expiry, the slot is cleared.
	 */
	static void checkItemTime(int nIdx)
	{
		long lTime = System.currentTimeMillis()/1000/60;
		
		if(cashItem[nIdx] <= lTime)
		{
			cashItem[nIdx] = 0;
		}
	}
	
	/**
	 * nTime is in days. An empty slot counts from now, and a running one stacks onto its existing
	 * expiry, so nTime 3 adds 4320 minutes either way.
	 */
	static void setItemTime(int nIdx, int nTime)
	{
		if(cashItem[nIdx] == 0)
		{
			cashItem[nIdx] = System.currentTimeMillis()/1000/60;
			cashItem[nIdx] += (nTime*1440); // 24*60
		}
		else
		{
			cashItem[nIdx] += (nTime*1440); // 24*60
		}
	}
	
	/**
	 * 25 rows of 20 bytes each, written and read row by row inside the taxitrack record.
	 */
	static byte[] buyItem[] = new byte[25][20];
	static byte eqItem[] = new byte[25];
	static int eventStar[];
	
	/**
	 * Live car stats, saved to taxicar0. When that record is missing, loadCar resets fuel and hull
	 * to 1000000, not to the base constants below.
	 */
	static int speed = 150; 
	static int acc = 30;
	static int brake = 50;
	static int grip = 80;
	static int fuel = 1000000;
	static int hull = 1000000;
	static int boost = 0;
	/**
	 * Snapshot of the owned car's basic stats, saved separately to carhaveInfo.
	 */
	static int basicCarSpeed, basicCarAcc, basicCarBrake, basicCarGrip, basicCarFuel, basicCarHull, basicCarBoost;
	static int basicMaxFuel, basicMaxHull, basicMaxBoost;
	
	/**
	 * These constants only feed InitCarSetting's basic snapshot and loadCar's reset of speed, acc,
	 * brake and grip.
	 */
	static final int baseSpeed = 150;
	static final int baseAcc = 30;
	static final int baseBrake = 50;
	static final int baseGrip = 80;
	static final int baseFuel = 2000000;
	static final int baseHull = 2000000;
	static final int baseBoost = 1000000;
	
	static int maxFuel = 1000000;
	static int maxHull = 1000000;
	static int maxBoost = 0;
	
	static int getMedal=0;
	public static int medalPrice=0;
	static String ghostId;
	public static int level = 1;
	static int exp = 0;
	static int limitScore = 0;
	static int limitTime = 0;
	
	static int maxExp = 0;
	static boolean bLvup = false;
	
	/**
	 * The threshold grows with the level: level 1 gives (1+1)*3000 = 6000.
	 */
	public static void setExp()
	{
		maxExp = (level+1)*3000;
	}
	
	static int sx, sy, progress;
	static Num tnum, snum, lvNum;
	static Num num[];
	
	static Bitmap bmpM[];
	static Image imgM[], imgN[], imgsN[];
	
	static boolean bLogin = false;;
	/**
	 * Saved at fixed widths of 50 and 20. After loading, a non-empty id sets bLogin.
	 */
	static String id = "", pass = "";
	
	public static int selLevel = 0, selPak = 0;
	
	public static boolean m_bVideoShow = false;
	// 광고제거 했을 경우 m_bADShow
	public static boolean m_bADShow = true;
	public static boolean m_bNowVideoShow = false;
	
	public static boolean m_bFirstVideoInit = false;
	
	/**
	 * Copies the live stats into the snapshot only when car 1 is selected; any other carItem
	 * leaves the snapshot unchanged.
	 */
	public static void setBasicCarSetting()
	{
		if(carItem == 1)
		{
			basicCarSpeed = speed;
			basicCarAcc = acc; 
			basicCarBrake = brake; 
			basicCarGrip = grip; 
			basicCarFuel = fuel; 
			basicCarHull = hull; 
			basicCarBoost = boost;
			
			basicMaxFuel = maxFuel;
			basicMaxHull = maxHull; 
			basicMaxBoost = maxBoost;
		}
	}
	
	/**
	 * The stat fields come from the base constants, but the max fields copy the current maxFuel,
	 * maxHull and maxBoost, so set those first.
	 */
	public static void InitCarSetting()
	{
		basicCarSpeed = baseSpeed; 
		basicCarAcc = baseAcc; 
		basicCarBrake = baseBrake; 
		basicCarGrip = baseGrip; 
		basicCarFuel = baseFuel; 
		basicCarHull = baseHull; 
		basicCarBoost = baseBoost;
		
		basicMaxFuel = maxFuel;
		basicMaxHull = maxHull; 
		basicMaxBoost = maxBoost;
	}
	
	/**
	 * Returns true only when the record opened and was read. A missing record sets the flag false,
	 * and an exception returns false with the flag left however far the read got.
	 */
	public static boolean loadVideoAd(){
		
		boolean bFile = false;
		try
		{

			MS_RMS rms = new MS_RMS();
			if (rms.open("taxivideoAd3", false) )
		    {
	    		m_bVideoShow = rms.readBool();
		        Log.d("kikoTest", "Exist loadVideoAd = " + m_bVideoShow + "bFile = " + bFile);
	    		bFile = true;
		    }
		   else
		   {
			   m_bVideoShow = false;
			   Log.d("kikoTest", "Not Exist loadVideoAd = " + m_bVideoShow + "bFile = " + bFile);
		   }
		        
		   rms.close();
		}
		catch (Exception e)
		{
			bFile = false;
		}		
		return bFile;
	}
	
	/**
	 * Exceptions are swallowed, so a failed save is silent.
	 */
	public static void saveVideoAd(){
		try
		{
			MS_RMS rms = new MS_RMS();
			
			rms.open("taxivideoAd3", true);
			rms.writeBool(m_bVideoShow);
			Log.d("kikoTest", "saveVideoAd = " + m_bVideoShow);
			rms.close();
		}
		catch (Exception e)
		{
		}		
	}
	
	/**
	 * A missing record means ads are shown, matching the field's default.
	 */
	public static boolean loadAdShow(){
		
		boolean bFile = false;
		try
		{

			MS_RMS rms = new MS_RMS();
			if (rms.open("taxivideoAd4", false) )
		    {
	    		m_bADShow = rms.readBool();
		        Log.d("kikoTest", "Exist m_bADShow = " + m_bADShow + "bFile = " + bFile);
	    		bFile = true;
		    }
		   else
		   {
			   m_bADShow = true;
			   Log.d("kikoTest", "Not Exist m_bADShow = " + m_bADShow + "bFile = " + bFile);
		   }
		        
		   rms.close();
		}
		catch (Exception e)
		{
			bFile = false;
		}		
		return bFile;
	}
	
	public static void setAdShow(boolean b){
		m_bADShow = b;
	}
	
	public static void saveAdShow(){
		try
		{
			MS_RMS rms = new MS_RMS();
			
			rms.open("taxivideoAd4", true);
			rms.writeBool(m_bADShow);
			Log.d("kikoTest", "var.m_bADShow = " + m_bADShow);
			rms.close();
		}
		catch (Exception e)
		{
		}		
	}
	
	/**
	 * Writes the fixed marker 433356 before the two selections, so loadGetPrice can reject a
	 * record that lacks it.
	 */
	static void saveGetPrice()
	{
		MS_RMS rms = new MS_RMS();
		rms.open("taxidatacar", true);
		rms.writeInt(433356);
		rms.writeInt(selCtlg);
		rms.writeInt(selMenu);
		
		
		rms.close();
	}
	
	/**
	 * Works once: the record is deleted after any read, matched or not, so a second call returns
	 * false. Unlike the ad loaders there is no try block.
	 */
	static boolean loadGetPrice()
	{
		boolean bFile = false;
		MS_RMS rms = new MS_RMS();
		if (rms.open("taxidatacar", false))
	    {
			if(433356 == rms.readInt())
			{
				selCtlg = rms.readInt();
				selMenu = rms.readInt();
				
				bFile = true;
			}
		}
		rms.close();
		
		MS_RMS.delete("taxidatacar");
		return bFile;
	}
	
	/**
	 * Deletes the event, progress and car-stat records plus the per-script score files, then
	 * rebuilds the defaults from scratch.
	 */
	static void clearAllData()
	{
		MS_RMS.delete("taxievent");
		MS_RMS.delete("taxitrack");
		MS_RMS.delete("taxitrack2");
		MS_RMS.delete("taxicar0");
		MS_RMS.delete("taxidatacar");

		// Assumes MainView.cq already exists; unlike saveUserData, nothing creates it here.
		MainView.cq.loadData();
		
		// Each tulist row holds a string, two more strings, an int and a second int. The first
		// string and the last int form the file name, so "tu1" and 3 give "tu1_3_.gcd", the name
		// checkTutor opens.
		for(int i=0; i<3; i++)
		{
		  LoadScript ls = new LoadScript("tulist"+i);
			
		  for(int j=0; j<ls.length; j++)
		  {
			ls.goOffset(j);
			String sid = ls.getVString();
			ls.getVString();
			ls.getVString();
			ls.getInt();
			sid += "_"+ls.getInt();
			MS_RMS.delete(sid+"_.gcd");			
		  }
		  
		  ls.close();
		}
		
		

		
		// talist rows need only the id; the script index i becomes the middle part of the file
		// name.
		for(int i=0; i<2; i++)
		{
		  LoadScript ls = new LoadScript("talist"+i);
			
		  for(int j=0; j<ls.length; j++)
		  {
			ls.goOffset(j);
			String sid = ls.getVString();
			MS_RMS.delete(sid+"_"+i+"_.gcd");			
		  }
		  
		  ls.close();
		}
		
		
		// Zeroes currency in memory first, so loadUserData finds no taxitrack record and a zero
		// balance and grants the starting 1000 gold.
		addGold(-getGold());
		addVelnerel(-getVelnerel());
		
		loadUserData();
		loadCar();
	}
	
	/**
	 * Selected car index, kept at 1 or more by saveCar and loadCar. carbuyItem[0] is always forced
	 * to 1, so the first car stays owned.
	 */
	static byte carItem = 1;
	static byte carbuyItem[] = new byte[20]; 
	
	/**
	 * Writes three records in turn. A failure in either of the first two returns false at once and
	 * skips the rest; a failure in the third still returns false at the end.
	 */
	static boolean saveCar()
	{
	  try
	  {
		MS_RMS rms = new MS_RMS();
		rms.open("taxicar0", true);
		rms.writeInt(speed);
		rms.writeInt(acc);
		rms.writeInt(brake);
		rms.writeInt(grip);
		rms.writeInt(fuel);
		rms.writeInt(hull);
		rms.writeInt(boost);
		rms.writeInt(maxFuel);
		rms.writeInt(maxHull);
		rms.writeInt(maxBoost);
		rms.writeByteArray(eqItem);
			
		rms.close();
	  }
	  catch(Exception e)
	  {
		return false;  
	  }
	  
		
		try
		{
			MS_RMS rms = new MS_RMS();
			rms.open("carhaveInfo", true);
			// 보유중인 차량 기본 정보
			rms.writeInt(basicCarSpeed);
			rms.writeInt(basicCarAcc);
			rms.writeInt(basicCarBrake);
			rms.writeInt(basicCarGrip);
			rms.writeInt(basicCarFuel);
			rms.writeInt(basicCarHull);
			rms.writeInt(basicCarBoost);
			
			rms.writeInt(basicMaxFuel);
			rms.writeInt(basicMaxHull);
			rms.writeInt(basicMaxBoost);
			
			rms.close();
		}
		catch(Exception e)
		{
			return false;  
		}
		
	  boolean bRtn = true;
	  
	  try
	  {
		MS_RMS rms = new MS_RMS();
		rms.open("carhavecar", true);
		if(carItem == 0)
			carItem = 1;
		carbuyItem[0] = 1; 
		rms.writeByte(carItem);
		rms.writeByteArray(carbuyItem);
		rms.close();
	  }
	  catch(Exception e)
	  {
		bRtn = false;	  
	  }
	  
	  return bRtn;
	}
	
	/**
	 * With no taxicar0 record, resets every stat, item and car flag and returns true without
	 * opening the other two records. Otherwise it reads the stats in saveCar's order, then loads
	 * or rebuilds the snapshot, then the owned-car list.
	 */
	static boolean loadCar()
	{
	  boolean bRtn = true;
	  
	  try
	  {
		MS_RMS rms = new MS_RMS();
		if(!rms.open("taxicar0", false))
		{
			speed = GameData.baseSpeed;
			acc = GameData.baseAcc;
			brake = GameData.baseBrake;
			grip = GameData.baseGrip;
			
			maxFuel = 1000000;
			fuel = 1000000;
			maxHull = 1000000;
			hull = 1000000;
			maxBoost = 0;
			boost = 0;
			
			for(int i=0; i<eqItem.length; i++)
				eqItem[i] = 0;
			carItem = 1;
			
			for(int i=0; i<20; i++)
				carbuyItem[i] = 0;
			carbuyItem[0] = 1; 
			InitCarSetting();
			return bRtn;
		}
		
		speed = rms.readInt();
		acc = rms.readInt();
		brake = rms.readInt();
		grip = rms.readInt();
		
		fuel = rms.readInt();
		hull = rms.readInt();
		boost = rms.readInt();
		
		maxFuel = rms.readInt();
		maxHull = rms.readInt();
		maxBoost = rms.readInt();
		
		rms.readByteArray(eqItem);
		// Only checks the carItem already in memory; the value later read from carhavecar replaces
		// it.
		if(carItem == 0)
			carItem = 1;
		rms.close();
		
		// The same MS_RMS object is reopened for each record after the previous close.
		if(rms.open("carhaveInfo", false))
		{
			basicCarSpeed = rms.readInt(); 
			basicCarAcc = rms.readInt(); 
			basicCarBrake = rms.readInt(); 
			basicCarGrip = rms.readInt();
			basicCarFuel = rms.readInt();
			basicCarHull = rms.readInt();
			basicCarBoost = rms.readInt();
			
			basicMaxFuel = rms.readInt();
			basicMaxHull = rms.readInt();
			basicMaxBoost = rms.readInt();
		}
		else
		{
			// Base constants first; if car 1 is selected, setBasicCarSetting then overwrites them
			// with the live stats just loaded.
			InitCarSetting();
			setBasicCarSetting();
		}
		
		rms.close();
		
		if(!rms.open("carhavecar", false))
		{
			carItem = 1;
			for(int i=0; i<20; i++)
				carbuyItem[i] = 0;
			carbuyItem[0] = 1; 
		}
		else
		{
			carItem = rms.readByte();
			rms.readByteArray(carbuyItem);
			carbuyItem[0] = 1; 
		}
		rms.close();
	  }
	  catch(Exception e)
	  {
	  	bRtn = false;
	  }
		
	  
	  return bRtn;  
	}
	
	/**
	 * Each widget group is created only while its field is null, so repeated calls do nothing
	 * after the first.
	 */
	public static void init()
	{
		
		if(num == null)
		{
			num = new Num[2];
			num[0] = new Num("g", 9);
			num[0].setBase(3);
			num[1] = new Num("m", 9);
			num[1].setBase(3);
			
			bmpM = new Bitmap[3];
			imgM = new Image[3];
			for(int i=0; i<3; i++)
			{
				bmpM[i] = G.loadBitmap("img/m"+i+".png");
				imgM[i] = Image.load("img/m"+i+".png");
			}
		}
		
		if(tnum == null)
		{
			tnum = new Num("t", 0);
			tnum.setBase(2);
			
			imgN = new Image[2];
			for(int i=0; i<2; i++)
				imgN[i] = Image.load("img/n"+i+".png");
		}
		
		if(snum == null)
		{
			snum = new Num("s", 0);
			snum.setBase(2);
			
			imgsN = new Image[2];
			for(int i=0; i<2; i++)
				imgsN[i] = Image.load("img/s"+i+".png");
		}
		
		if(lvNum == null)
			lvNum = new Num("l", 0);
	}
	
	/**
	 * Gains at most one level per call and drops the overflow. At level 1, 5900 + 200 = 6100 >
	 * 6000 gives level 2 with exp 0 and maxExp 9000, while exactly 6000 does not level. bLvup is
	 * not cleared here.
	 */
	public static void addExp(int exp_)
	{
		exp += exp_;
		if(exp > maxExp)
		{
			level++;
			setExp();
			exp = 0;
			bLvup = true;
		}
	}
	
	/**
	 * Text that fits is drawn at sx+area with anchor 8. Longer text is clipped to the box and
	 * shifted left by Timer.getFrameLoop, ranging from -5 to the overflow width plus 5.
	 */
	public static void drawID(G g, String id, int sx, int sy, int area)
	{
		if(g.getTextSize(id) < area)
			g.drawString(id, area+sx, sy, 8);
		else
		{
			g.setClip(sx, sy, area, 60);
			g.drawString(id, sx-Timer.getFrameLoop(-5, g.getTextSize(id)-area+5, 40), sy, 0);		
			
			g.resetClip();
		}
	}
	
	
	
	/**
	 * Four expiry times in minutes, with 0 meaning none; saved in taxitrack after zoneOpen.
	 */
	static long[] cashItem = new long[4];
	static int[] medal = new int[3];
	
	static int zoneOpen = 0;
	// gold and velnerel are kept multiplied by 324; a value not divisible by it reads as 0
	static long goldNum = 0;
	public static long velnerelNum = 0;
	
	/**
	 * Integer mean that truncates: {1,2,4} gives 2. An empty array divides by zero and throws
	 * ArithmeticException.
	 */
	public static int avg(int[] data)
	{
		int av=0;
		for(int i=0; i<data.length; i++)
			av += data[i];
		
		return av/data.length;
	}
	
	
	/**
	 * v*324 is computed in int before widening. Unlike addGold, the total is not clamped at zero.
	 */
	public static void addVelnerel(int v)
	{
		velnerelNum += v*324;
	}
	
	static int getVelnerel()
	{
		if(velnerelNum%324 == 0)
			return (int)(velnerelNum/324);
		
		return 0;
	}
	
	public static boolean bAutoAccel = true;
	public static int bControlType = 0;
	public static boolean bSnd = true; 
	/**
	 * There is no try block, so an MS_RMS failure reaches the caller.
	 */
	static void saveOption()
	{
		MS_RMS rms = new MS_RMS();
		rms.open("taxioption", true);
		rms.writeBool(bAutoAccel);
		rms.writeInt(bControlType);
		rms.writeBool(bSnd);
		
		rms.close();
	}
	
	/**
	 * A missing record resets the two flags but leaves bControlType as it was.
	 */
	static void loadOption()
	{
		MS_RMS rms = new MS_RMS();
		try
		{
			if(rms.open("taxioption", false))
			{
				bAutoAccel = rms.readBool();
				bControlType = rms.readInt();
				bSnd = rms.readBool();
			}
			else
			{
				bAutoAccel = true;
				bSnd = true;
			}
		}
		catch(Exception e)
		{			
		}
		
		rms.close();
	}
	
	/**
	 * The write order must match loadUserData field for field. The quest controller is created if
	 * absent and then saved alongside.
	 */
	public static void saveUserData()
	{
		MS_RMS rms = new MS_RMS();
		rms.open("taxitrack", true);
		rms.writeLong(goldNum);
		rms.writeLong(velnerelNum);

		
		for(byte temp[] :buyItem)
			rms.writeByteArray(temp);
		rms.writeInt(progress);
		rms.writeInt(level);
		rms.writeInt(exp);
		rms.writeInt(sx);
		rms.writeInt(sy);
		rms.writeString(id, 50);
		rms.writeString(pass, 20);
		rms.writeInt(zoneOpen);
		for(int i=0; i<cashItem.length; i++)
			rms.writeLong(cashItem[i]);
		
		rms.close();
		
		if(MainView.cq == null)
			MainView.cq = new CtrlQuest();
		
		MainView.cq.saveData();
	}
	
	
	/**
	 * Writes a length prefix before the values. eventStar must already be loaded, because a null
	 * array fails here.
	 */
	static void saveZoneData()
	{
		MS_RMS rms = new MS_RMS();
		rms.open("taxievent", true);
		rms.writeInt(eventStar.length);
		for(int temp : eventStar)
			rms.writeInt(temp);
		
		rms.close();
	}
	
	/**
	 * The array is sized from the event0 script, not from the saved count, and the shorter of the
	 * two is read. A saved count of 5 against 8 rows reads 5 values and leaves 3 at zero.
	 */
	static void loadZoneData()
	{
		
		MS_RMS rms = new MS_RMS();
		
		LoadScript ls = new LoadScript("event0");
 
		eventStar = new int[ls.length];
		int nCount;
		Log.d("QuestTest", "loadZoneData() IN");
		if(rms.open("taxievent", false))
		{
			nCount = rms.readInt();
			for(int i = 0 ; i < nCount && i < ls.length; i++)
			{
				eventStar[i] =  rms.readInt();
				Log.d("QuestTest", "loadZoneData() IN eventStar["+i+"] = " +eventStar[i]);
			}
		}
		else
		{	
			for(int i=0; i<ls.length; i++)
				eventStar[i] = 0;
		}
		
		rms.close();
		ls.close();
	}
	
	
	/** The server address is a setting (R.string.game_server); with it set, no fallback is used. */
	static void loadServerIP()
	{
		// bIPConnect is set to true whatever string comes back.
		velnerel.lib.def.GAMESERVER_IP = G.getString(R.string.game_server);
		bIPConnect = true;
	}
	
	static void saveServerIP()
	{
	}
	
	/**
	 * Reads taxitrack in saveUserData's order and recomputes maxExp from the stored level. Errors
	 * are swallowed, so a partial read keeps whatever fields were already assigned.
	 */
	static void loadUserData()
	{
		
		MS_RMS rms = new MS_RMS();
		
		try
		{
			if (rms.open("taxitrack", false))
		    {
				goldNum = rms.readLong(); 
				velnerelNum = rms.readLong();

				for(byte temp[] : buyItem)
					rms.readByteArray(temp);
				progress = rms.readInt();
				// A stored progress of 0 is treated as 1.
				if(progress== 0)
					progress = 1;
				level = rms.readInt();
				setExp();
				
				exp = rms.readInt();
				sx = rms.readInt();
				sy = rms.readInt();
				id = rms.readString(50);
				pass = rms.readString(20);
				
				// Below progress 4 the saved position is discarded: progress 3 becomes 1 at
				// 412,358, while progress 5 keeps its saved sx and sy.
				if(progress<4)
				{
					sx = 412;
					sy = 358;
					if(progress >0)
						progress = 1;
				}
				
				zoneOpen = rms.readInt();
				for(int i=0; i<cashItem.length; i++)
					cashItem[i] = rms.readLong();
		    }
		    else
		    {
		    	sx = 412;
				sy = 358;
				
				// The starting 1000 gold is granted only when the balance is already zero.
				if(getGold() == 0)
				{
					addGold(1000);
					
					setExp();
				}
				id = "";
				zoneOpen = 0;
				level = 1; 
				exp = 0;
				setExp();
				progress = 1;
				
				for(int i=0; i<cashItem.length; i++)
					cashItem[i] = 0;
				for(int i=0; i<buyItem.length; i++)
					for(int j=0; j<buyItem[i].length; j++)
						buyItem[i][j] = 0;
		    }
		}
		catch(Exception e)
		{			
		}
		
		rms.close();
		
		if(!id.equals(""))
			bLogin = true;
		else
			bLogin = false;
	}
	
	/**
	 * Adds the stones, shows an OK popup with the amount and saves at once, so the gain persists
	 * immediately.
	 */
	public static void addEarnStone(int v)
	{
		addVelnerel(v);
		
		Scene.ctrl.add( new CtrlPopup(CtrlPopup.OK, new String[]{G.getString(R.string.var21), ""+v}){} );
		saveUserData();
	}
	
	/**
	 * Clamps the stored total at zero, so spending more than the balance leaves 0 rather than a
	 * negative total.
	 */
	public static void addGold(int v)
	{
		goldNum += v*324;
		
		if(goldNum<0)
			goldNum = 0;
	}
	
	static int getGold()
	{
		if(goldNum%324 == 0)
			return (int)(goldNum/324);
		
		return 0;
	}
	
	/**
	 * Displayed amounts that ease toward the real balances over successive frames.
	 */
	static int drawGold=0, drawStone=0;
	
	/**
	 * When the gap is over 10, each call closes half of it; after that it moves by 1. From 0
	 * toward 100 it shows 50, 75, 87, 93 and then steps up by one. Values are drawn in three-digit
	 * groups 33 pixels apart, with a separator image before the thousands and millions groups.
	 */
	static void drawGold(G g, int sx, int sy)
	{
		if(Math.abs(drawGold-getGold()) > 10)
			drawGold += (getGold()-drawGold)>>1;
		else if(drawGold < getGold())
			drawGold++;
		else if(drawGold > getGold())
			drawGold--;
		
			
		g.drawImage(bmpM[0], sx, sy, 4); 
		
		num[0].setBase(3);
		num[0].drawNumber(g, drawGold%1000, sx+169, sy+4, 8);
		if(drawGold >= 1000)
		{	
			if(drawGold >= 1000000)
				num[0].setBase(3);
			else
				num[0].setBase(1);
			num[0].drawNumber(g, drawGold/1000%1000, sx+136, sy+4, 8);
			g.drawImage(bmpM[1], sx+136, sy+14, 4);
		}
		
		if(drawGold >= 1000000)
		{
			num[0].setBase(1);
			num[0].drawNumber(g, drawGold/1000000%1000, sx+103, sy+4, 8);
			g.drawImage(bmpM[1], sx+103, sy+14, 4);
		}
		
		if(Math.abs(drawStone-getVelnerel()) > 10)
			drawStone += (getVelnerel()-drawStone)>>1;
		else if(drawStone < getVelnerel())
			drawStone++;
		else if(drawStone > getVelnerel())
			drawStone--;
		
		num[1].setBase(3);
		num[1].drawNumber(g, drawStone%1000, sx+169, sy+26, 8);
		if(drawStone >= 1000)
		{
			if(drawStone >= 1000000)
				num[1].setBase(3);
			else
				num[1].setBase(1);
			num[1].drawNumber(g, drawStone/1000%1000, sx+136, sy+26, 8);
			g.drawImage(bmpM[2], sx+136, sy+36, 4);
		}
		
		if(drawStone >= 1000000)
		{
			num[1].setBase(1);
			num[1].drawNumber(g, drawStone/1000000%1000, sx+103, sy+26, 8);
			g.drawImage(bmpM[2], sx+103, sy+36, 4);
		}
	}
	
	/**
	 * Same logic through the GL calls and the Image set. Both variants advance the same drawGold
	 * and drawStone, so calling both in one frame eases twice.
	 */
	static void drawGoldGL(G g, int sx, int sy)
	{
		if(Math.abs(drawGold-getGold()) > 10)
			drawGold += (getGold()-drawGold)>>1;
		else if(drawGold < getGold())
			drawGold++;
		else if(drawGold > getGold())
			drawGold--;
		
			
		g.drawImageGL(imgM[0], sx, sy, 4); 
		
		num[0].setBase(3);
		num[0].drawNumberGL(g, drawGold%1000, sx+169, sy+4, 8);
		if(drawGold >= 1000)
		{	
			if(drawGold >= 1000000)
				num[0].setBase(3);
			else
				num[0].setBase(1);
			num[0].drawNumberGL(g, drawGold/1000%1000, sx+136, sy+4, 8);
			g.drawImageGL(imgM[1], sx+136, sy+14, 4);
		}
		
		if(drawGold >= 1000000)
		{
			num[0].setBase(1);
			num[0].drawNumberGL(g, drawGold/1000000%1000, sx+103, sy+4, 8);
			g.drawImageGL(imgM[1], sx+103, sy+14, 4);
		}
		
		if(Math.abs(drawStone-getVelnerel()) > 10)
			drawStone += (getVelnerel()-drawStone)>>1;
		else if(drawStone < getVelnerel())
			drawStone++;
		else if(drawStone > getVelnerel())
			drawStone--;
		
		num[1].setBase(3);
		num[1].drawNumberGL(g, drawStone%1000, sx+169, sy+26, 8);
		if(drawStone >= 1000)
		{
			if(drawStone >= 1000000)
				num[1].setBase(3);
			else
				num[1].setBase(1);
			num[1].drawNumberGL(g, drawStone/1000%1000, sx+136, sy+26, 8);
			g.drawImageGL(imgM[2], sx+136, sy+36, 4);
		}
		
		if(drawStone >= 1000000)
		{
			num[1].setBase(1);
			num[1].drawNumberGL(g, drawStone/1000000%1000, sx+103, sy+26, 8);
			g.drawImageGL(imgM[2], sx+103, sy+36, 4);
		}
	}
	
	/**
	 * Maps the three pack sizes to fixed amounts; any other input returns 0.
	 */
	static int getJaGold(int nNum)
	{
		int nRtn=0;
		switch(nNum)
		{
		case 1000:
			nRtn = 85;
			break;
		case 3000:
			nRtn = 250;
			break;
		case 9000: 
			nRtn = 770;
			break;
		}
		return nRtn;
	}
	
	/**
	 * Draws the given value directly, with no easing, right-aligned at sx, each higher group 33
	 * pixels further left.
	 */
	static void drawGold(Gcanvas g, int v, int sx, int sy)
	{
		num[0].setBase(3);
		num[0].drawNumber(g, v%1000, sx, sy+7, 8);
		if(v >= 1000)
		{	
			if(v >= 1000000)
				num[0].setBase(3);
			else
				num[0].setBase(1);
			num[0].drawNumber(g, v/1000%1000, sx-33, sy+7, 8);
			g.drawImage(bmpM[1], sx-33, sy+17, 4);
		}
		
		if(v >= 1000000)
		{
			num[0].setBase(1);
			num[0].drawNumber(g, v/1000000%1000, sx-66, sy+7, 8);
			g.drawImage(bmpM[1], sx-66, sy+17, 4);
		}
	}
	
	/**
	 * time is in hundredths of a second: 12345 gives 2 minutes, 3 seconds and 45 hundredths.
	 * Minutes wrap at 60, and bOutPut picks the larger widget set with wider spacing.
	 */
	static void drawTime(G g, int time, int sx, int sy, boolean bOutPut)
	{
		if(time < 0)
			time = 0;
		
		if(bOutPut)
		{
			g.drawImageGL(imgN[0], sx+43, sy, 4);
			g.drawImageGL(imgN[1], sx+100, sy+4, 4);
			tnum.drawNumberGL(g, time/6000%60, sx, sy, 4);
			tnum.drawNumberGL(g, time/100%60, sx+60, sy, 4);
			tnum.drawNumberGL(g, time%100, sx+114, sy, 4);			
		}
		else
		{
			g.drawImageGL(imgsN[0], sx+26, sy, 4);
			g.drawImageGL(imgsN[1], sx+60, sy+4, 4);
			snum.drawNumberGL(g, time/6000%60, sx, sy, 4);
			snum.drawNumberGL(g, time/100%60, sx+36, sy, 4);
			snum.drawNumberGL(g, time%100, sx+68, sy, 4);
		}
	}
	
	/**
	 * Pads seconds and hundredths to two digits but not minutes, and minutes do not wrap: 12345
	 * gives "2:03.45" and 605 gives "0:06.05".
	 */
	static void drawTimeString(G g, int time, int sx, int sy)
	{
		int s = time/100%60;
		
		if(s<10)
		{
			if(time%100 < 10)
				g.drawString(time/6000+":0"+s+".0"+(time%100), sx, sy, 0);
			else
				g.drawString(time/6000+":0"+s+"."+(time%100), sx, sy, 0);
		}
		else
		{
			if(time%100 < 10)
				g.drawString(time/6000+":"+s+".0"+(time%100), sx, sy, 0);
			else
				g.drawString(time/6000+":"+s+"."+(time%100), sx, sy, 0);
		}
	}
	
	
	/**
	 * True only when the file exists and its first int is positive.
	 */
	public static boolean checkTutor()
	{
		boolean bhasTutor = false;
		FileIO file = new FileIO();
		if (file.open("tu1_3_.gcd", false))
		{
			if(file.readInt()>0)
				bhasTutor =true;
		}
		file.close();
		
		return bhasTutor;
	}
	
	/**
	 * Skips a leading byte, then reads the score; a missing file gives 0.
	 */
	public static int getHiScore(String src)
	{
		int s = 0;
		FileIO file = new FileIO();
		
		if(file.open(src+"_.gcd", false))
		{
			file.readByte();
			s = file.readInt();
		}
		
		file.close();
		
		return s;
	}
}
