/*
 * An empty final class with no fields, methods or constructors.
 */
package com.cyvotia.app340912.feed;

public final class FeedHelper {

}
