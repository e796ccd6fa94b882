/*
 * Downloads a resource fully into memory and hands it to a subclass parser, recording the outcome
 * in a Status. load gets a fresh Status from createResult and stores the code returned by the
 * downloader's write. Only if that code masks to the success value does it pass the buffered bytes
 * to parse, whose exceptions then overwrite the status with a parse-specific code. A failed
 * download returns the downloader's code unparsed.
 */
package com.cyvotia.app340912.model;

import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.download.Downloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

/**
 * Generic object for parsing a resource from a downloader
 * 
 */
public abstract class ResourceLoader 
{
	private Downloader downloader;

	public ResourceLoader(Downloader downloader) 
	{
		this.downloader = downloader;
	}
	
	/**
	 * Subclasses must override this method to parse the stream
	 * 
	 * @param stream
	 * @param status
	 */
	public abstract void parse(Status status, Address address, InputStream stream) throws SAXException, ParserConfigurationException;

	/**
	 * subclasses must create a result object
	 */
	public abstract Status createResult();
	
	/**
	 * Parse the document
	 * 
	 * @param address
	 */
	public final Status load(Address address, final ResultCallback callback)
	{
		Status status = createResult();

		// read all data into memory, then parse it
		String urlString = address.getAddress(); 
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			
			try
			{
				Logger.getLogger().debug("Writing data to memory buffer");
				// As a ByteArrayOutputStream, the buffer is reset by FallbackDownloader before a
				// retry, so data holds one attempt's bytes.
				status.setStatus(this.downloader.write(urlString, out, callback));
				Logger.getLogger().debug("Data written to memory buffer");
				
				byte[] data = out.toByteArray();
				
				// 0x01000000 marks a successful download
				if((status.getStatus() & 0x11000000) == 16777216)
				{
					InputStream in = new ByteArrayInputStream(data);
					
					try
					{
						// parse sees the status already holding the download success code and may
						// set its own.
						parse(status, address, in);
					}
					catch(SAXException e)
					{
						// SAX and DOM errors share one code; a parser configuration error gets
						// another.
						status.setStatus(268435729);
						ErrorLogger.logError(e);
					}
					catch(DOMException e)
					{
						status.setStatus(268435729);
						ErrorLogger.logError(e);
					}
					catch(ParserConfigurationException e)
					{
						status.setStatus(268439569);
						ErrorLogger.logError(e);
					}
					catch(Exception e)
					{
						// Any other exception from parse gets the same code the downloaders use
						// for connection failures.
						ErrorLogger.logWarning("Connection failure " + address.getAddress(), e);
						status.setStatus(268435473);
					}
					finally
					{
						try
						{
							in.close();
						}
						catch(IOException e)
						{
							ErrorLogger.logError(e);
						}
					}
				}
			}
			finally
			{
				try
				{
					out.close();
				}
				catch(IOException e)
				{
					ErrorLogger.logError(e);
				}
			}
		}
		
		return status;
	}
}
