package com.cyvotia.app340912.model;

/**
 * Address2 that simply wraps a URL string given at construction.
 */
public final class StringAddress implements Address2 
{
	private String address;
	
	public StringAddress( String address ) 
	{
		this.address = address;
	}

	@Override
	public String getAddress() 
	{
		return this.address;
	}
}
