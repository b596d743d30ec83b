/* Stand-in for the Google Maps renderer, which runs in Google Play services on a phone: it keeps
 * what the app gives it so that the app runs, and a test can read it, without drawing a map. */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
