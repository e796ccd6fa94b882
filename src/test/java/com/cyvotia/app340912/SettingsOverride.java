/*
 * Changes the app's loaded settings for one test and undoes them. set remembers each key's value
 * from before its first change, or that the key was absent. restore writes those values back and
 * removes keys that did not exist before.
 */
package com.cyvotia.app340912;

import com.cyvotia.app340912.config.AppSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Sets app.conf properties for one test and puts the loaded ones back. */
public final class SettingsOverride {
	private final Properties saved = new Properties();
	private final List<String> unset = new ArrayList<>();

	/**
	 * Loads the settings, then returns the shared instance's private properties map by reflection,
	 * so changes act on that instance directly.
	 */
	private static Properties properties() throws Exception {
		AppSettings.getInstance().load(AppTestSupport.app());
		Field f = AppSettings.class.getDeclaredField("properties");
		f.setAccessible(true);
		return (Properties) f.get(AppSettings.getInstance());
	}

	public void set(String key, String value) throws Exception {
		Properties p = properties();
		// Only the first change to a key is recorded, so setting a key twice in one test still
		// restores the value from before the test.
		if (!saved.containsKey(key) && !unset.contains(key)) {
			if (p.containsKey(key)) saved.put(key, p.get(key)); else unset.add(key);
		}
		p.setProperty(key, value);
	}

	public void restore() throws Exception {
		Properties p = properties();
		p.putAll(saved);
		for (String k : unset) p.remove(k);
		saved.clear();
		unset.clear();
	}
}
