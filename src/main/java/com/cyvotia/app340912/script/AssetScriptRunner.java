/*
 * Loads an XML script from the app's assets and parses it with SAX into statements keyed by id. It
 * then hands them to executeAll from the superclass, which runs them through the query, update and
 * insert methods a subclass supplies. The whole file is parsed before any statement runs, so a
 * malformed file runs nothing.
 */
package com.cyvotia.app340912.script;

import android.content.Context;

import com.cyvotia.app340912.error.DefaultAppException;
import com.cyvotia.app340912.error.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public abstract class AssetScriptRunner extends StatementExecutor {
	
	private String assetName;
	
	public AssetScriptRunner(final String assetName)
	{
		this.assetName = assetName;
	}
	
	/**
	 * Returns the count that executeAll reports. Any failure while opening or parsing, checked or
	 * unchecked, is wrapped in DefaultAppException.
	 */
	public final int runFromAssets(final Context context) throws DefaultAppException
	{
		InputStream is = null;
        StatementMap m = null;
        
        try
        {
            is = context.getAssets().open(assetName);
            StatementParser sp = new StatementParser();
            SAXParserFactory f = SAXParserFactory.newInstance();
            SAXParser parser = f.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(sp);
            reader.parse(new InputSource(is));
            m = new StatementMap();
            m.setStatements(sp.getStatements());
        }
        catch (Exception e)
        {
            throw new DefaultAppException(e);
        }
        finally
        {
            // is stays null if open() itself threw, so close is skipped then. A failure to close
            // is only logged, so it does not replace an exception from parsing.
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
            
        // m cannot be null here because every failure in the try block rethrows.
        return executeAll(m.getStatements());
	}

}
