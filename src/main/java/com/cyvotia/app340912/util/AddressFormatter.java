/*
 * Joins an Address's feature name, address lines, locality, admin area and country into one
 * space-separated line, skipping parts that are blank or read "null".
 */
package com.cyvotia.app340912.util;

import android.location.Address;

public final class AddressFormatter
{
	public static final String formatAddress(Address address)
	{
		StringBuilder addrString = new StringBuilder();

        if (!StringUtils.isBlankOrNullText(address.getFeatureName())) 
        {
        	addrString.append(address.getFeatureName());
        	addrString.append(" ");
        }
		// Runs up to getMaxAddressLineIndex inclusive; an address with no lines reports -1, so the
		// loop is skipped.
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) 
		{
			if(!StringUtils.isBlankOrNullText(address.getAddressLine(i)))
			{
				addrString.append(address.getAddressLine(i));
				addrString.append(" ");
			}
		}
		if(!StringUtils.isBlankOrNullText(address.getLocality())) 
		{
			addrString.append(address.getLocality());
			addrString.append(" ");
		}		
		if(!StringUtils.isBlankOrNullText(address.getAdminArea())) 
		{
			addrString.append(address.getAdminArea());
			addrString.append(" ");
		}	
		if(!StringUtils.isBlankOrNullText(address.getCountryName())) 
			addrString.append(address.getCountryName()).append(" ");
		// Each part adds a trailing space, removed here: "Hall", "1 Main St" and "Town" give "Hall
		// 1 Main St Town".
		return addrString.toString().trim();
	}
	
}
