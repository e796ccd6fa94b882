/*
 * SAX handler that turns each statement element into a Statement. It reads the attributes at the
 * start tag, collects the text from character events and trims it at the end tag. Statements go
 * into a LinkedHashMap by id, so executeAll sees them in document order. The element name matches
 * "statement" in any case. Other elements are ignored, and text outside a statement is dropped.
 */
package com.cyvotia.app340912.script;

import com.cyvotia.app340912.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class StatementParser extends DefaultHandler
{
    private final Map statements;
    /**
     * Statement whose text is being collected; null between statements, which makes characters
     * drop stray text.
     */
    private Statement current;

    public StatementParser()
    {
        statements = new LinkedHashMap();
        current = null;
    }

    public final void startElement(String uri, String localName, String qName,
            Attributes attributes)
    {
        if (qName.equalsIgnoreCase("statement"))
        {
            current = new Statement();
            current.setId(attributes.getValue("id"));
            current.setDependsOn(attributes.getValue("depends"));
            current.setResult(attributes.getValue("result"));
            current.setType(attributes.getValue("type"));
            current.setCondition(attributes.getValue("condition"));
            current.setMode(attributes.getValue("mode"));
            current.setRunAt(attributes.getValue("runat"));
            // A blank column_name or dependent attribute keeps the default: a null column name or
            // dependent false.
            if (!StringUtils.isBlank(attributes.getValue("column_name")))
            {
                current.setColumnName(attributes.getValue("column_name"));
            }
            if (!StringUtils.isBlank(attributes.getValue("dependent")))
            {
                // The Boolean string constructor gives true only for "true" in any case, so values
                // such as "yes" or "1" mean false.
                current.setDependent(new Boolean(attributes
                        .getValue("dependent")).booleanValue());
            }
            // A repeated id replaces the earlier statement but keeps that entry's first position,
            // because re-putting a key into a LinkedHashMap keeps its insertion order.
            statements.put(current.getId(), current);
        }
    }

    public final void endElement(String uri, String localName, String qName)
    {
        // Clearing current stops text that follows the element from being appended to this
        // statement.
        if (qName.equalsIgnoreCase("statement"))
        {
            if (current.getText() != null)
            {
                current.setText(current.getText().trim());
            }
            current = null;
        }
    }

    /**
     * Text may arrive in several chunks, split for example at an entity reference or a line end.
     * The chunks are appended as they are, and the whole text is trimmed when the statement ends.
     */
    public final void characters(char ch[], int start, int length)
    {
        if (current != null)
        {
            String text = new String(ch, start, length);
            if (text.length() > 0)
            {
                if (current.getText() == null)
                {
                    current.setText(text);
                } else
                {
                    current.setText(current.getText() + text);
                }
            }
        }
    }

    public final Map getStatements()
    {
        return statements;
    }
}
