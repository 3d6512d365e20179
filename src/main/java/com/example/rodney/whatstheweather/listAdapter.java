/*
 * Feeds a ListView with one row per day of a ForecastData, reading the daily list each time it is
 * asked. getView reuses a recycled row or inflates forecast_layout. It labels the row with the
 * weekday that is position days after today and fills in the description, the rounded Fahrenheit
 * day temperature and the humidity.
 */
package com.example.rodney.whatstheweather;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Simple List adapter class to deal with adjusting values on each line, in this case, set custom
 * layout using LayoutInflater for each line in the listview.
 */


public class listAdapter extends BaseAdapter {

    private ForecastData data;
    private LayoutInflater inflater;





    public listAdapter(Activity activity, ForecastData forecastData){
        data = forecastData;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count follows the list's current size, and getView indexes the same list by row
        // position.
        return data.getDailyData().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Reuses a row the ListView recycles and inflates forecast_layout only when none is
        // passed.
        if(convertView == null){
            vi = inflater.inflate(R.layout.forecast_layout,null);
        }

        Calendar cal =new GregorianCalendar();
        // Row labels count forward from today, so on a Friday position 2 shows Sunday. Adding to
        // DAY_OF_YEAR carries across the ends of months and years.
        cal.add(Calendar.DAY_OF_YEAR,position);

        /**
         * These are the layout views that get inflated with the inflater.
         */
        TextView day = (TextView)vi.findViewById(R.id.txtDay);
        TextView description = (TextView)vi.findViewById(R.id.txtDescription);
        TextView temp = (TextView)vi.findViewById(R.id.txtTemperature);
        TextView humidity = (TextView)vi.findViewById(R.id.txtHumidity);

        day.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.LONG,Locale.US));
        description.setText(data.getDailyData().get(position).getDescription());
        temp.setText(String.valueOf((int)Math.round(data.getDailyData().get(position).getTemp().getDay())) + "°F");

        // A humidity of 0 or below shows "N/A". Otherwise the value is rounded, so 64.6 shows
        // "65%".
        if (data.getDailyData().get(position).getHumidity() > 0) {
            humidity.setText(String.valueOf(((int) Math.round(data.getDailyData().get(position).getHumidity())) +
                    "%"));
        }else {
            humidity.setText("N/A");
        }


        return vi;
    }
}
