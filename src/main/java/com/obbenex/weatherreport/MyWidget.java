/*
 * Redraws each given home-screen widget from the weather values cached in the "myPref"
 * preferences. For each widget id, onUpdate reads the temperature, city and description and picks
 * a layout by matching the description exactly. It fills three groups of location, temperature and
 * description views with the same text, and sets each text and icon view to open MainActivity when
 * tapped. The system calls it as a widget provider, and MyService also calls it on a fresh
 * instance after each successful fetch, so the result depends only on the preferences and the
 * arguments.
 */
package com.obbenex.weatherreport;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

public class MyWidget extends AppWidgetProvider {

    /**
     * Overwritten for each widget before any use, so nothing carries over from the previous id.
     */
    RemoteViews views;
    SharedPreferences sharedPreferences;


    public MyWidget() {

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // An empty id array, as when no widget is placed, makes the loop do nothing.
        int count = appWidgetIds.length;
        for (int i = 0; i < count; i++){
            int widgetId = appWidgetIds[i];

            // Every widget gets an equal intent with request code 0, so a tap on any widget opens
            // MainActivity the same way.
            Intent intent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            // Every widget reads the same keys, so all placed widgets show the same city and
            // weather.
            sharedPreferences = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
            // "wait" is the default for keys never written, and the temperature text then shows
            // it as it is.
            String minTemp = sharedPreferences.getString("minTemp","wait");
            String city = sharedPreferences.getString("cityName","wait");
            String description = sharedPreferences.getString("description","wait");

            if (description.equals("clear")){
                views = new RemoteViews(context.getPackageName(), R.layout.funnel_cloud);
            }

            // Matching is exact and case-sensitive against the stored text, and the first equal
            // branch wins; many descriptions share a layout, for example rain, rain mist, rain
            // showers, freezing rain and moderate rain all use R.layout.rain.
            if (description.equals("few clouds")){
                views = new RemoteViews(context.getPackageName(), R.layout.funnel_cloud);
            }else if (description.equals("drizzle")){
                views = new RemoteViews(context.getPackageName(), R.layout.drizzle);
            }else if (description.equals("rain")){
                views = new RemoteViews(context.getPackageName(), R.layout.rain);
            }else if (description.equals("snow")){
                views = new RemoteViews(context.getPackageName(), R.layout.snow);
            }else if (description.equals("snow grains")){
                views = new RemoteViews(context.getPackageName(), R.layout.snow);
            }else if (description.equals("ice crystals")){
                views = new RemoteViews(context.getPackageName(), R.layout.ice_crystals);
            }else if (description.equals("ice pellets")){
                views = new RemoteViews(context.getPackageName(), R.layout.ice_crystals);
            }else if (description.equals("hail")){
                views = new RemoteViews(context.getPackageName(), R.layout.hail);
            }else if (description.equals("mist")){
                views = new RemoteViews(context.getPackageName(), R.layout.mist);
            }else if (description.equals("fog")){
                views = new RemoteViews(context.getPackageName(), R.layout.fog);
            }else if (description.equals("fog patches")){
                views = new RemoteViews(context.getPackageName(), R.layout.fog_patches);
            }else if (description.equals("smoke")){
                views = new RemoteViews(context.getPackageName(), R.layout.smoke);
            }else if (description.equals("volcanic ash")){
                views = new RemoteViews(context.getPackageName(), R.layout.volcanic_ash);
            }else if (description.equals("widespread dust")){
                views = new RemoteViews(context.getPackageName(), R.layout.smoke);
            }else if (description.equals("sand")){
                views = new RemoteViews(context.getPackageName(), R.layout.sand);
            }else if (description.equals("haze")){
                views = new RemoteViews(context.getPackageName(), R.layout.haze);
            }else if (description.equals("spray")){
                views = new RemoteViews(context.getPackageName(), R.layout.spray);
            }else if (description.equals("dust whirls")){
                views = new RemoteViews(context.getPackageName(), R.layout.dust_whirls);
            }else if (description.equals("sandstorm")){
                views = new RemoteViews(context.getPackageName(), R.layout.sandstorm);
            }else if (description.equals("low drifting snow")){
                views = new RemoteViews(context.getPackageName(), R.layout.low_drifting_snow);
            }else if (description.equals("low drifting widespread dust")){
                views = new RemoteViews(context.getPackageName(), R.layout.smoke);
            }else if (description.equals("low drifting sand")){
                views = new RemoteViews(context.getPackageName(), R.layout.smoke);
            }else if (description.equals("blowing snow")){
                views = new RemoteViews(context.getPackageName(), R.layout.blowing_snow);
            }else if (description.equals("blowing widespread dust")){
                views = new RemoteViews(context.getPackageName(), R.layout.blowing_widespread_dust);
            }else if (description.equals("blowing sand")){
                views = new RemoteViews(context.getPackageName(), R.layout.blowing_sand);
            }else if (description.equals("rain mist")){
                views = new RemoteViews(context.getPackageName(), R.layout.rain);
            }else if (description.equals("rain showers")){
                views = new RemoteViews(context.getPackageName(), R.layout.rain);
            }else if (description.equals("snow showers")){
                views = new RemoteViews(context.getPackageName(), R.layout.snow);
            }else if (description.equals("snow blowing snow mist")){
                views = new RemoteViews(context.getPackageName(), R.layout.snow);
            }else if (description.equals("ice pellet showers")){
                views = new RemoteViews(context.getPackageName(), R.layout.ice_crystals);
            }else if (description.equals("hail showers")){
                views = new RemoteViews(context.getPackageName(), R.layout.hail);
            }else if (description.equals("small hail showers")){
                views = new RemoteViews(context.getPackageName(), R.layout.hail);
            }else if (description.equals("thunderstorms and rain")){
                views = new RemoteViews(context.getPackageName(), R.layout.thunderstorm);
            }else if (description.equals("thunderstorms and snow")){
                views = new RemoteViews(context.getPackageName(), R.layout.thunderstorm);
            }else if (description.equals("thunderstorms and ice pellets")){
                views = new RemoteViews(context.getPackageName(), R.layout.thunderstorm);
            }else if (description.equals("thunderstorms with small hail")){
                views = new RemoteViews(context.getPackageName(), R.layout.thunderstorm);
            }else if (description.equals("freezing drizzle")){
                views = new RemoteViews(context.getPackageName(), R.layout.drizzle);
            }else if (description.equals("freezing rain")){
                views = new RemoteViews(context.getPackageName(), R.layout.rain);
            }else if (description.equals("freezing fog")){
                views = new RemoteViews(context.getPackageName(), R.layout.fog);
            }else if (description.equals("patches of fog")){
                views = new RemoteViews(context.getPackageName(), R.layout.fog);
            }else if (description.equals("shallow fog")){
                views = new RemoteViews(context.getPackageName(), R.layout.fog);
            }else if (description.equals("partial fog")){
                views = new RemoteViews(context.getPackageName(), R.layout.fog);
            }else if (description.equals("overcast")){
                views = new RemoteViews(context.getPackageName(), R.layout.funnel_cloud);
            }else if (description.equals("clear")){
                views = new RemoteViews(context.getPackageName(), R.layout.clear);
            }else if (description.equals("partly cloudy")){
                views = new RemoteViews(context.getPackageName(), R.layout.funnel_cloud);
            }else if (description.equals("mostly cloudy")){
                views = new RemoteViews(context.getPackageName(), R.layout.funnel_cloud);
            }else if (description.equals("scattered clouds")){
                views = new RemoteViews(context.getPackageName(), R.layout.funnel_cloud);
            }else if (description.equals("small hail")){
                views = new RemoteViews(context.getPackageName(), R.layout.hail);
            }else if (description.equals("squalls")){
                views = new RemoteViews(context.getPackageName(), R.layout.sandstorm);
            }else if (description.equals("funnel cloud")){
                views = new RemoteViews(context.getPackageName(), R.layout.funnel_cloud);
            }else if (description.equals("moderate rain")){
                views = new RemoteViews(context.getPackageName(), R.layout.rain);
            }else{
                views = new RemoteViews(context.getPackageName(), R.layout.mostly_cloudy);
            }



            // The setters below target ids in whichever layout was picked, so each layout used in
            // the chain needs the same view ids; the groups with suffix 1 and 2 receive the same
            // three values.
            views.setTextViewText(R.id.widget_location_text, city);
            // Keeps the whole degrees before the decimal point, so "20.0" gives "20", "5.0" gives
            // "5" and "-15.0" gives "-15"; text without a point is shown as it is.
            int point = minTemp.indexOf('.');
            String temp = point < 0 ? minTemp : minTemp.substring(0, point);
            // The degree sign is added here; the stored value carries no unit.
            views.setTextViewText(R.id.widget_temperature_text,temp+"°");
            views.setTextViewText(R.id.widget_description_text, description);

            views.setTextViewText(R.id.widget_location_text1, city);
            views.setTextViewText(R.id.widget_temperature_text1,temp+"°");
            views.setTextViewText(R.id.widget_description_text1, description);

            views.setTextViewText(R.id.widget_location_text2, city);
            views.setTextViewText(R.id.widget_temperature_text2,temp+"°");
            views.setTextViewText(R.id.widget_description_text2, description);


            // Tapping the location, temperature, description or icon view in any of the three
            // groups starts MainActivity through the shared pending intent.
            views.setOnClickPendingIntent(R.id.widget_location_text, pendingIntent);
            views.setOnClickPendingIntent(R.id.widget_temperature_text, pendingIntent);
            views.setOnClickPendingIntent(R.id.widget_description_text, pendingIntent);
            views.setOnClickPendingIntent(R.id.widget_icon_image, pendingIntent);

            views.setOnClickPendingIntent(R.id.widget_location_text1, pendingIntent);
            views.setOnClickPendingIntent(R.id.widget_temperature_text1, pendingIntent);
            views.setOnClickPendingIntent(R.id.widget_description_text1, pendingIntent);
            views.setOnClickPendingIntent(R.id.widget_icon_image1, pendingIntent);

            views.setOnClickPendingIntent(R.id.widget_location_text2, pendingIntent);
            views.setOnClickPendingIntent(R.id.widget_temperature_text2, pendingIntent);
            views.setOnClickPendingIntent(R.id.widget_description_text2, pendingIntent);
            views.setOnClickPendingIntent(R.id.widget_icon_image2, pendingIntent);

            // Pushes the finished views to this one widget id, replacing what it showed before.
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }
}
