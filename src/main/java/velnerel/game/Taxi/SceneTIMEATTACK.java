/*
 * Builds the time-attack menu scene, with category tabs (selCtlg 0 for time, 1 for score), a
 * scrolling track list read from the script "talist"+category, and a ranking panel. Choosing a
 * track reads that track's record from the script in a fixed field order, sets the limits and
 * medal, and asks rankNetwork for rankings. draw polls rankNetwork and the FileTransfer each frame
 * to pay out a rank reward, list the top five and run the ghost-car picker. The constructor calls
 * setUMenu before setSelectTrack because the latter reads trackList and undermenu, which the
 * former builds.
 */
package velnerel.game.Taxi;

import android.graphics.Bitmap;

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

public class SceneTIMEATTACK extends Scene{
	LoadScript trackList;
	CtrlMenu undermenu;
	CtrlTextBox trackTextBox;
	/**
	 * Slot 0 is the background JPEG and slot 1 a language-specific header; only slots 0 to 3 are
	 * drawn.
	 */
	Bitmap[] img = new Bitmap[5];
	int[] openMap;
	CtrlButton exitButton;
	int clen = img.length;
	int state = 0;
	Bitmap imgMedal;
	String trackName;
	Bitmap trackImg;
	Bitmap imgLv;
	/**
	 * Reward state. 0 means idle, -1 means a new record was submitted and a reward is pending, and
	 * draw replaces it with the reward amount and then sets it back to 0. While it is nonzero,
	 * track and tab changes are refused.
	 */
	int getStone = 0;
	CtrlMenu cGhost;
	/**
	 * Non-null while a ghost upload or download is running; draw releases it once fState reaches 4
	 * or -1.
	 */
	FileTransfer ft;
	/**
	 * Entry 0 holds the player's own rank and entries 1 to 5 the top five.
	 */
	CtrlNetwork rankNetwork;
	
	SceneTIMEATTACK(){
		getStone = 0;
		m.cSequence = 1;
		ctrl.add(rankNetwork = new CtrlNetwork(3));
		imgLv=G.loadPng("img/ui/m11");

		img[0]=G.loadImg("img/title/t0.jpg");
		
		for(int i = 1; i < img.length; i++){
			if(i==1){
				if(velnerel.lib.def.bKr){
					img[i]=G.loadPng("img/ta/e"+(i-1));
				}else if(velnerel.lib.def.bJa){
					img[i]=G.loadPng("imgja/ta/e"+(i-1));
                }else{
					img[i]=G.loadPng("imgen/ta/e"+(i-1));
                }
			}else if(i==4){
				img[i]=G.loadPng("img/grg/e"+7);
			}else{
				img[i]=G.loadPng("img/ta/e"+(i-1));
			}
		}
		// After a new record while logged in, sets up a transfer that pairs the local ghost file
		// track_type_.gcd with the server path track/track_type_id.gcd.
		if(GameData.bNewRecord && GameData.bLogin){
			ft = new FileTransfer();
			ft.create(Map.trackName+"_"+Map.gameType+"_"+".gcd", Map.trackName+"/"+Map.trackName+"_"+Map.gameType+"_"+GameData.id+".gcd");
		}
		imgMedal = G.loadPng("img/md4");
		// Ghost picker with six buttons. Buttons 0 to 4 match ranking rows 1 to 5, and button 5,
		// placed apart, means no ghost. It is never added to ctrl, so draw and touch drive it by
		// hand.
		cGhost = new CtrlMenu(220, 142, 80, 192 , 1, 6){
			@Override
			public void init() {
				for(int i = 0; i < 6; i++){
					getButton(i).setBaseImage("img/ta/ghost.png");
					getButton(i).setFocusImage("img/ta/ghostf.png");
				}				
				alignButton();
				getButton(5).setPos(229, 317);
				setSelect(5);
			}			
			@Override
			public void ctrlEvent(int type, int index) {
				switch(type){
				case 1 :
					// A ghost is fetched only for a filled ranking row. ghostId is set before the
					// download ends, and draw clears it again if the transfer fails.
					if(index<5){
						if(rankNetwork.rank[index+1].nRank>0){
			 				ft = new FileTransfer();
							ft.link(trackName+"/"+trackName+"_"+GameData.selCtlg+"_"+rankNetwork.rank[index+1].strName+".gcd", trackName+"_"+GameData.selCtlg+"_"+rankNetwork.rank[index+1].strName+".gcd");
							GameData.ghostId = rankNetwork.rank[index+1].strName;
						}
					}else{
						GameData.ghostId = "";
					}
				}
			}
		};	
		GameData.ghostId = "";
		ctrl.add(new CtrlMenu(172, 0, 456, 76, 2, 1){
			@Override
			public void init() {
				bLock = true;
				for(int i = 0; i < 2; i++){
					if(velnerel.lib.def.bKr){
						getButton(i).setFocusImage("img/ta/ta"+i+".png");
					}else if(velnerel.lib.def.bJa){
						getButton(i).setFocusImage("imgja/ta/ta"+i+".png");
                    }else{
						getButton(i).setFocusImage("imgen/ta/ta"+i+".png");
                    }
				}
				setSelect(0);
				alignButton();
			}			
			@Override
			public void ctrlEvent(int type, int index) {
				switch(type){
				case 1 :
					// While a reward is pending, the tab press is undone by reselecting the
					// current track.
					if(getStone != 0){
						undermenu.setSelect(GameData.selMenu);
					}else {
						// Switching category rebuilds the track list and jumps to its first track.
						setUMenu(index);
						GameData.selMenu = 0;
						setSelectTrack(0);
					}
					
				}
			}
		});		
		ctrl.add(new CtrlButton(MainViewT.w-130, 0, 130, 76){
			@Override
			public void init() {}
			@Override
			public void ctrlEvent(int type, int parm) {
				if(type == 1){
					MainViewT.nextScene(0);
				}
			}			
		});
		ctrl.add(new CtrlButton(409, 270,G.loadPng("img/ta/start"), G.loadPng("img/ta/start1")){
			@Override
			public void init() {				
			}
			@Override
			public void ctrlEvent(int type, int parm) {
				switch(type){
				case 1 :
					Map.trackName = trackName;				
					// Category 0 runs as game type 0, and any other category as type 1.
					if(GameData.selCtlg==0){
						Map.gameType = 0;
					}else{
						Map.gameType = 1;
					}
					GameData.bNewRecord = false;
					MainViewT.nextScene(2);
					break;
				}
			}			
		});
		// Both branches restore the last category and track; only a true result from loadGetPrice
		// also marks a new record, which makes setSelectTrack submit it.
		if(GameData.loadGetPrice()){	
			GameData.bNewRecord = true;
			setUMenu(GameData.selCtlg);
			setSelectTrack(GameData.selMenu);				
		}else{
			setUMenu(GameData.selCtlg);
			setSelectTrack(GameData.selMenu);		
		}	
		Sound.playbg(2);		
		ArmActivity.showAdMobBanner();
		ArmActivity.InsertAdLoadBanner();
		ArmActivity.hideBanner();	
	}
	
	@Override
	public void close() {
		velnerel.lib.def.bFirstRun=true;
		ArmActivity.hideBanner();
		ArmActivity.hideAdMobBanner();
		G.recycle(img);
		if(imgMedal != null){
			imgMedal.recycle();imgMedal = null;
		}
		imgLv.recycle();
		if(trackImg != null) trackImg.recycle();
		if(ft != null)ft.disconnect();
		undermenu.close();
		trackTextBox.close();
	}

	/**
	 * Track record fields are read in order: id string, caption, image name, level, limit time,
	 * limit score (category 1 only), then description. The read order must match the script
	 * layout.
	 */
	void setSelectTrack(int index){
		if(getStone != 0){
			undermenu.setSelect(GameData.selMenu);
			return;
		}
		state = 0;	
		removeCtrl(trackTextBox);
		trackList.goOffset(index);		
		GameData.selMenu = index;		
		trackName = trackList.getVString();			
		String str = trackList.getVUTF8()+"\n";
		trackImg = G.loadPng("img/cs/"+trackList.getVString());				
		trackList.getInt();
		Lap.hiScore = GameData.getHiScore(trackName+"_"+GameData.selCtlg);
		cGhost.setSelect(5);
		GameData.limitTime = trackList.getInt();
		if(GameData.selCtlg==1){
			GameData.limitScore = trackList.getInt();
		}		
		str += trackList.getVUTF8();
		GameData.getMedal = 0;
		// hiScore 0 means no record. In category 0 a lower value is better, so with limitTime 6000
		// a hiScore of 5800 earns medal 3; in category 1 the score must reach limitScore.
		if(Lap.hiScore>0){
			if(GameData.selCtlg==0){
				if(Lap.hiScore <= GameData.limitTime)
					GameData.getMedal = 3;
			}else {
				if(Lap.hiScore >= GameData.limitScore)
					GameData.getMedal = 3;
			}
		}
		// A new record is reported to cq, sent with getRank and saved, and getStone = -1 tells
		// draw to pay the reward once the rank comes back. Otherwise the ranking is only queried,
		// with score 0.
		if(GameData.bNewRecord && GameData.bLogin){
			MainView.cq.checkClear(2, GameData.selCtlg, GameData.selMenu);
			if(GameData.bLogin){
				if(GameData.selCtlg==0)
					rankNetwork.getRank(trackName+GameData.selCtlg, 0, Lap.hiScore);
				else 
					rankNetwork.getRank(trackName+GameData.selCtlg, 1, Lap.hiScore);
				GameData.saveGetPrice();		
				getStone = -1;
			}
		}else{
			if(GameData.selCtlg==0){
				rankNetwork.getRank(trackName+GameData.selCtlg, 0, 0);
			}
			else {
				rankNetwork.getRank(trackName+GameData.selCtlg, 1, 0);
			}
		}
		// Cleared so that picking another track does not submit the record again.
		GameData.bNewRecord = false;
		removeCtrl(trackTextBox);
		// The text box shows the caption, a line break, then the description.
		ctrl.add(trackTextBox = new CtrlTextBox(333, 114, 226, 144, str));
		undermenu.setSelect(index);
	}
	
	/**
	 * Loads the track list for category level into trackList and rebuilds the bottom scroll menu,
	 * with openMap sized to match. Both the list and the menu are replaced on each call.
	 */
	void setUMenu(int level)
	{		
		GameData.selCtlg = level;
		String listName = null;
		if(level == 0){
			listName = "talist"+level;
		}else{
			listName = "talist"+level;
		}
		trackList = new LoadScript(listName);
		removeCtrl(undermenu);
		openMap = new int[trackList.length];
		int nAddAdYpos = 0;
		if(ArmActivity.mInstance.isEnabledAd()){
			// With ads on, the menu sits 29 pixels higher, at y = h - 119 instead of h - 90.
			nAddAdYpos = 29;
		}else{
			nAddAdYpos = 0;
		}		
		ctrl.add(undermenu = new CtrlScrollMenu(0,MainViewT.h-(90+nAddAdYpos),MainViewT.w, 61, trackList.length, false){
			@Override
			public void init() {
				// Draws a 173x61 base bitmap for each track, and for open tracks also a focus
				// bitmap. The caption is drawn black at a 2-pixel offset and then white, which
				// gives it a shadow.
				Bitmap[] tempbfImg;
				Bitmap[] img=new Bitmap[4];
				img[0]=G.loadPng("img/grg/e2"+1);
				img[1]=G.loadPng("img/grg/e2"+2);
				img[3]=G.loadPng("img/grg/e"+7);
				for(int i = 0; i < trackList.length; i++)
				{		
					trackList.goOffset(i);			
					CtrlButton cb = getButton(i);
					tempbfImg=new Bitmap[2];	
					tempbfImg[0]= Bitmap.createBitmap(173, 61, Bitmap.Config.ARGB_8888);
					Gcanvas gcanvas = new Gcanvas(tempbfImg[0]);
					gcanvas.drawImage(img[0], 0, 0, 0);
					cb.bDisable = false;
					openMap[i] = 0;
					String trackName = trackList.getVString();
					int temp = GameData.getHiScore(trackName+"_"+GameData.selCtlg);
					String caption = trackList.getVUTF8();												//title 		
					img[2] = G.loadPng("img/cs/"+trackList.getVString());
					int nlevel = trackList.getInt();
					// A track is open only when its level is <= GameData.level. Locked tracks get the
					// lock icon and no focus image, and openMap stays 0.
					if(nlevel<=GameData.level)
					{	
						openMap[i] = 1;								
						// Category 1 records carry an extra int after the level, which is skipped
						// here.
						if(GameData.selCtlg==1){
							trackList.getInt();	
						}
						int   	nLimitTime = trackList.getInt();			

						if(temp > 0 && GameData.selCtlg!=1 && temp <= nLimitTime){
						}
						gcanvas.setFakeBoldText(true);
						gcanvas.setFontSize(20);
						gcanvas.setFontColor(0x000000);
						gcanvas.drawString(caption,86,28,3);
						gcanvas.setFontColor(0xffffffff);
						gcanvas.drawString(caption,84,26,3);	
						gcanvas.setFakeBoldText(false);
						cb.setBaseImage(tempbfImg[0]);								
						gcanvas.setBuffer(tempbfImg[1] = Bitmap.createBitmap(173, 61, Bitmap.Config.ARGB_8888));
						gcanvas.drawImage(img[1], 0, 0, 0);			
						gcanvas.setFakeBoldText(true);
						gcanvas.setFontColor(0x000000);
						gcanvas.drawString(caption,86,28,3);
						gcanvas.setFontColor(0xffffffff);
						gcanvas.drawString(caption,84,26,3);	
						gcanvas.setFakeBoldText(false);
						cb.setFocusImage(tempbfImg[1]);						
					}else{
						gcanvas.drawImage(img[3], 84,32,3);									
						cb.setBaseImage(tempbfImg[0]);								
					}					
				}
				bLock = true;
				// Frees the template images once every button bitmap has been drawn.
				G.recycle(img);
				alignButton();
			}
			@Override		
			public void ctrlEvent(int type, int index) {
				switch(type){				
				case 1 :	
					// A locked track shows a popup and restores the previous selection.
					if(openMap[index] == 0){
						SceneTIMEATTACK.ctrl.add(new CtrlPopup(CtrlPopup.OK, new String[]{G.getString(R.string.var24)}){});
						setSelect(GameData.selMenu);
					}else setSelectTrack(index);						
					break;
				}
			}
		});		
		undermenu.setSelect(0);
	}

	@Override
	public void draw(G g) {
		g.drawImage(img[0], 0, 0, 0);
		g.drawImage(img[1], 0, 0, 0);		
		g.drawImage(img[2], 8, 100, 0);
		g.drawImage(img[3], 310, 100, 0);	
		SceneGARAGE.drawCarInfo(g);
		g.setFontSize(18);
		// Without a transfer in progress, this shows the ranking. Once the player's own rank
		// arrives while a reward is pending, the amount depends on rank: 1 gives 200, 2 gives 100,
		// 3 gives 50, 4 or 5 gives 30, and any other rank gives 10. The amount is shown in a
		// popup, added to the currency and saved, then getStone goes back to 0.
		if(GameData.bLogin){
			if(ft == null){
				if(rankNetwork.rank[0].nRank > 0){
					if(getStone != 0){
						if(rankNetwork.rank[0].nRank ==1){
							getStone = 200;		
						}else if(rankNetwork.rank[0].nRank ==2){
							getStone = 100;				
						}else if(rankNetwork.rank[0].nRank ==3){
							getStone = 50;				
						}else if(rankNetwork.rank[0].nRank <6){
							getStone = 30;
						}else{
							getStone = 10;	
						}
						ctrl.add(new CtrlPopup(CtrlPopup.OK, new String[] {G.getString(R.string.var21), getStone+""}){});
						GameData.loadGetPrice();
						GameData.addVelnerel(getStone);
						GameData.saveUserData();
						getStone = 0;
					}							
					
					g.drawString("Rank."+rankNetwork.rank[0].nRank, 30, 314, 0);
					if(GameData.selCtlg==1){
						g.drawString(rankNetwork.rank[0].nScore+"", 120, 315, 0);
					}else{
						GameData.drawTimeString(g, rankNetwork.rank[0].nScore, 120, 315);
					}
				}else if(Lap.hiScore > 0 && rankNetwork.nCnt == 0){
					if(GameData.selCtlg == 0){
						rankNetwork.getRank(trackName+GameData.selCtlg, 0, Lap.hiScore);
					}else rankNetwork.getRank(trackName+GameData.selCtlg, 1, Lap.hiScore);
				}
	
				// Rows 1 to 5 are drawn at y = 108 + 33i, from 141 down to 273.
				for(int i = 1; i < 6; i++){
					if(rankNetwork.rank[i].nRank > 0){
						if(GameData.selCtlg==1){
							g.drawString(rankNetwork.rank[i].nScore+"", 50, 108+(i*33), 0);
						}else{
							GameData.drawTimeString(g, rankNetwork.rank[i].nScore, 50, 108+(i*33));
						}
						GameData.drawID(g, rankNetwork.rank[i].strName, 110, 108+(i*33), 120);
					}
				}
				cGhost.draw(g);	
			}else if(ft.fState == 4 || ft.fState == -1){
				if(ft.fState == -1){
					ctrl.add(new CtrlPopup(CtrlPopup.OK, new String[]{G.getString(R.string.var27)}){});
					GameData.ghostId = "";
					cGhost.setSelect(5);
				}
				ft.disconnect();ft = null;
			}
			else {			
				g.drawString("Loading Ghost Car", 70, 210, 0);
			}
		}else{
			g.setFontColor(0xffffffff);
			if(velnerel.lib.def.bKr){
				g.drawString("아이디를 만들어주세요.", 70, 315, 0);
			}else{
				g.drawString("Please Make your ID.", 70, 315, 0);
			}
		}
		if(state!=0){		
			g.drawImageScale(trackImg, 330, 120, 2,2, 0);			
			g.setFontSize(24);
			g.setFontColor(0);
			if(GameData.selCtlg == 0){
				GameData.drawTimeString(g, GameData.limitTime, 449,235);
				g.setFontColor(0xffffffff);
				GameData.drawTimeString(g, GameData.limitTime, 447,233);
			}else{
				GameData.drawTimeString(g,  GameData.limitTime, 449,205);
				g.setFontColor(0xffffffff);
				GameData.drawTimeString(g, GameData.limitTime, 447,203);	
				g.setFontColor(0);
				g.drawString(GameData.limitScore+"", 449, 235, 0);	
				g.setFontColor(0xffffffff);
				g.drawString(GameData.limitScore+"", 447, 233, 0);	
			}		
		}
	}
	@Override
	public void touch(int type, int x, int y) {
		// The ghost picker takes touches only while no transfer is running.
		if(ft == null){
			cGhost.point(type, x, y);
		}
	}
	
}
