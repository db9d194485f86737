package velnerel.game.Taxi.Google;

/**
 * The outcome of the last store purchase: ArmActivity.MakeMoney clears it, MSStoreProxy sets it,
 * SceneGARAGE polls it.
 */
public class MarketBilling
{
	/** 1 paid, -1 failed, 0 not yet known. */
	public static int result = 0;
	public static boolean bComplete = false;

	public static boolean isDone()
	{
		return bComplete;
	}

	public static boolean checkCharge()
	{
		return result == 1;
	}
}
