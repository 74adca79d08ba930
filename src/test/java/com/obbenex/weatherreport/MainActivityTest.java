/*
 * Drives MainActivity under Robolectric against a local WeatherServer whose clock is fixed at
 * Saturday 10:30 UTC, so forecast slots, day names and temperatures come out the same on every
 * run. Each test starts its own server and stops it afterwards; starting it also points the app at
 * it through the weather.api.base property. Phone.locate grants the location permission and sets
 * both the GPS fix and the geocoder's answer; tests that skip it go down the no-permission path.
 * Replies arrive on Volley threads, so tests poll with Phone.waitFor, which idles the main looper
 * between checks.
 */
package com.obbenex.weatherreport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Date;

import weatherstub.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** 10:30 UTC on Saturday 2026-12-12: the stand-in's forecast starts at the 09:00 slot. */
    private static final Clock SATURDAY_MORNING = Clock.fixed(Instant.parse("2026-12-12T10:30:00Z"), ZoneOffset.UTC);

    private WeatherServer server;

    /**
     * Runs before each test, so weather.api.base already names this test's server port when the
     * activity builds its first request.
     */
    @Before
    public void startWeatherService() throws Exception {
        server = Phone.startWeatherService(SATURDAY_MORNING);
    }

    /**
     * Runs after each test, pass or fail, so the server's port is released.
     */
    @After
    public void stopWeatherService() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its start-up work
     * has begun by the time this returns.
     */
    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * True once the header shows exactly this name and both lists have adapters. The match is
     * case-sensitive, so a search for "paris" only counts once the server's "Paris" is shown.
     */
    private static boolean shows(MainActivity activity, String city) {
        return city.equals(activity.cityName.getText().toString())
                && activity.todayRecyclerView.getAdapter() != null && activity.recyclerView.getAdapter() != null;
    }

    /**
     * The coordinates are always the same, but PhoneGeocoder ignores them and answers with the
     * given city and country. The city shown therefore depends only on the arguments. Fails the
     * test if the screen is not filled within about 10 s.
     */
    private static MainActivity openIn(String city, String country) throws InterruptedException {
        Phone.locate(48.85, 2.35, city, country);
        MainActivity activity = open();
        assertTrue(Phone.waitFor(() -> shows(activity, city)));
        return activity;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static void search(MainActivity activity, String city, String country) {
        activity.edCity.setText(city);
        activity.edCountry.setText(country);
        activity.searchButton.performClick();
    }

    @Test
    public void showsTheWeatherWhereThePhoneIs() throws Exception {
        // The widget exists before the activity opens, so the save that follows loading has to
        // reach the widget as well as SharedPreferences.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Phone.app()));
        int widget = widgets.createWidget(MyWidget.class, R.layout.mostly_cloudy);
        MainActivity activity = openIn("London", "United Kingdom");

        assertEquals("broken clouds", text(activity.cityDesc));
        // 280.96 K is 7.8 °C, rounded to a whole degree.
        assertEquals("8.0\u2103", text(activity.cityTemp));
        assertEquals("Speed: 4.6m/s", text(activity.windSpeedTV));
        assertEquals("Degrees: 240", text(activity.windDegreesTV));
        // Compared with the real current date, not SATURDAY_MORNING: only the server runs on the
        // fixed clock.
        assertEquals(new SimpleDateFormat("EEEE-MM-dd").format(new Date()), text(activity.cityDate));
        TodayWeatherAdopter today = (TodayWeatherAdopter) activity.todayRecyclerView.getAdapter();
        // From the 09:00 slot, seven 3-hour entries reach 03:00 the next day.
        assertEquals(Arrays.asList(" 09:00", " 12:00", " 15:00", " 18:00", " 21:00", " 00:00", " 03:00"), today.forcastDate);
        assertEquals(7, today.maxTempList.size());
        assertEquals(5, activity.recyclerView.getAdapter().getItemCount());

        SharedPreferences prefs = activity.getSharedPreferences("myPref", 0);
        assertEquals("London", prefs.getString("cityName", null));
        assertEquals("United Kingdom", prefs.getString("country", null));
        // The stored minTemp is the shown temperature without its degree sign.
        assertEquals("8.0", prefs.getString("minTemp", null));
        assertEquals("broken clouds", prefs.getString("description", null));
        assertEquals("London", text(widgets.getViewFor(widget).findViewById(R.id.widget_location_text)));
    }

    @Test
    public void dailyListKeepsTheMiddayEntryOfEachDayWithItsNameAndIcon() throws Exception {
        MainActivity activity = openIn("London", "United Kingdom");
        WeatherAdopter daily = (WeatherAdopter) activity.recyclerView.getAdapter();

        // The 40 slots run from Saturday 09:00 to Thursday 06:00, so only Saturday to Wednesday
        // have a 12:00 entry, and Thursday gets no row.
        assertEquals(Arrays.asList("Saturday", "Sunday", "Monday", "Tuesday", "Wednesday"), daily.forcastDate);
        // Clouds, Rain, Clear, Snow, and Mist, which has no icon of its own.
        assertEquals(Arrays.asList(R.mipmap.clouds1, R.mipmap.rain, R.mipmap.sun1, R.mipmap.snow1, R.mipmap.clouds3),
                daily.forecastImageList);
        // The stand-in gives 283.08 K at noon: 9.93 °C rounds to 10.
        assertEquals("10.0\u2103", daily.maxTempList.get(0));
        // The adapter is set before rows are laid out, so wait for a bound child before reading
        // its view.
        assertTrue(Phone.waitFor(() -> activity.recyclerView.getChildCount() > 0));
        assertEquals("10.0\u2103", text(activity.recyclerView.getChildAt(0).findViewById(R.id.max_temp)));
    }

    @Test
    public void withoutLocationSaysSoAndAsksForThePermission() {
        MainActivity activity = open();

        // Exact app string; any change to its wording has to be mirrored here.
        assertEquals("Either Your GPS/Location is not enable or You didnt  permissions", text(activity.cityDesc));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Need Location Permission", text(dialog.findViewById(R.id.alertTitle)));
        assertEquals("Grant", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void grantingTheLocationPermissionReloadsTheScreen() throws Exception {
        MainActivity activity = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        activity.allowPermissionsButton.performClick();
        // A different dialog shows that the button opened a prompt of its own rather than reusing
        // the one shown at start.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click is handled through the main looper; idle it before reading the recorded
        // permission request.
        shadowOf(activity.getMainLooper()).idle();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        assertArrayEquals(location, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        Phone.locate(35.68, 139.69, "Tokyo", "Japan");
        // Robolectric records the request but does not answer it, so the test delivers the result
        // itself, with request code 1. Phone.locate has already granted the permission and placed
        // the phone in Tokyo.
        activity.onRequestPermissionsResult(1, location, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(Phone.waitFor(() -> shows(activity, "Tokyo")));

        Object asked = shadowOf(activity).getLastRequestedPermission();
        activity.permissionsIcon.performClick();
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        // The icon also relaunches MainActivity and finishes this instance.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gpsOffOffersTheLocationSettings() {
        // Set before open(), so the activity sees GPS disabled from creation.
        shadowOf(Phone.app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = open();
        assertEquals(View.VISIBLE, activity.enableGps.getVisibility());

        activity.enableGps.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your GPS seems to be disabled, do you want to enable it?",
                text(dialog.findViewById(android.R.id.message)));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dismissal runs through the main looper; idle before checking isShowing.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        activity.enableGps.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(View.GONE, activity.enableGps.getVisibility());
    }

    @Test
    public void connectionViewShowsOnlyWhenOffline() {
        // Each open() builds a new activity, so the second one sees the missing network from
        // creation.
        assertEquals(View.GONE, open().internetConnectionView.getVisibility());

        shadowOf(Phone.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(View.VISIBLE, open().internetConnectionView.getVisibility());
    }

    @Test
    public void searchShowsTheWeatherOfAnotherCity() throws Exception {
        MainActivity activity = openIn("London", "United Kingdom");
        Object today = activity.todayRecyclerView.getAdapter();
        Object daily = activity.recyclerView.getAdapter();
        // Counted before the search, since each new Volley request queue would add
        // NetworkDispatcher threads.
        long threads = Phone.volleyThreads();
        activity.searchWeather.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.forcast_layout_id).getVisibility());

        // Lower-case input: the server matches case-insensitively and by ISO code, and replies
        // with its own spelling.
        search(activity, "paris", "FR");
        assertEquals(View.GONE, activity.findViewById(R.id.search_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.second_layout_id).getVisibility());
        assertTrue(Phone.waitFor(() -> shows(activity, "Paris")
                && activity.todayRecyclerView.getAdapter() != today && activity.recyclerView.getAdapter() != daily));
        assertEquals("10.0\u2103", text(activity.cityTemp));
        assertEquals(R.mipmap.sun1, (int) ((WeatherAdopter) activity.recyclerView.getAdapter()).forecastImageList.get(0));
        // The search reuses the screen's request queue instead of starting new threads.
        assertTrue(Phone.volleyThreads() <= threads);
    }

    @Test
    public void searchWithAnEmptyFieldAsksForIt() {
        MainActivity activity = open();
        search(activity, "", "");
        assertEquals("Enter City and Country Name", ShadowToast.getTextOfLatestToast());
        search(activity, "Paris", "");
        assertEquals("First Enter Country Name", ShadowToast.getTextOfLatestToast());
        search(activity, "", "France");
        assertEquals("First Enter City Name", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchForAnUnknownCityLeavesTheScreenAsItWas() throws Exception {
        MainActivity activity = openIn("London", "United Kingdom");
        Object daily = activity.recyclerView.getAdapter();

        search(activity, "Atlantis", "Nowhere");
        // The server answers 404 for an unknown city. waitFor therefore runs its full 500 polls of
        // 20 ms, about 10 s, and must never see the screen leave London.
        assertFalse(Phone.waitFor(() -> !shows(activity, "London")));
        assertSame(daily, activity.recyclerView.getAdapter());
        assertEquals("8.0\u2103", text(activity.cityTemp));
    }

    @Test
    public void refreshChecksGpsAndNetworkThenReloads() throws Exception {
        MainActivity activity = openIn("London", "United Kingdom");
        LocationManager locationManager = Phone.app().getSystemService(LocationManager.class);
        ConnectivityManager connectivityManager = Phone.app().getSystemService(ConnectivityManager.class);
        // Saved so the network can be restored after its loss is simulated.
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();

        // GPS is checked first, so with GPS off the toast names GPS.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.refresh.performClick();
        assertEquals("Please enable gps", ShadowToast.getTextOfLatestToast());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        activity.refresh.performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivityManager).setActiveNetworkInfo(network);
        // Clearing the name makes the wait below prove a fresh load rather than the earlier one.
        activity.cityName.setText("");
        activity.refresh.performClick();
        assertTrue(Phone.waitFor(() -> shows(activity, "London")));
    }

    @Test
    public void bannerShowsOnceLoadedAndBackShowsTheInterstitialFirst() {
        // The AdView used here posts its load to the main looper and then calls onAdLoaded. The
        // InterstitialAd becomes loaded on loadAd, and show() clears that flag.
        MainActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        // The first back press shows the loaded interstitial, which clears its flag, so the
        // activity stays open; the second press finds nothing loaded and finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showForcast2FillsTheMainListHourByHour() throws Exception {
        MainActivity activity = open();
        activity.showForcast2("London", "United Kingdom");
        assertTrue(Phone.waitFor(() -> activity.recyclerView.getAdapter() != null));

        WeatherAdopter hourly = (WeatherAdopter) activity.recyclerView.getAdapter();
        // One row for each of the server's 40 slots.
        assertEquals(40, hourly.getItemCount());
        // The first slot is 09:00 because the 10:30 clock truncates to the 3-hour boundary 10 / 3
        // * 3 = 9.
        assertEquals(" 09:00", hourly.forcastDate.get(0));
        // The 09:00 entry's temp_max is 281.96 K, 8.8 °C.
        assertEquals("9.0\u2103", hourly.maxTempList.get(0));
        assertEquals(R.mipmap.night1, (int) hourly.forecastImageList.get(0));
    }
}
