/*
 * Turns an object into a Map and restores it from one.
 */
package com.cyvotia.app340912.cache.store;

import java.util.Map;

public interface MapPersistable {
  public void fromMap(Map map);
  public Map toMap();
}
