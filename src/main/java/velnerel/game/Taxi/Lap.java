package velnerel.game.Taxi;

/** The stored record of the selected track (0 = none): the select scenes read it, SceneRACE betters it. */
public class Lap
{
	public static int hiScore = 0;
}
