package velnerel.game.Taxi;

import android.view.KeyEvent;

import velnerel.lib.CtrlButton;
import velnerel.lib.CtrlPopup;
import velnerel.lib.FileIO;
import velnerel.lib.G;
import velnerel.lib.MainViewT;
import velnerel.lib.Scene;
import velnerel.lib.Sound;

/**
 * The race (scene 2): a plain stand-in for the driving game, which
 * would outgrow all its callers, so this scene drives the car along a straight road drawn from
 * above with GameData's stats. Time tracks (types 0, 3) end at LEN and record hundredths; score tracks
 * (types 1, 5) run for GameData.limitTime and score 1 point per 10 m; free drive (type 2) keeps no
 * record. An empty tank ends any run without a record. One frame is 30 ms = 3 hundredths.
 * A run from the tutorial (pre 9) drives the lesson's car, so it never saves the car.
 * Speed v is in 1/100 km/h, distances in cm (1 px on the road = 10 cm).
 */
public class SceneRACE extends Scene
{
	static final int LEN = 200000;	// length of a time track: 2 km
	int pre;						// the scene to return to: 9, 1 or 0
	int state;						// 0 driving, 1 result, 2 leaving
	boolean bScore, bFree;
	boolean bTouch, bBrake;
	int v, t, ghost;
	long dist;

	SceneRACE()
	{
		m.cSequence = 2;
		pre = MainViewT.preScene;
		// nothing else reads the stored key, so a BACK pressed before the race must not end it
		MainViewT.getLastKeyCode();
		bScore = Map.gameType == 1 || Map.gameType == 5;
		bFree = Map.gameType == 2;
		// a ghost chosen in the select scene: its downloaded record, read as getHiScore reads
		if(!bFree && GameData.ghostId != null && GameData.ghostId.length() > 0)
		{
			FileIO f = new FileIO();
			if(f.open(Map.trackName+"_"+Map.gameType+"_"+GameData.ghostId+".gcd", false))
			{
				f.readByte();
				ghost = f.readInt();
			}
			f.close();
		}
		ctrl.add(new CtrlButton(MainViewT.w-130, 0, 130, 76)
		{
			public void ctrlEvent(int event, int val)
			{
				if(event == 1)
					quit();
			}
		});
		Sound.playbg(1);
	}

	/** One frame of driving. */
	void step()
	{
		boolean gas = (bTouch || GameData.bAutoAccel) && !bBrake;
		if(bBrake)
			v -= GameData.brake*6;
		else if(gas)
			v += GameData.acc*3;
		else
			v -= 30;
		v = Math.max(0, Math.min(v, GameData.speed*100));
		int d = v/120;
		dist += d;
		GameData.fuel -= d;
		t += 3;
		if(!bScore && !bFree && dist >= LEN)
			end(t, "Finish!");
		else if(bScore && t >= GameData.limitTime)
			end((int)(dist/1000), "Time up!");
		else if(GameData.fuel <= 0)
		{
			GameData.fuel = 0;
			end(-1, "Out of fuel!");
		}
	}

	int medal(int s)
	{
		int[] md = GameData.medal;
		if(s <= 0)
			return 0;
		if(bScore)
			return s >= md[2] ? 3 : s >= md[1] ? 2 : s >= md[0] ? 1 : 0;
		return s <= md[2] ? 3 : s <= md[1] ? 2 : s <= md[0] ? 1 : 0;
	}

	/** The run is over: record, medal, exp, save, then the result popup. */
	void end(int res, String text)
	{
		state = 1;
		bTouch = bBrake = false;
		String rec = "";
		if(res >= 0 && !bFree && (bScore ? res > Lap.hiScore : res > 0 && (Lap.hiScore <= 0 || res < Lap.hiScore)))
		{
			FileIO f = new FileIO();
			f.open(Map.trackName+"_"+Map.gameType+"_.gcd", true);
			f.writeByte(1);
			f.writeInt(res);
			f.close();
			if(pre == 9 && medal(res) > medal(Lap.hiScore))
				GameData.medalPrice = 100*medal(res);
			Lap.hiScore = res;
			GameData.bNewRecord = true;
			rec = "New record!";
		}
		ctrl.add(new CtrlPopup(CtrlPopup.OK, new String[]{text+" "+(res < 0 ? dist/100+" m" : bScore ? res+" pts" : time(res)), rec})
		{
			public void ctrlEvent(int event, int val)
			{
				leave();
			}
		});
		GameData.addExp((int)(dist/100));
		if(GameData.bLvup)
		{
			m.simplePopup(30);
			if(GameData.level%5 == 0)
				GameData.addVelnerel(GameData.level*20);
			else
				GameData.addGold(GameData.level*250);
			GameData.bLvup = false;
		}
		GameData.IncrementGameInAdFull();
		if(pre != 9)
			GameData.saveCar();
		GameData.saveUserData();
	}

	static String time(int h)
	{
		return h/6000+":"+(h/100%60 < 10 ? "0" : "")+h/100%60+"."+(h%100 < 10 ? "0" : "")+h%100;
	}

	/**
	 * Leaves during the run (exit button, BACK): no record, no exp; the burnt fuel stays burnt,
	 * but for the tutorial's lesson car.
	 */
	void quit()
	{
		if(state == 0 && pre != 9)
			GameData.saveCar();
		leave();
	}

	void leave()
	{
		if(state == 2)
			return;
		state = 2;
		MainViewT.nextScene(pre);
	}

	@Override
	public void draw(G g)
	{
		if(MainViewT.getLastKeyCode() == KeyEvent.KEYCODE_BACK)
			quit();
		if(state == 0)
			step();
		g.clearScreen(0x3a7d3a);
		// the road from above, scrolling with the distance
		g.setColor(0xff555555);
		g.fillRect(300, 0, 200, 480);
		g.setColor(0xffffffff);
		for(int y = (int)(dist/10%80)-80; y < 480; y += 80)
			g.fillRect(396, y, 8, 40);
		if(!bScore && !bFree && LEN-dist < 4000)
			g.fillRect(300, 370-(LEN-dist)/10, 200, 10);
		// the ghost in the right lane, where its pace puts it now
		if(ghost > 0)
		{
			long gd = bScore ? ghost*1000L*t/GameData.limitTime : Math.min(LEN, LEN*(long)t/ghost);
			g.setColor(0x80ffffff);
			g.fillRect(420, 380-(gd-dist)/10, 50, 80);
		}
		g.setColor(0xffffcc00);
		g.fillRect(330, 380, 50, 80);
		// the run so far
		g.setFontSize(24);
		g.setFontColor(0xffffffff);
		g.drawString(Map.trackName+(bFree ? "  Free drive" : bScore ? "  Score" : "  Time"), 10, 6, 0);
		GameData.drawTimeString(g, bScore ? Math.max(0, GameData.limitTime-t) : t, 10, 40);
		g.drawString(v/100+" km/h", 10, 74, 0);
		g.drawString(bScore ? dist/1000+" pts" : (dist/100)+" m", 10, 108, 0);
		if(ghost > 0)
			g.drawString("Ghost "+GameData.ghostId+": "+(bScore ? ghost+" pts" : time(ghost)), 10, 142, 0);
		if(!bScore && !bFree)
		{
			g.setColor(0xff222222);
			g.fillRect(520, 100, 260, 12);
			g.setColor(0xffffcc00);
			g.fillRect(520, 100, 260*Math.min(dist, LEN)/LEN, 12);
		}
		g.drawString("Fuel", 520, 124, 0);
		g.setColor(0xff222222);
		g.fillRect(580, 132, 200, 12);
		g.setColor(0xffff6600);
		g.fillRect(580, 132, 200L*GameData.fuel/GameData.maxFuel, 12);
		// exit (top right) and the brake area
		g.setColor(0x80000000);
		g.fillRect(MainViewT.w-130, 0, 130, 76);
		g.fillRect(brakeX(), 300, 200, 180);
		g.drawString("EXIT", MainViewT.w-65, 24, 1);
		g.drawString("BRAKE", brakeX()+100, 380, 1);
		if(!GameData.bAutoAccel)
			g.drawString("Hold to drive", 400, 200, 1);
	}

	/** The brake area: bottom right, bottom left with control type 1. */
	int brakeX()
	{
		return GameData.bControlType == 1 ? 0 : MainViewT.w-200;
	}

	@Override
	public void touch(int type, int x, int y)
	{
		// the result popup takes every touch; it leaves when closed
		if(state != 0)
			return;
		bTouch = type != 1;
		bBrake = bTouch && y >= 300 && x >= brakeX() && x < brakeX()+200;
	}
}
