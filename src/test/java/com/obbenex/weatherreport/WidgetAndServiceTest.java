/*
 * Exercises MyWidget and MyService through the myPref preferences that MainActivity also writes.
 * The first test stores weather by hand and checks four things: the widget shows it, picks its
 * layout from the description, opens MainActivity when tapped and redraws on an update broadcast.
 * The second lets MainActivity start MyService, then advances the main looper's clock to check
 * when the service fetches. It also checks that the service keeps one Volley queue and that
 * destroying it stops the fetching.
 */
package com.obbenex.weatherreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.time.Clock;
import java.util.concurrent.TimeUnit;

import weatherstub.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndServiceTest {

    /**
     * Same file name and mode as the app, so values stored here are the ones the widget and
     * service read.
     */
    private final SharedPreferences prefs = Phone.app().getSharedPreferences("myPref", 0);
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Phone.app()));

    /**
     * commit() writes synchronously, so the next widget update or service tick sees these values.
     */
    private void store(String city, String country, String temperature, String description) {
        prefs.edit().putString("cityName", city).putString("country", country)
                .putString("minTemp", temperature).putString("description", description).commit();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * The layout resource the widget's views were inflated from, which tells which condition
     * layout was chosen.
     */
    private int layoutOf(int widgetId) {
        return shadowOf(widgets.getViewFor(widgetId)).getSourceLayoutResId();
    }

    @Test
    public void widgetShowsTheStoredWeatherInTheLayoutOfItsConditionAndOpensTheApp() throws Exception {
        store("Cairo", "Egypt", "21.0", "clear");
        // Created with mostly_cloudy, so the clear layout asserted below shows the widget replaced
        // it.
        int id = widgets.createWidget(MyWidget.class, R.layout.mostly_cloudy);
        View widget = widgets.getViewFor(id);
        assertEquals("Cairo", text(widget, R.id.widget_location_text));
        assertEquals("21°", text(widget, R.id.widget_temperature_text));
        assertEquals("clear", text(widget, R.id.widget_description_text));
        assertEquals(R.layout.clear, layoutOf(id));

        widget.findViewById(R.id.widget_location_text).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());

        store("Cairo", "Egypt", "-15.0", "light breeze");
        // An explicit update broadcast for this widget id; idling the looper delivers it to
        // MyWidget.
        Phone.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(Phone.app().getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        ShadowLooper.idleMainLooper();
        assertEquals(R.layout.mostly_cloudy, layoutOf(id));
        assertEquals("-15°", text(widgets.getViewFor(id), R.id.widget_temperature_text));
    }

    @Test
    public void serviceStartedByMainActivityRefreshesTheStoredWeatherAndTheWidget() throws Exception {
        WeatherServer server = Phone.startWeatherService(Clock.systemUTC());
        try {
            // Known values, so any fetch shows up as a change.
            store("Tokyo", "Japan", "0.0", "snow");
            int id = widgets.createWidget(MyWidget.class, R.layout.mostly_cloudy);
            Robolectric.buildActivity(MainActivity.class).setup();
            Intent started = shadowOf(Phone.app()).getNextStartedService();
            assertEquals(MyService.class.getName(), started.getComponent().getClassName());
            ServiceController<MyService> service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);

            // 14 s of looper time plus a short real pause for any reply: nothing may be fetched
            // yet.
            ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertEquals("0.0", prefs.getString("minTemp", null));

            // One more second passes the first tick, which fetches Tokyo.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Tokyo is 284.3 K in the stand-in, 11.15 °C.
            assertTrue(Phone.waitFor(() -> "11.0".equals(prefs.getString("minTemp", null))));
            assertEquals("clear sky", prefs.getString("description", null));
            assertEquals("11°", text(widgets.getViewFor(id), R.id.widget_temperature_text));
            assertEquals("clear sky", text(widgets.getViewFor(id), R.id.widget_description_text));

            // Switching the stored city shows that the next tick, 10 s later, reads the city again
            // from preferences.
            store("Paris", "France", "0.0", "snow");
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            assertTrue(Phone.waitFor(() -> "Paris".equals(text(widgets.getViewFor(id), R.id.widget_location_text))));
            assertEquals("10°", text(widgets.getViewFor(id), R.id.widget_temperature_text));
            // Each tick reuses the service's request queue instead of starting new threads.
            long threads = Phone.volleyThreads();
            store("Paris", "France", "0.0", "snow");
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            assertTrue(Phone.waitFor(() -> "10.0".equals(prefs.getString("minTemp", null))));
            assertTrue(Phone.volleyThreads() <= threads);

            // Once stopped, the service fetches nothing more.
            service.destroy();
            // After destroy, 10 s of looper time and a real pause must leave the stored value
            // untouched.
            store("Tokyo", "Japan", "0.0", "snow");
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            assertEquals("0.0", prefs.getString("minTemp", null));
        } finally {
            server.stop();
        }
    }
}
