/*
 * Runs the app once under Robolectric and prints what the user would see. SplashActivity is
 * started and given up to 15 seconds to hand on its next intent. MainActivity is then built from
 * that intent and given time to fill its feed list. The printout covers the title, the caption,
 * the sections with their types and each feed row with its media marks and description.
 */
package com.cyvotia.app340912;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app340912.activity.MainActivity;
import com.cyvotia.app340912.activity.SplashActivity;
import com.cyvotia.app340912.config.ModuleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the program in its host: the server stand-in runs, SplashActivity launches as Android's
 * launcher would, the splash hands on to MainActivity, and what the main screen shows is printed.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppTestSupport {

	@Test
	public void run() throws Exception {
		System.out.println("Server stand-in at " + server.getBaseUrl());
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("SplashActivity started");
		final Intent[] next = new Intent[1];
		// The assignment inside the condition keeps the intent found for the next step.
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 15000);
		System.out.println("Splash opened " + next[0].getComponent().getShortClassName());

		// MainActivity gets the splash's own intent, so any extras the splash set reach it.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		MainActivity main = controller.get();
		final ListView list = (ListView) main.findViewById(R.id.feedview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 15000);

		System.out.println();
		System.out.println("== " + text(main.findViewById(R.id.titletext)) + " ==");
		System.out.println("Caption: " + text(main.findViewById(R.id.slider_text)));
		System.out.println("Sections:");
		ListAdapter sections = ((ListView) main.findViewById(R.id.section_list)).getAdapter();
		for (int i = 0; i < sections.getCount(); i++) {
			ModuleInfo module = (ModuleInfo) sections.getItem(i);
			System.out.println("  " + module.getName() + " (" + module.getType() + ")");
		}
		System.out.println("Feed rows:");
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row is built fresh with no convertView, so no state is left over from a
			// recycled row.
			View row = rows.getView(i, null, list);
			System.out.println("  " + text(row.findViewById(R.id.entryTitle))
					+ " | " + text(row.findViewById(R.id.authorName))
					+ " | " + text(row.findViewById(R.id.pubDate))
					+ mark(row, R.id.entryAudioIcon, " [audio]")
					+ mark(row, R.id.entryMovieIcon, " [video]")
					+ mark(row, R.id.entryGeoIcon, " [map]"));
			String description = text(row.findViewById(R.id.entryDescription));
			// A description that is hidden, or empty, prints no extra line.
			if (description.length() > 0) {
				System.out.println("      " + description);
			}
		}
		controller.pause().stop().destroy();
	}

	/**
	 * A view that is not visible prints as an empty string, whatever its text. The view is assumed
	 * to be a TextView.
	 */
	private static String text(View view) {
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
	}

	/**
	 * Adds the label only while the icon with this id is visible in the row.
	 */
	private static String mark(View row, int id, String label) {
		return row.findViewById(id).getVisibility() == View.VISIBLE ? label : "";
	}
}
