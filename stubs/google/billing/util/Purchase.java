package google.billing.util;

/** Stand-in for a store purchase (see IabHelper): the item and the payload it was bought with. */
public class Purchase
{
	String sku;
	String payload;

	public Purchase(String sku, String payload)
	{
		this.sku = sku;
		this.payload = payload;
	}

	public String getSku()
	{
		return sku;
	}

	public String getDeveloperPayload()
	{
		return payload;
	}
}
