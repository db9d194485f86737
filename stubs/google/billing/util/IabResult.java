package google.billing.util;

/** Stand-in for the billing helper's result (see IabHelper): 0 is success. */
public class IabResult
{
	int response;
	String message;

	public IabResult(int response, String message)
	{
		this.response = response;
		this.message = message;
	}

	public int getResponse()
	{
		return response;
	}

	public boolean isSuccess()
	{
		return response == 0;
	}

	public boolean isFailure()
	{
		return response != 0;
	}

	public String toString()
	{
		return message + " (response " + response + ")";
	}
}
