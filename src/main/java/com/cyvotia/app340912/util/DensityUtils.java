/*
 * Converts dp to pixels by display density, truncating: 3dp at density 1.5 gives 4.
 */
package com.cyvotia.app340912.util;

import com.cyvotia.app340912.AppContainer;

public final class DensityUtils
{
	public static int dpToPixels(int dp) 
	{      
	    return dp==0 ? dp : (int) (dp * AppContainer.getInstance().getEntries().getMetrics().density);
	} 
}
