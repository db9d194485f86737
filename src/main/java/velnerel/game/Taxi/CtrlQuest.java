package velnerel.game.Taxi;

import velnerel.lib.LoadScript;

/**
 * Quests: record i of "event0" (name, kind, a, b) is done (GameData.eventStar[i] = 1) once
 * checkClear(kind, a, b) matches it. Kind 2 is a new record on catalog a (0, 1 time attack;
 * 3..5 tutorial tabs), track b; kind 3 is item b set in garage slot a (0..2 packages, 3..24
 * parts). The state is kept in the record "taxievent".
 */
public class CtrlQuest
{
	public CtrlQuest()
	{
		loadData();
	}

	public void loadData()
	{
		GameData.loadZoneData();
	}

	public void saveData()
	{
		GameData.saveZoneData();
	}

	public void checkClear(int kind, int a, int b)
	{
		LoadScript ls = new LoadScript("event0");
		for(int i=0; i<ls.length; i++)
		{
			ls.goOffset(i);
			ls.getVUTF8();
			if(ls.getInt() == kind && ls.getInt() == a && ls.getInt() == b)
				GameData.eventStar[i] = 1;
		}
		ls.close();
		saveData();
	}
}
