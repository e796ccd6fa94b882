/*
 * Carries the colours and header-image choice that ConfigLoader parses and applies the title bar
 * part of them to an activity whose layout contains the titletext and titleimage views. apply
 * reads only the title background colour and the header-image flag; the other colours are just
 * stored or handed out through getters.
 */
package com.cyvotia.app340912.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app340912.R;

public final class TitleBarStyle
{
	private String headerImageUrl;
	
	// rgb values
	private int titleBackgroundColor = Color.WHITE;
	private int sectionHeaderBackgroundColor = Color.WHITE;
	private int headerBackgroundColor = Color.BLACK;
	private int rowDescriptionColor = Color.BLACK;
	private int rowTitleColor = Color.BLACK;
	
	// row title color as a CSS color string
	private String rowTitleColorHex = "#000000";
	
	private boolean usesHeaderImage = false;
	
	public final void setTitleBackgroundColor(int c) { titleBackgroundColor = c; }
	public final void setSectionHeaderBackgroundColor(int c) { sectionHeaderBackgroundColor = c; }
	public final void setHeaderBackgroundColor(int c) { headerBackgroundColor = c; }
	public final int getRowDescriptionColor() { return rowDescriptionColor; }
	public final void setRowDescriptionColor(int c) { rowDescriptionColor = c; }
	public final int getRowTitleColor() { return rowTitleColor; }
	public final void setRowTitleColor(int c) { rowTitleColor = c; }
	public final String getRowTitleColorHex() { return rowTitleColorHex; }
	public final void setRowTitleColorHex(String s) { rowTitleColorHex = s; }
	public final void setUsesHeaderImage(boolean b) { usesHeaderImage = b; }
	public final void setHeaderImageUrl(String s) { this.headerImageUrl = s; }
	
	public final void apply(Activity a, String title)
	{
		TextView tv = (TextView)a.findViewById(R.id.titletext);
		ImageView iv = (ImageView)a.findViewById(R.id.titleimage);
		
		// Landscape hides both views and makes the window fullscreen; the portrait branch never
		// clears that flag, so it stays on the window once set.
		if (a.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			iv.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			
			a.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			if (usesHeaderImage)
			{
				tv.setVisibility(View.GONE);
				
				// Shows the bundled header drawable; headerImageUrl is not read here.
				iv.setImageResource(R.drawable.header);
				iv.setVisibility(View.VISIBLE);
			}
			else
			{
				iv.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);
				tv.setText(title);
				tv.setBackgroundColor(titleBackgroundColor);
			}
		}
	}
}
