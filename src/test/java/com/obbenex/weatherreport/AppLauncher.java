package com.obbenex.weatherreport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Clock;

import weatherstub.WeatherServer;

/**
 * Starts the app under Robolectric, its host, as a user would: not one of the tests (the build
 * leaves it out of them), but run by "mvn -q test -Dtest=AppLauncher". The phone has the location
 * permission, a fix at -Dlatitude/-Dlongitude and the geocoder's address -Dcity/-Dcountry (London by
 * default), and the app talks to the weather service stand-in. It prints every visible text of the
 * main screen and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        WeatherServer server = Phone.startWeatherService(Clock.systemUTC());
        // This runs before launch so that the first screen already has the permission, the fix and
        // the geocoder's address.
        Phone.locate(Double.parseDouble(System.getProperty("latitude", "51.5074")),
                Double.parseDouble(System.getProperty("longitude", "-0.1278")),
                System.getProperty("city", "London"), System.getProperty("country", "United Kingdom"));

        Intent launch = Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Robolectric only records the activity the splash starts, so MainActivity is built from
        // that intent.
        Phone.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        // waitFor gives up after about 10 s and returns false, which is ignored here, so a slow
        // load still prints and saves a partial screen.
        Phone.waitFor(() -> main.cityName.length() > 0 && main.recyclerView.getChildCount() > 0
                && main.todayRecyclerView.getChildCount() > 0);
        server.stop();

        View screen = main.getWindow().getDecorView();
        System.out.println("Main screen:");
        printTexts(screen);
        // createBitmap throws if the decor view has a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if target/ does not exist; the Maven build creates it.
        File png = new File("target/main-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
