/*
 * Shows a login or registration panel and runs one server request at a time through the step
 * counter nCnt, which advances once per draw call. A button press sets nCnt to 1. On later frames
 * draw validates the input (registration only), sends the request at step 2, then polls wr.fState
 * at step 3 until it reads 4. It then disconnects and branches on wr.getResult(). setStat closes
 * the current widgets before building new ones, so the same control can switch from login to
 * registration; remove() only flags the panel, and the next draw detaches it.
 */
package velnerel.game.Taxi;

import android.graphics.Bitmap;

import velnerel.game.Taxi.Google.ArmActivity;
import velnerel.game.Taxi.Google.R;
import velnerel.lib.Ctrl;
import velnerel.lib.CtrlButton;
import velnerel.lib.CtrlEditText;
import velnerel.lib.CtrlPopup;
import velnerel.lib.G;
import velnerel.lib.MainViewT;
import velnerel.lib.Scene;
import velnerel.lib.Wipi_Ranking;
import velnerel.lib._ranker;
import velnerel.lib.def;

public class CtrlNetwork extends Ctrl{
	
	
	/**
	 * Values for stat, given to the constructor and setStat; RANKING builds no widgets.
	 */
	static final int LOGIN		= 1;
	static final int REG			= 2;
	static final int RANKING	= 3;
	CtrlEditText[] cet;
	CtrlButton[] cb;
	boolean bClose = false;
	/**
	 * Step counter: 0 idle, 1 requested, 2 send, 3 waiting for wr.fState to reach 4. Buttons act
	 * only while it is 0, so presses during a request are ignored.
	 */
	int nCnt = 0;
	Bitmap upImg;
	int stat = 0;
	/**
	 * type, record and strTrack hold the getRank arguments until draw sends them.
	 */
	int type,record;
	String[] text;
	Wipi_Ranking wr;
	/**
	 * Refers to the array wr.RankList held when the constructor ran.
	 */
	_ranker[] rank;
	String strTrack;

	public CtrlNetwork(int st)
	{
		// Panel spans the screen width minus 10 px on each side and is 219 px tall; point tests
		// touches against these bounds through isBound.
		x = 10;y= 0;
		w = MainView.w - 20;
		h = 219;
		
		wr = new Wipi_Ranking();
		rank = wr.RankList;
		
		setStat(st);
		
	}
	
	
	/**
	 * Releases the connection, the header bitmap and every child widget, then nulls the arrays;
	 * setStat calls it first so each state change starts empty.
	 */
	public void close() {
		wr.disconnect();
		if(upImg != null) {upImg.recycle();upImg=null;}
		
		int i=0;
		if(cet != null) {
			for(i=0;i<cet.length;i++) cet[i].close();
			cet=null;
		}
		if(cb != null) {
			for(i=0;i<cb.length;i++) cb[i].close();
			cb=null;
		}
	}
	
	public void ctrlEvent(int event, int value) {}
	
	/**
	 * An st other than LOGIN or REG leaves cet and cb null, and the RANKING paths of draw and
	 * point never touch them.
	 */
	void setStat(int st) {
		nCnt = 0;
		close();
		bClose = false;
		if(st == LOGIN) {
			// Header image folder chosen by language flag: bKr first, then bJa, otherwise English.
			if(def.bKr)
				upImg = G.loadPng("img/title/l0");
			else if(def.bJa)
				upImg = G.loadPng("imgja/title/l0");
			else
				upImg = G.loadPng("imgen/title/l0");
			
			// Fields are prefilled with the saved id and password.
			cet = new CtrlEditText[2];
			cet[0] = new CtrlEditText(110,60,200,55);
			cet[0].setString(GameData.id);
			cet[1] =  new CtrlEditText(404,60,120,55);
			cet[1].setString(GameData.pass);
			cet[1].setPassword(true);
			cb = new CtrlButton[3];
			// Only starts the request; draw performs the login on later frames.
			cb[0] = new CtrlButton(530,50,
					G.loadPng("img/title/b0"),
					G.loadPng("img/title/b0f"))
			{
				public void ctrlEvent(int event,int val) {
					if(event == 1) {
						if(nCnt == 0) nCnt = 1;
					}
				}
			};
			
			String strImg = "img/";
			if(def.bKr) strImg = "img/";
			else if(def.bJa) strImg = "imgja/";
			else strImg = "imgen/";
			cb[1] = new CtrlButton(650,55,
					G.loadPng(strImg+"title/b1"),
					G.loadPng(strImg+"title/b1f"))
			{
				public void ctrlEvent(int event,int val) {
					if(event == 1) {
						if(nCnt == 0) {
							// Rebuilds this same control as the registration form, closing the
							// login widgets.
							setStat(REG);
						}
					}
				}
			};
			cb[2] = new CtrlButton(650,110,
													G.loadPng(strImg+"title/b2"),
													G.loadPng(strImg+"title/b2f"))
			{
				public void ctrlEvent(int event,int val) {
					if(event == 1) {
						if(nCnt == 0) {
							// Removal is deferred to the next draw.
							remove();
						}
					}
				}
			};			
		}
		else if(st == REG) {
			text = G.getMultiString(G.getString(R.string.reg),400,15);
			

			if(def.bKr)
				upImg = G.loadPng("img/title/l1");
			else if(def.bJa)
				upImg = G.loadPng("imgja/title/l1");
			else
				upImg = G.loadPng("imgen/title/l1");
			
			cet = new CtrlEditText[1];
			cet[0] = new CtrlEditText(130,60,300,55);
			cet[0].setString("");
			cb = new CtrlButton[2];
		            String strImg = "img/";
		            if(def.bKr) strImg = "img/";
		            else if(def.bJa) strImg = "imgja/";
		            else strImg = "imgen/";

			// Only moves nCnt to 1; draw checks the name before anything is sent.
			cb[0] = new CtrlButton(650,55,
					G.loadPng(strImg+"title/b1"),
					G.loadPng(strImg+"title/b1f"))
			{
				public void ctrlEvent(int event,int val) {
					if(event == 1) {
						if(nCnt == 0) {
							nCnt++;
						}
					}
				}
			};
			cb[1] = new CtrlButton(650,110,
													G.loadPng(strImg+"title/b2"),
													G.loadPng(strImg+"title/b2f"))
			{
				public void ctrlEvent(int event,int val) {
					if(event == 1) {
						if(nCnt == 0) {
							remove();
						}
					}
				}
			};
			
			text = G.getMultiString(G.getString(R.string.reg),500,15);
		}
		
		stat = st;
	}
	
	public void remove() {
		bClose = true;
	}
	
	/**
	 * Returns true as soon as str contains any listed character, e.g. "ab/c" stops at "/"; a null
	 * str would throw.
	 */
	public boolean checkString( String str )
	{
		String excluStr[]	= {",", "*", "\"", "\'", "\\", "/", "|", "?", ":", "<", ">"};
		
		boolean fFlag		= false;
		for( String strTemp : excluStr )
		{
			if( str.indexOf( strTemp ) >= 0)
			{
				fFlag = true;
				
				return fFlag;
			}	
		}
		
		return fFlag;
	}
	
	public void draw(G g) {
		

		// Pending removal from remove(): tears down and detaches the panel, drawing nothing this
		// frame.
		if(bClose) {
			close();
			s.ctrl.remove(this);
			return;
		}
		switch(stat){
		case REG:
			g.setColor(0xb0000000);
			g.fillRect(x,y,w,h);

			g.setAlpha(255);
			g.drawImage(upImg, x, y, 0);
			g.setFontColor(0xffffffff);
			g.setFontSize(20);
			g.drawString("Username", 20, 71, 0);
			g.setFontSize(16);
			for(int i=0;i<text.length;i++)
				g.drawString(text[i],25,132+i*18,0);
			
			
			
			for(int i=0;i<2;i++)
				cb[i].draw(g);
			for(int i=0;i<1;i++)
				cet[i].draw(g);
			// Runs on the first frame after the press. Forbidden characters show popup 17; a
			// length outside 2 to 25 shows popup 16; both return to idle. E.g. "a" fails, "ab"
			// moves on to step 2.
			if(nCnt == 1) {
				
				String strId = cet[0].getString();
				
				if(checkString(strId))
				{
					s.m.simplePopup(17);
					nCnt = 0;	
				}	
				else if(strId.length() > 25 || strId.length() < 2)
				{
					s.m.simplePopup(16);
					nCnt = 0;
					
				}
				else
					nCnt++;
			}
			// Sends idreg once with an empty password, then step 3 polls.
			if(nCnt == 2) {
				wr.idreg(cet[0].getString(), "");
				nCnt++;
			}
			// -2 shows popup 12 and keeps the form open. -1 saves the id with an empty password
			// and removes the panel. Any other result offers to go to scene 0.
			if(nCnt == 3 && wr.fState == 4) {
				nCnt = 0;
				closeWipi();
				if(wr.getResult() == -2 ) {
					s.m.simplePopup(12);
				}
				else if(wr.getResult() == -1) {
					
					GameData.bLogin = true;
					GameData.id = cet[0].getString();
					GameData.pass = "";
					GameData.saveUserData();
					
					close();
					s.ctrl.remove(CtrlNetwork.this);
					
					// Banner shown only when MainViewT.nSequence is 0.
					if( MainViewT.nSequence == 0 )
					{
						ArmActivity.showBanner();
					}
				}
				else {
					
					ArmActivity.hideProgress();
					s.ctrl.add(new CtrlPopup(CtrlPopup.OKCANCEL,new String[]{G.mC.getString(R.string.var15)}) {
						public void ctrlEvent(int event,int value) {
							if(value == 1) {
								
								if(GameData.bIPConnect == false) {
									// Server address replaced only when GameData.bIPConnect is
									// false, before changing scene.
									def.GAMESERVER_IP = "203.0.113.30";
								}
								s.m.nextScene(0);
							}
						}
					});
				}					
			}
			
			break;
		case LOGIN:
			g.setColor(0xb0000000);
			g.fillRect(x,y,w,h);
			g.setAlpha(255);
			g.drawImage(upImg, x, y, 0);
	
			g.setFontColor(0xffffffff);
			g.setFontSize(18);
			g.drawString("Username", 14, 75, 0);
			g.drawString("Password", 314, 75, 0);
			for(int i=0;i<3;i++)
				cb[i].draw(g);
			for(int i=0;i<2;i++)
				cet[i].draw(g);
			// Login has no local check, so step 1 passes straight to step 2.
			if(nCnt == 1)
				nCnt++;
			if(nCnt == 2) {
				wr.login(cet[0].getString(), cet[1].getString());
				nCnt++;
			}
			if(nCnt == 3 && wr.fState == 4) {
				
				nCnt = 0;
				closeWipi();
				// Same branching as registration, but it saves the entered password and uses popup
				// 11.
				if(wr.getResult() == -2 ) {
					s.m.simplePopup(11);
				}
				else if(wr.getResult() == -1) {
					GameData.id = cet[0].getString();
					GameData.pass = cet[1].getString();
					GameData.bLogin = true;
					GameData.saveUserData();
					
					close();
					s.ctrl.remove(CtrlNetwork.this);
				}
				else {
					ArmActivity.hideProgress();
					s.ctrl.add(new CtrlPopup(CtrlPopup.OKCANCEL,new String[]{G.mC.getString(R.string.var15)}) {
						public void ctrlEvent(int event,int value) {
							if(value == 1) {
								
								if(GameData.bIPConnect == false) {
									def.GAMESERVER_IP = "203.0.113.30";
								}
								s.m.nextScene(0);
							}
						}
					});
				}
			}
		
			break;
		// Draws nothing; it only runs the request steps after getRank sets nCnt to 1.
		case RANKING:
			if(nCnt == 1)
				nCnt++;
			if(nCnt == 2) {
				wr.getRank(strTrack,GameData.id,type,record);
				nCnt++;
			}
			if(nCnt ==3 && wr.fState == 4) {
				nCnt = 0;
				closeWipi();
			}
			
		}	
	}
	/**
	 * Resetting fState to 1 keeps the next step-3 check from seeing the previous 4.
	 */
	public void closeWipi() {
		wr.disconnect();
		wr.fState = 1;
	}
	
	/**
	 * Returns true for every event except type 1 in RANKING, so the panel consumes touches in
	 * login and registration. Children receive type 1 events only inside the panel bounds.
	 */
	public boolean point(int type,int px,int py) {
		
		
		if(bClose) return true;
		if(type == 1) {
			if(stat == RANKING) {
				return false;
			}
			else if(stat == LOGIN) {
				if(isBound(px,py)) {
					if(cet != null) {
						if(cet[0] != null)
							cet[0].point(type, px, py);
						if(cet[1] != null)
							cet[1].point(type, px, py);
					}
					if(cb != null) {
						for(int i=0;i<cb.length;i++) cb[i].point(type, px, py);
					}
					return true;
				}
			}
			else if(stat == REG) {
				if(isBound(px,py)) {
					if(cet != null) {
						if(cet[0] != null)
							cet[0].point(type, px, py);
					}
					if(cb != null) {
						for(int i=0;i<cb.length;i++) cb[i].point(type, px, py);
					}
					return true;
				}
			}
			
		}
		
		return true;
	}
	
	/**
	 * Queues a ranking request only in RANKING state, while idle and logged in; otherwise the call
	 * does nothing.
	 */
	public void getRank(String track, int type,int record) {
		
		if(stat == RANKING) {
			if(nCnt == 0) {
				if(GameData.bLogin) {
					nCnt = 1;
					this.type = type;
					this.record = record;
					strTrack = track;
				}
			}
		}
	}
	
	

}
