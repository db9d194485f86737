package com.tapjoy;

/** Stand-in for Tapjoy's connect answer (see TapjoyConnect). */
public interface TapjoyConnectNotifier
{
	void connectSuccess();

	void connectFail();
}
