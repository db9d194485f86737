package velnerel.lib;

/**
 * Settings shared by the library and the game: the language (from R.string.lang), layout
 * constants and the game server's address ("host:port", set from R.string.game_server).
 */
public class def
{
	public static String lang = "en";
	public static boolean bKr = false;
	public static boolean bJa = false;
	/** Direction value for a vertical gradient (Gcanvas.gradientFillRect). */
	public static final int V = 1;
	public static boolean bFirstRun = false;
	public static boolean bToggleVideoAd = false;
	public static boolean bInsertAd = false;
	public static String GAMESERVER_IP = "127.0.0.1";
}
