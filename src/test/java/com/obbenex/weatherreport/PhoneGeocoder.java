package com.obbenex.weatherreport;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoder for the tests and the launcher (robolectric.properties names it). Robolectric's
 * own ShadowGeocoder keeps its answer per Geocoder, and MainActivity makes a new one for each lookup,
 * so this one answers every Geocoder with the address that Phone.locate gives.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {

    /**
     * Static, so every Geocoder shares it; until Phone.locate runs, lookups give no address.
     */
    static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // A negative maxResults makes subList throw; 0 gives an empty list.
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }
}
