// Stand-in for Google Maps' GoogleMap: a map that draws nothing; every call is accepted and ignored.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();

    GoogleMap() {
    }

    /**
     * Draws nothing and returns no Marker, unlike the Maps API.
     */
    public void addMarker(MarkerOptions options) {
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void animateCamera(CameraUpdate update) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public static final class UiSettings {
        public void setZoomControlsEnabled(boolean enabled) {
        }
    }
}
