/*
 * Decides how a dependency's expected result text is parsed and compared.
 */
package com.cyvotia.app340912.script;

public enum ReturnType
{
    string,
    integer,
    bool
}
