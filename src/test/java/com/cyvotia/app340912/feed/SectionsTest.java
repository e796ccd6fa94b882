/*
 * Opens MainActivity and checks its section drawer. The drawer must list the four configured
 * modules with names and icons and clear the icon of a recycled row. It must open from the menu
 * and close on back without finishing the activity. Each section is routed by type: the album
 * section turns the flipper in place, the html section starts PhoneGapActivity with a URL extra,
 * and the message section starts MessagePostageActivity. At the end, back returns to the news feed
 * and the navigation item NEWS.
 */
package com.cyvotia.app340912.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.AppTestSupport;
import com.cyvotia.app340912.R;
import com.cyvotia.app340912.activity.MainActivity;
import com.cyvotia.app340912.config.ModuleInfo;
import com.cyvotia.app340912.messagepostage.MessagePostageActivity;
import com.cyvotia.app340912.phonegap.PhoneGapActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest extends AppTestSupport {

	@Test
	public void drawerListsModulesAndRoutesEachType() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		final ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
		final ListView feed = (ListView) main.findViewById(R.id.feedview);
		// The drawer is only inspected once the news feed is showing.
		waitFor(() -> flipper.getCurrentView() == feed, 10000);

		ListView sections = (ListView) main.findViewById(R.id.section_list);
		ListAdapter adapter = sections.getAdapter();
		// Four modules, in the order of the names array below.
		assertEquals(4, adapter.getCount());
		String[] names = {"News", "Album", "About", "Write to us"};
		for (int i = 0; i < names.length; i++) {
			View row = adapter.getView(i, null, sections);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.sectionName)).getText().toString());
			assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable()).getBitmap());
		}
		// A section with an empty icon field, shown in a recycled row, shows no icon.
		((ModuleInfo) adapter.getItem(3)).setIcon("");
		// Row 0 is built first with the News icon and is passed back as the convertView for
		// position 3. A null drawable therefore proves the adapter clears the old icon and does
		// not just leave it in place.
		View recycled = adapter.getView(3, adapter.getView(0, null, sections), sections);
		assertNull(((ImageView) recycled.findViewById(R.id.sectionIcon)).getDrawable());

		final SlidingDrawer slider = (SlidingDrawer) main.findViewById(R.id.slider);
		shadowOf(main).clickMenuItem(R.id.mnu_sections);
		// Runs the main-looper tasks due over the next two seconds, so the drawer has finished
		// moving before isOpened is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(slider.isOpened());
		// With the drawer open, back only closes the drawer; the activity keeps running.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(slider.isOpened());
		assertFalse(main.isFinishing());
		shadowOf(main).clickMenuItem(R.id.mnu_sections);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		sections.performItemClick(null, 1, 1);
		// Checked with no idle, so choosing a section closes the drawer at once.
		assertFalse(slider.isOpened());
		final View album = main.findViewById(R.id.albumview);
		waitFor(() -> flipper.getCurrentView() == album, 10000);
		assertEquals("Album", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());

		// Position 2 is started as a separate activity. The page address travels in the string
		// extra under the key below.
		sections.performItemClick(null, 2, 2);
		Intent html = shadowOf(main).getNextStartedActivity();
		assertEquals(PhoneGapActivity.class.getName(), html.getComponent().getClassName());
		assertEquals(HOST + "/html/section.html", html.getStringExtra("com.cyvotia.app340912.UiExtra.URL"));

		sections.performItemClick(null, 3, 3);
		Intent message = shadowOf(main).getNextStartedActivity();
		assertEquals(MessagePostageActivity.class.getName(), message.getComponent().getClassName());

		// Back from the album section turns the flipper to the news feed and sets the navigation
		// item back to NEWS.
		main.onBackPressed();
		waitFor(() -> flipper.getCurrentView() == feed, 10000);
		assertEquals(NEWS, AppContainer.getInstance().getNavigation().getCurrentItem().key);
		controller.pause().stop().destroy();
	}
}
