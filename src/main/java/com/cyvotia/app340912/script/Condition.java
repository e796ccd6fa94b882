/*
 * Comparison names a dependency may use, matched by exact, case-sensitive name.
 */
package com.cyvotia.app340912.script;

public enum Condition
{
    equal,
    greaterthan,
    greaterthanequal,
    lessthanequal,
    lessthan,
    notequal,
    exists,
    column_exists
}
