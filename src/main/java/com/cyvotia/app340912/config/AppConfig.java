/*
 * Holds the values ConfigLoader.loadConfig reads from the configuration JSON, plus the device
 * identifier. Its setters are protected and the class is final, so only code in this package, such
 * as ConfigLoader, can fill it; other code sees only the getters.
 */
package com.cyvotia.app340912.config;

import java.util.Map;

public final class AppConfig
{
	/**
	 * Raw map from ConfigLoader keyed by module URL in array order; the getter hands out this same
	 * map, so any caller's change is seen by every holder of this config.
	 */
	private Map modules;
	private String splashUrl;
	private TitleBarStyle titleBar;
	/**
	 * The first value of the modules map, or null when the array gave no usable module.
	 */
	private ModuleInfo defaultModule;
	private String displayName;
	/**
	 * Parsed from the application pk string, so " 42 " becomes 42.
	 */
	private int appId;
	private String buildId = "";
	/**
	 * Read from TelephonyManager before the config stream is opened.
	 */
	private String deviceId;
	private String host;
	private String adType;
	private String adTag;
	private boolean login;
	private String loginUrl;
	private boolean allowUntrustedSsl;
	
	public final TitleBarStyle getTitleBar() { return titleBar; }
	protected final void setTitleBar(TitleBarStyle titleBar) { this.titleBar = titleBar; }
	public final ModuleInfo getDefaultModule() { return defaultModule; }
	protected final void setDefaultModule(ModuleInfo defaultModule) { this.defaultModule = defaultModule; }
	public final String getDisplayName() { return displayName; }
	protected final void setDisplayName(String name) { this.displayName = name; }
	public final int getAppId() { return appId; }
	protected final void setAppId(int appId) { this.appId = appId; }
	public final String getBuildId() { return buildId; }
	protected final void setBuildId(String buildId) { this.buildId = buildId; }
	public final String getDeviceId() { return deviceId; }
	protected final void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public final String getHost() { return host; }
	protected final void setHost(String host) { this.host = host; }
	public final String getAdType() { return adType; }
	protected final void setAdType(String adType) { this.adType = adType; }
	public final String getAdTag() { return adTag; }
	protected final void setAdTag(String adTag) { this.adTag = adTag; }
	/**
	 * Autoboxes the primitive, so the result is never null and is false when the login key was
	 * absent.
	 */
	public final Boolean getLogin() { return login; }
	protected final void setLogin(boolean login) { this.login = login; }
	public final String getLoginUrl() { return loginUrl; }
	protected final void setLoginUrl(String loginUrl) { this.loginUrl = loginUrl; }
	public final Boolean getAllowUntrustedSsl() { return allowUntrustedSsl; }
	protected final void setAllowUntrustedSsl(boolean allowUntrustedSsl) { this.allowUntrustedSsl = allowUntrustedSsl; }
	public final Map getModules() { return modules; }
	protected final void setModules(Map modules) { this.modules = modules; }
	public final String getSplashUrl() { return splashUrl; }
	protected final void setSplashUrl(String splashUrl) { this.splashUrl = splashUrl; }
}
