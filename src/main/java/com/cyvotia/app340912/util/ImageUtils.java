/*
 * Scales bitmaps to fit a box given in dp while keeping their aspect ratio, and reads bitmap files
 * from disk. Both use Android's Bitmap and BitmapFactory, and scaling reads the display metrics
 * from AppContainer.
 */
package com.cyvotia.app340912.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app340912.AppContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageUtils
{
	public static final Bitmap scaleBitmap(Bitmap bitmap, int targetDpWidth, int targetDpHeight)
    {
        //get height and width
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
                
        float density = 1; //default
        
        //if we have density set it so we can consider it in 
        //our scaling math.
        if(AppContainer.getInstance().getEntries().getMetrics() != null)
        {
        	density = AppContainer.getInstance().getEntries().getMetrics().density;
	        // When metrics exist, the source size is first scaled from the bitmap's density to the
	        // display's.
	        width = bitmap.getScaledWidth(AppContainer.getInstance().getEntries().getMetrics());
	        height = bitmap.getScaledHeight(AppContainer.getInstance().getEntries().getMetrics());
        }
        
        //calculate our target height and width.
        int targetHeight = (int) Math.ceil(targetDpHeight * density);
        int targetWidth = (int) Math.ceil(targetDpWidth * density);
        
        float imageRatio = ((float)width) / height;
        
        //shrink the smaller dimension to keep the aspect ratio.
        if(width > height)
        {
        	// Example at density 1 with a 50x50dp box: a 200x100 bitmap has ratio 2, so height
        	// becomes 25 and the result is 50x25, while a square source keeps the full box.
        	targetHeight = (int) (targetHeight / imageRatio);
        }
        else if (height > width)
        {
        	targetWidth = (int) (targetWidth * imageRatio);
        }

        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    }
	
	public static final Bitmap readBitmapFile(File imageFile) throws IOException
	{
		InputStream in = null;
		try
		{
			Bitmap bitmap = null;
			// A missing file yields null rather than an exception, and the stream is closed in
			// finally even if decoding throws.
			if(imageFile.exists())
			{
				in = new FileInputStream(imageFile);
				bitmap = BitmapFactory.decodeStream(in);
			}
			return bitmap;
		}
		finally
		{
			if(in != null)
			{
				in.close();
			}
		}
	}
}
