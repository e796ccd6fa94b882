/*
 * Broadcast receiver that updates the app's network monitor on each connectivity broadcast. It
 * reads only the airplane-mode setting, never the intent: airplane mode on records AIRPLANE_MODE,
 * anything else records CONNECTED.
 */
package com.cyvotia.app340912.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.module.NetworkMonitor;
import com.cyvotia.app340912.module.NetworkState;
import com.cyvotia.app340912.util.ConnectivityUtil;

public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		NetworkMonitor networkMonitor = AppContainer.getInstance().getNetworkMonitor();

		if (ConnectivityUtil.isAirplaneModeOn(context)) {
			// This Logger comes from the module package, not the logging package.
			Logger.getLogger().info("Airplane mode on");
			networkMonitor.setState(NetworkState.AIRPLANE_MODE);
		} else {
			networkMonitor.setState(NetworkState.CONNECTED);
		}
	}
}
