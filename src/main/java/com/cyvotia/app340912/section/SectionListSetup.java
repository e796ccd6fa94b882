/*
 * Binds a new SectionAdapter and the given click listener to the activity's section list; each
 * call replaces the adapter kept in the static field.
 */
package com.cyvotia.app340912.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app340912.R;

public final class SectionListSetup {

	private static SectionAdapter adapter;
	
	public static final void setupSectionList(Activity activity, SectionClickListener listener) {
		ListView sectionList = (ListView) activity.findViewById(R.id.section_list);
		adapter = new SectionAdapter(activity);
		sectionList.setAdapter(adapter);
		sectionList.setOnItemClickListener(listener);
	}
}
