/*
 * Callback that an AdProvider's loadAd invokes to signal an ad is ready.
 */
package com.cyvotia.app340912.ads;

public interface AdListener {
	void onLoaded();
}
