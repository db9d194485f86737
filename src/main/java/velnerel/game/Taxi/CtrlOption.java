/*
 * Modal option dialog centred on screen. Its three two-choice menus set sound, control type and
 * auto-acceleration in GameData and save at once. One button asks OK/Cancel, then clears all data
 * and goes to scene 0. A checkbox toggles GameData.m_bVideoShow, with bFocus kept as its opposite.
 * A touch outside the dialog closes it: background music stops if sound is off, and the video
 * setting is saved. SetVideoAdFullShow is called only if video was switched on while the dialog
 * was open.
 */
package velnerel.game.Taxi;

import android.graphics.Bitmap;
import android.util.Log;

import velnerel.game.Taxi.Google.ArmActivity;
import velnerel.game.Taxi.Google.R;
import velnerel.lib.Ctrl;
import velnerel.lib.CtrlButton;
import velnerel.lib.CtrlMenu;
import velnerel.lib.CtrlPopup;
import velnerel.lib.G;
import velnerel.lib.MainViewT;
import velnerel.lib.Scene;
import velnerel.lib.Sound;

public class CtrlOption extends Ctrl {
	/**
	 * draw and point use indices 0 to 2.
	 */
	CtrlMenu[] cm = new CtrlMenu[4];
	CtrlButton cb;
	CtrlButton checkBox1;
	Bitmap bg;
	String imgDir = "img/opt/";
	Scene s;
	
	/**
	 * Video setting at open; on close it is compared to detect a switch to on.
	 */
	boolean bShowVideo;
	
	CtrlOption(Scene s) {
		// 360x378 dialog centred; the offsets are half its width and half its height.
		x = MainView.hw - 180;
		y = MainView.hh - 189;
		
		w = 360;
		h = 378;
		
		this.s = s;
		bShowVideo = GameData.m_bVideoShow;
		bg = G.loadPng(imgDir+"bg");
		
		cm[0] = new CtrlMenu(MainView.hw + 40,MainView.hh-123-20,115,46,2,1) {
			public void init() {
				getButton(0).setBaseImage(imgDir+"0_0.png");
				getButton(0).setFocusImage(imgDir+"0_1.png");
				getButton(1).setBaseImage(imgDir+"1_0.png");
				getButton(1).setFocusImage(imgDir+"1_1.png");
				bLock = true;
				if(GameData.bSnd)
					setSelect(0);
				else
					setSelect(1);
				alignButton();
			}
			public void ctrlEvent(int event,int val) {
				if(event == 1) {
					// Button 0 means sound on and 1 means off; saved immediately.
					GameData.bSnd = val == 0 ? true : false;
					GameData.saveOption();
				}
			}
		};
		cm[1] = new CtrlMenu(MainView.hw + 40,MainView.hh - 50-28,115,46,2,1) {
			public void init() {
				getButton(0).setBaseImage(imgDir+"2_0.png");
				getButton(0).setFocusImage(imgDir+"2_1.png");
				getButton(1).setBaseImage(imgDir+"3_0.png");
				getButton(1).setFocusImage(imgDir+"3_1.png");
				bLock = true;
				// The selected index is the stored bControlType value itself.
				setSelect(GameData.bControlType);
				alignButton();
			}
			public void ctrlEvent(int event,int val) {
				if(event == 1) {
					GameData.bControlType = val;
					GameData.saveOption();
				}
			}
		};
		cm[2] = new CtrlMenu(MainView.hw + 40,MainView.hh - 16,115,46,2,1) {
			public void init() {
				getButton(0).setBaseImage(imgDir+"0_0.png");
				getButton(0).setFocusImage(imgDir+"0_1.png");
				getButton(1).setBaseImage(imgDir+"1_0.png");
				getButton(1).setFocusImage(imgDir+"1_1.png");
				bLock = true;
				if(GameData.bAutoAccel)
					setSelect(0);
				else
					setSelect(1);
				alignButton();
			}
			public void ctrlEvent(int event,int val) {
				if(event == 1) {
					GameData.bAutoAccel = val == 0 ? true : false;
					GameData.saveOption();
				}
			}
		};
		cb = new CtrlButton(MainView.hw + 60
				,MainView.hh + 49,
							 G.loadPng(imgDir + "5_0"),G.loadPng(imgDir + "5_1")) {
			public void ctrlEvent(int event,int val) {
				if(event == 1) {
					s.ctrl.add(new CtrlPopup(CtrlPopup.OKCANCEL,
							new String[] { G.mC.getString(R.string.var25) }) {
						public void ctrlEvent(int event, int val) {
							if (val == 1) {
								// Only OK (val 1) wipes the data and restarts at scene 0.
								GameData.clearAllData();
								s.m.nextScene(0);
							}
						}
					});
				}
			}
		};
		
		checkBox1 = new CtrlButton(MainView.hw - 110,
									MainView.hh + 94 + 16,
									G.loadPng(imgDir+"sign_box"),
									G.loadPng(imgDir+"signed")){
			public void ctrlEvent(int event,int val) { 
				if(event == 1) {
					// Flips the flag and sets bFocus to the opposite of its new value.
					if( GameData.m_bVideoShow)
					{
						GameData.m_bVideoShow = false;
						this.bFocus = true;
						Log.d("devTest", "m_bVideoShow = " + GameData.m_bVideoShow);
					}
					else
					{
						GameData.m_bVideoShow = true;
						Log.d("devTest", "m_bVideoShow = " + GameData.m_bVideoShow);
						this.bFocus = false;
					}
				}			
			}
		};
		
		// Initial checkbox state follows the stored flag.
		if( GameData.m_bVideoShow )
		{
			checkBox1.bFocus = false;
		}
		else
		{
			checkBox1.bFocus = true;
		}
	}
	
	public void draw(G g) {
		g.clearScreen(0xa0000000);
		g.setAlpha(255);
		g.drawImage(bg, MainView.hw, MainView.hh,3);
		for(int i=0;i<3;i++)
			cm[i].draw(g);
		cb.draw(g);
		
		checkBox1.draw(g);
		
		g.setFontColor(0xffffffff);
		g.setFontSize(14);
		g.drawString(G.mC.getString(R.string.var39), MainView.hw - 60, MainView.hh + 101+16,  4);		
		
	}
	
	public boolean point(int type,int px,int py) {
		if(isBound(px,py)) {
			for(int i=0;i<3;i++)
				cm[i].point(type, px, py);
			cb.point(type, px, py);
			
			checkBox1.point(type, px, py);
			
			// Re-syncs bFocus with the flag after the children have handled the touch.
			if( GameData.m_bVideoShow )
			{
				checkBox1.bFocus = false;
			}
			else
			{
				checkBox1.bFocus = true;
			}
			return true;
		}
		// A touch outside the bounds closes the dialog; the event type is not checked here.
		if(!GameData.bSnd)
			Sound.stopbg();
		
		if( GameData.m_bVideoShow )
		{			
			// Both branches save; the ad mode call runs only for an off-to-on change during this
			// dialog.
			if( GameData.m_bVideoShow != bShowVideo )
			{
				ArmActivity.SetVideoAdFullShow();
				GameData.saveVideoAd();
			}
		}
		else
		{
			GameData.saveVideoAd();
		}
		
		if( GameData.m_bVideoShow )
		{
			checkBox1.bFocus = false;
		}
		else
		{
			checkBox1.bFocus = true;
		}
		
		// Detached through the static Scene.ctrl rather than the s field.
		Scene.ctrl.remove(this);
		return true;
	}
	
	@Override
	public void ctrlEvent(int event, int value) {
		
	}
	
}
