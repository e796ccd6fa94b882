/*
 * How a statement runs: select queries for a result, while update and insert execute without one.
 */
package com.cyvotia.app340912.script;

public enum StatementMode
{
    select,
    update,
    insert
}
