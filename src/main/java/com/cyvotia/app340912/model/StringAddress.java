package com.cyvotia.app340912.model;

/**
 * Address that simply wraps a URL string given at construction.
 */
public final class StringAddress implements Address 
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
