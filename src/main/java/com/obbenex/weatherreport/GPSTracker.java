package com.obbenex.weatherreport;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * Gives the device's last known location, from the GPS provider or else the network provider.
 * Without the location permission or without a fix, both coordinates are 0.0.
 */
public class GPSTracker {

    private Location location;

    public GPSTracker(Context context) {
        // Only fine location is checked, so a coarse-only grant leaves location null and both
        // getters give 0.0.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // getLastKnownLocation gives null when a provider has no fix, so a network fix is used
            // only when GPS has none.
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }
}
