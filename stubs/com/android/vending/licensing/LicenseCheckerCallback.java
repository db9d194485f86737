package com.android.vending.licensing;

/** Stand-in for the licence checker's answer interface (see LicenseChecker). */
public interface LicenseCheckerCallback
{
	void allow();

	void dontAllow();

	void applicationError(ApplicationErrorCode errorCode);

	/** The stand-in never reports an application error, so it names none. */
	enum ApplicationErrorCode
	{
	}
}
