/*
 * Checks the album screens. The album section of MainActivity must fill a grid with three
 * thumbnails. A tap on one must start AlbumImageActivity, which then shows the full image with its
 * caption, or its error child when the image cannot be fetched. Robolectric only records started
 * intents, so the image activity is built by hand from the recorded intent.
 */
package com.cyvotia.app340912.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app340912.AppTestSupport;
import com.cyvotia.app340912.R;
import com.cyvotia.app340912.activity.AlbumImageActivity;
import com.cyvotia.app340912.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends AppTestSupport {

	/**
	 * The flipper starts on child 0, and the test waits until it leaves it. The tests read child 1
	 * as the loaded image and child 2 as the failure.
	 */
	private static ViewFlipper openImage(Intent intent) throws Exception {
		AlbumImageActivity album = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
		final ViewFlipper flipper = (ViewFlipper) album.findViewById(R.id.album_content_flipper);
		waitFor(() -> flipper.getDisplayedChild() != 0, 10000);
		return flipper;
	}

	@Test
	public void albumGridOpensTheFullImage() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 1, 1);
		final GridView grid = (GridView) main.findViewById(R.id.albumview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3, 10000);
		assertEquals(grid, ((ViewFlipper) main.findViewById(R.id.main_content_flipper)).getCurrentView());
		// Robolectric runs no layout pass here, so each poll measures and lays out the grid
		// itself. Without this the grid creates no child views for getChildAt to find.
		waitFor(() -> {
			grid.measure(480, 800);
			grid.layout(0, 0, 480, 800);
			for (int i = 0; i < 3; i++) {
				if (grid.getChildCount() < 3 || grid.getChildAt(i).getVisibility() != View.VISIBLE) return false;
			}
			return true;
		}, 10000);
		// The grid thumbnail is 64 pixels wide, while the full image opened below is 160 by 120.
		assertEquals(64, ((BitmapDrawable) ((ImageView) grid.getChildAt(0)).getDrawable()).getBitmap().getWidth());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AlbumImageActivity.class.getName(), next.getComponent().getClassName());
		ViewFlipper flipper = openImage(next);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("Violet dusk", ((TextView) flipper.findViewById(R.id.album_caption)).getText().toString());
		BitmapDrawable image = (BitmapDrawable) ((ImageView) flipper.findViewById(R.id.album_image)).getDrawable();
		assertEquals(160, image.getBitmap().getWidth());
		assertEquals(120, image.getBitmap().getHeight());
		controller.pause().stop().destroy();
	}

	@Test
	public void missingImageShowsTheErrorChild() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The intent gives the url and caption extras directly, pointing at an image the server
		// does not have.
		Intent intent = new Intent(controller.get(), AlbumImageActivity.class)
				.putExtra("url", HOST + "/images/album/gone.png").putExtra("caption", "Gone");
		assertEquals(2, openImage(intent).getDisplayedChild());
		controller.pause().stop().destroy();
	}
}
