/* Stand-in for the Google Maps renderer, which runs in Google Play services on a phone: it keeps
 * what the app gives it so that the app runs, and a test can read it, without drawing a map. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
