package com.android.vending.licensing;

/** Stand-in for the licence cache's obfuscator: nothing is cached, so it keeps nothing. */
public class AESObfuscator
{
	public AESObfuscator(byte[] salt, String applicationId, String deviceId)
	{
	}
}
