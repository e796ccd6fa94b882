/*
 * Holds a network state that initialize sets to AIRPLANE_MODE when airplane mode is on and to
 * CONNECTED otherwise. After that, only setState changes it.
 */
package com.cyvotia.app340912.module;

import android.content.Context;

import com.cyvotia.app340912.util.ConnectivityUtil;

public final class NetworkMonitor extends AbstractModule {
	private NetworkState state = NetworkState.CONNECTED;

	@Override
	protected final boolean initialize(Context context) {
		if (ConnectivityUtil.isAirplaneModeOn(context))
			state = NetworkState.AIRPLANE_MODE;
		else
			state = NetworkState.CONNECTED;
		return true;
	}

	/**
	 * @return the state
	 */
	public final NetworkState getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public final void setState(NetworkState state) {
		this.state = state;
	}
}
