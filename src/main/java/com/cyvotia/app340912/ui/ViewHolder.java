/*
 * Public fields and no logic: they hold one row's views plus the Entity the row currently shows,
 * and the binding code sets and reads them directly, so nothing here guards against null.
 */
package com.cyvotia.app340912.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app340912.feed.components.Entity;

/**
 * Child views of one list row, kept as the row's tag so recycled rows skip the look-ups.
 */
public final class ViewHolder {
	public ViewGroup row;
	public TextView title;
	public TextView description;
	public TextView author;
	public TextView pubDate;
	public ImageView icon;
	public ImageView audioIcon;
	public ImageView geoIcon;
	public ImageView movieIcon;
	public Entity entity;
}
