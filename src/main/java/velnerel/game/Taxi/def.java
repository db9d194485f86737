package velnerel.game.Taxi;

/**
 * The game's own settings beside the library's: store product ids and the codes the server
 * logs a cash purchase under.
 */
public class def extends velnerel.lib.def
{
	/** This game's package on the store. */
	public static String PID = "velnerel.game.Taxi.Google";
	/** Grants store items without the store; stays false. */
	public static final boolean bBillingTest = false;
	public static boolean bInSeoul = false;
	/** Store product id of each cash item, by its index in the cash list. */
	public static String[] strProductId = {"taxi_noads", "taxi_gold1", "taxi_gold2", "taxi_stone1"};
	public static String[] strCodeCashItem = {"S000", "S001", "S002", "S003"};
	public static String[] strCodeCashItem2 = {"G000", "G001", "G002", "G003"};
}
