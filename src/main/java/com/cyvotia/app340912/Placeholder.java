/*
 * Empty final class with no fields, methods or behavior.
 */
package com.cyvotia.app340912;

public final class Placeholder {
}
