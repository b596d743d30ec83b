/* Stand-in for the Google Maps renderer, which runs in Google Play services on a phone: it keeps
 * what the app gives it so that the app runs, and a test can read it, without drawing a map. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
