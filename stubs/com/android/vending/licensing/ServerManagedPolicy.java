package com.android.vending.licensing;

import android.content.Context;

/** Stand-in for the licence policy: it only exists to be handed to the LicenseChecker stand-in. */
public class ServerManagedPolicy
{
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator)
	{
	}
}
