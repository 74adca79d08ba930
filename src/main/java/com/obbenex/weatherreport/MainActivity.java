/*
 * Shows the current weather and two forecast lists for a city, taken either from the device
 * position by reverse geocoding or from the search fields. oncreateContent binds the views, reads
 * coordinates and geocodes them into the static GPScity and GPScountry fields. It then calls
 * showWeather, showForcast1 and showForcast. Each of these queues a Volley GET on the shared
 * requestQueue and fills text views or a RecyclerView adapter when its JSON arrives. showWeather
 * also saves its result in the "myPref" preferences and calls onUpdate on a MyWidget. Views are
 * looked up only in oncreateContent, so clicks and response handlers depend on it having run
 * first.
 */
package com.obbenex.weatherreport;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Address of the latest current-weather request; only showWeather assigns it.
     */
    private String url;
    private RequestQueue requestQueue;
    /**
     * These location fields are static, so their values outlive this instance and carry into the
     * copy started from the permissions icon. They are filled either by the geocoder in
     * oncreateContent or by the search fields in onClick.
     */
    static String GPScity;
    static String GPSsublocality;
    static String GPScountry;

    /**
     * Starts at zero once per process and is only ever incremented, in onRequestPermissionsResult.
     */
    static private int allowedPermissionCount;

    /**
     * Holds the latest reverse-geocoding result; at most one address is asked for.
     */
    private List<Address> addresses;

    /**
     * Replaced by oncreateContent, onResume, onRestart and both runnables; each replacement is
     * followed by a fresh read of latitude and longitude.
     */
    private GPSTracker gps;
    /**
     * oncreateContent treats a value of exactly 0.0 in either coordinate as having no position.
     */
    double latitude;
    double longitude;

    /**
     * Clicks on these day views only read their text.
     */
    TextView day1;TextView day2;TextView day3;TextView day4;TextView day5;
    TextView day6;TextView day7;TextView cityDesc;
    TextView cityTemp;TextView cityName;
    TextView cityDate;
    Button searchButton;

    /**
     * Both are set in oncreateContent; showWeather writes through editor, so a weather response
     * must not arrive before oncreateContent has run.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    EditText edCity;
    EditText edCountry;

    TextView searchWeather;
    TextView refresh;

    TextView enableGps;
    TextView permissionsIcon;
    TextView allowPermissionsButton;
    TextView internetConnectionView;

    private static final String TAG = "MainActivity";

    RecyclerView recyclerView;
    RecyclerView todayRecyclerView;

    private Geocoder geocoder;

    private RelativeLayout windlayout;

    private LinearLayout searchLayout;
    private LinearLayout forecastLayout;
    private LinearLayout secondLayout;
    TextView windSpeedTV;
    TextView windDegreesTV;

    private ArrayList<Integer> forecastImageList;

    /**
     * Static and written by the loops in showForcast1 and showForcast2; showForcast declares
     * locals with the same names, so it leaves these untouched.
     */
    static double min;
    static double max;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    View separator1;
    View separator2;

    /**
     * The request code passed to requestPermissions and matched in onRequestPermissionsResult;
     * results with other codes are ignored.
     */
    private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 1;

    /**
     * Creates the queue before anything can send requests, then hands all view binding and the
     * first load to oncreateContent.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // One request queue serves every load of this screen and is stopped with it.
        requestQueue = Volley.newRequestQueue(this);
        refresh = findViewById(R.id.refresh_id);
        // refresh is looked up here rather than in oncreateContent, so it exists before
        // oncreateContent registers its click listener.
        refresh.setVisibility(View.VISIBLE);

        // The completion callback is empty, so the ad loads started later in oncreateContent do
        // not wait for initialization to finish.
        MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        oncreateContent();
    }

    /**
     * The weather service's base address, read for each request: the system property
     * "weather.api.base" when it is set, so that a run or a test can point the app elsewhere.
     */
    static String weatherApiBase() {
        return System.getProperty("weather.api.base", "https://api.openweathermap.org");
    }

    /**
     * Stopping the queue halts its dispatcher threads, so requests still waiting are not sent
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * Sends one current-weather request only when both city and country are non-empty; otherwise
     * it shows a toast naming what is missing. A null argument throws NullPointerException from
     * equals, which oncreateContent catches around its own call.
     */
    private void showWeather(String city , String country){


        if (!city.equals("") && !country.equals("") ){
                        // Uri.encode escapes city and country separately, so a space or comma
                        // inside a name stays part of that name. For example "New York" and "US"
                        // give q=New%20York,US.
                        url = weatherApiBase()+"/data/2.5/weather?q="+Uri.encode(city)+","+Uri.encode(country)+"&appid="+"YOUR_OPENWEATHERMAP_API_KEY";

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Every value is read before any view is changed. A missing key therefore
                        // throws JSONException before any text is set, and the screen keeps its
                        // previous values.
                        JSONObject responsemain = response.getJSONObject("main");
                        JSONObject responseWind = response.getJSONObject("wind");

                        JSONArray jsonArray = response.getJSONArray("weather");
                        JSONObject weather = jsonArray.getJSONObject(0);

                        double temp = responsemain.getDouble("temp");
                        // Converts Kelvin to Celsius and rounds to a whole degree. For example
                        // 293.65 K becomes 20.5, which rounds to 21. The result is still a double,
                        // so the text shows "21.0".
                        double tempValue = (Math.round(temp - 273.15));
                        String tempString = String.valueOf(tempValue);
                        String descriptionString = weather.getString("description");
                        String cityNameString = response.getString("name");
                        // getString also accepts the numeric speed and direction and returns their
                        // text form, so no number formatting happens here.
                        String windSpeed = responseWind.getString("speed");
                        String windDegrees = responseWind.getString("deg");

                        cityName.setText(cityNameString);
                        cityDesc.setText(descriptionString);
                        cityTemp.setText(tempString+"\u2103");
                        windSpeedTV.setText("Speed: "+windSpeed+"m/s");
                        windDegreesTV.setText("Degrees: "+windDegrees);

                        // Both minTemp and maxTemp receive the same current temperature string,
                        // for example "21.0". commit writes synchronously, so the values are
                        // stored before onUpdate is called below.
                        editor.putString("minTemp", tempString);
                        editor.putString("maxTemp", tempString);
                        editor.putString("cityName", cityNameString);
                        editor.putString("description", descriptionString);
                        editor.putString("country", country);
                        editor.commit();

                        // Gathers the ids of every placed MyWidget and calls onUpdate directly on
                        // a new MyWidget object with those ids.
                        Application application = getApplication();
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(application);
                        ComponentName thisAppWidgetComponentName = new ComponentName(application.getPackageName(), MyWidget.class.getName());
                        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidgetComponentName);
                        MyWidget myWidget = new MyWidget();
                        myWidget.onUpdate(getApplicationContext(), AppWidgetManager.getInstance(getApplicationContext()),appWidgetIds);

                        Calendar c = Calendar.getInstance();

                        // The pattern gives the weekday name, followed by the month and day
                        // numbers, in the default locale.
                        SimpleDateFormat df = new SimpleDateFormat("EEEE-MM-dd");
                        String formattedDate = df.format(c.getTime());
                        cityDate.setText(formattedDate);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                // A failed request is dropped silently, so the views keep whatever they showed
                // before.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });



            // The marker only labels this request in Volley's debug event log.
            jsonObjectRequest.addMarker("TAG1");
            requestQueue.add(jsonObjectRequest);
        }
        else if(!city.equals("") && country.equals("")){
            Toast.makeText(getApplicationContext(), "First Enter Country Name", Toast.LENGTH_LONG).show();
        }
        else if(city.equals("") && !country.equals("")){
            Toast.makeText(getApplicationContext(), "First Enter City Name", Toast.LENGTH_LONG).show();

        }
        else{
            Toast.makeText(getApplicationContext(), "Enter City and Country Name", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Requests the multi-day forecast list and keeps only the entries stamped 12:00:00, one per
     * day. For each one it builds a temperature string, a weekday name and an image id in three
     * parallel lists for a WeatherAdopter on the vertical recyclerView. The lists are created for
     * each call and captured by the listener, so every response starts from empty lists.
     */
    public void showForcast(String city,String country ) {
        final ArrayList<String> forecastTemps= new ArrayList<>();
        final ArrayList<String> forecastDays= new ArrayList<>();
        final ArrayList<Integer> forecastImages= new ArrayList<>();

       String url1 = weatherApiBase()+"/data/2.5/forecast?q="+Uri.encode(city)+","+Uri.encode(country)+"&appid="+"YOUR_OPENWEATHERMAP_API_KEY";

        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.GET, url1,
            null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray forecastList = response.getJSONArray("list");
                    int count = forecastList.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject forecastEntry = forecastList.getJSONObject(i);
                        JSONObject jsonObject = forecastEntry.getJSONObject("main");
                        // These locals shadow the static min and max fields.
                        double min = jsonObject.getDouble("temp_min");
                        double max = jsonObject.getDouble("temp_max");
                        String dateString = forecastEntry.getString("dt_txt");
                        // dt_txt has the form "yyyy-MM-dd HH:mm:ss". Characters 11 to 19 are the
                        // time, and characters 0 to 10 are the date parsed below.
                        String hourString = dateString.substring(11,19);
                        JSONArray jsonArray = forecastEntry.getJSONArray("weather");
                        JSONObject weather = jsonArray.getJSONObject(0);
                        String weatherMain = weather.getString("main");

                        String dateString1 = dateString.substring(0,10);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                        // The date is parsed in the default time zone and then formatted as a full
                        // weekday name in the default locale.
                        Date date = simpleDateFormat.parse(dateString1);
                        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
                        String formattedDate = dayFormat.format(date);

                        // Averages the Celsius min and max, then rounds. For example a max of
                        // 300.15 and a min of 290.15 give (27 + 17) / 2 = 22, shown as "22.0".
                        double average = Math.round((max - 273.15 + (min - 273.15)) / 2);
                        // only the midday entry of each day is shown
                        if ( hourString.equals("12:00:00")){
                            // The average is a rounded double, so the text reads like "22.0℃".
                            forecastTemps.add(average+"\u2103");
                            forecastDays.add(formattedDate);
                            // Every branch, including the final else, adds exactly one image, so
                            // the three lists stay the same length. Groups not listed get the
                            // clouds3 image.
                            if(weatherMain.equals("Rain")){
                             forecastImages.add(R.mipmap.rain);   }
                            else if(weatherMain.equals("Clouds")){
                                forecastImages.add(R.mipmap.clouds1);}
                            else if(weatherMain.equals("Clear")){
                                forecastImages.add(R.mipmap.sun1);
                            }else if(weatherMain.equals("Drizzle")){
                                forecastImages.add(R.mipmap.drizzle1);
                            }
                            else if(weatherMain.equals("Thunderstorm")){
                                forecastImages.add(R.mipmap.thunderstorm1);
                            }
                            else if(weatherMain.equals("Snow")){
                                forecastImages.add(R.mipmap.snow1);
                            }
                            else if(weatherMain.equals("Fog")){
                                forecastImages.add(R.mipmap.fog1);
                            }
                            else if(weatherMain.equals("Sand")){
                                forecastImages.add(R.mipmap.sand1);
                            }
                            else if(weatherMain.equals("Dust")){
                                forecastImages.add(R.mipmap.smoke31);
                            }
                            else if(weatherMain.equals("Hail")){
                                forecastImages.add(R.mipmap.hail1);
                            }
                            else if(weatherMain.equals("Ice")){
                                forecastImages.add(R.mipmap.ice_crystals1);
                            }
                            else if(weatherMain.equals("Sand")){
                                forecastImages.add(R.mipmap.sand1);
                            }
                            else if(weatherMain.equals("Smoke")){
                                forecastImages.add(R.mipmap.smoke31);
                            }else if(weatherMain.equals("Ash")){
                                forecastImages.add(R.mipmap.volcanic_ash1);
                            }
                            else forecastImages.add(R.mipmap.clouds3);

                        }

                    }


                // The adapter is built only after the whole loop succeeds. A JSONException or
                // ParseException skips this step and leaves the previous list on screen.
                WeatherAdopter adapter = new WeatherAdopter(forecastTemps,forecastDays,forecastImages,MainActivity.this);
                recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        jsonObjectRequest1.addMarker("TAG2");
        requestQueue.add(jsonObjectRequest1);
}

    /**
     * When the permission is missing, a dialog explains it. Grant hides the permission views and
     * asks the system; Cancel only closes the dialog. When the permission is already held, it asks
     * the system directly, and the system answers at once with a grant. That answer reaches
     * onRequestPermissionsResult, so each call here can lead to one more grant.
     */
    public void requestpermissions(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
            builder1.setTitle("Need Location Permission");
            builder1.setMessage("This app needs Location permission.");
            builder1.setPositiveButton(
                    "Grant",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            permissionsIcon.setVisibility(View.GONE);
                            allowPermissionsButton.setVisibility(View.GONE);
                            dialog.cancel();

                                        ActivityCompat.requestPermissions(MainActivity.this,
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                                MY_PERMISSIONS_REQUEST_FINE_LOCATION);
                                    }

                    });

            builder1.setNegativeButton(
                    "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });

            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
        else{
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_FINE_LOCATION);
        }
    }

    /**
     * Worked trace of the guard below: oncreateContent calls requestpermissions while the
     * permission is held, and the grant raises the count to 1, which reloads the content. That
     * reload calls requestpermissions again, and the count goes to 2, so no further reload
     * happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                     // allowedPermissionCount is static, so it counts grants across every
                     // instance of this activity in the process. Only the first grant reloads the
                     // content.
                     allowedPermissionCount++;
                    if (allowedPermissionCount == 1) {

                        allowPermissionsButton.setVisibility(View.GONE);

                        oncreateContent();

                    }
                }
                return;
            }
        }

                }

    /**
     * Handles every registered view, comparing the view by id for the search button and by
     * identity for the rest.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.search_button) {
            // Trimmed input replaces the shared city and country, and the sublocality is cleared
            // so it no longer holds a geocoded value.
            GPScity = edCity.getText().toString().trim();
            GPScountry = edCountry.getText().toString().trim();
            GPSsublocality = null;
            // The Handler is created on the main thread and swaps the layouts 2000 ms later, so
            // the three requests are queued while the search form is still showing.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchLayout.setVisibility(View.GONE);
                    secondLayout.setVisibility(View.VISIBLE);
                }
            }, 2000);
            showWeather(GPScity, GPScountry);
            showForcast(GPScity,GPScountry);
            showForcast1(GPScity,GPScountry);
        }



        if (view == searchButton) {
            GPScity = edCity.getText().toString();
            GPScountry = edCountry.getText().toString();
            GPSsublocality = null;
            searchLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.VISIBLE);
            showWeather(GPScity, GPScountry);
            showForcast(GPScity,GPScountry);
            showForcast1(GPScity,GPScountry);
        }
        else if(view == permissionsIcon){
            // Asks for the permission, then starts a new instance of this activity and finishes
            // this one; the static location fields carry over into the new instance.
            requestpermissions();
            startActivity(new Intent(getApplicationContext(),MainActivity.class));
            finish();
        }
        else if(view == internetConnectionView){

        }
        else if(view == allowPermissionsButton){
            requestpermissions();
        }

        else if(view == enableGps){
            buildAlertMessageNoGps();
        }
        else if(view == refresh){
            // The reload runs only when the GPS provider is on and a network is active. GPS is
            // checked first, so with both off only the GPS toast appears.
            LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);


            if(!gps_enabled){
                Toast.makeText(MainActivity.this, "Please enable gps", Toast.LENGTH_SHORT).show();
            }else if (!isNetworkConnected()){
                Toast.makeText(MainActivity.this,"Please check your internet connection",Toast.LENGTH_SHORT).show();
            }
            else {
                    oncreateContent();
            }
        }

        else if(view == searchWeather){
          // Brings the search form back and hides the forecast area; the next search hides the
          // search layout again.
          searchLayout.setVisibility(View.VISIBLE);
          forecastLayout.setVisibility(View.GONE);
        }
        else if(view == day1){
            String dayString = day1.getText().toString();
        }
        else if(view == day2){
            String dayString = day2.getText().toString();

        }
        else if(view == day3){
            String dayString = day3.getText().toString();

        }
        else if(view == day4){
            String dayString = day4.getText().toString();

        }
        else if(view == day5){
            String dayString = day5.getText().toString();

        }
        else if(view == day6){
            String dayString = day6.getText().toString();

        }
        else if(view == day7){
            String dayString = day7.getText().toString();

        }
    }

    /**
     * Joins the items with commas and no trailing separator. For example ["a","b","c"] gives
     * "a,b,c", and an empty list gives "".
     */
    private String convertToString(ArrayList<String> sArray) {
        String allString = "";
        String separator = "";
        for (String singleString : sArray) {
            allString += separator + singleString;
            separator = ",";
        }
        return allString;
    }

    /**
     * Splits on commas. String.split drops trailing empty pieces, so "a,b," gives [a, b], while ""
     * gives a list holding one empty string. An item that itself contains a comma comes back as
     * two items.
     */
    private ArrayList<String> convertToArray(String sArray){
        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(sArray.split(",")));
        return  arrayList;
    }

    /**
     * Reads the first seven entries of the forecast list, the nearest three-hour slots, and builds
     * parallel lists of hour, maximum, minimum and image for a TodayWeatherAdopter on the
     * horizontal todayRecyclerView. A list shorter than seven entries throws JSONException, and
     * then no adapter is set.
     */
    public void showForcast1(String city,String country ) {
        final ArrayList<String> minTemps= new ArrayList<>();
        final ArrayList<String> maxTemps= new ArrayList<>();
        final ArrayList<String> hours= new ArrayList<>();
        final ArrayList<String> descriptions= new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date in default-locale form is only logged.
        String formattedDate1 = dateFormat.format(Calendar.getInstance().getTime());
        Log.d("nothing",formattedDate1);
        final ArrayList<Integer> images= new ArrayList<>();

        String url2 = weatherApiBase()+"/data/2.5/forecast?q="+Uri.encode(city)+","+Uri.encode(country)+"&appid="+"YOUR_SECOND_OPENWEATHERMAP_API_KEY";

        JsonObjectRequest jsonObjectRequest2 = new JsonObjectRequest(Request.Method.GET, url2,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    for (int i = 0; i < 7; i++)
                    {
                                        // The list is looked up again on each pass; entry i is the
                                        // i-th three-hour slot.
                                        JSONObject forecastEntry = response.getJSONArray("list").getJSONObject(i);
                                        JSONObject jsonObject = forecastEntry.getJSONObject("main");
                                        // These assignments overwrite the shared static min and
                                        // max.
                                        min = jsonObject.getDouble("temp_min");
                                        max = jsonObject.getDouble("temp_max");
                                        String dateString = forecastEntry.getString("dt_txt");
                                        String dateString1 = dateString.substring(0,10);
                                        JSONArray jsonArray = forecastEntry.getJSONArray("weather");
                                        JSONObject weather = jsonArray.getJSONObject(0);
                                        String weatherDescription = weather.getString("description");

                                        Log.d("Formatted Date :",dateString1);
                                        // max is rounded to whole Celsius but stays a double, so
                                        // it shows as "21.0".
                                        max = Math.round(max - 273.15);
                        Log.d(TAG, "onResponse: Maaximum temp:=="+max);
                                        // Exact description matches are tried first, then
                                        // substring checks in the order rain, snow, fog,
                                        // thunderstorm, ice. For example "thunderstorm with light
                                        // rain" misses every exact list and contains "rain", so it
                                        // gets the rain image. "overcast clouds" matches nothing
                                        // and gets clouds3.
                                        if (weatherDescription.equals("rain")||weatherDescription.equals("rain mist")||weatherDescription.equals("rain showers")||weatherDescription.equals("freezing rain")||
                                                weatherDescription.equals("freezing rain")||weatherDescription.equals("moderate rain")||weatherDescription.equals("light rain")){
                                            images.add(R.mipmap.rain);
                                        }
                                        else if (weatherDescription.equals("snow")||weatherDescription.equals("low drifting snow")||
                                                weatherDescription.equals("snow blowing snow mist")||weatherDescription.equals("snow grains")||weatherDescription.equals("snow showers")){
                                            images.add(R.mipmap.snow1);
                                        }
                                        else if (weatherDescription.equals("thunderstorm")||weatherDescription.equals("thunderstorm and ice pellets")||weatherDescription.equals("thunderstorm and rain")||weatherDescription.equals("thunderstorm and snow")||
                                                weatherDescription.equals("thunderstorm with hail")||weatherDescription.equals("thunderstorm with small hail")){
                                            images.add(R.mipmap.thunderstorm1);
                                        }
                                        else if (weatherDescription.equals("clouds")||weatherDescription.equals("funnel clouds")||weatherDescription.equals("mostly cloudy")||weatherDescription.equals("partly cloudy")||
                                                weatherDescription.equals("scattered clouds")||weatherDescription.equals("broken clouds")){
                                                images.add(R.mipmap.clouds1);
                                        }
                                        else if (weatherDescription.equals("dust")||weatherDescription.equals("blowing widespread dust")||weatherDescription.equals("fog")||weatherDescription.equals("drizzle")||weatherDescription.equals("dust whirls")){
                                            images.add(R.mipmap.smoke31);
                                        }
                                        else if (weatherDescription.equals("hail")||weatherDescription.equals("hail showers")||weatherDescription.equals("ice crystals")||weatherDescription.equals("ice pellets")||weatherDescription.equals("ice")){
                                            images.add(R.mipmap.ice_crystals1);
                                        }
                                        else if(weatherDescription.contains("rain")){
                                            images.add(R.mipmap.rain);
                                            }
                                        else if(weatherDescription.contains("snow")){
                                            images.add(R.mipmap.snow1);
                                            }

                                        else if(weatherDescription.contains("fog")){
                                            images.add(R.mipmap.fog1);
                                            }

                                        else if(weatherDescription.contains("thunderstorm")){
                                            images.add(R.mipmap.thunderstorm1);
                                            }

                                        else if(weatherDescription.contains("ice")){
                                            images.add(R.mipmap.ice_crystals1);
                                            }
                                        else images.add(R.mipmap.clouds3);
                                    // Example: a temp_min of 285.65 gives 12.5, which rounds to
                                    // "13". This value is a long, so there is no ".0".
                                    minTemps.add(String.valueOf(Math.round(min -273.15)));
                                    maxTemps.add(String.valueOf(max));
                        // Characters 10 to 16 of dt_txt keep the space before the time, so the
                        // hour reads like " 15:00".
                        String hoursString1 = dateString.substring(10,16);
                                        hours.add(hoursString1);
                                        descriptions.add(weatherDescription);
                    }
                    // The constructor takes hours, max temperatures, images, the context and then
                    // min temperatures; the order must match the parameters of
                    // TodayWeatherAdopter.
                    TodayWeatherAdopter adapter = new TodayWeatherAdopter(hours,maxTemps,images,MainActivity.this,minTemps);
                    todayRecyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        jsonObjectRequest2.addMarker("TAG2");
        requestQueue.add(jsonObjectRequest2);
    }

    /**
     * Requests the same forecast list and uses every entry, giving each one the night1 image. It
     * sets a WeatherAdopter on recyclerView, the same view that showForcast fills, so whichever
     * response is handled last decides what that list shows.
     */
    public void showForcast2(String city,String country ) {
        final ArrayList<String> minTemps= new ArrayList<>();
        final ArrayList<String> descriptions= new ArrayList<>();
        final ArrayList<String> maxTemps= new ArrayList<>();
        final ArrayList<Integer> images= new ArrayList<>();
        final ArrayList<String> hours= new ArrayList<>();

        String url3 = weatherApiBase()+"/data/2.5/forecast?q="+Uri.encode(city)+","+Uri.encode(country)+"&appid="+"YOUR_SECOND_OPENWEATHERMAP_API_KEY";

        JsonObjectRequest jsonObjectRequest3 = new JsonObjectRequest(Request.Method.GET, url3,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray forecastList = response.getJSONArray("list");
                    int count = forecastList.length();
                    for (int i = 0; i < count; i++) {

                        JSONObject forecastEntry = forecastList.getJSONObject(i);
                        JSONObject jsonObject = forecastEntry.getJSONObject("main");
                        min = jsonObject.getDouble("temp_min");
                        max = jsonObject.getDouble("temp_max");
                        String dateString = forecastEntry.getString("dt_txt");
                        String dateString1 = dateString.substring(0,9);

                        JSONArray jsonArray = forecastEntry.getJSONArray("weather");
                        JSONObject weather = jsonArray.getJSONObject(0);
                        String weatherDescription = weather.getString("description");

                        Log.d("Formatted Date :",dateString1);
                        // max becomes rounded Celsius, for example 294.15 gives 21 and the text
                        // "21.0℃".
                        max = Math.round(max - 273.15);

                        minTemps.add(String.valueOf(min));
                        maxTemps.add(max+"\u2103");
                        images.add(R.mipmap.night1);

                        hours.add(dateString.substring(10,16));
                        descriptions.add(weatherDescription);

                    }
                    // maxTemps fills the temperature slot and hours fills the day-label slot of
                    // WeatherAdopter.
                    WeatherAdopter adapter = new WeatherAdopter(maxTemps,hours,images,MainActivity.this);
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        jsonObjectRequest3.addMarker("TAG3");
        requestQueue.add(jsonObjectRequest3);
    }

    ///////////////////  method for check GPs is enable or not.....................................................................................
    public void statusCheck()
    {
        // Only shows or hides the enable-GPS view; it neither requests location nor reloads
        // anything.
        final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            enableGps.setVisibility(View.VISIBLE);
        }else {
            enableGps.setVisibility(View.GONE);
        }

    }
    /**
     * The dialog cannot be dismissed by back or an outside touch, only by its two buttons.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        enableGps.setVisibility(View.GONE);
                        refresh.setVisibility(View.VISIBLE);
                        // permission_runnable runs straight after the settings screen is started,
                        // before the user returns, so the coordinates it reads come from before
                        // any change; refresh reloads afterwards.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        permission_runnable.run();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Each resume replaces the tracker and reads the coordinates again into the instance fields.
     */
    @Override
    protected void onResume() {
        super.onResume();
        gps = new GPSTracker(getApplicationContext());

        latitude = gps.getLatitude();
        longitude = gps.getLongitude();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        gps = new GPSTracker(getApplicationContext());

        latitude = gps.getLatitude();
        longitude = gps.getLongitude();
    }

    ///////////////////////////////////////////////// this method for check internet connectivity....>..........................
    private boolean isNetworkConnected() {
        // Returns true whenever the system reports an active network, without checking that the
        // weather service can be reached.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    /**
     * Returns false in every case; when the permission is missing it also starts
     * requestpermissions.
     */
    private boolean checkPermissions() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestpermissions();
        }
            return false;


    }

    /**
     * Binds views, reads the position and starts the loads; it runs from onCreate, after the first
     * permission grant and from refresh. enableGps is bound just before statusCheck, which needs
     * it. requestpermissions runs before allowPermissionsButton is bound, but that button is only
     * used later, when the dialog's Grant is clicked.
     */
    private void  oncreateContent(){
        internetConnectionView = findViewById(R.id.connection_button_id);
        if (!isNetworkConnected()){
            internetConnectionView.setVisibility(View.VISIBLE);
        }else
            internetConnectionView.setVisibility(View.GONE);

        enableGps = findViewById(R.id.enable_gps_id);
        statusCheck();
        requestpermissions();
        allowPermissionsButton = findViewById(R.id.permission_button_id);
        windlayout = findViewById(R.id.wind_layout);
        separator1 = findViewById(R.id.separator1);
        separator2 = findViewById(R.id.separator2);
        searchLayout = findViewById(R.id.search_layout);
        forecastLayout = findViewById(R.id.forcast_layout_id);

        secondLayout = findViewById(R.id.second_layout_id);
        searchWeather = findViewById(R.id.search_weather_id);
        permissionsIcon = findViewById(R.id.permissions_icon_id);
        cityName = findViewById(R.id.city_name);
        cityTemp = findViewById(R.id.city_temp);
        cityDesc = findViewById(R.id.city_desc);
        cityDate = findViewById(R.id.city_date);
        edCity = findViewById(R.id.city_ed);
        edCountry = findViewById(R.id.country_ed);
        searchButton = findViewById(R.id.search_button);
        day1 = findViewById(R.id.day1);
        day2 = findViewById(R.id.day2);
        day3 = findViewById(R.id.day3);
        day4 = findViewById(R.id.day4);
        day5 = findViewById(R.id.day5);
        day6 = findViewById(R.id.day6);
        day7 = findViewById(R.id.day7);
        windSpeedTV = findViewById(R.id.wind_speed_id);
        windDegreesTV = findViewById(R.id.wind_degrees_id);
        sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        gps = new GPSTracker(getApplicationContext());
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        Address location = null ;
        // The geocoder is called on the main thread and waits for its answer.
        geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            // Only a position with both coordinates non-zero is geocoded; that case also hides the
            // permission prompts.
            if (latitude != 0.0 && longitude != 0.0 ) {
                permissionsIcon.setVisibility(View.GONE);
                allowPermissionsButton.setVisibility(View.GONE);

                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    location = addresses.get(0);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (location != null) {
            // Any of these may be null when the address lacks that part; showWeather then throws
            // on equals, and the catch below logs the error.
            GPScity = location.getLocality();
            GPSsublocality = location.getSubLocality();
            GPScountry = location.getCountryName();
        }

        recyclerView = findViewById(R.id.recycler_view);
        todayRecyclerView = findViewById(R.id.recycler_view_today);
        // The today list scrolls sideways and the daily list scrolls vertically.
        todayRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        searchButton.setOnClickListener(this);
        searchWeather.setOnClickListener(this);

        day1.setOnClickListener(this);
        day2.setOnClickListener(this);
        day3.setOnClickListener(this);
        day4.setOnClickListener(this);
        day5.setOnClickListener(this);
        day6.setOnClickListener(this);
        day7.setOnClickListener(this);

        refresh.setOnClickListener(this);

        enableGps.setOnClickListener(this);
        permissionsIcon.setOnClickListener(this);
        allowPermissionsButton.setOnClickListener(this);

        // The same non-zero test as above decides between loading the weather and showing a hint
        // while asking for the permission again.
        if ( latitude != 0.0 && longitude != 0.0) {

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String formattedDate = df.format(c.getTime());

            try {

                showWeather(GPScity, GPScountry);
                // The today list is requested before the daily forecast, but responses arrive in
                // any order because the queue runs them side by side.
                showForcast1(GPScity, GPScountry);
                showForcast(GPScity, GPScountry);

            } catch (NullPointerException e) {
                Log.d(TAG, "onCreate: " + e);
            }
        }
        else{
            cityDesc.setText("Either Your GPS/Location is not enable or You didnt  permissions");
            requestpermissions();
        }
        // MyService is started on every call, so a reload from refresh or a permission grant
        // starts it again.
        startService(new Intent(getApplicationContext(),MyService.class));
        loadBanner();
        loadInterstitial();
    }
    /**
     * The banner view is made visible only once an ad has loaded.
     */
    private void loadBanner() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Código a ser executado quando um anúncio é carregado.
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Replaces the tracker and reads fresh coordinates into the instance fields without reloading
     * the screen.
     */
    private Runnable permission_runnable = new Runnable() {

        @Override
        public void run() {
            gps = new GPSTracker(getApplicationContext());
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        }
    };

    /**
     * The ad unit id comes from a string resource, and each call replaces the previous
     * interstitial.
     */
    private void loadInterstitial() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intertitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
    /**
     * When an interstitial is loaded, this press shows the ad and the activity stays open;
     * otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
        }
    }
    /**
     * Does the same as permission_runnable: a new tracker and fresh coordinates, with no reload.
     */
    private Runnable locationUpdateRunnable = new Runnable() {

        @Override
        public void run() {

            gps = new GPSTracker(getApplicationContext());
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();


        }
    };
}
