/*
 * Closes the dialog when any of its buttons is pressed, whatever the button index.
 */
package com.cyvotia.app340912.util;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener
{
	private DismissCallback callback = null;
	
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
