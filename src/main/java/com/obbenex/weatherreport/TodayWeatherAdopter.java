/*
 * Binds a forecast list for RecyclerView in which each row shows a date, a maximum and a minimum
 * temperature in °C, and an icon, all taken from four parallel lists at the same position. The
 * date list sets the row count, and the temperatures are expected as bare numbers because the unit
 * is added here.
 */
package com.obbenex.weatherreport;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TodayWeatherAdopter extends RecyclerView.Adapter<TodayWeatherAdopter.TodayWeatherViewHolder> {


    ArrayList<String>forcastDate;
    ArrayList<String> maxTempList;
    ArrayList<Integer>forecastImageList;
    ArrayList<String> minimumTemp;

    Context context;

    /**
     * Arguments come dates first and minimums last, an order different from WeatherAdopter's
     * constructor, so callers must match it.
     */
    public TodayWeatherAdopter(ArrayList<String> forcastDate, ArrayList<String> maxTempList, ArrayList<Integer> forecastImageList, Context context, ArrayList<String>  minimumTemp) {
        this.maxTempList = maxTempList;
        this.forecastImageList = forecastImageList;
        this.forcastDate = forcastDate;
        this.context = context;
        this.minimumTemp = minimumTemp;
    }



    @NonNull
    @Override
    public TodayWeatherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.today_weather_item, parent, false);
        return new TodayWeatherViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull TodayWeatherViewHolder holder, int position) {
        // Both temperature lists are read outside the try, so either one being shorter than the
        // date list throws IndexOutOfBoundsException during binding.
        String textToBeSet = "Max: " + maxTempList.get(position) +"°C";
        holder.maxTemp.setText(textToBeSet);

        holder.forcastDate.setText(forcastDate.get(position));

        String textmini = "Min: " + minimumTemp.get(position) +"°C";
        holder.min.setText(textmini);

        // Only the icon lookup is guarded: a short image list is logged, the recycled holder keeps
        // whichever icon it last showed, and the debug log below is skipped.
        try {
            holder.forcastImage.setImageResource(forecastImageList.get(position));

            Log.d("Adapter", "onBindViewHolder: " + maxTempList.get(position));
        }catch (IndexOutOfBoundsException e){
            Log.d("todayAdapter", "onBindViewHolder: " + e);
        }


    }

    @Override
    public int getItemCount() {
        return forcastDate.size();
    }

    public class TodayWeatherViewHolder extends RecyclerView.ViewHolder{

        TextView maxTemp;
        TextView forcastDate;
        ImageView forcastImage;
        TextView min;

        public TodayWeatherViewHolder(View itemview){
            super(itemview);

            maxTemp = itemview.findViewById(R.id.today_forcast_temp);
            forcastDate = itemview.findViewById(R.id.today_forcast_date);
            forcastImage = itemview.findViewById(R.id.today_forecast_image);
            min = itemview.findViewById(R.id.today_forcast_temp_min);
        }
    }
}
