/*
 * Runs the taxi game's title screen. The constructor loads the title images, starts music and a
 * banner, reloads car and item data, and asks once for a reward when an id is already stored. Each
 * draw first slides two images into place, then switches to state 1, adds the three touch menus
 * and sends one notice request, whose reply is compared with the installed version name. The login
 * panel, any reward popup and the version text are drawn on every frame. touch opens the login
 * control while logged out, and close frees the images.
 */
package velnerel.game.Taxi;

import android.content.Intent;
import android.util.Log;

import java.io.IOException;

import velnerel.game.Taxi.Google.ArmActivity;
import velnerel.game.Taxi.Google.R;
import velnerel.lib.CtrlMenu;
import velnerel.lib.CtrlPopup;
import velnerel.lib.G;
import velnerel.lib.Gcanvas;
import velnerel.lib.Image;
import velnerel.lib.MainViewT;
import velnerel.lib.Scene;
import velnerel.lib.Sound;
import velnerel.lib.Timer;
import velnerel.lib.WebDialog;
import velnerel.lib.Wipi_Ranking;

public class SceneTITLE extends Scene {

	/**
	 * Slot 0 is the jpg background and slots 1 to 6 are png images: 2 and 3 slide in during the
	 * intro, 1 slides in afterwards, 4 and 5 form the logged-out panel and 6 the logged-in one.
	 */
	Image[] 	title = new Image[7];
    /**
     * timer[0] drives the intro slide. timer[1] is created only when nShot becomes 1, so draw
     * reads it only in that state.
     */
    Timer[] 	timer = new Timer[2];
    Image		loginback = null;
	
    /**
     * Set to 1 when the notice request is sent, so the request is not repeated after netNotice is
     * cleared.
     */
    int			nNotice 	= 0;
    NetNotice	netNotice 	= null;
    
    /**
     * Created only when a stored id exists and GameData.bReward is still false. It stays null
     * otherwise.
     */
    Wipi_Ranking wr;
    
    SceneTITLE()
	{
		GameData.selMenu = 0;
		GameData.selCtlg = 0;
		m.cSequence		= 0;
	
		title[0]	 	= Image.load("img/title/t0.jpg");

		for (int i=1; i<title.length; i++)
			title[i] 	= Image.loadPngExt("title/t"+i);
		
		loginback		= Image.loadPng("img/title/t4_2");
		
        ArmActivity.showBanner();
		timer[0]		= new Timer(5);
		
		Sound.playbg(0);
		
		GameData.loadCar();
		
		// Checks the time of each of the four item slots.
		for (int i=0; i<4; i++)
			GameData.checkItemTime(i);
		
		// A non-empty stored id counts as logged in. Setting bReward stops later title scenes from
		// sending getReward again while the flag stays set.
		if (!GameData.id.equals(""))
		{
			GameData.bLogin	= true;
			
			if (!GameData.bReward )
			{
				wr = new Wipi_Ranking();
				wr.getReward(GameData.id);
				GameData.bReward = true;
			}
		}
		
		// Scenes 9, 1, 8 and 2 are the ones the main menu opens, so the interstitial appears when
		// returning from one of them, unless bInsertAd is set.
		if (!velnerel.lib.def.bInsertAd && 
				(MainViewT.preScene == 9 || MainViewT.preScene == 1 ||
				MainViewT.preScene == 8 || MainViewT.preScene == 2))
			ArmActivity.showInsertAdMobBanner();
	}
    
    public void close()
    {
        ArmActivity.hideBanner();
        // Clearing bInsertAd lets the next title scene's constructor show the interstitial again.
        velnerel.lib.def.bInsertAd = false;
        G.recycle(title);
        
        if (loginback != null)
        	loginback.recycle();
    }
    
    /**
     * Called once from draw, when the intro ends.
     */
    void addMenu()
    {
    	ctrl.add(new CtrlMenu(0, 0, m.w, 106, 4, 1) {
			
    		@Override
			public void init() 
			{
				// With progress at zero, only button 0 gets a focus image, and buttons 1 to 3
				// share one base image. The image folder is chosen by the bKr and bJa flags.
				if (GameData.progress != 0)
				{
					for (int i=0; i<4; i++)
					{
						if (velnerel.lib.def.bKr)
							getButton(i).setFocusImage("img/title/u"+(i+1)+".png");
						else if (velnerel.lib.def.bJa)
							getButton(i).setFocusImage("imgja/title/u"+(i+1)+".png");
						else
							getButton(i).setFocusImage("imgen/title/u"+(i+1)+".png");
						
						getButton(i).setSize(200, 106);
					}
				}
				else
				{
					for (int i=1; i<4; i++)
					{
						getButton(i).setBaseImage("img/grg/e7.png");
						getButton(i).setSize(200, 106);
					}
					
					if (velnerel.lib.def.bKr)
						getButton(0).setFocusImage("img/title/u1.png");
					else if (velnerel.lib.def.bJa)
						getButton(0).setFocusImage("imgja/title/u1.png");
					else
						getButton(0).setFocusImage("imgen/title/u1.png");
					
					getButton(0).setSize(200, 106);
				}
				
				alignButton();
			}
    		
			// id 1 is a button press and param is the button index. Button 0 always opens scene 9.
			// Buttons 1 to 3 need a nonzero progress; otherwise they show the var3 popup and
			// deSelect clears the pressed state.
			public void ctrlEvent(int id, int param) {
				
				if (id == 1)
				{
					if (param == 0)
						m.nextScene(9);
					else if (param == 1)
					{
						if (GameData.progress != 0)
						{
							// Sets the map type and track name before scene 2 is entered, and
							// loads the interstitial that scene 2 may use.
							Map.gameType = 2;
							Map.trackName = "map";
			            	ArmActivity.InsertAdLoadBanner();
			            	m.nextScene(2);
						}
						else
						{
							SceneTITLE.ctrl.add(
									new CtrlPopup(CtrlPopup.OK, 	new String[]{Gcanvas.getString(R.string.var3)}) 
									{});
							deSelect();
						}
					}
					else if (param == 2)
					{
						if (GameData.progress != 0)
							m.nextScene(1);
						else
						{
							SceneTITLE.ctrl.add(
									new CtrlPopup(CtrlPopup.OK, 	new String[]{Gcanvas.getString(R.string.var3)}) 
									{});
							deSelect();
						}
					}
					else if (param == 3)
					{
						if (GameData.progress != 0)
							m.nextScene(8);
						else
						{
							SceneTITLE.ctrl.add(
									new CtrlPopup(CtrlPopup.OK, 	new String[]{Gcanvas.getString(R.string.var3)}) 
									{});
							deSelect();
						}
					}
				}
				
			}
    	});
        
        
        // Bottom-left row of three buttons: button 0 opens the web dialog activity, button 1 opens
        // options and button 2 opens the store page for def.PID.
        ctrl.add(new CtrlMenu(43,
        		m.h - 84, 310, 84, 3, 1) {
			
			public void init() 
			{
				for (int i=0; i<3; i++)
					getButton(i).setSize(80, 84);
				
				alignButton();
			}
			
			public void ctrlEvent(int id, int param) {
				
				if (id == 1)
				{
					if (param == 0)
					{
		                Intent intent = new Intent(Gcanvas.mC, WebDialog.class);
		                Gcanvas.mC.startActivity(intent);
					}
					else if (param == 1)
						SceneTITLE.this.addOption();
					else if (param == 2)
						ArmActivity.goGoogleDownload(def.PID);
				}
			}
		});
        
        ctrl.add(new CtrlMenu(m.w - 260, 180, 230, 55, 2, 1){
			
        	public void init() 
			{
        		for (int i=0; i<2; i++)
            	{
        			if (velnerel.lib.def.bKr)
        			{
        				getButton(i).setBaseImage("img/title/free_"+(i+1)+".png");
        				getButton(i).setFocusImage("img/title/freetouch_"+(i+1)+".png");
        			}
        			else
        			{
        				getButton(i).setBaseImage("imgen/title/free_"+(i+1)+".png");
        				getButton(i).setFocusImage("imgen/title/freetouch_"+(i+1)+".png");
        			}
        			
        			getButton(i).setSize(115, 55);
            	}
        		
				alignButton();
			}
        	
			public void ctrlEvent(int id, int param) {
				
				if (id == 1)
				{
					if (param == 0)
					{
						getButton(0).hideFocus();
						Log.d("devTest", "TabJoy Touch!!");
				        ArmActivity.TapJoyCall();
					}
					else if (param == 1)
					{
						getButton(1).hideFocus();
						// Each press alternates between the two ad calls. With the flag true, the
						// video is shown and the flag becomes false, so the next press shows the
						// full-screen banner.
						if (velnerel.lib.def.bToggleVideoAd)
						{
							velnerel.lib.def.bToggleVideoAd = false;
							ArmActivity.showChartboostVideo();
						}
						else
						{
							velnerel.lib.def.bToggleVideoAd = true;
							ArmActivity.showShopAdFullMobBanner();
						}
						Log.d("devTest", "MeTaps Touch!!");	
					}
				}
			}
        });
    }
    
    void addOption()
    {
    	ctrl.add(new CtrlOption(this));
    }

	public void draw(G g) 
	{
		g.drawImageGL(title[0], 0, 0, 0);
		
		// Example: at frame 0, title[2] is drawn at y -138 and title[3] at m.h + 138. Both move
		// one pixel per frame toward 0 and m.h. At frame 137, nShot is raised before addMenu, so
		// the menus are added only once.
		if (nShot == 0)
		{
			if (timer[0].getFrame() >= 137)
			{
				nShot++;
				timer[1] = new Timer(1);
				
				addMenu();
			}
			else
			{
				g.drawImageGL(title[2], 0, timer[0].getFrame() - 138, 0);
				g.drawImageGL(title[3], 0, m.h - timer[0].getFrame() + 138, 32);
			}
		}
		if (nShot == 1)
		{
			if (netNotice == null && nNotice == 0)
			{
				Log.i("NoticeCheck", "server send");
				netNotice = new NetNotice();
				netNotice.doNetwork();
				nNotice = 1;
			}
	        // States 2 and up end the request. Only state 3 has its reply parsed, and in both
	        // cases the buffer is closed and the notice is dropped.
	        if (netNotice != null && netNotice.nOnlyOne >= 2)
	        {
	        	if (netNotice.nOnlyOne == 3)
	        	{
	        		try
	        		{
	        			// the reply starts with the latest version name, followed by '/'
	        			byte[] d = netNotice.recvBuf.toByteArray();
	        			String pStr = new String(d);
	        			// If there is no '/', n is -1 and substring throws. The catch only logs
	        			// this, so no popup appears.
	        			int n = pStr.indexOf("/");
	        			String strLatest = pStr.substring(0, n);
	        			pStr.substring(n+1, pStr.length());
	        			// The names are compared part by part between the dots, a longer number
	        			// being the larger, so "1.10" comes after "1.9". The update popup
	        			// appears only when the local name comes first.
	        			String[] a = MainView.getVersionName().split("\\."), b = strLatest.split("\\.");
	        			int nCompare = 0;
	        			for (int i = 0; nCompare == 0 && i < Math.min(a.length, b.length); i++)
	        				nCompare = a[i].length() != b[i].length() ? a[i].length() - b[i].length() : a[i].compareTo(b[i]);
	        			// When all shared parts are equal, the name with more parts is later. For
	        			// example, local "1.2" against "1.2.1" gives 2 - 3 = -1, so the popup is
	        			// shown.
	        			if (nCompare == 0)
	        				nCompare = a.length - b.length;
	        			if (nCompare >= 0)
	        				Log.i("NoticeCheck", "NO Down pStr = " + strLatest);
	        			else
	        			{
	        				m.simplePopup(29);
	        				Log.i("NoticeCheck", "DOWN pStr2 = " + strLatest);
	        			}
	        		}
	        		catch(Exception e){Log.i("NoticeCheck", "Exception = " + e.toString());}			
	        	}
	        			
	    		try{netNotice.recvBuf.close();}catch(IOException e){}
	    		netNotice.recvBuf = null;
	            netNotice = null;
	        }
	        
			g.drawImageGL(title[2], 0, 0, 0);
			g.drawImageGL(title[3], 0, m.h, 32);
			
			// The x position starts 800 pixels right of its resting place and moves 2 pixels per
			// frame. It reaches m.w - 20 at frame 400 and stays there.
			if (timer[1].getFrame() < 400)
				g.drawImageGL(title[1], m.w - 20 + 800 - timer[1].getFrame() * 2, m.h - 30, 
						40);		
			else
				g.drawImageGL(title[1], m.w - 20, m.h - 30, 
						40);		
		}
		
		g.setFontColor(0xFFFFFFFF);
		g.setFontSize(18);
		
		if (GameData.bLogin)
		{
			g.drawImageGL(loginback, m.w - 10, 130, 8);
			GameData.drawID(g, GameData.id, m.w - 220, 137, 160);
			g.drawImageGL(title[6], m.w - 235, 150, 3);
		}
		else
		{
			g.drawImageGL(title[4], m.w - 10, 130, 8);
			
			if (velnerel.lib.def.bKr)
				g.drawString("여기를 눌러 로그인", m.w - 220, 137, 4);
			else
				g.drawString("Please Login.", m.w - 220, 137, 4);
			
			g.drawImageGL(title[5], m.w - 235, 150, 3);
		}
		
		// wr is cleared after state 4 is handled, so the reward popup and the velnerel credit
		// happen at most once.
		if (wr != null && wr.fState == 4)
        {
        	// The reward is given only when the first entry's rank is 0. Its score is shown, added
        	// to the velnerel total and saved.
        	if (wr.RankList[0].nRank == 0)
        	{
            	ctrl.add(
						new CtrlPopup(CtrlPopup.OK, 	new String[]{G.getString(R.string.var21), ""+wr.RankList[0].nScore}) 
						{});
            	
            	GameData.addVelnerel(wr.RankList[0].nScore);
            	GameData.saveUserData();
        	}
			wr.disconnect();
			wr = null;
        }
		
		g.setFontSize(14);
		g.drawString(MainView.getVersionCode(), m.w - 230, m.h - 30, 3);
		g.drawString("Copyright(c) 2016 Example Games,Inc.", m.w - 230, m.h - 15, 3);
	}

	public void touch(int type, int x, int y) 
	{
		// This area covers the login panel drawn near y 130 at the right edge. Only type 1 while
		// logged out reacts, and it hides the banner before the login control is added.
		if (x > m.w - 200 && y > 100 && y < 180)
		{
			if (type == 1 && !GameData.bLogin)
			{
				ArmActivity.hideBanner();
				ctrl.add(
					new CtrlNetwork(CtrlNetwork.LOGIN) 
					{
					});	
			}
		}
	}

}
