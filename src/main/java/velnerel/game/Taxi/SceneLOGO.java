/*
 * Runs the startup splash as a small state machine that draw advances on each frame through
 * nScene. State 0 paints the intro until a deadline passes, state 1 (Korean builds only) shows the
 * rating image for a while, and state 2 hands over to scene 0. Each move out of state 0, by
 * timeout or by touch, also calls ArmActivity.showHouseAd.
 */
package velnerel.game.Taxi;

import android.graphics.Bitmap;

import velnerel.game.Taxi.Google.ArmActivity;
import velnerel.lib.G;
import velnerel.lib.MainViewT;
import velnerel.lib.MathEx;
import velnerel.lib.Scene;
import velnerel.lib.Wipi_Ranking;

public class SceneLOGO extends Scene{
	int nScene;
	int nAniTicker;
	int	cx,cy;
	Wipi_Ranking rank;
	Bitmap imgRate;
	long tmStart;
	long lastTick;
	final byte[] sin={0,41,63,55,21,-21,-55,-63,-41};
	IntroVelnerel intro;
	public SceneLOGO(){
		m.cSequence = 7;	
		imgRate=G.loadPng("img/allgr");
		nScene=0;
		nAniTicker=0;
		cx=MainViewT.w/2;
		// Centre used by drawFuzzyCircle, 73 pixels above the screen centre.
		cy=MainViewT.h/2-73;
		intro=new IntroVelnerel();
		intro.reset();
	}
	@Override
	public void draw(G g) {
		long t;
		switch(nScene){
		case -1:
			g.clearScreen(0xffffff);
			break;
		case 0:
			g.clearScreen(0xffffff);
			// The deadline is set on the first frame only, so the intro plays for about 2.2
			// seconds from its first paint.
			if(nAniTicker==0){
				g.clearScreen(0xffffff);
				g.setColor(0);
				tmStart=System.currentTimeMillis()+2200;
			}	
			t=System.currentTimeMillis()-tmStart;
			nAniTicker++;
			intro.paint(g);
			if(t>0){
				if(def.bKr){
					ArmActivity.showHouseAd();
					nScene=1;
					// Case 1 moves on once the time is 2000 ms past this deadline, so the rating
					// image stays for about 4.2 seconds in all.
					tmStart=System.currentTimeMillis()+2200;
					g.setColor(0xffffffff);
				}else{
					ArmActivity.showHouseAd();
					nScene=2;	
					tmStart=System.currentTimeMillis();
					g.setColor(0xffffffff);
					// Returning here skips resetClip for this frame.
					return;
				}
			}
			break;
		case 1:
			g.clearScreen(0xffffff);
			g.drawImage(imgRate,MainViewT.hw,MainViewT.hh,3);
			if(System.currentTimeMillis()-tmStart>2000)
				nScene++;
			break;
		case 2:
			g.setColor(0xffffffff);
			MainViewT.nextScene(0);
			return;
		}
		g.resetClip();
	}
	void next(){
	
	}

	/**
	 * Draws a jagged ring around (cx, cy) whose vertices alternate between radius fr and radius
	 * tr. The angle grows by a random step from MathEx.rand(15,45), so the vertex count changes
	 * from call to call. The >>10 divides each trig-times-radius product by 1024.
	 */
	public void drawFuzzyCircle(G g,int tr,int fr){
		int x=0;
		int y=0;
		int px=0;
		int py=0;	
		int nR1=tr;
		int nxR1=0;
		int nyR1=0;
		g.setColor(0x846ee4);
		int i=0;
		while(i<360){
			if(nR1==tr)
				nR1=fr;
			else
				nR1=tr;		
			px=(MathEx.cos(i)*nR1)>>10;
			py=(MathEx.sin(i)*nR1)>>10;
			if(i>0)
				g.drawLine(x+cx, y+cy, px+cx, py+cy);
			else{
				// remember the first point to close the circle
				nxR1=px;
				nyR1=py;
			}
			i+=MathEx.rand(15,45);
			x=px;
			y=py;			
		}
		// Joins the last vertex back to the first.
		g.drawLine(nxR1+cx, nyR1+cy, px+cx, py+cy);	
	}

	@Override
	public void changeShot(int nScene) {
		// Negative values are ignored, which leaves the current state unchanged.
		if(nScene>=0)
			this.nScene = nScene;
	}

	@Override
	public void key(int type, int keyCode) {	
	}

	public void ctrlEvent(int event) {	
	}


	@Override
	public void touch(int type, int x, int y) {
		// tmStart is not reset, so a skip into case 1 times the rating image from whatever
		// deadline state 0 had set.
		if(type==1){
			if(def.bKr){
				ArmActivity.showHouseAd();
				nScene=1;	
			}else{
				ArmActivity.showHouseAd();
				nScene=2;	
			}
		}
	}	
}
