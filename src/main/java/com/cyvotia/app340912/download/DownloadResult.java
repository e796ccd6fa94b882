/*
 * Carries a fetch's code, open stream and length, -1 when unknown.
 */
package com.cyvotia.app340912.download;

import java.io.InputStream;

public final class DownloadResult 
{
	public int code;
	public InputStream stream;
	public long length = -1;
}
