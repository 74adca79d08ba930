/*
 * Binds a simpler forecast list for RecyclerView in which each row, inflated from weather_item,
 * shows a date, a preformatted maximum temperature and an icon from three parallel lists at the
 * same position. The date list alone sets the row count.
 */
package com.obbenex.weatherreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class WeatherAdopter extends RecyclerView.Adapter<WeatherAdopter.WeatherViewHolder> {


    ArrayList<String>forcastDate;
    ArrayList<String> maxTempList;
    ArrayList<Integer>forecastImageList;

    Context context;


    /**
     * Takes the temperature list first and the date list second, the reverse of
     * TodayWeatherAdopter's order, so swapping them would show dates as temperatures.
     */
    public WeatherAdopter(ArrayList<String> maxTempList, ArrayList<String> forcastDate, ArrayList<Integer> forecastImageList, Context context) {
        this.maxTempList = maxTempList;
        this.forecastImageList = forecastImageList;
        this.forcastDate = forcastDate;
        this.context = context;
    }


    @NonNull
    @Override
    public WeatherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_item, parent, false);

        return new WeatherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WeatherViewHolder holder, int position) {
        // Each value comes with its unit from the caller; all three lists must be at least as long
        // as the date list, or binding throws IndexOutOfBoundsException.
        holder.maxTemp.setText(maxTempList.get(position));

        holder.forcastDate.setText(forcastDate.get(position));

        // The image list holds Android resource ids, passed straight to setImageResource.
        holder.forcastImage.setImageResource(forecastImageList.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

            }


    @Override
    public int getItemCount() {
        return forcastDate.size();
    }

    public class WeatherViewHolder extends RecyclerView.ViewHolder{

        TextView maxTemp;
        TextView forcastDate;
        ImageView forcastImage;

        /**
         * The holder looks up its views once when created, so binding only sets text and the icon.
         */
        public WeatherViewHolder(View itemview){
            super(itemview);

            maxTemp = itemview.findViewById(R.id.max_temp);
            forcastDate = itemview.findViewById(R.id.forcast_date);
            forcastImage = itemview.findViewById(R.id.forcast_image);

        }
    }
}
