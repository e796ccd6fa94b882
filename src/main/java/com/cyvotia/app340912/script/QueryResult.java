/*
 * Row-by-row view of a query result used by dependency checks; the caller closes it when done.
 */
package com.cyvotia.app340912.script;

public abstract class QueryResult
{
    public abstract boolean hasRow();

    public abstract boolean hasColumn(String columnName);

    public abstract boolean readBoolean();

    public abstract long readLong();

    public abstract void close();
}
