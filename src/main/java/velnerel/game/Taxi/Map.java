package velnerel.game.Taxi;

/**
 * The track of the next race: the title and the select scenes set it, SceneRACE reads it.
 * gameType: 0 time attack (time), 1 time attack (score), 2 free drive ("map"), 3 tutorial time,
 * 5 tutorial score. Records are kept in "<trackName>_<gameType>_.gcd".
 */
public class Map
{
	public static String trackName = "map";
	public static int gameType = 2;
}
