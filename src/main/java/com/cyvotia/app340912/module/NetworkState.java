/*
 * The two states NetworkMonitor holds: connected or airplane mode.
 */
package com.cyvotia.app340912.module;

public enum NetworkState {
	CONNECTED,AIRPLANE_MODE;
}
