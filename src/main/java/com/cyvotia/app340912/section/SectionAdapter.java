/*
 * Feeds a ListView with one row per configured module, showing its name and an icon read from the
 * app's assets. The module list is copied once when the adapter is built. Rows are recycled
 * through a ViewHolder kept in each view's tag, so child views are looked up only when a row is
 * first inflated.
 */
package com.cyvotia.app340912.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.config.ModuleInfo;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SectionAdapter extends BaseAdapter
{

	private List sections;
	private LayoutInflater inflater;
	private Activity activity;
	
	public SectionAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		// Positions follow the iteration order of the module map's values. SectionClickListener
		// copies the same values, so a tapped position matches the shown row only while both
		// copies see one order.
		this.sections = new ArrayList(AppContainer.getInstance().getConfig().getConfig().getModules().values());
	}

	public final int getCount() {
		return sections.size();
	}

	public final Object getItem(int position) {
		return sections.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.section_entry, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.sectionIcon);
			holder.title = (TextView) convertView.findViewById(R.id.sectionName);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ModuleInfo section = (ModuleInfo) sections.get(position);
		holder.title.setText(section.getName());
		// A recycled row drops the icon of the section it showed before.
		holder.icon.setImageDrawable(null);
		
		if(section.getIcon() != null)
		{
			InputStream inputStream = null;
			try 
			{
				// The icon is decoded on the calling thread each time a row is bound. If opening
				// fails, the error is logged and the row stays without an icon, since it was
				// cleared above.
				inputStream = activity.getAssets().open("tabbar_images/" + section.getIcon());
				Bitmap iconBitmap = BitmapFactory.decodeStream(inputStream);
				holder.icon.setImageBitmap(iconBitmap);				
			} catch (IOException e) {
				ErrorLogger.logError(e);
			} finally {
				// Closes the asset stream whether or not decoding succeeded.
				if(inputStream != null) {
					try {
						inputStream.close();
			        } 
			        catch (IOException e) {
			        	ErrorLogger.logError(e);
			        }
				}
			}
		}
		
		convertView.setTag(holder);
		return convertView;
	}
}
