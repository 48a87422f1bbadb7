// Stand-in for Google Maps' MarkerOptions: a marker's position, as a value.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }
}
