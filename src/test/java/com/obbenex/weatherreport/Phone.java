package com.obbenex.weatherreport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.android.volley.NetworkDispatcher;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Clock;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import weatherstub.WeatherServer;

/** Sets up the Robolectric device as a phone would have it, for the tests and the launcher. */
final class Phone {

    private Phone() {
    }

    static Application app() {
        // Robolectric makes a new application for each test, so grants and shadow settings do not
        // carry over.
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the weather service stand-in and points the app at it. */
    static WeatherServer startWeatherService(Clock clock) throws IOException {
        WeatherServer server = new WeatherServer(0, clock);
        // Each new server overwrites this property, so the app uses the latest one.
        System.setProperty("weather.api.base", server.baseUrl());
        return server;
    }

    /** Grants the location permission, gives the GPS provider a fix and the geocoder its address. */
    static void locate(double latitude, double longitude, String city, String country) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(app().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setLocality(city);
        address.setCountryName(country);
        // Every Geocoder answers with this address, whatever coordinates it is asked about.
        PhoneGeocoder.addresses = Collections.singletonList(address);
    }

    /** Counts the live Volley network threads; each request queue starts its own. */
    static long volleyThreads() {
        // Threads of queues from earlier tests in the same JVM count too, while they live.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Runs the main looper until the condition holds (true) or about 10 s have passed (false). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // Idling first runs posted callbacks, such as Volley's responses, which are delivered
            // on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // 500 rounds of 20 ms sleep come to about 10 s, plus idling time.
            Thread.sleep(20);
        }
        return false;
    }
}
