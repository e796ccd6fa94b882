/*
 * Wraps the id-to-statement map from the parser and passes along the same reference when asked.
 */
package com.cyvotia.app340912.script;

import java.util.Map;

public final class StatementMap
{
    private Map statements;

    public final Map getStatements()
    {
        return statements;
    }

    public final void setStatements(Map statements)
    {
        this.statements = statements;
    }
}
