/*
 * Polls a weather web API in the background and caches the result for the home-screen widget.
 * onCreate builds a main-thread Handler and one Volley queue, then schedules a Runnable that reads
 * the saved city and country from the "myPref" preferences and hands them to showWeatherN. The
 * response listener writes the rounded Celsius temperature, the description, the city and the
 * country back to the same preferences. It then calls MyWidget.onUpdate directly so every placed
 * widget redraws. onDestroy cancels the pending tick and stops the queue.
 */
package com.obbenex.weatherreport;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyService extends Service {

    public Context context = this;
    public Handler handler = null;
    private SharedPreferences sharedPreferences1;
    private String url;
    private RequestQueue requestQueue;
    /**
     * Each tick sets this before it sends the request, and the response listener writes through
     * it, so a tick must run before any listener can use it.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    public static Runnable runnable = null;


    @Override
    public void onCreate() {

        sharedPreferences1 = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // One request queue serves every tick and is stopped with the service.
        requestQueue = Volley.newRequestQueue(this);

        // Created on the thread that runs onCreate, which is the service's main thread, so each
        // tick and its rescheduling run there.
        handler= new Handler();
        // Refreshes the stored weather every 10 seconds after a first delay of 15 seconds
        runnable = new Runnable() {
            @Override
            public void run() {
                String city = sharedPreferences1.getString("cityName", "wait");
                editor = sharedPreferences1.edit();
                String description = sharedPreferences1.getString("description", "wait");
                String country = sharedPreferences1.getString("country","wait");

                showWeatherN(city, country);

                Log.d("heyhowareyou", country);


                // Reposting from inside run() keeps the loop going until onDestroy removes the
                // callback.
                handler.postDelayed(runnable,10000);

            }
        };
        handler.postDelayed(runnable,15000);
    }
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }
    @Override
    public void onStart(Intent intent, int startId) {
    }
    @Override
    public void onDestroy() {
        // Removing the callback first stops run() from posting another tick; stopping the queue
        // then halts Volley's dispatcher threads.
        handler.removeCallbacks(runnable);
        requestQueue.stop();
    }
    private void showWeatherN( String city , String country) {
        // Uri.encode escapes city and country separately, so "New York" becomes "New%20York" and
        // any comma inside a name is escaped, leaving the literal comma as the only separator
        // between them.
        url = MainActivity.weatherApiBase()+"/data/2.5/weather?q="+Uri.encode(city)+ ","+Uri.encode(country)+"&appid=YOUR_API_KEY";


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try{

                    // A missing main, wind, weather or name key throws JSONException, which skips
                    // every write below and leaves the values stored from the last good response.
                    JSONObject jsonObjectMain = response.getJSONObject("main");
                    JSONObject jsonObjectWind = response.getJSONObject("wind");
                    JSONArray jsonArrayWeather = response.getJSONArray("weather");
                    JSONObject jsonObjectWeather = jsonArrayWeather.getJSONObject(0);

                    // The API returns Kelvin, so 293.15 K becomes 20.0 °C.
                    double temp = jsonObjectMain.getDouble("temp") - 273.15;

                    String description = jsonObjectWeather.getString("description");
                    String city = response.getString("name");


                    // Math.round gives a whole number but it is held as a double, so the stored
                    // text ends in ".0": 294.0 K gives 20.85 °C, rounds to 21 and is saved as
                    // "21.0".
                    double tempR = Math.round(temp);
                    String roundedTemp = String.valueOf(tempR);

                    // MyWidget shows "minTemp" and picks its layout from "description".
                    editor.putString("minTemp",roundedTemp);
                    editor.putString("description", description);
                    editor.putString("cityName",city);
                    // The country is the one this tick sent, captured from showWeatherN's
                    // argument, not read from the response.
                    editor.putString("country", country);

                    // commit writes synchronously, so the values are in place before the widget
                    // update below reads them.
                    editor.commit();

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
                    int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(getApplication(), MyWidget.class));
                    MyWidget myWidget = new MyWidget();
                    myWidget.onUpdate(MyService.this.getApplicationContext(), AppWidgetManager.getInstance( getApplicationContext()),
                            ids);



                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        jsonObjectRequest.addMarker("TAG1");
        requestQueue.add(jsonObjectRequest);

    }
}
