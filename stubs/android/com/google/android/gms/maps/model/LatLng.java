// Stand-in for Google Maps' LatLng: a latitude/longitude value.
package com.google.android.gms.maps.model;

public final class LatLng {
    /**
     * Private here, unlike the Maps API, whose latitude and longitude are public.
     */
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
