/*
 * Mutable holder for one entry of the configuration's modules array, filled by
 * ConfigLoader.parseModules. Icon keeps only the last segment of the configured icon path; the
 * other fields are null when their key was absent.
 */
package com.cyvotia.app340912.config;

public final class ModuleInfo
{
	private String name;
	private String icon;
	/**
	 * Also the key of this module in AppConfig's module map.
	 */
	private String url;
	private String type;
	private String cssSnippet;
	private String jsSnippet;
	
	public final String getName() { return name; }
	public final String getIcon() { return icon; }
	public final void setName(String name) { this.name = name; }
	public final void setIcon(String icon) { this.icon = icon; }
	public final String getUrl() { return url; }
	public final void setUrl(String url) { this.url = url; }
	public final String getType() { return type; }
	public final void setType(String type) { this.type = type; }
	public final String getCssSnippet() { return cssSnippet; }
	public final void setCssSnippet(String cssSnippet) { this.cssSnippet = cssSnippet; }
	public final String getJsSnippet() { return jsSnippet; }
	public final void setJsSnippet(String jsSnippet) { this.jsSnippet = jsSnippet; }
}
