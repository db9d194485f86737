package google.billing.util;

/** Stand-in for the store's inventory (see IabHelper): nothing is ever owned unconsumed. */
public class Inventory
{
	public boolean hasPurchase(String sku)
	{
		return false;
	}

	public Purchase getPurchase(String sku)
	{
		return null;
	}
}
