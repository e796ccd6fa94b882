/*
 * Checks ImageUtils. scaleBitmap must fit a bitmap into a target box while keeping its aspect
 * ratio, and it scales small images up as well as large ones down. readBitmapFile must give null
 * for a missing file. On an hdpi screen the box grows with the density.
 */
package com.cyvotia.app340912.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.AppTestSupport;
import com.cyvotia.app340912.util.ImageUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest extends AppTestSupport {

	private static List<Integer> scaled(int w, int h, int tw, int th) {
		Bitmap b = ImageUtils.scaleBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), tw, th);
		return Arrays.asList(b.getWidth(), b.getHeight());
	}

	@Test
	public void scalingKeepsTheAspectRatioInTheTargetBox() throws Exception {
		// 200x100 into 60x60: width is the tighter side, 60/200 = 0.3, giving 60x30. 40x40 is
		// scaled up to fill 64x64.
		assertEquals(Arrays.asList(60, 30), scaled(200, 100, 60, 60));
		assertEquals(Arrays.asList(30, 60), scaled(100, 200, 60, 60));
		assertEquals(Arrays.asList(64, 64), scaled(40, 40, 64, 64));
		assertNull(ImageUtils.readBitmapFile(new File(app().getCacheDir(), "none.png")));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void scalingTargetsFollowTheScreenDensity() throws Exception {
		// The test starts the entries component before scaling. The 60 box then becomes 60 * 1.5 =
		// 90 at hdpi, so 200x100 comes out as 90x45.
		AppContainer.getInstance().getEntries().start(app());
		assertEquals(Arrays.asList(90, 45), scaled(200, 100, 60, 60));
	}
}
