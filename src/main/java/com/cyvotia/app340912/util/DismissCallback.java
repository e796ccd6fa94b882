/*
 * Declares an empty callback type, held as a field by DialogDismissListener.
 */
package com.cyvotia.app340912.util;

public interface DismissCallback
{
}
