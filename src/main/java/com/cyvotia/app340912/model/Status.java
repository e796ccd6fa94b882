/*
 * Gives a load result a readable and writable int status code.
 */
package com.cyvotia.app340912.model;

public interface Status
{
	public int getStatus();
	public void setStatus(int status);
}
