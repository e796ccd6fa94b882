/*
 * One-method contract for objects that can be fetched by URL.
 */
package com.cyvotia.app340912.model;

/**
 * Supplies the URL string that ResourceLoader passes to its downloader.
 */
public interface Address
{
	public String getAddress();
}
