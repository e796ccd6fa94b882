/*
 * Loads the app configuration in stages: first the settings properties, then the bundled
 * "config.json" asset. When "config.live.enabled" is set, it then loads a remote config built from
 * the asset's host and build id. The remote source downloads through a FallbackDownloader that
 * combines an HTTP downloader and a URL downloader, and release stops it. getConfig and
 * getConfigManager return null before start and after stop.
 */
package com.cyvotia.app340912.module;

import android.content.Context;

import com.cyvotia.app340912.config.AppConfig;
import com.cyvotia.app340912.config.AppSettings;
import com.cyvotia.app340912.config.AssetConfigSource;
import com.cyvotia.app340912.config.RemoteConfigSource;
import com.cyvotia.app340912.download.FallbackDownloader;
import com.cyvotia.app340912.download.HttpClientDownloader;
import com.cyvotia.app340912.download.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

public final class Config extends AbstractModule {
	private FallbackDownloader configDownloader;
	private AppConfig config;
	private AppSettings configManager;

	@Override
	protected final boolean initialize(Context context) throws IOException, JSONException {
		// Skips loading when both fields are already set; release clears both, so the next start
		// reloads everything.
		if (config == null || configManager == null) {
			AppSettings properties = configManager = AppSettings.getInstance();
			properties.load(context);
			AssetConfigSource assetSrc = new AssetConfigSource("config.json");
			// The bundled asset config is loaded first, because its host and build id are needed
			// to build the remote source.
			config = assetSrc.loadConfig(context);
			if (properties.getBooleanProperty("config.live.enabled")) {
				RemoteConfigSource remoteSource = new RemoteConfigSource("config.json", config.getHost(), config.getBuildId());
				remoteSource.prepare(context);
				HttpClientDownloader network = new HttpClientDownloader(context);
				UrlDownloader fileSystem = new UrlDownloader(context);
				configDownloader = new FallbackDownloader(network, fileSystem);
				configDownloader.start(context);
				remoteSource.setDownloader(configDownloader);
				// A missing "config.max.life" property passes -1 as the maximum age.
				remoteSource.setMaxAgeMinutes(properties.getLongProperty("config.max.life", -1L));
				// The remote result takes the place of the asset config, which remains only when
				// live config is off.
				config = remoteSource.loadConfig(context);
			}
		}
		return true;
	}

	@Override
	protected final void release(Context context) {
		configManager = null;
		config = null;
		if (configDownloader != null)
			configDownloader.stop(context);
	}

	/**
	 * @return the config
	 */
	public final AppConfig getConfig() {
		return config;
	}

	/**
	 * @return the configManager
	 */
	public final AppSettings getConfigManager() {
		return configManager;
	}
}
