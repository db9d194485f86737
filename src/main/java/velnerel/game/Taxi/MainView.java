package velnerel.game.Taxi;

import android.content.Context;
import android.util.AttributeSet;

import velnerel.lib.Ctrl;
import velnerel.lib.Gcanvas;
import velnerel.lib.MainViewT;

/** The game's view: loads the saved data at start and builds the scene for each sequence number. */
public class MainView extends MainViewT
{
	public static CtrlQuest cq;

	public MainView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** Runs when the surface is first made: the saved data is loaded and the logo scene built. */
	public void init()
	{
		GameData.loadServerIP();
		GameData.loadOption();
		GameData.loadUserData();
		GameData.loadCar();
		GameData.loadVideoAd();
		GameData.loadAdShow();
		cq = new CtrlQuest();
		GameData.init();
		nSequence = 7;
		loadState();
		Ctrl.s = scene;
	}

	public void initTip() {}

	public void drawTip(Gcanvas g)
	{
		g.setFontSize(24);
		g.setFontColor(0xffffffff);
		g.drawString("Loading...", w - 20, h - 50, 8);
	}

	public void loadState()
	{
		switch (nSequence)
		{
		case 0: scene = new SceneTITLE(); break;
		case 1: scene = new SceneTIMEATTACK(); break;
		case 2: scene = new SceneRACE(); break;
		case 7: scene = new SceneLOGO(); break;
		case 8: scene = new SceneGARAGE(); break;
		case 9: scene = new SceneTUTORIAL(); break;
		}
	}
}
