/*
 * A process-wide singleton that creates, holds and drives the app's fourteen modules. The first
 * getInstance call registers each module under an integer key in a sorted map and appends it to
 * startOrder, which fixes the order of every lifecycle fan-out. start builds destroyOrder as the
 * reverse of startOrder and starts each available module. stop walks destroyOrder, then clears the
 * registry and the initialized flag, so the next getInstance builds new module instances. In every
 * loop, one module's exception is logged and the remaining modules still get the call.
 */
package com.cyvotia.app340912;

import android.content.Context;

import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.module.Config;
import com.cyvotia.app340912.module.Entries;
import com.cyvotia.app340912.module.Feeds;
import com.cyvotia.app340912.module.Images;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.module.MessageHandler;
import com.cyvotia.app340912.module.Module;
import com.cyvotia.app340912.module.Navigation;
import com.cyvotia.app340912.module.NetworkMonitor;
import com.cyvotia.app340912.module.Preloader;
import com.cyvotia.app340912.module.ResourceResolver;
import com.cyvotia.app340912.module.Storage;
import com.cyvotia.app340912.module.Tracker;
import com.cyvotia.app340912.module.Ads;
import com.cyvotia.app340912.module.BackHandler;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class AppContainer implements Module {
	
	/**
	 * Created eagerly but empty; modules are only registered by getInstance.
	 */
	private static AppContainer instance = new AppContainer();
	
	/**
	 * Keys used by register and the typed getters; each getter casts whatever is stored under its
	 * key.
	 */
	public static int loggerKey = 10;
	private static int entriesKey = 20;
	private static int configKey = 30;
	private static int storageKey = 40;
	private static int imagesKey = 50;
	private static int messageKey = 60;
	private static int navigationKey = 70;
	private static int adsKey = 80;
	private static int backKey = 90;
	private static int typeKey = 100;
	private static int preloadKey = 110;
	private static int networkMonitorKey = 120;
	private static int trackerKey = 130;
	private static int feedsKey = 140;
	
	/**
	 * Raw map from autoboxed Integer key to Module; sorted by key, but that sorting does not
	 * affect start order.
	 */
	private Map components = new TreeMap();
	/**
	 * Modules in the order register was called; start, onSessionStart, onSessionEnd, onPause and
	 * onResume iterate it.
	 */
	private List startOrder = Collections.synchronizedList(new LinkedList());
	/**
	 * Reversed copy built by start, so stop shuts down the last registered module first, e.g.
	 * Feeds before Logger.
	 */
	private List destroyOrder = Collections.synchronizedList(new LinkedList());
	/**
	 * Set once registration finishes and reset by stop, which makes the next getInstance register
	 * fresh modules.
	 */
	private boolean initialized = false;

	private AppContainer(){}
	

	/**
	 * Registers the modules on first use and after every stop; later calls just return the shared
	 * instance.
	 */
	public static AppContainer getInstance (){
		if (!instance.initialized){
			AppContainer c = instance;
			c.register(loggerKey, new Logger());
			c.register(entriesKey, new Entries());
			c.register(configKey, new Config());
			c.register(storageKey, new Storage());
			c.register(imagesKey, new Images());
			// Registered sixth although its key is 130, so Tracker starts before MessageHandler;
			// order follows these calls, not key values.
			c.register(trackerKey, new Tracker());
			c.register(messageKey, new MessageHandler());
			c.register(navigationKey, new Navigation());
			c.register(adsKey, new Ads());
			c.register(backKey, new BackHandler());
			c.register(typeKey, new ResourceResolver());
			c.register(preloadKey, new Preloader());
			c.register(networkMonitorKey, new NetworkMonitor());
			c.register(feedsKey, new Feeds());
			instance.initialized = true;
		}
		return instance;
	}

	@Override
	public final boolean isAvailable (){
		return true;
	}
	
	public final Logger getLogger () {
		return (Logger)getComponent(loggerKey);
	}

	public final Entries getEntries () {
		return (Entries)getComponent(entriesKey);
	}
	
	public final Config getConfig (){
		return (Config)getComponent(configKey);
	}

	public final Storage getStorage (){
		return (Storage)getComponent(storageKey);
	}

	public final Images getImages (){
		return (Images)getComponent(imagesKey);
	}

	public final MessageHandler getMessages (){
		return (MessageHandler)getComponent(messageKey);
	}
	
	public final Navigation getNavigation (){
		return (Navigation)getComponent(navigationKey);
	}

	public final Ads getAds (){
		return (Ads)getComponent(adsKey);
	}

	public final BackHandler getBackHandler (){
		return (BackHandler)getComponent(backKey);
	}
	
	public final ResourceResolver getTypeResolver (){
		return (ResourceResolver)getComponent(typeKey);
	}

	public final NetworkMonitor getNetworkMonitor () {
		return (NetworkMonitor)getComponent(networkMonitorKey);
	}

	public final Tracker getTracker () {
		return (Tracker)getComponent(trackerKey);
	}

	public final Feeds getFeeds () {
		return (Feeds)getComponent(feedsKey);
	}

	/**
	 * Puts the module in the key map and appends it to startOrder; both must stay in step for
	 * getters and lifecycle loops to see the same modules.
	 */
	private void register (int key, Module c){
		components.put(key, c);
		startOrder.add(c);
	}
	
	/**
	 * Returns null for a key that has no registered module.
	 */
	public final Module getComponent (int key){
		return (Module)components.get(key);
	}

	@Override
	public final synchronized void start (final Context c) {
		// Rebuilt on every start so it mirrors the current startOrder even after a stop and
		// re-registration.
		destroyOrder.clear();
		destroyOrder.addAll(startOrder);
		Collections.reverse(destroyOrder);
		for (Iterator iter = startOrder.iterator(); iter.hasNext();) {
			Module module = (Module)iter.next();
			try {
				// Unavailable modules are skipped; a thrown exception is logged and the loop moves
				// on to the next module.
				if (module.isAvailable()) {
					Logger.getLogger().debug("Creating " + module.getClass().getSimpleName());
					module.start(c);
				}
			} catch (Exception ex) {
				ErrorLogger.logError(ex);
			}
		}
		Logger.getLogger().debug("System Manager Created");
	}
	
	@Override
	public final synchronized void stop (final Context c) {
		// Stops available modules in reverse registration order, logging and skipping past
		// failures.
		for (Iterator iter = destroyOrder.iterator(); iter.hasNext();) {
			Module module = (Module)iter.next();
			try {
				if (module.isAvailable()) {
					Logger.getLogger().debug("Destroying " + module.getClass().getSimpleName());
					module.stop(c);
				}
			} catch (Exception ex) {
				ErrorLogger.logError(ex);
			}
		}
		// destroyOrder is left as is here; the next start overwrites it.
		components.clear();
		startOrder.clear();
		initialized = false;
		Logger.getLogger().debug("System Manager Destroyed");
	}
	
	@Override
	public final synchronized void onSessionStart (Context c) {
		// Forwards session start to each available module in registration order.
		for (Iterator iter = startOrder.iterator(); iter.hasNext();) {
			Module module = (Module)iter.next();
			try {
				if (module.isAvailable()) {
					module.onSessionStart(c);
				}
			} catch (Exception ex) {
				ErrorLogger.logError(ex);
			}
		}
	}

	@Override
	public final synchronized void onSessionEnd (Context c) {
		// Forwards session end in registration order, not in reverse.
		for (Iterator iter = startOrder.iterator(); iter.hasNext();) {
			Module module = (Module)iter.next();
			try {
				if (module.isAvailable()) {
					module.onSessionEnd(c);
				}
			} catch (Exception ex) {
				ErrorLogger.logError(ex);
			}
		}
	}
	@Override
	public final synchronized void onPause (Context c) {
		// Forwards pause to each available module in registration order.
		for (Iterator iter = startOrder.iterator(); iter.hasNext();) {
			Module module = (Module)iter.next();
			try {
				if (module.isAvailable()) {
					module.onPause(c);
				}
			} catch (Exception ex) {
				ErrorLogger.logError(ex);
			}
		}
	}

	@Override
	public final synchronized void onResume (Context c) {
		// Forwards resume to each available module in registration order.
		for (Iterator iter = startOrder.iterator(); iter.hasNext();) {
			Module module = (Module)iter.next();
			try {
				if (module.isAvailable()) {
					module.onResume(c);
				}
			} catch (Exception ex) {
				ErrorLogger.logError(ex);
			}
		}
	}
}
