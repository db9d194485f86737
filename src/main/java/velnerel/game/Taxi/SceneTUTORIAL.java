/*
 * Shows the tutorial track-select screen: category tabs at the top, a scrolling bottom bar of
 * tracks read from the "tulist" scripts, a description box that can be swapped for a track map,
 * and, when logged in, an online ranking list with a ghost-car picker. The constructor builds the
 * controls and then calls setUMenu, which opens the category script into ls and rebuilds the
 * bottom bar. It then calls setSelectTrack, which reads one track record from ls into Map and
 * GameData and requests ranks through cn. Each frame, draw polls the FileTransfer ft. While ft is
 * non-null, the ghost picker is neither drawn nor touchable.
 */
package velnerel.game.Taxi;

import android.graphics.Bitmap;
import android.util.Log;

import velnerel.game.Taxi.Google.ArmActivity;
import velnerel.game.Taxi.Google.R;
import velnerel.lib.CtrlButton;
import velnerel.lib.CtrlMenu;
import velnerel.lib.CtrlPopup;
import velnerel.lib.CtrlScrollMenu;
import velnerel.lib.CtrlTextBox;
import velnerel.lib.FileTransfer;
import velnerel.lib.G;
import velnerel.lib.Gcanvas;
import velnerel.lib.LoadScript;
import velnerel.lib.MainViewT;
import velnerel.lib.Scene;
import velnerel.lib.Sound;

public class SceneTUTORIAL extends Scene{
	/**
	 * Script of the current category. setUMenu replaces and closes it; setSelectTrack seeks into
	 * it by track index.
	 */
	LoadScript ls;
	CtrlMenu undermenu;

	String trackName;
	Bitmap[] img = new Bitmap[5];
	Bitmap[] imgMedal = new Bitmap[4];
	Bitmap trackImg;
	Bitmap tempImage;
	/**
	 * Indexed like the bottom-menu buttons and filled while that menu's init draws them.
	 */
	boolean[] bOpen; //안열린 트랙의 선택방지
	
	Bitmap imgLv;

	CtrlButton ex;
	CtrlTextBox ctb;
	CtrlNetwork cn;
	FileTransfer ft;
	CtrlMenu cGhost;

	int clen = 5;
	int[] carData;

	/**
	 * 0 shows the description box and 1 shows the map and medal view. The ex button toggles it,
	 * and each track selection resets it to 0.
	 */
	int state;
	int ftIdx;
	SceneTUTORIAL(){
		carData=new int[5];
		state=0;
		ftIdx=0; //파일 전송 인덱스
		m.cSequence=9;
		
		img[0] = G.loadImg("img/title/t0.jpg");
		imgLv = G.loadPng("img/ui/m11");
		
		// cn.rank[0] is the player's own entry and rank[1..5] are the listed rankers, as used in
		// draw and cGhost.
		ctrl.add(cn = new CtrlNetwork(3));
		// After a new record by a logged-in player, a transfer starts for the record file of this
		// track and game type, named remotely with the player's id. The ranking panel stays hidden
		// until it ends.
		if(GameData.bNewRecord && GameData.bLogin){
			ft = new FileTransfer();
			ft.create(Map.trackName+"_"+Map.gameType+"_.gcd", Map.trackName+"/"+Map.trackName+"_"+Map.gameType+"_"+GameData.id+".gcd");
		}
		// Buttons 0-4 pick the five listed rankers and button 5 means no ghost. This menu is never
		// added to ctrl, so draw and touch drive it by hand.
		cGhost=new CtrlMenu(220, 142, 80, 192, 1, 6){
			public void init(){
				bLock=true;
				for(int i=0;i<6;i++){
					getButton(i).setBaseImage("img/ta/ghost.png");
					getButton(i).setFocusImage("img/ta/ghostf.png");
				}
				alignButton();
				getButton(5).setPos(229,317);
				setSelect(5);
			}
			public void ctrlEvent(int event, int val){
				if(event==1){
					// Button val maps to rank[val+1] because index 0 holds the player. An unranked
					// slot (nRank 0) changes nothing.
					if(val<5){
						// download the selected ranker's ghost record
						if(cn.rank[val+1].nRank>0){
							ft = new FileTransfer();
							ft.link(trackName+"/"+trackName+"_"+Map.gameType+"_"+cn.rank[val+1].strName+".gcd", trackName+"_"+Map.gameType+"_"+cn.rank[val+1].strName+".gcd");
							GameData.ghostId = cn.rank[val+1].strName;
						}
					}else{
						GameData.ghostId = "";
					}
				}
			}
		};
		GameData.ghostId = "";
		// img[1] is a title frame from the Korean, Japanese or English folder. img[4] is the
		// garage image and img[2]/img[3] come from "img/ta/e" plus i-1, e.g. i=2 gives
		// "img/ta/e1".
		for(int i=1;i<img.length;i++){
			if(i==1) {
				if(velnerel.lib.def.bKr) {
					img[i] = G.loadPng("img/ta/t0");
				} else if (velnerel.lib.def.bJa) {
					img[i] = G.loadPng("imgja/ta/t0");
				} else {
					img[i] = G.loadPng("imgen/ta/t0");
				}
			}
			else if(i==4) img[i] = G.loadPng("img/grg/e7");
			else img[i] = G.loadPng("img/ta/e"+(i-1));
		}
		
		// Index 3 loads md4, not md3. Indices 0..2 serve medal levels 1..3.
		for(int i=0;i<imgMedal.length;i++){
			if(i==3) imgMedal[i] = G.loadPng("img/md4");
			else imgMedal[i] = G.loadPng("img/md"+(i));				
		}
		
		// In tutor mode all three tabs work and the saved tab is restored. Otherwise only tab 0
		// works: any other tab shows simplePopup(3) and snaps back to 0.
		if(GameData.checkTutor()){
			ctrl.add(new CtrlMenu(172, 0, 456, 76, 3, 1){
				public void init(){
					bLock=true;
					for(int i=0;i<3;i++) {
						if(velnerel.lib.def.bKr) {
							getButton(i).setFocusImage("img/ta/tb"+i+".png");
						} else if (velnerel.lib.def.bJa) {
							getButton(i).setFocusImage("imgja/ta/tb"+i+".png");
						} else {
							getButton(i).setFocusImage("imgen/ta/tb"+i+".png");
						}
					}
					setSelect(GameData.selCtlg);
					alignButton();
				}
				public void ctrlEvent(int event, int val){
					if(event==1){
						// A tab change rebuilds the bottom bar and selects its first track.
						setUMenu(val);
						GameData.selMenu=0;
						setSelectTrack(0);
					}
				}
			});
		}else{ 
			ctrl.add(new CtrlMenu(172, 0, 456, 76, 3, 1){
				public void init(){
					bLock=true;
					for(int i=0;i<3;i++) {
						if(velnerel.lib.def.bKr) {
							getButton(i).setFocusImage("img/ta/tb"+i+".png");
						} else if (velnerel.lib.def.bJa) {
							getButton(i).setFocusImage("imgja/ta/tb"+i+".png");
						} else {
							getButton(i).setFocusImage("imgen/ta/tb"+i+".png");
						}
					}
					setSelect(0);
					alignButton();
				}
				public void ctrlEvent(int event, int val){
					if(event==1){
						if(val>0){ 
							m.simplePopup(3);
							setSelect(0);
						}
						else{
							setUMenu(val);
							GameData.selMenu=0;
							setSelectTrack(0);
						}
					}
				}
			});
		}
		ctrl.add(new CtrlButton(MainViewT.w-130,0,130,76){
			public void init(){
				
			}
			public void ctrlEvent(int event, int val){
				if(event==1){
					m.nextScene(0);
				}
			}
		});
		ctrl.add(new CtrlButton(409,270,G.loadPng("img/ta/start"),G.loadPng("img/ta/start1")){
			public void init(){
				
			}
			public void ctrlEvent(int event, int val){
				if(event==1){
					Map.trackName=trackName;
					m.nextScene(2);
				}
			}
		});
		
		// setUMenu must run first because it creates ls and undermenu, which setSelectTrack uses.
		setUMenu(GameData.selCtlg);
		setSelectTrack(GameData.selMenu);
		
		Sound.playbg(2);
		
		// progress is set to 1 and saved before the popup appears, so this first-visit prompt
		// shows only once.
		if(GameData.checkTutor()){
			if(GameData.progress==0){
				GameData.progress=1; GameData.saveUserData();
				ctrl.add(new CtrlPopup(CtrlPopup.OKCANCEL, new String[]{G.getString(R.string.var18)}){
					public void ctrlEvent(int event, int val){
						if(val==1){
							GameData.bControlType = 0;
							ctrl.add(new CtrlOption(m.scene));
						}
					}
				});
			}
		}
		else if(GameData.id.equals("")){
			ctrl.add(new CtrlPopup(CtrlPopup.OKCANCEL, new String[]{G.getString(R.string.var19)}){
				public void ctrlEvent(int event, int val){
					if(val==1) ctrl.add(new CtrlNetwork(2){
					});
				}
			});
		}
		// The pending medal reward is shown, added to gold and saved, then zeroed so it is not
		// paid again.
		if(GameData.medalPrice>0){
			ctrl.add(new CtrlPopup(CtrlPopup.OK, new String[]{G.getString(R.string.var20), ""+GameData.medalPrice}){});
			GameData.addGold(GameData.medalPrice);
			GameData.saveUserData();

			GameData.medalPrice=0;
		}
		ArmActivity.showAdMobBanner();
		ArmActivity.InsertAdLoadBanner();
		ArmActivity.hideBanner();
	}
	
	/**
	 * Assumes the constructor's setUMenu/setSelectTrack calls ran, since trackImg, undermenu, ex,
	 * ctb and ls are used without null checks.
	 */
	public void close(){
		velnerel.lib.def.bFirstRun = true;
		ArmActivity.hideBanner();
		ArmActivity.hideAdMobBanner();

		G.recycle(img);
		G.recycle(imgMedal);
		trackImg.recycle();
		imgLv.recycle();
		if(ft != null) ft.disconnect();
		cGhost.close();
		undermenu.close();
		ex.close();
		ctb.close();
		cn.close();
		ls.close();
		
	}
	/**
	 * Copies carData in the order speed, acc, brake, grip, boost, and refills fuel and hull to
	 * their maxima.
	 */
	void setCarData(){
		GameData.speed=carData[0];
		GameData.acc=carData[1];
		GameData.brake=carData[2];
		GameData.grip=carData[3];
		GameData.boost=carData[4];
		
		GameData.fuel=GameData.maxFuel;
		GameData.hull=GameData.maxHull;
	}
	/**
	 * Reads the record at offset idx in this order: id string, UTF-8 name, image name, a skipped
	 * int, game type, limit time, three medal thresholds, UTF-8 comment, four skipped 2-byte
	 * values, and boost percent. Reads must keep this order or every later field shifts.
	 */
	void setSelectTrack(int idx){
		state=0;

		GameData.selMenu=idx;
		removeCtrl(ctb);

		ls.goOffset(idx);
		trackName=ls.getVString();
		cGhost.setSelect(5);

		String str = ls.getVUTF8()+"\n"; //track name
		trackImg = G.loadPng("img/cs/"+ls.getVString());

		ls.getInt();
		Map.gameType=ls.getInt();
		GameData.limitTime=ls.getInt();
		
		Lap.hiScore = GameData.getHiScore(trackName+"_"+Map.gameType);
		
		GameData.medal[0] = ls.getInt();
		GameData.medal[1] = ls.getInt();
		GameData.medal[2] = ls.getInt();
		// Tabs 0-1 rank by time, so lower is better; tab 2 ranks by score. Example with time
		// thresholds medal[1]=6000 and medal[2]=5000: hiScore 5500 fails <=5000, passes <=6000,
		// and gets medal 2. Any positive hiScore gets at least 1, and 0 (no record) gets 0.
		if(Lap.hiScore > 0){
			if(GameData.selCtlg < 2) { //time
				if(Lap.hiScore <= GameData.medal[2]) GameData.getMedal=3;
				else if(Lap.hiScore <= GameData.medal[1]) GameData.getMedal=2;
				else GameData.getMedal=1;
			}
			else{ //score
				if(Lap.hiScore >= GameData.medal[2]) GameData.getMedal=3;
				else if(Lap.hiScore >= GameData.medal[1]) GameData.getMedal=2;
				else GameData.getMedal=1;
			}
		}else GameData.getMedal = 0;


		str += ls.getVUTF8(); //comment
		ls.getByte2();
		ls.getByte2();
		ls.getByte2();
		ls.getByte2();
		// The percent scales a base of 1000000, e.g. 50 gives 500000.
		GameData.maxBoost = 1000000*ls.getByte2()/100;
		GameData.boost = GameData.maxBoost;
		GameData.fuel = GameData.maxFuel;
		GameData.hull = GameData.maxHull;
		// Game type 5 requests ranks in mode 1 and others in mode 0. The local best is sent only
		// for a new record, and bNewRecord is cleared below so it is sent once.
		if(GameData.bNewRecord && GameData.bLogin){ //로그인 했고 새기록이면 기록전송
			Log.d("QuestTest", "cq.checkClear var.selCtlg+3 = " + (GameData.selCtlg+3));
			MainView.cq.checkClear(2, GameData.selCtlg+3, GameData.selMenu);
			if(Map.gameType!=5)
				cn.getRank(trackName+Map.gameType, 0, Lap.hiScore);
			else
				cn.getRank(trackName+Map.gameType, 1, Lap.hiScore);
		} else {
			if(Map.gameType!=5)		
				cn.getRank(trackName+Map.gameType, 0, 0);
			else
				cn.getRank(trackName+Map.gameType, 1, 0);
		}
		GameData.bNewRecord=false;
		
		removeCtrl(ctb);
		// The box holds the name, a newline, then the comment.
		ctrl.add(ctb=new CtrlTextBox(333,114,226,144,str));
		removeCtrl(ex);
		ctrl.add(ex=new CtrlButton(330,280,G.loadPng("img/ta/map")){
			public void init(){

			}
			public void ctrlEvent(int event, int val){
				if(event==1){
					// Going to state 1 hides the box and shows the "ex" image; going back restores
					// the box and the map image.
					if(state==0){
						setBaseImage("img/ta/ex.png");
						ctrl.remove(ctb);
					}
					else{
						setBaseImage("img/ta/map.png");
						ctrl.add(ctb);
					}
					state=1-state;
				}
			}
		});
		undermenu.setSelect(idx);
	}
	
	/**
	 * Category 0 is always open. Any other category opens when the last track of the previous
	 * script has a best meeting its first threshold t0. Example: type 5 with t0=1000 and best 1200
	 * opens; a time type with t0=9000 and best 9500 stays shut; no best stays shut.
	 */
	boolean chkOpen(int idx){
		boolean open = false;
		if(idx==0){
			open = true;
		}
		else{
			LoadScript ls = new LoadScript("tulist"+(idx-1));
			ls.goOffset(ls.length-1);
			String tempStr=ls.getVString();
			ls.getVString();
			ls.getVString();
			ls.getInt();
			int type = ls.getInt(); 
			int temp = GameData.getHiScore(tempStr+"_"+type);
			int t0=ls.getInt();
			
			if(temp>0) {
				if(type==5){
					if(temp>=t0) open=true;
				} 
				else{
					if(temp<=t0) open=true;
				}
			}
			ls.close();
		}
		
		return open;
	}
	void setUMenu(int lv){ //하단
		GameData.selCtlg=lv;
		if(ls!=null)ls.close();
		 ls = new LoadScript("tulist"+lv);
		 
		removeCtrl(undermenu);
		
		bOpen = new boolean[ls.length];
		
		int nAddAdYpos = 0;
		
		// The bar rises from 90 to 119 pixels when ads are enabled.
		int bottomHeight = 90;
		if(ArmActivity.mInstance.isEnabledAd()) {
			bottomHeight = 119;
		}
		
		//하단메뉴
		ctrl.add(undermenu = new CtrlScrollMenu(0,MainViewT.h-bottomHeight+nAddAdYpos,MainViewT.w,61,ls.length,false){
			
			public void init(){
				
				// A local array that hides the field img: [0] normal background, [1] focus
				// background, [2] track thumbnail, [3] lock icon.
				Bitmap[] img = new Bitmap[4];
				img[0] = G.loadPng("img/grg/e21");
				img[1] = G.loadPng("img/grg/e22");
				img[3] = G.loadPng("img/grg/e7");
				
				// Carries the previous track's medal, so track i is unlocked only if track i-1
				// earned one, or i is 0 in an open category. Example: track 0 with medal 2 unlocks
				// track 1; track 1 with no best leaves 0, so track 2 gets only the lock icon.
				int getMedal = 0;
				for(int i=0;i<ls.length;i++){
					ls.goOffset(i);
					CtrlButton cb=getButton(i);
					Bitmap[] tempbfImg=new Bitmap[2];
					tempbfImg[0] = Bitmap.createBitmap(173, 61, Bitmap.Config.ARGB_8888);
					Gcanvas tg = new Gcanvas(tempbfImg[0]);
					tg.drawImage(img[0], 0, 0, 0);
					
					cb.bDisable = false;
					bOpen[i] = false;
					
					if(getMedal>0 || (i==0&&chkOpen(GameData.selCtlg))) {
						getMedal = 0;
						String tempStr = ls.getVString();
						String str = ls.getVUTF8();
						img[2] = G.loadPng("img/cs/"+ls.getVString());
						int level = ls.getInt();
						
						// A level-locked track leaves getMedal at 0, which also locks every track
						// after it.
						if(level <= GameData.level) { //레벨오픈 제한
							
							bOpen[i] = true;
							
							int type = ls.getInt(); //type
							int temp = GameData.getHiScore(tempStr+"_"+type);
							
							ls.getInt();
							
							int t0=ls.getInt();
							int t1=ls.getInt();
							int t2=ls.getInt();
							// Same rules as setSelectTrack, except medal 1 here needs t0.
							if(type==5){
								if(temp>0){
									if(temp>=t2) getMedal=3;
									else if(temp>=t1) getMedal=2;
									else if(temp>=t0) getMedal=1;
								}
							}else{
								if(temp>0){
									if(temp<=t2) getMedal=3;
									else if(temp<=t1) getMedal=2;
									else if(temp<=t0) getMedal=1;
								}
							}
							
							// Text is drawn black 2 pixels lower-right, then white, for a shadow.
							// The focus image repeats this over the focus background.
							if(getMedal>0) tg.drawImage(imgMedal[getMedal-1], 82, 43, 3);//메달
							tg.setFakeBoldText(true);
							tg.setFontSize(20);
							tg.setFontColor(0);
							tg.drawString(str, 86, 14, 3);
							tg.setFontColor(-1);
							tg.drawString(str, 84, 12, 3);
							tg.setFakeBoldText(false);
							cb.setBaseImage(tempbfImg[0]);
							
							tempbfImg[1] = Bitmap.createBitmap(173, 61, Bitmap.Config.ARGB_8888);
							tg.setBuffer(tempbfImg[1]);
							tg.drawImage(img[1], 0, 0, 0); //포커스
							if(getMedal>0) tg.drawImage(imgMedal[getMedal-1], 82, 43, 3);//메달
							tg.setFakeBoldText(true);
							tg.setFontColor(0);
							tg.drawString(str, 86, 14, 3);
							tg.setFontColor(-1);
							tg.drawString(str, 84, 12, 3);
							tg.setFakeBoldText(false);
							
							
							cb.setFocusImage(tempbfImg[1]);
						}
						else{ //레벨오픈 중
							bOpen[i]=false;
							
							tg.drawImage(img[3], 84, 32, 3); 
							GameData.lvNum.drawNumber(tg, level, 90, 14, 8);
							tg.drawImage(imgLv, 91, 13, 0);
							cb.setBaseImage(tempbfImg[0]);
						}
					}
					else{
						tg.drawImage(img[3], 84, 32, 3);
						
						cb.setBaseImage(tempbfImg[0]);
					}
				}
				bLock=true;
				G.recycle(img);
				alignButton();
			}
			public void ctrlEvent(int event, int val){
				if(event==1){
					// A locked track shows popup var26 and returns the highlight to the current
					// track.
					if(bOpen[val]) setSelectTrack(val);
					else{
						ctrl.add(new CtrlPopup(CtrlPopup.OK,  new String[]{G.getString(R.string.var26)}){});
						setSelect(GameData.selMenu);					
					}
				}
			}
		});
		undermenu.setSelect(0);
	}
	public void draw(G g){
		
		g.drawImage(img[0], 0, 0, 0);
		
		g.drawImage(img[1], 0, 0, 0);
		
		g.setFontSize(18);
		
		g.drawImage(img[2], 8, 100, 0);

		if(GameData.bLogin){
			if(ft==null){
				// With no server rank but a local best, the request is repeated every frame while
				// cn.nCnt is 0.
				if(cn.rank[0].nRank>0){
					g.drawString("Rank."+cn.rank[0].nRank,30,314,0);
					if(Map.gameType==5)
						g.drawString(""+cn.rank[0].nScore,150,315,0);
					else
						GameData.drawTimeString(g, cn.rank[0].nScore,150,315);
				}
				else if(Lap.hiScore>0 && cn.nCnt==0){
					if(Map.gameType!=5)		
						cn.getRank(trackName+Map.gameType, 0, Lap.hiScore);
					else
						cn.getRank(trackName+Map.gameType, 1, Lap.hiScore);
				}
					
				// Rows sit at y = i*33+108, so row 1 is at 141 and row 5 at 273.
				for(int i=1;i<6;i++){
					if(cn.rank[i].nRank>0){
						if(Map.gameType==5)
							g.drawString(""+cn.rank[i].nScore,50,i*33+108,0);
						else 
							GameData.drawTimeString(g, cn.rank[i].nScore,50,i*33+108);
						GameData.drawID(g, cn.rank[i].strName,110,i*33+108,120);
					}
				}
				
				cGhost.draw(g);
			}
			else if(ft.fState!=4&&ft.fState!=-1) g.drawString("Loading Ghost Car",70,210,0);
			else {
				// fState 4 or -1 ends the transfer; -1 reports failure and resets the ghost. ft is
				// then nulled once, so the ranks and ghost picker return.
				if(ft.fState==-1) {
					ctrl.add(new CtrlPopup(CtrlPopup.OK, new String[]{G.getString(R.string.var27)}){}); 
					GameData.ghostId="";
					cGhost.setSelect(5);
				}
				ft.disconnect();
				ft=null;
			}
		}else{
			g.setFontColor(-1);
			if(velnerel.lib.def.bKr)
				g.drawString("아이디를 만들어주세요.", 70, 315, 0);
			else
				g.drawString("Please Make your ID.", 70, 315, 0);
		}
		g.drawImage(img[3], 310, 100, 0);
		SceneGARAGE.drawCarInfo(g);
		
		// Medals are listed from index 2 down, e.g. i=0 draws imgMedal[2] at y 130 with medal[2].
		// Each value is drawn black then white for a shadow.
		if(state!=0){
			g.drawImageScale(trackImg, 330,120, 2, 2,0);	
			g.setFontSize(24);
			for(int i=0;i<3;i++){
				g.drawImage(imgMedal[2-i], 350, i*30+130, 0);
				g.setFontColor(0);
				if(Map.gameType!=5)
					GameData.drawTimeString(g, GameData.medal[2-i],439,i*30+135);
				else
					g.drawString(""+GameData.medal[2-i],439,i*30+135,0);
				g.setFontColor(-1);
				if(Map.gameType!=5)
					GameData.drawTimeString(g, GameData.medal[2-i],437,i*30+133);
				else
					g.drawString(""+GameData.medal[2-i],437,i*30+133,0);
			}
			if(Map.gameType==5){
				g.setFontColor(0);
				g.drawString(G.getString(R.string.limitTime)+":", 449, 235, 8);
				GameData.drawTimeString(g, GameData.limitTime,459,235);
				g.setFontColor(-1);
				g.drawString(G.getString(R.string.limitTime)+":", 447, 233, 8);
				GameData.drawTimeString(g, GameData.limitTime,457,233);
			}
		}
	}
	/**
	 * The ghost picker gets touches only while no transfer runs, matching draw.
	 */
	public void touch(int event, int  x, int  y){
		if(ft==null) cGhost.point(event, x, y);
	}
}
