/*
 * Copies a fetched resource into a caller's stream while reporting progress and enforcing a byte
 * limit. Subclasses supply fetch; write calls it once and streams the bytes through a buffer into
 * out only when the masked result code equals the success value. It closes the fetched stream once
 * it has taken it. The code returned is the fetch code, replaced by 16777217 at end of stream, by
 * the too-large code when the limit is passed, or by 268435473 when an IOException escapes.
 */
package com.cyvotia.app340912.download;

import android.content.Context;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.callbacks.StringCallback;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.error.ErrorLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class BaseDownloader implements Downloader 
{
    protected Context context;
    /**
     * 1024 * 1024 * 5 is 5,242,880 bytes; zero or less turns the limit off in write.
     */
    private long maxBytes = 1024 * 1024 * 5;
	private int bufferSize = 4 * 1024;
    /**
     * Whole numbers only, so a percent of 42.7 prints as "43".
     */
    private final NumberFormat percentFormat = new DecimalFormat( "##0" );
    /**
     * Grouped kilobytes, e.g. 1,572,864 bytes / 1024 = 1536 prints as "1,536KB".
     */
    private final NumberFormat sizeFormat = new DecimalFormat( "##,##0KB" );

    public BaseDownloader(Context context) {
    	this.context = context;
	}
    
	/**
	 * The implementing downloader must fetch the resource
	 * @param url
	 * @param updateCallback
	 */
	public abstract DownloadResult fetch(String url, StringCallback updateCallback);

    /**
     * Fetch a resource from the http server specified defined by url and write it to the specified stream
     * @param url
     * @param out
     * @param updateCallback
     * @return status code of the download
     */
    @Override
	public final int write(final String url, OutputStream out, final StringCallback updateCallback) 
    {
		InputStream is = null;

		try
		{
			DownloadResult result = fetch(url, updateCallback);
			
			// 0x01000000 marks a successful fetch
			if((result.code & 0x11000000) == 16777216)
			{
				is = result.stream;
				
		        if( updateCallback != null ) 
		        {
		            updateCallback.onResult(this.context.getString(R.string.net_downloading));
		        }
	
				// Transfer bytes from in to out
				BufferedInputStream bin = new BufferedInputStream(is, bufferSize);
				byte[] buf = new byte[bufferSize];
				long bytesRead = 0;
				int byteLen = 0;
				long length = result.length;
	
				// read returns -1 at end of stream, which ends the loop and leaves byteLen
				// negative for the check after it; a return of 0 is skipped without counting.
				while((byteLen = bin.read(buf, 0, buf.length)) >= 0)
				{
					// nothing read this time, keep reading
					if(byteLen == 0)
					{
						continue;
					}

					Logger.getLogger().debug("Read [" + byteLen + "] bytes");
					bytesRead += byteLen;
	
	                if( updateCallback != null ) 
		            {
		            	if( length > 0 )
		            	{
			                // Only a known length gives a percent, e.g. 2,048 of 8,192 bytes is
			                // 25.0, shown as "25%"; an unknown length of -1 falls to the kilobyte
			                // form.
			                float percent = (((float)bytesRead) / length) * 100;
		
		                    updateCallback.onResult(this.context.getString(R.string.net_downloading) + percentFormat.format(percent) + "%");
		            	}
		            	else
		            	{
		                    updateCallback.onResult(this.context.getString(R.string.net_downloading) + sizeFormat.format(((float)bytesRead) / 1024));
		            	}
		            }
	
					// The check comes before the write, so the chunk that crosses the limit is
					// never written; with the default limit, a read taking the total from
					// 5,240,000 to 5,244,096 stops here.
					if(this.maxBytes > 0 && bytesRead > this.maxBytes)
					{
						result.code = 268439568;
						break;
					}
	
					Logger.getLogger().debug("Writing [" + byteLen + "] bytes");
					out.write(buf, 0, byteLen);
				}
	
				// -1 is EOF which is ok
				if(byteLen < 0)
				{
					// After a size break byteLen is still positive, so only a full read to end of
					// stream gets this code.
					result.code = 16777217;
				}
	
				// Runs after both end of stream and a size break, so bytes already written reach
				// out either way.
				out.flush();
			}
			else
			{
	            if( updateCallback != null ) 
	            {
		            updateCallback.onResult(this.context.getString(R.string.net_error));
	            }
			}
			
			return result.code;
		}
		catch(IOException e)
		{
			ErrorLogger.logError(e);
			// Covers failures in fetch, reading and writing alike; the finally block still runs.
			return 268435473;
		}
		finally
		{
			// is stays null unless the success branch took the stream.
			if(is != null)
			{
				try
				{
					is.close();
				}
				catch(IOException e)
				{
					ErrorLogger.logError(e);
				}
			}
		}
	}

	public final long getMaxBytes() 
	{
		return maxBytes;
	}

	public final void setMaxBytes(long maxBytes) 
	{
		this.maxBytes = maxBytes;
	}
}
