// Stand-in for the Maps v1 Overlay: an empty base type for things placed on a MapView; draws nothing.
package com.google.android.maps;

public abstract class Overlay {
}
