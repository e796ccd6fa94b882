/*
 * Holds one int status code, starting at the masked failure value until set.
 */
package com.cyvotia.app340912.model;

public abstract class BaseStatus implements Status
{
	private int status = 268435456;

	@Override
	public final int getStatus()
	{
		return status;
	}

	@Override
	public final void setStatus(int status)
	{
		this.status = status;
	}
}
