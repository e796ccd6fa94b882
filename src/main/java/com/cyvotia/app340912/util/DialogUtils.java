/*
 * Shows a modal error dialog with the given message, closed only by its OK button.
 */
package com.cyvotia.app340912.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.error.ErrorLogger;

public final class DialogUtils
{
	public static final void showErrorDialog(Context context, CharSequence message)
	{
		// Any exception while building or showing the dialog is logged and swallowed, so callers
		// never see it and no dialog appears.
		try
		{
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message)
                   .setTitle("Error")
                   .setIcon(R.drawable.error)
                   .setCancelable(false)
                   .setPositiveButton("OK", new DialogDismissListener());
             AlertDialog alert = builder.create();
             alert.show();
		}
        catch(Exception e)
        {
        	ErrorLogger.logError(e);
        }
	}
}
