/*
 * Runs the garage screen, where the player repairs the current car, switches cars, equips tuning
 * packages and single parts, and buys cash-shop items. The active mode is kept in nShot. Menu
 * builders remove the controls they replace and add a bottom list, a text box, a buy button and
 * sometimes a slot grid. The back button and draw() branch on nShot to choose the previous level
 * and the stat panel to show. Equipping a package or part takes the equipped totals (eqPak) off
 * GameData, adds the previewed totals (selPak), clamps current hull, fuel and boost to the new
 * maxima, and saves. Store purchases start in buyCashItem and are finished over later frames by
 * draw() through nCashStat.
 */
package velnerel.game.Taxi;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.util.Log;

import velnerel.game.Taxi.Google.ArmActivity;
import velnerel.game.Taxi.Google.MarketBilling;
import velnerel.game.Taxi.Google.R;
import velnerel.lib.Ctrl;
import velnerel.lib.CtrlButton;
import velnerel.lib.CtrlMenu;
import velnerel.lib.CtrlPopup;
import velnerel.lib.CtrlScrollMenu;
import velnerel.lib.CtrlTextBox;
import velnerel.lib.G;
import velnerel.lib.Gcanvas;
import velnerel.lib.LoadScript;
import velnerel.lib.MainViewT;
import velnerel.lib.Scene;
import velnerel.lib.Sound;
import velnerel.lib.Timer;
import velnerel.lib.Wipi_Ranking;

/**
 * nShot values set in this class: 0 is the top menu only, 1 repair, 2 tuning categories, 3 cash
 * shop, 4 package list, 5 part list and 100 car list. Builders assign it, and the back button and
 * draw() read it to pick the previous level and the stat panel.
 */
public class SceneGARAGE extends Scene {
	/**
	 * Slots read in this class: 0 is the frame overlay, 1 and 2 are the plain and focused card
	 * backgrounds, 3 and 8 are price badges, 4 is the left panel, 5 is the equipped mark, 6 is the
	 * focused backdrop for 70-pixel slot buttons, 7 is the level lock, and 11..13 are the tuning
	 * category overlays.
	 */
	Bitmap[] img = new Bitmap[14];
	/**
	 * Static and loaded lazily by the stat-panel methods the first time imgInfo[0] is null.
	 * close() does not recycle it, so a later instance of this scene finds it loaded and skips the
	 * load.
	 */
	static Bitmap[] imgInfo = new Bitmap[6];
	/**
	 * bg[0] is the backdrop drawn first each frame, and bg[1] is the picture of the car in
	 * GameData.carItem.
	 */
	Bitmap[] bg = new Bitmap[2];
	/**
	 * One overlay per dress spot. taxiDress fills it only while car 1 is in use, and draw() places
	 * each overlay at a fixed offset from the car.
	 */
	Bitmap[] imgDress = new Bitmap[4];
	Timer[] timer = new Timer[2];
	
	/**
	 * tune is the 3x2 grid of a package's part slots, and itemList is the scrolling strip at the
	 * bottom. Depending on the mode, that strip holds repairs, tuning categories, cash items,
	 * packages, parts or cars.
	 */
	CtrlMenu tune,itemList;
	CtrlMenu upMenu;
	
	/**
	 * The part or cash record under focus. In cash mode setCashMenu overwrites its fields from the
	 * script, so a purchase works on the copy in cashItem.
	 */
	Part selItem;
	Part[] item;
	/**
	 * One Part per slot of the open package, or null where the slot is empty. The index matches
	 * the tune button index and subIdx.
	 */
	Part[] eqItem = new Part[6];
	/**
	 * eqPak holds the totals now applied to GameData, and selPak holds the totals being previewed.
	 * The buy buttons apply selPak minus eqPak.
	 */
	Package selPak,eqPak;
	Package[] pak;
	
	/**
	 * A copy of the cash item being bought. It stays non-null while draw() runs the billing states
	 * and is set to null once the reward is granted.
	 */
	Part cashItem;
	CtrlButton ctrlBuyButton;
	Ctrl text;
	boolean bClose = false;
	/**
	 * Prices for fuel, hull, boost and all three together, recomputed whenever the repair list is
	 * built.
	 */
	int[] reparePrice = new int[4];
	/**
	 * packCtgIdx is the open category: 0..3 come from the tuning menu and 4 is the car list.
	 * subIdx is the slot chosen in the part grid.
	 */
	int packCtgIdx,subIdx;
	
	Bitmap imgTune,imgLv;
	LoadScript ls;
	/**
	 * nCashStat steps through 0 (idle), 1 (start billing), 2 (waiting for the store) and 10 (grant
	 * reward). itemType is a part type in the part list but a cash record index in the cash shop,
	 * so the two modes share it.
	 */
	int nCashStat = 0,itemType;
	/**
	 * Set when the item being bought is cash item 0, so that ads can be turned off after the
	 * reward is granted.
	 */
	boolean bBuyAdsFree = false;
	/**
	 * Registers a completed store purchase. draw() disconnects it and drops it once its fState
	 * reaches -1 or 4.
	 */
	Wipi_Ranking rank;
	
	/**
	 * Loads the scene art, adds the back button and the top tab menu, and loads the dress overlays
	 * for the current car.
	 */
	SceneGARAGE(){
		m.cSequence = 8;
		// Slots 0 and 5 carry text and come from a language folder chosen by def.bKr and def.bJa.
		// Slot 10 comes from the img/ta folder, and the rest come from img/grg.
		for(int i=0;i<img.length;i++){
			if(i==10) img[i] = G.loadPng("img/ta/e2");
			else if(i!=5&&i!=0) img[i] = G.loadPng("img/grg/e"+i);
			else{
				if(velnerel.lib.def.bKr)img[i] = G.loadPng("img/grg/e"+i);
				else if(velnerel.lib.def.bJa)img[i] = G.loadPng("imgja/grg/e"+i);
				else img[i] = G.loadPng("imgen/grg/e"+i);
			}
		}
		imgLv=G.loadPng("img/ui/m11");

		bg[0] = G.loadImg("img/grg/bg.jpg");
		// carItem is 1-based, so car 1 uses the picture taxi_0.
		bg[1] = G.loadPng("img/grg/taxi_"+(GameData.carItem-1));
		timer[0] = new Timer(5);
		
		Sound.playbg(1);
		// Back button in the top-right corner, 130 by 76 pixels. It first reloads the car picture
		// so that a car switch shows, then goes back one level according to nShot.
		ctrl.add(new CtrlButton(MainViewT.w-130,0,130,76){
			@Override
			public void init() {}
			@Override
			public void ctrlEvent(int event, int value) {
				if(event==1){
					carChange();
					// From the part list (5), category 3 returns to the tuning categories and
					// other categories return to their package list. The package list (4) returns
					// to the categories, and any other open mode returns to the top menu.
					if(nShot==5){
						if(packCtgIdx==3){
							clearTuneMenu();
							initTune();
						}else
							addPackageMenu(packCtgIdx);
					}else if(nShot==4){
						clearTuneMenu();
						initTune();
					}else if(nShot!=0){
						// clearTuneMenu sets nShot to 0, so the next back press from the top menu
						// leaves the scene.
						clearTuneMenu();
						addUpMenu();
					}else{
						// nShot 0 means nothing is open, so the garage is left for the previous
						// scene.
						MainViewT.nextScene(MainViewT.preScene);
					}
				}
			}});
		
		addUpMenu();
		taxiDress();
		
		Sound.playbg(2);
			ArmActivity.InsertAdLoadBanner();
			ArmActivity.hideBanner();

	}
	@Override
	public void close(){
		ArmActivity.hideBanner();
		if(!velnerel.lib.def.bFirstRun) velnerel.lib.def.bFirstRun=true;
		G.recycle(img);
		G.recycle(bg);
		G.recycle(imgDress);
		// imgLv is not held in an array, so it is recycled separately.
		imgLv.recycle();
		
		removeCtrl(itemList);
		removeCtrl(tune);
		removeCtrl(ctrlBuyButton);
		removeCtrl(text);
	}
		
	/**
	 * Rebuilds the four-tab top menu, with images from the language folder. The old menu is
	 * removed first so that only one exists.
	 */
	void addUpMenu(){
		removeCtrl(upMenu);
		ctrl.add(upMenu = new CtrlMenu(170,0,460,71,4,1){
			@Override
			public void init() {
				bLock=true;
				for(int i=0;i<4;i++){
					if(velnerel.lib.def.bKr)getButton(i).setFocusImage("img/grg/ub"+i+".png");
					else if(velnerel.lib.def.bJa)getButton(i).setFocusImage("imgja/grg/ub"+i+".png");
					else getButton(i).setFocusImage("imgen/grg/ub"+i+".png");
				}
				alignButton();
			}
			@Override
			public void ctrlEvent(int event, int value) {
				if(event==1){
					// Tab 0 opens repair unless it is already open.
					if(value==0){
						if(nShot!=1){ 
							carChange();
							initRepare();
							nShot=1;
						}
					}else if(value==1){
						// Tab 1 is accepted from the top menu, repair, cash or the car list, and
						// ignored while a package or part list is open. Only car 1 can be tuned,
						// and other cars get popup 28.
						if(nShot<4 || nShot==100){
							if(GameData.carItem==1){
								carChange();
								clearTuneMenu();
								initTune();
								nShot=2;
							}else m.simplePopup(28);
						}
					}else if(value==2){
						if(nShot!=100){
							// Tab 2 calls GameData.setBasicCarSetting before building the car
							// list, and marks the mode as 100.
							GameData.setBasicCarSetting();
							clearTuneMenu();
							addCarMenu();
							nShot=100;
						}
					}else if(value==3){
						// Tab 3 opens the cash shop unless it is already open.
						if(nShot!=3){
							carChange();
							initCashMenu();
							nShot=3;
						}
					}
				}
		}});
	}
	/**
	 * Reloads bg[1] from GameData.carItem so that the picture follows a car switch made in the car
	 * list.
	 */
	void carChange(){
		bg[1]=null;
		bg[1] = G.loadPng("img/grg/taxi_"+(GameData.carItem-1));
	}
	/**
	 * Dress overlays exist only for car 1. GameData.eqItem[20..23] hold a 1-based choice, 0 meaning
	 * none. Value 2 in slot 20 loads p0_1.
	 */
	void taxiDress(){
		for(int i=0;i<4;i++)
			if(GameData.carItem==1){
			if(GameData.eqItem[i+20]>0)imgDress[i] = G.loadPng("img/grg/p"+i+"_"+(GameData.eqItem[i+20]-1));
			else imgDress[i]=null;
		}else
			imgDress[i]=null;
	}
	/**
	 * Draws the panel for the car as it is now: level, speed, gold, three performance bars and two
	 * rows of three capacity bars. No preview is shown.
	 */
	static void drawCarInfo(G g){
		if(imgInfo[0]==null)
			for(int i=0;i<imgInfo.length;i++)
				imgInfo[i] = G.loadPng("img/grg/u"+i);
		g.drawImage(imgInfo[0],MainViewT.w-8,100,8);
		GameData.lvNum.drawNumber(g,GameData.level,MainViewT.w-169,111,8);
		
		for(int i=0;i<3;i++){
			int val;
			if(i==0)val=GameData.acc;
			else if(i==1)val=GameData.brake;
			else val = GameData.grip;	
			// A stat of 20 gives a zero-width bar. An acc of 120 gives (120-20)*116/200 = 58
			// pixels of imgInfo[1].
			g.setClip(MainViewT.w-149, 154+i*18, (val-20)*116/200, 19);
			g.drawImage(imgInfo[1], MainViewT.w-149, 154+i*18, 0);
		}
		for(int i=0;i<3;i++){
			int val;
			// The clip width is val. For example, maxHull 1000000 gives 1000000*121/2000000 = 60
			// pixels.
			if(i==0)val=GameData.maxHull*121/2000000;
			else if(i==1)val=GameData.maxFuel*121/2000000;
			else val = GameData.maxBoost*121/1000000;	
			g.setClip(MainViewT.w-151, 230+i*18, val, 20);
			g.drawImage(imgInfo[3], MainViewT.w-151+val, 230+i*18, 8);
		}
		// Current hull, fuel and boost use the same scale as their maxima, so a full tank clips to
		// the same width as its capacity bar.
		for(int i=0;i<3;i++){
			int val;
			if(i==0)val=GameData.hull*121/2000000;
			else if(i==1)val=GameData.fuel*121/2000000;
			else val = GameData.boost*121/1000000;
			g.setClip(MainViewT.w-151, 229+i*18, val, 20);
			g.drawImage(imgInfo[2], MainViewT.w-151, 230+i*18, 0);
		}
		g.resetClip();
		GameData.snum.drawNumber(g,GameData.speed,MainViewT.w-58,120,8);
		GameData.drawGold(g, MainViewT.w-212, 294);
	}
	/**
	 * Compares the current stats with what they would be if eqPak were swapped for it. Used in the
	 * car list when the car in use is not car 1 and a car other than the first is previewed. Other
	 * cars carry their package plus a fixed base, so current minus eqPak leaves that base.
	 */
	void drawPackageCarInfo(G g,Part it){
		if(imgInfo[0]==null)
			for(int i=0;i<imgInfo.length;i++)
				imgInfo[i] = G.loadPng("img/grg/u"+i);
		
		g.drawImage(imgInfo[0],MainViewT.w-8,100,8);
		GameData.lvNum.drawNumber(g,GameData.level,MainViewT.w-169,111,8);
		
		for(int i=0;i<3;i++){
			int val,val1;
			if(i==0){
				val=GameData.acc;
				val1=GameData.acc;
				}
			else if(i==1){
				val=GameData.brake;
				val1=GameData.brake;
			}else{
				val = GameData.grip;
				val1=GameData.grip;
			}
			// val1 is the previewed value: current minus the equipped package plus the candidate.
			// Example: acc 100, eqPak.acc 10 and it.acc 30 give val1 120.
			if(it!=null){
				if(eqPak!=null){
					if(i==0)val1-=eqPak.acc;
					else if(i==1)val1-=eqPak.brake;
					else val1-=eqPak.grip;
				}
				if(i==0)val1+=it.acc;
				else if(i==1)val1+=it.brake;
				else val1+=it.grip;
				
				// On a gain, imgInfo[4] is drawn to the new width and imgInfo[1] to the old width,
				// so only the gain shows in the second image. In the example above that is 58
				// minus 46, or 12 pixels. On a loss, imgInfo[5] shows the part being lost.
				if(val1>val){
					g.setClip(MainViewT.w-149, 154+i*18, (val1-20)*116/200, 19);
					g.drawImage(imgInfo[4], MainViewT.w-149, 154+i*18, 0);
					g.setClip(MainViewT.w-149, 154+i*18, (val-20)*116/200, 19);					
					g.drawImage(imgInfo[1], MainViewT.w-149, 154+i*18, 0);
				}else{
					g.setClip(MainViewT.w-149, 154+i*18, (val-20)*116/200, 19);
					g.drawImage(imgInfo[5], MainViewT.w-149, 154+i*18, 0);
					g.setClip(MainViewT.w-149, 154+i*18, (val1-20)*116/200, 19);
					g.drawImage(imgInfo[1], MainViewT.w-149, 154+i*18, 0);
				}
			}else{
				g.setClip(MainViewT.w-149, 154+i*18, (val-20)*116/200, 19);
				g.drawImage(imgInfo[1], MainViewT.w-149, 154+i*18, 0);
			}
		}
		for(int i=0;i<3;i++){
			int val;
			if(it!=null){
				// Both lines come to the maximum divided by 10000, which turns GameData capacity
				// into package units. maxHull 1000000 is 100 units. With eqPak.hull 20 and it.hull
				// 40 that becomes 120 units, drawn (120*117/200) as 70 pixels.
				if(i==0) val=GameData.maxHull*200/2000000;
				else if(i==1) val=GameData.maxFuel*200/2000000;
				else val = GameData.maxBoost*100/1000000;
				if(eqPak!=null){
					if(i==0)val-=eqPak.hull;
					else if(i==1)val-=eqPak.fuel;
					else val-=eqPak.nos;
				}	
				if(i==0) val=(val+it.hull)*117/200;
				else if(i==1) val=(val+it.fuel)*117/200;
				else val = (val+it.nos)*117/100;
			}else{
				if(i==0)val=GameData.maxHull*117/2000000;
				else if(i==1)val=GameData.maxFuel*117/2000000;
				else val = GameData.maxBoost*117/1000000;	
			}
			g.setClip(MainViewT.w-151, 230+i*18, val, 20);
			g.drawImage(imgInfo[3], MainViewT.w-151+val, 230+i*18, 8);
		}
		for(int i=0;i<3;i++){
			int val;
			if(i==0)val=GameData.hull*117/2000000;
			else if(i==1)val=GameData.fuel*117/2000000;
			else val = GameData.boost*117/1000000;
			g.setClip(MainViewT.w-151, 229+i*18, val, 20);
			g.drawImage(imgInfo[2], MainViewT.w-151, 230+i*18, 0);
		}
		g.resetClip();
		// 150 is the same base speed that selectCarPak adds to a car package's speed.
		int val = 150;
		if(it!=null) val +=it.speed;
		GameData.snum.drawNumber(g,val,MainViewT.w-58,120,8);
		GameData.drawGold(g, MainViewT.w-212, 294);
	}
	/**
	 * Preview used in the car list while car 1 is in use and another car is focused. The starting
	 * point is car 1's basic stats, and val1 becomes the fixed base plus the candidate package.
	 */
	void drawPackageCarInfo2(G g,Part it){
		if(imgInfo[0]==null)
			for(int i=0;i<imgInfo.length;i++)
				imgInfo[i] = G.loadPng("img/grg/u"+i);
		
		g.drawImage(imgInfo[0],MainViewT.w-8,100,8);
		GameData.lvNum.drawNumber(g,GameData.level,MainViewT.w-169,111,8);
		
		for(int i=0;i<3;i++){
			int val,val1;
			if(i==0){
				val=GameData.basicCarAcc;
				val1=GameData.basicCarAcc;
				}
			else if(i==1){
				val=GameData.basicCarBrake;
				val1=GameData.basicCarBrake;
			}else{
				val = GameData.basicCarGrip;
				val1=GameData.basicCarGrip;
			}
			if(it!=null){
				if(eqPak!=null){
					// Taking off basic minus base leaves the base that selectCarPak adds for other
					// cars: 30 acc, 50 brake and 80 grip. With basicCarAcc 70 and it.acc 40, val1
					// = 70 - 40 + 40 = 70.
					if(i==0)val1-=GameData.basicCarAcc-30;
					else if(i==1)val1-=GameData.basicCarBrake-50;
					else val1-=GameData.basicCarGrip-80;
				}
				if(i==0)val1+=it.acc;
				else if(i==1)val1+=it.brake;
				else val1+=it.grip;
				
				if(val1>val){
					g.setClip(MainViewT.w-149, 154+i*18, (val1-20)*116/200, 19);
					g.drawImage(imgInfo[4], MainViewT.w-149, 154+i*18, 0);
					g.setClip(MainViewT.w-149, 154+i*18, (val-20)*116/200, 19);					
					g.drawImage(imgInfo[1], MainViewT.w-149, 154+i*18, 0);
				}else{
					g.setClip(MainViewT.w-149, 154+i*18, (val-20)*116/200, 19);
					g.drawImage(imgInfo[5], MainViewT.w-149, 154+i*18, 0);
					g.setClip(MainViewT.w-149, 154+i*18, (val1-20)*116/200, 19);
					g.drawImage(imgInfo[1], MainViewT.w-149, 154+i*18, 0);
				}
			}else{
				g.setClip(MainViewT.w-149, 154+i*18, (val-20)*116/200, 19);
				g.drawImage(imgInfo[1], MainViewT.w-149, 154+i*18, 0);
			}
		}
		for(int i=0;i<3;i++){
			int val;
			if(it!=null){
				if(i==0) val=GameData.maxHull*200/2000000;
				else if(i==1) val=GameData.maxFuel*200/2000000;
				else val = GameData.maxBoost*100/1000000;
				// When eqPak is set, the boost row takes off car 1's basic boost, in package
				// units, instead of eqPak.nos.
				if(eqPak!=null){
					if(i==0)val-=eqPak.hull;
					else if(i==1)val-=eqPak.fuel;
					else val-=GameData.basicMaxBoost*100/1000000;
				}	
				if(i==0) val=(val+it.hull)*117/200;
				else if(i==1) val=(val+it.fuel)*117/200;
				else val = (val+it.nos)*117/100;
			}else{
				if(i==0)val=GameData.maxHull*117/2000000;
				else if(i==1)val=GameData.maxFuel*117/2000000;
				else val = GameData.maxBoost*117/1000000;	
			}
			g.setClip(MainViewT.w-151, 230+i*18, val, 20);
			g.drawImage(imgInfo[3], MainViewT.w-151+val, 230+i*18, 8);
		}
		for(int i=0;i<3;i++){
			int val;
			if(i==0)val=GameData.hull*117/2000000;
			else if(i==1)val=GameData.fuel*117/2000000;
			else val = GameData.boost*117/1000000;
			g.setClip(MainViewT.w-151, 229+i*18, val, 20);
			g.drawImage(imgInfo[2], MainViewT.w-151, 230+i*18, 0);
		}
		g.resetClip();
		int val = 150;
		if(it!=null) val +=it.speed;
		GameData.snum.drawNumber(g,val,MainViewT.w-58,120,8);
		GameData.drawGold(g, MainViewT.w-212, 294);
	}
	/**
	 * Preview used when another car is in use and the first car in the list is focused. The
	 * candidate gains are car 1's basic stats above the base, not it's own performance values.
	 */
	void drawPackageCarInfo3(G g,Part it){
		if(imgInfo[0]==null)
			for(int i=0;i<imgInfo.length;i++)
				imgInfo[i] = G.loadPng("img/grg/u"+i);

		g.drawImage(imgInfo[0],MainViewT.w-8,100,8);
		GameData.lvNum.drawNumber(g,GameData.level,MainViewT.w-169,111,8);
		
		for(int i=0;i<3;i++){
			int val,val1;
			if(i==0){
				val=GameData.acc;
				val1=GameData.acc;
				}
			else if(i==1){
				val=GameData.brake;
				val1=GameData.brake;
			}else{
				val = GameData.grip;
				val1=GameData.grip;
			}
			if(it!=null){
				if(eqPak!=null){
					if(i==0)val1-=eqPak.acc;
					else if(i==1)val1-=eqPak.brake;
					else val1-=eqPak.grip;
				}
				// For example, basicCarBrake 80 adds 80 - 50 = 30 brake on top of current minus
				// eqPak.
				if(i==0)val1+=GameData.basicCarAcc-30;
				else if(i==1)val1+=GameData.basicCarBrake-50;
				else val1+=GameData.basicCarGrip-80;
				
				if(val1>val){
					g.setClip(MainViewT.w-149, 154+i*18, (val1-20)*116/200, 19);
					g.drawImage(imgInfo[4], MainViewT.w-149, 154+i*18, 0);
					g.setClip(MainViewT.w-149, 154+i*18, (val-20)*116/200, 19);					
					g.drawImage(imgInfo[1], MainViewT.w-149, 154+i*18, 0);
				}else{
					g.setClip(MainViewT.w-149, 154+i*18, (val-20)*116/200, 19);
					g.drawImage(imgInfo[5], MainViewT.w-149, 154+i*18, 0);
					g.setClip(MainViewT.w-149, 154+i*18, (val1-20)*116/200, 19);
					g.drawImage(imgInfo[1], MainViewT.w-149, 154+i*18, 0);
				}
			}else{
				g.setClip(MainViewT.w-149, 154+i*18, (val-20)*116/200, 19);
				g.drawImage(imgInfo[1], MainViewT.w-149, 154+i*18, 0);
			}
		}
		for(int i=0;i<3;i++){
			int val;
			if(it!=null){
				if(i==0) val=GameData.maxHull*200/2000000;
				else if(i==1) val=GameData.maxFuel*200/2000000;
				else val = GameData.maxBoost*100/1000000;
				if(eqPak!=null){
					if(i==0)val-=eqPak.hull;
					else if(i==1)val-=eqPak.fuel;
					else {val-=eqPak.nos;
					// The boost row swaps the equipped package's nos for car 1's basic boost in
					// package units before adding it.nos.
					val+=GameData.basicMaxBoost*100/1000000;}
				}	
				if(i==0) val=(val+it.hull)*117/200;
				else if(i==1) val=(val+it.fuel)*117/200;
				else val = (val+it.nos)*117/100;
			}else{
				if(i==0)val=GameData.maxHull*117/2000000;
				else if(i==1)val=GameData.maxFuel*117/2000000;
				else val = GameData.maxBoost*117/1000000;	
			}
			g.setClip(MainViewT.w-151, 230+i*18, val, 20);
			g.drawImage(imgInfo[3], MainViewT.w-151+val, 230+i*18, 8);
		}
		for(int i=0;i<3;i++){
			int val;
			if(i==0)val=GameData.hull*117/2000000;
			else if(i==1)val=GameData.fuel*117/2000000;
			else val = GameData.boost*117/1000000;
			g.setClip(MainViewT.w-151, 229+i*18, val, 20);
			g.drawImage(imgInfo[2], MainViewT.w-151, 230+i*18, 0);
		}
		g.resetClip();
		// Speed here starts from car 1's basic speed rather than the fixed 150.
		int val = GameData.basicCarSpeed;
		if(it!=null) val +=it.speed;
		GameData.snum.drawNumber(g,val,MainViewT.w-58,120,8);
		GameData.drawGold(g, MainViewT.w-212, 294);
	}
	/**
	 * The general preview used by part lists, package lists, repair and cash, and by the car list
	 * when car 1 is in use with the first entry focused. A null it draws only the current stats,
	 * which is how draw() calls it when nothing is selected.
	 */
	void drawCarInfo(G g,Part it){
		if(imgInfo[0]==null)
			for(int i=0;i<imgInfo.length;i++)
				imgInfo[i] = G.loadPng("img/grg/u"+i);
		
		g.drawImage(imgInfo[0],MainViewT.w-8,100,8);
		GameData.lvNum.drawNumber(g,GameData.level,MainViewT.w-169,111,8);
		
		for(int i=0;i<3;i++){
			int val,val1;
			if(i==0){
				val=GameData.acc;
				val1=GameData.acc;
				}
			else if(i==1){
				val=GameData.brake;
				val1=GameData.brake;
			}else{
				val = GameData.grip;
				val1=GameData.grip;
			}
			if(it!=null){
				if(eqPak!=null){
					if(i==0)val1-=eqPak.acc;
					else if(i==1)val1-=eqPak.brake;
					else val1-=eqPak.grip;
				}
				if(i==0)val1+=it.acc;
				else if(i==1)val1+=it.brake;
				else val1+=it.grip;
				
				if(val1>val){
					g.setClip(MainViewT.w-149, 154+i*18, (val1-20)*116/200, 19);
					g.drawImage(imgInfo[4], MainViewT.w-149, 154+i*18, 0);
					g.setClip(MainViewT.w-149, 154+i*18, (val-20)*116/200, 19);					
					g.drawImage(imgInfo[1], MainViewT.w-149, 154+i*18, 0);
				}else{
					g.setClip(MainViewT.w-149, 154+i*18, (val-20)*116/200, 19);
					g.drawImage(imgInfo[5], MainViewT.w-149, 154+i*18, 0);
					g.setClip(MainViewT.w-149, 154+i*18, (val1-20)*116/200, 19);
					g.drawImage(imgInfo[1], MainViewT.w-149, 154+i*18, 0);
				}
			}else{
				g.setClip(MainViewT.w-149, 154+i*18, (val-20)*116/200, 19);
				g.drawImage(imgInfo[1], MainViewT.w-149, 154+i*18, 0);
			}
		}
		for(int i=0;i<3;i++){
			int val;
			if(it!=null){
				if(i==0) val=GameData.maxHull*200/2000000;
				else if(i==1) val=GameData.maxFuel*200/2000000;
				else val = GameData.maxBoost*100/1000000;
				if(eqPak!=null){
					if(i==0)val-=eqPak.hull;
					else if(i==1)val-=eqPak.fuel;
					else val-=eqPak.nos;
				}	
				if(i==0) val=(val+it.hull)*117/200;
				else if(i==1) val=(val+it.fuel)*117/200;
				else val = (val+it.nos)*117/100;
			}else{
				if(i==0)val=GameData.maxHull*117/2000000;
				else if(i==1)val=GameData.maxFuel*117/2000000;
				else val = GameData.maxBoost*117/1000000;	
			}
			g.setClip(MainViewT.w-151, 230+i*18, val, 20);
			g.drawImage(imgInfo[3], MainViewT.w-151+val, 230+i*18, 8);
		}
		for(int i=0;i<3;i++){
			int val;
			if(i==0)val=GameData.hull*117/2000000;
			else if(i==1)val=GameData.fuel*117/2000000;
			else val = GameData.boost*117/1000000;
			g.setClip(MainViewT.w-151, 229+i*18, val, 20);
			g.drawImage(imgInfo[2], MainViewT.w-151, 230+i*18, 0);
		}
		g.resetClip();
		// Speed previews as current plus the candidate minus the equipped package. With no
		// candidate, the stored speed is shown unchanged.
		int val = GameData.speed;
		if(it!=null) {val +=it.speed;
		if(eqPak!=null) val -= eqPak.speed;
		}
		GameData.snum.drawNumber(g,val,MainViewT.w-58,120,8);
		GameData.drawGold(g, MainViewT.w-212, 294);
	}
	/**
	 * Drops the bottom list, buy button, text box and slot grid, and resets nShot to 0 and the
	 * package state. Callers set their own nShot afterwards.
	 */
	void clearTuneMenu(){
		removeCtrl(itemList);
		removeCtrl(tune);
		removeCtrl(ctrlBuyButton);
		removeCtrl(text);
		nShot=0;
		eqPak=null;
		selPak=null;
		pak=null;
		item=null;
	}
	/**
	 * Builds the four repair cards. Each card shows an icon and a price on a plain and a focused
	 * background.
	 */
	void initRepare(){
		clearTuneMenu();
		nShot=1;
		ctrl.add(itemList = new CtrlMenu(20,MainViewT.h-131,MainViewT.w-30,131,4,1){
			@Override
			public void init() {
				// Fuel costs 1 per 1000 missing. Hull grows with level: 200000 missing hull costs
				// 200000*10/10000 = 200 at level 1 and 400 at level 11. Boost costs 1 per 1000
				// missing, and card 3 is the sum of the three.
				reparePrice[0] = (GameData.maxFuel-GameData.fuel)/1000;	
				reparePrice[1] = (GameData.maxHull-GameData.hull)*(GameData.level+9)/10000;
				reparePrice[2] = (GameData.maxBoost-GameData.boost)/1000;
				reparePrice[3] = reparePrice[0]+reparePrice[1]+reparePrice[2];
				
				for(int i=0;i<4;i++){
					Bitmap tempbfImg[] = new Bitmap[2];
					// Each card needs a base and a focus bitmap. The same canvas is pointed at the
					// second bitmap with setBuffer.
					tempbfImg[0] = Bitmap.createBitmap(173, 119, Config.ARGB_4444);
					Gcanvas c = new Gcanvas(tempbfImg[0]);
					Bitmap tempImg;
					if(velnerel.lib.def.bKr)tempImg = G.loadPng("img/grg/i"+i);
					else if(velnerel.lib.def.bJa)tempImg = G.loadPng("imgja/grg/i"+i);
					else tempImg = G.loadPng("imgen/grg/i"+i);
					c.drawImage(img[1],0,0,0);
					c.drawImage(img[3], 27, 90, 0);
					c.drawImage(tempImg, 88, 55, 0x3);
					GameData.drawGold(c, reparePrice[i], 120, 90);
					getButton(i).setBaseImage(tempbfImg[0]);
					
					c.setBuffer(tempbfImg[1] = Bitmap.createBitmap(173, 119, Config.ARGB_4444));
					c.drawImage(img[2],0,0,0);
					c.drawImage(img[3], 27, 90, 0);
					c.drawImage(tempImg, 88, 55, 0x3);
					GameData.drawGold(c, reparePrice[i], 120, 90);
					getButton(i).setFocusImage(tempbfImg[1]);
				}
				alignButton();
			}
			@Override
			public void ctrlEvent(int event, int val) {
				if(event==1){
					switch(val){
					case 0:
						// Gold must be strictly greater than the price, so a balance equal to the
						// price gets the not-enough-gold popup.
						if(reparePrice[0]<GameData.getGold()){
							GameData.addGold(-reparePrice[0]);
							GameData.fuel = GameData.maxFuel;
							GameData.saveCar();
							Log.d("UserData","initRepare() val = "+val);
							GameData.saveUserData();
							// Rebuilding the list recomputes the prices, so the repaired card
							// drops to 0.
							initRepare();
						}else ctrl.add(new CtrlPopup(CtrlPopup.OK,new String[]{G.getString(R.string.var10)}){});
						break;
					case 1:
						if(reparePrice[1]<GameData.getGold()){
							GameData.addGold(-reparePrice[1]);
							GameData.hull = GameData.maxHull;
							GameData.saveCar();
							Log.d("UserData","initRepare() val = "+val);
							GameData.saveUserData();
							initRepare();
						}else ctrl.add(new CtrlPopup(CtrlPopup.OK,new String[]{G.getString(R.string.var10)}){});
						break;
					case 2:
						if(reparePrice[2]<GameData.getGold()){
							GameData.addGold(-reparePrice[2]);
							GameData.boost = GameData.maxBoost;
							GameData.saveCar();
							Log.d("UserData","initRepare() val = "+val);
							GameData.saveUserData();
							initRepare();
						}else ctrl.add(new CtrlPopup(CtrlPopup.OK,new String[]{G.getString(R.string.var10)}){});
						break;
					case 3:
						if(reparePrice[3]<GameData.getGold()){
							GameData.addGold(-reparePrice[3]);
							GameData.hull = GameData.maxHull;
							GameData.fuel = GameData.maxFuel;
							GameData.boost = GameData.maxBoost;
							GameData.saveCar();
							Log.d("UserData","initRepare() val = "+val);
							GameData.saveUserData();
							initRepare();
						}else ctrl.add(new CtrlPopup(CtrlPopup.OK,new String[]{G.getString(R.string.var10)}){});
						break;
					}
				}
			}});
	}
	/**
	 * Copies the focused cash record, because setCashMenu later overwrites selItem. It then
	 * charges gold or velnerel and grants the item at once, or hands off to store billing.
	 */
	void buyCashItem(){
		cashItem = new Part();
		cashItem.mPrice = selItem.mPrice;
		cashItem.name = selItem.name;
		cashItem.price = selItem.price;
		cashItem.text = selItem.text;
		cashItem.acc = selItem.acc;
		cashItem.brake = selItem.brake;

		// speed holds the cash item index for the billing step
		cashItem.speed = itemType;
		
		// Price 150000 is paid in gold and mPrice>0 in velnerel. Anything else goes to store
		// billing, which draw() drives through nCashStat.
		if(cashItem.price==150000){
			Log.d("Servertest", "150000");
			// When gold runs short, the menu is rebuilt for the same record and a popup is shown.
			// Nothing is charged.
			if(GameData.getGold()<cashItem.price){
				setCashMenu(cashItem.speed);
				ctrl.add(new CtrlPopup(CtrlPopup.OK,new String[]{G.getString(R.string.var10)}){});
				return;
			}
			// The charge comes before the grant below, so the balance is checked and reduced in
			// one place.
			GameData.addGold(-cashItem.price);
		}else if(cashItem.mPrice>0){
			if(GameData.getVelnerel()<cashItem.mPrice){
				setCashMenu(cashItem.speed);
				ctrl.add(new CtrlPopup(CtrlPopup.OK,new String[]{G.getString(R.string.var10)}){});
				return;
			}
			GameData.addVelnerel(-cashItem.mPrice);
		}else{
			nCashStat = 1;
			return;
		}
		// A negative acc names a timed item: -1 is item 0, -3 is item 2, with brake as its
		// duration. Otherwise acc is gold and brake is velnerel to grant.
		if(cashItem.acc<0) GameData.setItemTime(-(cashItem.acc+1),cashItem.brake);
		else{
			GameData.addGold(cashItem.acc);
			GameData.addVelnerel(cashItem.brake);
		}
		Sound.play(13, false);
		Log.d("UserData","buy cashItem()");
		GameData.saveUserData();
		// Rebuilding the cash menu refreshes the buy button and text for the same record. Clearing
		// cashItem marks that no purchase is pending.
		setCashMenu(cashItem.speed);
		cashItem=null;
		
	}
	/**
	 * Loads record idx of the cash script into selItem and replaces the buy button and description
	 * box. The buy button then calls buyCashItem for this record.
	 */
	void setCashMenu(int idx){
		itemType = idx;
		removeCtrl(text);
		removeCtrl(ctrlBuyButton);

		ls = new LoadScript("cash");
		ls.goOffset(idx);
		selItem.name = ls.getVUTF8();
		// The skipped string is the icon name, which initCashMenu loads as an image path.
		ls.getVString();
		selItem.mPrice = ls.getInt();
		selItem.price = ls.getInt();
		selItem.text = ls.getVUTF8();
		selItem.acc = ls.getInt();
		selItem.brake = ls.getInt();
	
		ctrl.add(ctrlBuyButton = new CtrlButton(){
			@Override
			public void init(){
				setPos(480,306);
				setBaseImage("img/grg/buy.png");
				setFocusImage("img/grg/buy1.png");
			}
			@Override
			public void ctrlEvent(int event, int val){
				if(event == 1){
					buyCashItem();
				}
			}
		});
		
		ctrl.add(text = new CtrlTextBox(333,114,226,144,selItem.text));
	}
	/**
	 * Builds a scroll list with one card per record in the cash script. It focuses record 0 and
	 * loads its details with setCashMenu(0).
	 */
	void initCashMenu(){
		clearTuneMenu();
		nShot=3;
		ls = new LoadScript("cash");
		ctrl.add(itemList = new CtrlScrollMenu(0,MainViewT.h-131,MainViewT.w,131,ls.length,false){
			@Override
			public void init(){
				// selItem is used as a scratch record while the cards are drawn.
				if(selItem==null) selItem = new Part();
				Bitmap tempbfImg[] = new Bitmap[2];
				for(int i=0;i<ls.length;i++){
					ls.goOffset(i);
					tempbfImg[0]  =Bitmap.createBitmap(173, 119, Config.ARGB_4444);
					Gcanvas c = new Gcanvas(tempbfImg[0]);

					selItem.name = ls.getVUTF8();
					// Each name is drawn twice, black 2 pixels down and right and then white, to
					// give it a shadow.
					c.setFontSize(18f);
					c.setFontColor(0x0);
					Bitmap tempImg = G.loadPng("img/grg/item/"+ls.getVString());
					selItem.price = ls.getInt();
					selItem.mPrice = ls.getInt();
					selItem.text = ls.getVUTF8();
					selItem.acc = ls.getInt();
					selItem.brake = ls.getInt();
					c.drawImage(img[1],0,0,0);
					c.drawImage(tempImg, 88, 55, 0x3);
					c.drawString(selItem.name, 86, 92, 0x3);
					c.setFontColor(0xFFFFFFFF);
					c.drawString(selItem.name, 84, 90, 0x3);
					
					// A card shows a gold badge when price is above 0, and the other badge only
					// when mPrice is exactly 150000. Otherwise it shows no price.
					if(selItem.price>0){
						c.drawImage(img[8], 27, 60, 0);
						GameData.drawGold(c, selItem.price, 120, 60);
					}else if(selItem.mPrice==150000){
						c.drawImage(img[3], 27, 60, 0);
						GameData.drawGold(c, selItem.mPrice, 120, 60);
					}
					
					getButton(i).setBaseImage(tempbfImg[0]);
					c.setBuffer(tempbfImg[1] = Bitmap.createBitmap(173, 119, Config.ARGB_4444));
					c.drawImage(img[2],0,0,0);
					c.drawImage(tempImg, 88, 55, 0x3);
					c.setFontColor(0x0);
					c.drawString(selItem.name, 86, 92, 0x3);
					c.setFontColor(0xFFFFFFFF);
					c.drawString(selItem.name, 84, 90, 0x3);
					if(selItem.price>0){
						c.drawImage(img[8], 27, 60, 0);
						GameData.drawGold(c, selItem.price, 120, 60);
					}else if(selItem.mPrice==150000){
						c.drawImage(img[3], 27, 60, 0);
						GameData.drawGold(c, selItem.mPrice, 120, 60);
					}
					getButton(i).setFocusImage(tempbfImg[1]);
				}
				alignButton();
			}
			@Override
			public void ctrlEvent(int event, int value){
				if(event == 1){
					setCashMenu(value);
				}
			}
		});
		// The list script is closed once the cards are built. setCashMenu opens its own script.
		ls.close();
		itemList.setSelect(0);
		setCashMenu(0);
	}
	/**
	 * Shows the four tuning categories. Picking one calls addPackageMenu with its index, and
	 * category 3 there opens the single-part grid.
	 */
	void initTune(){
		if(itemList!=null) removeCtrl(itemList);
		nShot=2;
		
		ctrl.add(itemList = new CtrlMenu(20,MainViewT.h-131,MainViewT.w-30,131,4,1){
			@Override
			public void init() {
				for(int i=0;i<4;i++){
					String s;
					Bitmap tempImg;
					Bitmap tempbfImg[] = new Bitmap[2];
					if(i==0) s ="img/grg/item/e0";
					else if(i==1) s ="img/grg/item/u0";
					else if(i==2) s ="img/grg/item/d0";
					else s ="img/grg/item/c0";
					
					// Labels come from string resource ids laid out in a row, a base id plus i.
					String strName = G.mC.getString(2131099697+i);
					tempImg = G.loadPng(s);
					tempbfImg[0]  =Bitmap.createBitmap(173, 119, Config.ARGB_4444);
					Gcanvas c = new Gcanvas(tempbfImg[0]);
					
					c.setFontColor(0xFFFFFFFF);
					c.setFontSize(18);
					c.drawImage(img[1],0,0,0);
					// The first three categories show their art at half scale with the overlay
					// img[11+i]. The fourth shows its art at full size.
					if(i<3){
						c.drawImageScale(tempImg, 88, 55,0.5f,0.5f, 0x3);
						c.drawImage(img[i+11], 9, 9, 0);
					}else
						c.drawImage(tempImg, 88, 55, 0x3);
					c.drawString(strName, 88, 98, 0x3);
					getButton(i).setBaseImage(tempbfImg[0]);
					
					c.setBuffer(tempbfImg[1]  =Bitmap.createBitmap(173, 119, Config.ARGB_4444));
					c.drawImage(img[2],0,0,0);
					if(i<3){
						c.drawImageScale(tempImg, 88, 55,0.5f,0.5f, 0x3);
						c.drawImage(img[i+11], 9, 9, 0);
					}else
						c.drawImage(tempImg, 88, 55, 0x3);
					c.drawString(strName, 88, 98, 0x3);
					getButton(i).setFocusImage(tempbfImg[1]);
				}
				alignButton();
			}
			@Override
			public void ctrlEvent(int event, int value){
				if(event == 1){
					addPackageMenu(value);
				}
			}
		});
	}
	
	/**
	 * Shows every part of one slot type in the open category, and refreshes that slot's button in
	 * the tune grid. Requires tune to exist and eqPak to be set, which addPackageMenu(3) or a
	 * package's slot grid provides.
	 */
	void addItemMenu(int t){
		if(itemList!=null)removeCtrl(itemList);
		nShot=5;
		subIdx=t;
		// Part types are numbered across categories: 0 → 0..5, 1 → 6..10, 2 → 11..15, 3 → 16..21.
		// GameData.eqItem and buyItem are indexed itemType+3 because 0..2 hold the package categories.
		// Category 2 slot 1 is type 12, stored at index 15.
		if(packCtgIdx == 0) itemType = t;
		else if(packCtgIdx == 1) itemType = t +6;
		else if(packCtgIdx == 2) itemType = t +11;
		else itemType = t+16;
		pak = null;
		// A fresh accumulator that selectItem fills with eqPak's totals plus the focused part.
		selPak=new Package(3,0);

		// Part.getItemTypeNum gives how many parts exist for this type, and so how many cards are
		// built.
		item = new Part[Part.getItemTypeNum(itemType)];
		ctrl.add(itemList = new CtrlScrollMenu(0,MainViewT.h-131,MainViewT.w,131,item.length,false){
			@Override
			public void init(){
				
				for(int i=0;i<item.length;i++){
					item[i] = new Part(itemType,i);
					Bitmap tempbfImg[] = new Bitmap[2];
					tempbfImg[0] = Bitmap.createBitmap(173, 119, Config.ARGB_8888);
					Gcanvas c = new Gcanvas(tempbfImg[0]);
					c.setFontSize(18);
					c.setFontColor(0xFFFFFFFF);
					c.drawImage(img[1], 0, 0, 0);
					c.drawImage(item[i].icon, 88, 55, 0x3);
					c.drawString(item[i].name, 88, 96, 0x3);
					// A mark shows on the equipped part. Unowned parts show a level lock or a
					// price: gold if price>0, otherwise velnerel.
					if(GameData.eqItem[itemType+3]==i+1)c.drawImage(img[5], 27, 35, 0);
					else{
						if(GameData.buyItem[itemType+3][i]==0){
							if(item[i].level>GameData.level){
								c.drawImage(img[7], 86, 50, 0x3);
								GameData.lvNum.drawNumber(c,item[i].level, 90,60, 8);
								c.drawImage(imgLv, 91, 59, 0);
							}else{
								if(item[i].price>0){
									c.drawImage(img[3], 27, 60, 0);
									GameData.drawGold(c, item[i].price, 120, 60);
								}else{
									c.drawImage(img[8], 27, 60, 0);
									GameData.drawGold(c, item[i].mPrice, 120, 60);
								}
							}
						}
					}
					getButton(i).setBaseImage(tempbfImg[0]);

					c.setBuffer(tempbfImg[1] = Bitmap.createBitmap(173, 119, Config.ARGB_4444));
					c.drawImage(img[2], 0, 0, 0);
					c.drawImage(item[i].icon, 88, 55, 0x3);
					c.drawString(item[i].name, 88, 96, 0x3);
					if(GameData.eqItem[itemType+3]==i+1)c.drawImage(img[5], 27, 35, 0);
					else{
						if(GameData.buyItem[itemType+3][i]==0){
							if(item[i].level>GameData.level){
								c.drawImage(img[7], 86, 50, 0x3);
								GameData.lvNum.drawNumber(c,item[i].level, 90,60, 8);
								c.drawImage(imgLv, 91, 59, 0);
							}else{
								if(item[i].price>0){
									c.drawImage(img[3], 27, 60, 0);
									GameData.drawGold(c, item[i].price, 120, 60);
								}else{
									c.drawImage(img[8], 27, 60, 0);
									GameData.drawGold(c, item[i].mPrice, 120, 60);
								}
							}
						}
					}
					getButton(i).setFocusImage(tempbfImg[1]);
				}
				alignButton();
			}
			@Override
			public void ctrlEvent(int event,int value){
				if(event == 1){
					selectItem(value);
				}
			}
		});
		// The slot's button is redrawn from eqItem[subIdx], so it shows the newly equipped part
		// after a purchase rebuilds this list.
		Bitmap tempbfImg[] = new Bitmap[2];
		tempbfImg[0] = Bitmap.createBitmap(70, 70, Config.ARGB_4444);
		Gcanvas c = new Gcanvas(tempbfImg[0]);
		if(eqItem[subIdx]!=null) c.drawImageScale(eqItem[subIdx].icon, 35, 35, 0.6f, 0.6f, 0x3);

		tune.getButton(subIdx).setBaseImage(tempbfImg[0]);
		tempbfImg[1] = Bitmap.createBitmap(70, 70, Config.ARGB_4444);
		c = new Gcanvas(tempbfImg[1]);
		c.drawImage(img[6], 35, 35, 0x3);
		if(eqItem[subIdx]!=null) c.drawImageScale(eqItem[subIdx].icon, 35, 35, 0.6f, 0.6f, 0x3);
		tune.getButton(subIdx).setFocusImage(tempbfImg[1]);
		// GameData.eqItem is 1-based with 0 for none, so the equipped part is focused. If nothing
		// is equipped, the first part is focused.
		if(GameData.eqItem[itemType+3]>0){
			itemList.setSelect(GameData.eqItem[itemType+3]-1);
			selectItem(GameData.eqItem[itemType+3]-1);
		}else{
			itemList.setSelect(0);
			selectItem(0);
		}
	}
	/**
	 * A car qualifies if it is owned or affordable in gold or velnerel. Here an exact balance is
	 * enough.
	 */
	boolean isCarBuyable(Part tem){
		// Ownership is looked up through itemList.select, not tem, so the list selection must
		// point at tem's car.
		if(nShot==5) return (GameData.carbuyItem[itemList.select]!=0 ||(tem.price>0 && tem.price <= GameData.getGold()) || (tem.mPrice>0 && tem.mPrice <= GameData.getVelnerel()));
		return (GameData.carbuyItem[itemList.select]!=0 ||(tem.price>0 && tem.price <= GameData.getGold()) || (tem.mPrice>0 && tem.mPrice <= GameData.getVelnerel()));
	}
	/**
	 * Like isCarBuyable, an exact balance is enough here, unlike repair. In the part list,
	 * ownership comes from buyItem[itemType+3]. Otherwise it comes from the package row
	 * buyItem[packCtgIdx], again through itemList.select.
	 */
	boolean isBuyable(Part tem){
		if(nShot==5) return (GameData.buyItem[itemType+3][itemList.select]!=0 ||(tem.price>0 && tem.price <= GameData.getGold()) || (tem.mPrice>0 && tem.mPrice <= GameData.getVelnerel()));
		return (GameData.buyItem[packCtgIdx][itemList.select]!=0 ||(tem.price>0 && tem.price <= GameData.getGold()) || (tem.mPrice>0 && tem.mPrice <= GameData.getVelnerel()));	
	}
	/**
	 * Focuses part idx and previews it: selPak = eqPak minus the part now in this slot plus the
	 * candidate. With eqPak.acc 40, a slot part with acc 10 and a candidate with 25, selPak.acc is
	 * 55. eqPak, selPak and item must already be set.
	 */
	void selectItem(int idx){
		selPak.speed = eqPak.speed;
		selPak.acc = eqPak.acc;
		selPak.grip = eqPak.grip;
		selPak.brake = eqPak.brake;
		selPak.hull = eqPak.hull;
		selPak.fuel = eqPak.fuel;
		selPak.nos = eqPak.nos;
		
		selItem=item[idx];
		removeCtrl(text);
		removeCtrl(ctrlBuyButton);
		ctrl.add(text = new CtrlTextBox(333,114,226,144,selItem.text));
		if(eqItem[subIdx]!=null){
			selPak.speed-=eqItem[subIdx].speed;
			selPak.acc-=eqItem[subIdx].acc;
			selPak.grip-=eqItem[subIdx].grip;
			selPak.brake-=eqItem[subIdx].brake;
			selPak.hull-=eqItem[subIdx].hull;
			selPak.fuel-=eqItem[subIdx].fuel;
			selPak.nos-=eqItem[subIdx].nos;
		}
		selPak.speed+=selItem.speed;
		selPak.acc+=selItem.acc;
		selPak.grip+=selItem.grip;
		selPak.brake+=selItem.brake;
		selPak.hull+=selItem.hull;
		selPak.fuel+=selItem.fuel;
		selPak.nos+=selItem.nos;
		
		// Shows buy for a part not yet owned and set for an owned one. The same press path handles
		// both.
		ctrl.add(ctrlBuyButton = new CtrlButton(){
			@Override
			public void init(){
				setPos(480,306);
				if(GameData.buyItem[itemType+3][itemList.select]==0){
					setBaseImage("img/grg/buy.png");
					setFocusImage("img/grg/buy1.png");
				}else{
					setBaseImage("img/grg/set.png");
					setFocusImage("img/grg/set1.png");
				}
			}
			@Override
			public void ctrlEvent(int event, int val){
				if(event == 1){
					// The level check comes before the balance check, so a locked part gets the
					// level popup even if the player could afford it.
					if(selItem.level>GameData.level){
						ctrl.add(new CtrlPopup(CtrlPopup.OK,new String[]{G.getString(R.string.var5)}){});
						return;
					}else if(isBuyable(selItem)){
						// The slot gets a fresh Part before the stats change, so the next preview
						// takes this part off instead of the old one.
						eqItem[subIdx] = new Part(itemType,itemList.select);
						if(GameData.buyItem[itemType+3][itemList.select]==0){
							if(selItem.price>0) GameData.addGold(-selItem.price);
							else GameData.addVelnerel(-selItem.mPrice);
							GameData.buyItem[itemType+3][itemList.select] =1;
						}
						GameData.eqItem[itemType+3] =(byte)(itemList.select+1);
						// Only the difference between selPak and eqPak is applied. The 55 versus
						// 40 example adds 15 to GameData.acc.
						GameData.speed+=selPak.speed-eqPak.speed;
						GameData.acc+=selPak.acc-eqPak.acc;
						GameData.grip+=selPak.grip-eqPak.grip;
						GameData.brake+=selPak.brake-eqPak.brake;
						// One package unit of hull, fuel or boost is 10000 in GameData capacity.
						GameData.maxHull+=(selPak.hull-eqPak.hull)*10000;
						GameData.maxFuel+=(selPak.fuel-eqPak.fuel)*10000;
						GameData.maxBoost+=(selPak.nos-eqPak.nos)*10000;
						// Current hull, fuel and boost are clamped after a maximum shrinks. They
						// are never raised here.
						if(GameData.hull > GameData.maxHull) GameData.hull = GameData.maxHull;
						if(GameData.fuel > GameData.maxFuel) GameData.fuel = GameData.maxFuel;
						if(GameData.boost > GameData.maxBoost) GameData.boost = GameData.maxBoost;

						// eqPak takes the applied totals so that the next difference starts from
						// what GameData now holds.
						eqPak.speed = selPak.speed;
						eqPak.acc = selPak.acc;
						eqPak.grip = selPak.grip;
						eqPak.brake = selPak.brake;
						eqPak.fuel = selPak.fuel;
						eqPak.hull = selPak.hull;
						eqPak.nos = selPak.nos;
						taxiDress();
						GameData.saveCar();
						Log.d("UserData","selectItem()");
						GameData.saveUserData();
						
						MainView.cq.checkClear(3, itemType+3, itemList.select);	
						
						// Rebuilding moves the equipped mark. Its selectItem call then previews
						// from the updated eqPak.
						addItemMenu(subIdx);
					}else ctrl.add(new CtrlPopup(CtrlPopup.OK,new String[]{G.getString(R.string.var10)}){});
				}
			}
		});
	}
	/**
	 * Car list. packCtgIdx 4 is the car category, and ownership lives in GameData.carbuyItem.
	 */
	void addCarMenu(){
		// Category index 4 marks the car list for the back button and for packCtgIdx checks
		// elsewhere. The slot grid is dropped because it belongs to package lists.
		packCtgIdx=4;
		removeCtrl(itemList);
		removeCtrl(ctrlBuyButton);
		removeCtrl(tune);
		tune=null;
		pak = new Package[Package.getItemTypeNum(packCtgIdx)];
		ctrl.add(itemList = new CtrlScrollMenu(0,MainViewT.h-131,MainViewT.w,131,pak.length,false){
			@Override
			public void init(){
				for(int i=0;i<pak.length;i++){
					// The third argument builds car entries rather than tuning packages.
					pak[i] = new Package(4,i,true);
					Bitmap tempbfImg[] = new Bitmap[2];
					tempbfImg[0] = Bitmap.createBitmap(173, 119, Config.ARGB_4444);
					Gcanvas c = new Gcanvas(tempbfImg[0]);
					c.setFontSize(18);
					c.setFontColor(0xFFFFFFFF);
					c.drawImage(img[1], 0, 0, 0);
					c.drawImageScale(pak[i].icon,88, 50,0.5f,0.5f, 0x3);
					c.drawString(pak[i].name, 88, 96, 0x3);
					// carItem is 1-based. The car in use gets the equipped mark, an unowned car
					// above the player's level gets the lock with its level, and other unowned
					// cars get a gold or velnerel price.
					if(GameData.carItem==i+1)c.drawImage(img[5], 27, 35, 0);
					else{
						if(GameData.carbuyItem[i]==0){
							if(pak[i].level>GameData.level){
								c.drawImage(img[7], 86, 50, 0x3);
								GameData.lvNum.drawNumber(c,pak[i].level, 90,60, 8);
								c.drawImage(imgLv, 91, 59, 0);
							}else{
								if(pak[i].price>0){
									c.drawImage(img[3], 27, 60, 0);
									GameData.drawGold(c, pak[i].price, 120, 60);
								}else{
									c.drawImage(img[8], 27, 60, 0);
									GameData.drawGold(c, pak[i].mPrice, 120, 60);
								}
							}
						}
					}
					getButton(i).setBaseImage(tempbfImg[0]);

					c.setBuffer(tempbfImg[1] = Bitmap.createBitmap(173, 119, Config.ARGB_4444));
					c.drawImage(img[2], 0, 0, 0);
					c.drawImageScale(pak[i].icon,88, 50,0.5f,0.5f, 0x3);
					c.drawString(pak[i].name, 88, 96, 0x3);
					if(GameData.carItem==i+1)c.drawImage(img[5], 27, 35, 0);
					else{
						if(GameData.carbuyItem[i]==0){
							if(pak[i].level>GameData.level){
								c.drawImage(img[7], 86, 50, 0x3);
								GameData.lvNum.drawNumber(c,pak[i].level, 90,60, 8);
								c.drawImage(imgLv, 91, 59, 0);
							}else{
								if(pak[i].price>0){
									c.drawImage(img[3], 27, 60, 0);
									GameData.drawGold(c, pak[i].price, 120, 60);
								}else{
									c.drawImage(img[8], 27, 60, 0);
									GameData.drawGold(c, pak[i].mPrice, 120, 60);
								}
							}
						}
					}
					getButton(i).setFocusImage(tempbfImg[1]);

					if(pak[i].type==1){
						switch(packCtgIdx){
						case 0:
							for(int j=0;j<6;j++){
								eqItem[j]=null;
								if(GameData.eqItem[3+j]>0) eqItem[j] = new Part(j,GameData.eqItem[3+j]-1);
							}
						break;
						case 1:
							for(int j=0;j<5;j++){
								eqItem[j]=null;
								if(GameData.eqItem[9+j]>0) eqItem[j] = new Part(j+6,GameData.eqItem[9+j]-1);
							}
							eqItem[5]=null;
						break;
						case 2:
							for(int j=0;j<5;j++){
								eqItem[j]=null;
								if(GameData.eqItem[14+j]>0) eqItem[j] = new Part(j+11,GameData.eqItem[14+j]-1);
							}
							eqItem[5]=null;
						break;
						}
						int j;
						for(j=0;j<eqItem.length;j++){
							if(eqItem[j]!=null){
								pak[i].speed += eqItem[j].speed;
								pak[i].acc += eqItem[j].acc;
								pak[i].grip += eqItem[j].grip;
								pak[i].brake += eqItem[j].brake;
								pak[i].hull += eqItem[j].hull;
								pak[i].fuel += eqItem[j].fuel;
								pak[i].nos += eqItem[j].nos;
								pak[i].img[j]=eqItem[j].icon;
							}
						}
					}
				}
				alignButton();
			}
			@Override
			public void ctrlEvent(int event,int value){
				if(event == 1){
					selectCarPak(value);
				}
			}
		});
		// The car in use becomes eqPak and is focused, so its buy button does nothing. With
		// carItem 0, eqPak is left as clearTuneMenu set it.
		if(GameData.carItem>0){
			eqPak = pak[GameData.carItem-1];
			itemList.setSelect(GameData.carItem-1);
			selectCarPak(GameData.carItem-1);
		}else
			selectCarPak(0);
	}
	/**
	 * Opens tuning category idx. Categories 0..2 list packages, while category 3 goes straight to
	 * the single-part grid, whose eqPak is the sum of the equipped parts.
	 */
	void addPackageMenu(int idx){
		packCtgIdx=idx;
		removeCtrl(itemList);
		removeCtrl(ctrlBuyButton);
		removeCtrl(tune);
		tune=null;
		nShot=4;

		// The title art for the category comes from the language folder chosen by def.bKr and
		// def.bJa.
		if(velnerel.lib.def.bKr) imgTune = G.loadPng("img/grg/bg"+idx);
		else if(velnerel.lib.def.bJa) imgTune = G.loadPng("imgja/grg/bg"+idx);
		else imgTune = G.loadPng("imgen/grg/bg"+idx);
		
		// Category 3 has no package list. Its slot grid is built here, slot 0 is focused, and
		// addItemMenu(0) sets nShot to 5.
		if(idx==3){
			eqPak = new Package(3,0);
			// Category 3 parts are types 16..21, stored at GameData.eqItem[19..24]. eqPak is their
			// sum.
			for(int i=0;i<6;i++){
				eqItem[i]=null;
				if(GameData.eqItem[19+i]>0) eqItem[i] = new Part(16+i,GameData.eqItem[19+i]-1);
			}
			for(int j=0;j<eqItem.length;j++){
				if(eqItem[j]!=null){
					eqPak.speed+=eqItem[j].speed;
					eqPak.acc+=eqItem[j].acc;
					eqPak.grip+=eqItem[j].grip;
					eqPak.brake+=eqItem[j].brake;
					eqPak.hull+=eqItem[j].hull;
					eqPak.fuel+=eqItem[j].fuel;
					eqPak.nos+=eqItem[j].nos;
					eqPak.img[j] = eqItem[j].icon;
				}
			}
			ctrl.add(tune = new CtrlMenu(29,107,282,194,3,2){
				@Override
				public void init() {
					for(int i=0;i<6;i++){
						Bitmap tempbfImg[] = new Bitmap[2];
						tempbfImg[0] = Bitmap.createBitmap(70, 70, Config.ARGB_4444);
						Gcanvas c = new Gcanvas(tempbfImg[0]);
						if(eqItem[i]!=null)c.drawImageScale(eqItem[i].icon, 35, 35, 0.6f, 0.6f, 0x3);
						getButton(i).setBaseImage(tempbfImg[0]);
						
						tempbfImg[1] = Bitmap.createBitmap(70, 70, Config.ARGB_4444);
						c = new Gcanvas(tempbfImg[1]);
						c.drawImage(img[6], 35, 35, 0x3);
						if(eqItem[i]!=null)c.drawImageScale(eqItem[i].icon, 35, 35, 0.6f, 0.6f, 0x3);
						getButton(i).setFocusImage(tempbfImg[1]);
				}
				if(packCtgIdx==1||packCtgIdx==2)getButton(5).bHide=true;
					alignButton();
				}
				@Override
				public void ctrlEvent(int event,int value){
					if(event == 1){
						addItemMenu(value);
					}
				}
			});
			tune.setSelect(0);
			addItemMenu(0);
			return;
		}
		// Package.getItemTypeNum gives how many packages the category holds, and so how many cards
		// are built.
		pak = new Package[Package.getItemTypeNum(idx)];
		ctrl.add(itemList = new CtrlScrollMenu(0,MainViewT.h-131,MainViewT.w,131,pak.length,false){
			@Override
			public void init(){
				for(int i=0;i<pak.length;i++){
					pak[i] = new Package(packCtgIdx,i);
					Bitmap tempbfImg[] = new Bitmap[2];
					tempbfImg[0] = Bitmap.createBitmap(173, 119, Config.ARGB_4444);
					Gcanvas c = new Gcanvas(tempbfImg[0]);
					c.setFontSize(18);
					c.setFontColor(0xFFFFFFFF);
					c.drawImage(img[1], 0, 0, 0);
					c.drawImageScale(pak[i].icon, 88, 50,0.5f,0.5f, 0x3);
					c.drawString(pak[i].name, 88, 96, 0x3);
					
					// GameData.eqItem[0..2] holds the 1-based equipped package per category.
					// Ownership is kept in buyItem[packCtgIdx].
					if(GameData.eqItem[packCtgIdx]==i+1)c.drawImage(img[5], 27, 35, 0);
					else{
						if(GameData.buyItem[packCtgIdx][i]==0){
							if(pak[i].level>GameData.level){
								c.drawImage(img[7], 86, 50, 0x3);
								GameData.lvNum.drawNumber(c,pak[i].level, 90,60, 8);
								c.drawImage(imgLv, 91, 59, 0);
							}else{
								if(pak[i].price>0){
									c.drawImage(img[3], 27, 60, 0);
									GameData.drawGold(c, pak[i].price, 120, 60);
								}else{
									c.drawImage(img[8], 27, 60, 0);
									GameData.drawGold(c, pak[i].mPrice, 120, 60);
								}
							}
						}
					}
					getButton(i).setBaseImage(tempbfImg[0]);

					c.setBuffer(tempbfImg[1] = Bitmap.createBitmap(173, 119, Config.ARGB_4444));
					c.drawImage(img[2], 0, 0, 0);
					c.drawImageScale(pak[i].icon, 88, 50,0.5f,0.5f, 0x3);
					c.drawString(pak[i].name, 88, 96, 0x3);
					
					if(GameData.eqItem[packCtgIdx]==i+1)c.drawImage(img[5], 27, 35, 0);
					else{
						if(GameData.buyItem[packCtgIdx][i]==0){
							if(pak[i].level>GameData.level){
								c.drawImage(img[7], 86, 50, 0x3);
								GameData.lvNum.drawNumber(c,pak[i].level, 90,60, 8);
								c.drawImage(imgLv, 91, 59, 0);
							}else{
								if(pak[i].price>0){
									c.drawImage(img[3], 27, 60, 0);
									GameData.drawGold(c, pak[i].price, 120, 60);
								}else{
									c.drawImage(img[8], 27, 60, 0);
									GameData.drawGold(c, pak[i].mPrice, 120, 60);
								}
							}
						}
					}
					getButton(i).setFocusImage(tempbfImg[1]);

					// A type 1 package has part slots. Its totals and slot icons gain the parts
					// now equipped in that category, so the preview and slot grid include them.
					if(pak[i].type==1){
						switch(packCtgIdx){
						// The storage layout matches addItemMenu's itemType+3. Category 0 uses
						// types 0..5 at eqItem[3..8], category 1 uses types 6..10 at [9..13], and
						// category 2 uses types 11..15 at [14..18]. Categories 1 and 2 have five
						// slots, so slot 5 is cleared.
						case 0:
							for(int j=0;j<6;j++){
								eqItem[j]=null;
								if(GameData.eqItem[3+j]>0) eqItem[j] = new Part(j,GameData.eqItem[3+j]-1);
							}
						break;
						case 1:
							for(int j=0;j<5;j++){
								eqItem[j]=null;
								if(GameData.eqItem[9+j]>0) eqItem[j] = new Part(j+6,GameData.eqItem[9+j]-1);
							}
							eqItem[5]=null;
						break;
						case 2:
							for(int j=0;j<5;j++){
								eqItem[j]=null;
								if(GameData.eqItem[14+j]>0) eqItem[j] = new Part(j+11,GameData.eqItem[14+j]-1);
							}
							eqItem[5]=null;
						break;
						}
						int j;
						for(j=0;j<eqItem.length;j++){
							if(eqItem[j]!=null){
								pak[i].speed += eqItem[j].speed;
								pak[i].acc += eqItem[j].acc;
								pak[i].grip += eqItem[j].grip;
								pak[i].brake += eqItem[j].brake;
								pak[i].hull += eqItem[j].hull;
								pak[i].fuel += eqItem[j].fuel;
								pak[i].nos += eqItem[j].nos;
								pak[i].img[j]=eqItem[j].icon;
							}
						}
					}
				}
				alignButton();
			}
			@Override
			public void ctrlEvent(int event,int value){
				if(event == 1){
					selectPak(value);
				}
			}
		});
		// Only categories 0..2 focus their equipped package and make it eqPak. If none is
		// equipped, the first package is previewed and eqPak is left as it was.
		if(packCtgIdx<3){
			if(GameData.eqItem[packCtgIdx]>0){
				eqPak = pak[GameData.eqItem[packCtgIdx]-1];
				itemList.setSelect(GameData.eqItem[packCtgIdx]-1);
				selectPak(GameData.eqItem[packCtgIdx]-1);
			}else
				selectPak(0);
		}
	}
	/**
	 * Previews car idx: its description and, for a car with part slots, a grid of its slot icons.
	 * Then it adds the buy or set button.
	 */
	void selectCarPak(int idx){
		selPak=pak[idx];
		removeCtrl(text);
		removeCtrl(ctrlBuyButton);
		ctrl.add(text = new CtrlTextBox(333,114,226,144,selPak.text));
		removeCtrl(tune);
		tune=null;
		if(selPak.type==1){
			ctrl.add(tune = new CtrlMenu(29,107,282,194,3,2){
				@Override
				public void init() {
					for(int i=0;i<6;i++){
						Bitmap tempbfImg[] = new Bitmap[2];
						tempbfImg[0] = Bitmap.createBitmap(70, 70, Config.ARGB_4444);
						Gcanvas c = new Gcanvas(tempbfImg[0]);
						if(selPak.img[i]!=null) c.drawImageScale(selPak.img[i], 35, 35, 0.6f, 0.6f, 0x3);
						getButton(i).setBaseImage(tempbfImg[0]);
						
						tempbfImg[1] = Bitmap.createBitmap(70, 70, Config.ARGB_4444);
						c = new Gcanvas(tempbfImg[1]);
						c.drawImage(img[6], 35, 35, 0x3);
						if(selPak.img[i]!=null) c.drawImageScale(selPak.img[i], 35, 35, 0.6f, 0.6f, 0x3);
						getButton(i).setFocusImage(tempbfImg[1]);
					}
					if(packCtgIdx==1||packCtgIdx==2)getButton(5).bHide=true;
					alignButton();
				}
				@Override
				public void ctrlEvent(int event,int value){
					if(event == 1){
						// Slots can be edited only when the car in use has slots. Otherwise popup
						// var0 is shown.
						if(eqPak!=null&&eqPak.type==1)addItemMenu(value);
						else ctrl.add(new CtrlPopup(CtrlPopup.OK,new String[]{G.getString(R.string.var0)}){});
					}
				}
			});
		}
		ctrl.add(ctrlBuyButton = new CtrlButton(){
			@Override
			public void init(){
				setPos(480,306);
				if(GameData.carbuyItem[itemList.select]==0){
					setBaseImage("img/grg/buy.png");
					setFocusImage("img/grg/buy1.png");
				}else{
					setBaseImage("img/grg/set.png");
					setFocusImage("img/grg/set1.png");
				}
			}
			@Override
			public void ctrlEvent(int event, int val){
				if(event == 1){
					// eqPak and selPak come from the same pak array, so pressing on the car
					// already in use does nothing.
					if(eqPak==selPak) return;
					if(selPak.level>GameData.level){
						ctrl.add(new CtrlPopup(CtrlPopup.OK,new String[]{G.getString(R.string.var5)}){});
						return;
					}else if(isCarBuyable(selPak)){
						if(GameData.carbuyItem[itemList.select]==0){
							if(selPak.price>0) GameData.addGold(-selPak.price);
							else GameData.addVelnerel(-selPak.mPrice);
							GameData.carbuyItem[itemList.select] =1;
						}
						GameData.carItem =(byte)(itemList.select+1);
						
						// The old car's package stats are taken off before the new car's stats are
						// set.
						if(eqPak != null){
							GameData.speed-=eqPak.speed;
							GameData.acc-=eqPak.acc;
							GameData.grip-=eqPak.grip;
							GameData.brake-=eqPak.brake;
							GameData.maxHull-=eqPak.hull*10000;
							GameData.maxFuel-=eqPak.fuel*10000;
							GameData.maxBoost-=eqPak.nos*10000;
						}
						// Car 1 is restored to its basic stats and basic current hull, fuel and
						// boost, each clamped to its maximum.
						if(GameData.carItem==1){
							GameData.speed = GameData.basicCarSpeed;
							GameData.acc = GameData.basicCarAcc;
							GameData.grip = GameData.basicCarGrip;
							GameData.brake = GameData.basicCarBrake;
							GameData.maxHull = GameData.basicMaxHull;
							GameData.maxFuel = GameData.basicMaxFuel;
							GameData.maxBoost = GameData.basicMaxBoost;
							GameData.hull = GameData.basicCarHull;
							GameData.fuel = GameData.basicCarFuel;
							GameData.boost = GameData.basicCarBoost;
							if(GameData.hull > GameData.maxHull) GameData.hull = GameData.maxHull;
							if(GameData.fuel > GameData.maxFuel) GameData.fuel = GameData.maxFuel;
							if(GameData.boost > GameData.maxBoost) GameData.boost = GameData.maxBoost;
						}else{
							// Other cars get absolute stats: package value plus a base of 150
							// speed, 30 acc, 80 grip and 50 brake. Package acc 20 gives GameData.acc
							// 50.
							GameData.speed = selPak.speed + 150;
							GameData.acc = selPak.acc + 30;
							GameData.grip = selPak.grip + 80;
							GameData.brake = selPak.brake + 50;
							GameData.maxHull += selPak.hull*10000;
							GameData.maxFuel += selPak.fuel*10000;
							GameData.maxBoost = selPak.nos*10000;
							if(GameData.hull > GameData.maxHull) GameData.hull = GameData.maxHull;
							if(GameData.fuel > GameData.maxFuel) GameData.fuel = GameData.maxFuel;
							if(GameData.boost > GameData.maxBoost) GameData.boost = GameData.maxBoost;
						}
						GameData.saveCar();
						Log.d("UserData","selectPak()");
						GameData.saveUserData();
						
						// Rebuilding makes the new car eqPak and moves the equipped mark.
						addCarMenu();
					}else ctrl.add(new CtrlPopup(CtrlPopup.OK,new String[]{G.getString(R.string.var10)}){});
				}
			}
		});
	}
	/**
	 * Previews package idx of the open category and builds its slot grid when it has slots. Then
	 * it adds the buy or set button for it.
	 */
	void selectPak(int idx){
		selPak=pak[idx];
		removeCtrl(text);
		removeCtrl(ctrlBuyButton);
		ctrl.add(text = new CtrlTextBox(333,114,226,144,selPak.text));
		removeCtrl(tune);
		tune=null;
		if(selPak.type==1){
			ctrl.add(tune = new CtrlMenu(29,107,282,194,3,2){
				@Override
				public void init() {
					for(int i=0;i<6;i++){
						Bitmap tempbfImg[] = new Bitmap[2];
						tempbfImg[0] = Bitmap.createBitmap(70, 70, Config.ARGB_4444);
						Gcanvas c = new Gcanvas(tempbfImg[0]);
						if(selPak.img[i]!=null) c.drawImageScale(selPak.img[i], 35, 35, 0.6f, 0.6f, 0x3);
						getButton(i).setBaseImage(tempbfImg[0]);
						
						tempbfImg[1] = Bitmap.createBitmap(70, 70, Config.ARGB_4444);
						c = new Gcanvas(tempbfImg[1]);
						c.drawImage(img[6], 35, 35, 0x3);
						if(selPak.img[i]!=null) c.drawImageScale(selPak.img[i], 35, 35, 0.6f, 0.6f, 0x3);
						getButton(i).setFocusImage(tempbfImg[1]);
					}
					// Categories 1 and 2 have five part slots, so the sixth grid button is hidden.
					if(packCtgIdx==1||packCtgIdx==2)getButton(5).bHide=true;
					alignButton();
				}
				@Override
				public void ctrlEvent(int event,int value){
					if(event == 1){
						if(eqPak!=null&&eqPak.type==1)addItemMenu(value);
						else ctrl.add(new CtrlPopup(CtrlPopup.OK,new String[]{G.getString(R.string.var0)}){});
					}
				}
			});
		}
		ctrl.add(ctrlBuyButton = new CtrlButton(){
			@Override
			public void init(){
				setPos(480,306);
				if(GameData.buyItem[packCtgIdx][itemList.select]==0){
					setBaseImage("img/grg/buy.png");
					setFocusImage("img/grg/buy1.png");
				}else{
					setBaseImage("img/grg/set.png");
					setFocusImage("img/grg/set1.png");
				}
			}
			@Override
			public void ctrlEvent(int event, int val){
				if(event == 1){
					// Pressing on the package already equipped does nothing, since both references
					// come from the same pak array.
					if(eqPak==selPak) return;
					if(selPak.level>GameData.level){
						ctrl.add(new CtrlPopup(CtrlPopup.OK,new String[]{G.getString(R.string.var5)}){});
						return;
					}else if(isBuyable(selPak)){
						if(GameData.buyItem[packCtgIdx][itemList.select]==0){
							if(selPak.price>0) GameData.addGold(-selPak.price);
							else GameData.addVelnerel(-selPak.mPrice);
							GameData.buyItem[packCtgIdx][itemList.select] =1;
						}
						GameData.eqItem[packCtgIdx] =(byte)(itemList.select+1);
						// The swap is applied as old out and new in. Moving from hull 20 to hull
						// 35, for example, raises maxHull by 150000.
						if(eqPak != null){
							GameData.speed-=eqPak.speed;
							GameData.acc-=eqPak.acc;
							GameData.grip-=eqPak.grip;
							GameData.brake-=eqPak.brake;
							GameData.maxHull-=eqPak.hull*10000;
							GameData.maxFuel-=eqPak.fuel*10000;
							GameData.maxBoost-=eqPak.nos*10000;
						}
						GameData.speed +=selPak.speed;
						GameData.acc += selPak.acc;
						GameData.grip += selPak.grip;
						GameData.brake += selPak.brake;
						GameData.maxHull += selPak.hull*10000;
						GameData.maxFuel += selPak.fuel*10000;
						GameData.maxBoost += selPak.nos*10000;
						if(GameData.hull > GameData.maxHull) GameData.hull = GameData.maxHull;
						if(GameData.fuel > GameData.maxFuel) GameData.fuel = GameData.maxFuel;
						if(GameData.boost > GameData.maxBoost) GameData.boost = GameData.maxBoost;
						
						GameData.saveCar();
						Log.d("UserData","selectPak()");
						GameData.saveUserData();

						MainView.cq.checkClear(3, packCtgIdx, itemList.select);
						// Rebuilding makes the new package eqPak, moves the equipped mark and
						// previews it again.
						addPackageMenu(packCtgIdx);
					}else ctrl.add(new CtrlPopup(CtrlPopup.OK,new String[]{G.getString(R.string.var10)}){});
				}
			}
		});
	}
	/**
	 * Draws, in this order: the backdrop, the car with its dress overlays, the frame, the stat
	 * panel chosen by mode, and the left panel for the mode. It also moves store billing on one
	 * step per frame.
	 */
	@Override
	public void draw(G g){
		g.drawImage(bg[0], 0, 0, 0);
		// The car is drawn at a fixed offset from the screen centre, and the dress spots are
		// placed relative to that point.
		int px = MainViewT.hw-100;
		int py = MainViewT.hh-125;
		g.drawImage(bg[1], px, py, 0);

		if(GameData.carItem==1) for(int i=0;i<4;i++){
			if(imgDress[i]!=null){
				int ppx,ppy;
				if(i==0){
					ppx = px+49;
					ppy = py+81;
				}else if(i==1){
					ppx = px+189;
					ppy = py+35;
				}else if(i==2){
					ppx = px+20;
					ppy = py+132;
				}else{
					ppx = px+183;
					ppy = py+129;
				}
				g.drawImage(imgDress[i], ppx, ppy, 0);
			}
		}
		
		g.drawImage(img[0], 0, 0, 0);
		// In the car list the panel depends on which car is in use and which is focused. That
		// gives four combinations, each served by one of the preview methods above.
		if(nShot==100){
			if(itemList!=null&&itemList.select==0){
				if(GameData.carItem!=1) drawPackageCarInfo3(g,selPak);
					else drawCarInfo(g,selPak);
			}else{
				if(GameData.carItem==1) drawPackageCarInfo2(g,selPak);
				else drawPackageCarInfo(g,selPak);
			}
		}
		else drawCarInfo(g,selPak);
		
		// In package and part modes, the left panel shows the category art when a slot grid is
		// open. Otherwise it shows the focused package's icon.
		if(nShot>3){
			g.drawImage(img[4], 10, 100, 0);
			if(tune!=null)g.drawImage(imgTune, 169, 223, 0x3);
			else if(selPak!=null)g.drawImage(selPak.icon, 169, 223, 0x3);
		}else if(nShot==3){
			g.drawImage(img[4], 10, 100, 0);
			g.setFontSize(22f);
			g.drawString(G.getString(R.string.cash), 150, 120, 0x3);
			g.setFontColor(0xFFFFFFFF);
			g.setFontSize(18f);
			// GameData.cashItem[i] holds an expiry time in minutes since the epoch, so gt is the
			// minutes left.
			long time = System.currentTimeMillis()/1000/60;
			for(int i=0;i<4;i++){
				if(GameData.cashItem[i]==0)g.setFontColor(0xFF999999);
				else {
					// While cash item 2 or 1 is active, each frame of the cash screen refills fuel
					// or hull to its maximum.
					if(i==2)GameData.fuel=GameData.maxFuel;
					else if(i==1)GameData.hull=GameData.maxHull;
					g.setFontColor(0xFFFFFFFF);
				}
				// Item names come from string resource ids laid out in a row, a base id plus i.
				g.drawString(G.getString(2131099704+i), 20, 150+i*30, 0);
				if(GameData.cashItem[i]>0){
					// Minutes left are shown in days above 1440, in hours above 60, and otherwise
					// in minutes. 3000 shows 2 days, 90 shows 1 hour, and 45 shows 45 minutes.
					int gt = (int)(GameData.cashItem[i]-time);
					if(gt>1440) g.drawString((gt/1440)+G.getString(R.string.leftday), 140, 150+i*30, 0);
					else if(gt>60) g.drawString((gt/60)+G.getString(R.string.lefthour), 140, 150+i*30, 0);
					else g.drawString(gt+G.getString(R.string.leftmin), 140, 150+i*30, 0);
				}
			}
		}
		// Billing advances one state per frame and always starts from the cashItem copy that
		// buyCashItem left.
		if(nCashStat>0){
			if(nCashStat==1){
				// cash item 0 turns off the ads
				bBuyAdsFree = cashItem.speed==0;
				if(bBuyAdsFree && !ArmActivity.mInstance.isEnabledAd()){
					Scene.m.simplePopup(42);
					bBuyAdsFree = false;
					nCashStat=0;
				}else if(def.bBillingTest)nCashStat=10;
				else{
					ArmActivity.MakeMoney(cashItem.speed);
					nCashStat=2;
				}
			}else if(nCashStat==2){
				// Without an else, state 2 simply waits on later frames until MarketBilling
				// reports done. A failed charge returns to idle and grants nothing.
				if(MarketBilling.isDone())
				if(MarketBilling.checkCharge()){
					rank = new Wipi_Ranking();
			 		// The purchase is registered with a code picked by def.bInSeoul from one of
			 		// two tables, at the cash item's index, along with its price.
			 		rank.cashReg(GameData.id,def.bInSeoul?def.strCodeCashItem[cashItem.speed]:def.strCodeCashItem2[cashItem.speed],cashItem.price);
					nCashStat=10;
				}else{
					Log.d("Test", "SceneGARAGE Billing FAIL");
					nCashStat=0;								
				}
			}else if(nCashStat==10){
				// The state is reset before granting, so the reward is given once. It uses the
				// same rule as buyCashItem's direct grant.
				nCashStat=0;
				if(cashItem.acc<0) GameData.setItemTime(-(cashItem.acc+1),cashItem.brake);
				else{
					GameData.addGold(cashItem.acc);
					GameData.addVelnerel(cashItem.brake);
				}
				Sound.play(13, false);
				Log.d("UserData","draw() in nCashStat == 10");
				GameData.saveUserData();
				
				setCashMenu(cashItem.speed);
				cashItem=null;
				// The ad-free item turns ads off only after its reward step completes.
				if(bBuyAdsFree){
					ArmActivity.mInstance.disableAd();
					bBuyAdsFree = false;
				}
			}
		}else{
			// When idle, the ranking connection from a purchase is closed and dropped once its
			// fState reaches -1 or 4. Any other state keeps it alive.
			if(rank!=null){
				switch(rank.fState){		
				case -1:
				case 4:
					rank.disconnect();
					rank=null;
				break;
				}
			}
		}
	}
	/**
	 * The scene does no touch handling of its own.
	 */
	@Override
	public void touch(int event, int x, int y) {}
}
