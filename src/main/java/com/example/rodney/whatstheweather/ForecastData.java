/*
 * Turns a daily forecast JSON string into a list of DayData during construction, one per element
 * of its "list" array, with a Temperature built from each element's "temp" object. Parsing errors
 * are logged rather than thrown. A failed parse leaves the list empty, and a partial one holds
 * only the days read before the failure. Callers must check for an empty list before reading index
 * 0.
 */
package com.example.rodney.whatstheweather;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to take JSON data and store the data for each day.
 */

public class ForecastData {

    /**
     * Filled only by parseJSON, in the order of the "list" array, so index 0 is the first forecast
     * day. getDailyData hands out this same list.
     */
    private ArrayList<DayData> dailyData = new ArrayList<>();



    public ForecastData(String JSON){
        setDataFromJSON(JSON);
    }

    /**
     *
     * @param JSON string of forecast in JSON format
     *
     * it takes the value of JSON for the forecast, uses parseJSON to take it
     * apart and set it to an arraylist of data for every day.
     */
    private void setDataFromJSON(String JSON){
        // A JSONException from any day stops the loop, but days already added stay in dailyData.
        try {
            parseJSON(JSON);
        } catch (JSONException e) {
            Log.e("MainActivity","There was an error parsing the JSON file");
            e.printStackTrace();
        }

    }


    public ArrayList<DayData> getDailyData(){
        return dailyData;
    }


    /**
     *
     * @param JSON string of forecast in JSON format
     * @return an empty string
     * @throws JSONException if the JSON can't be parsed
     *
     * This takes the JSON file and picks it apart to place in object structure
     * and one arraylist entry for each day.
     */
    private String parseJSON(String JSON) throws JSONException {
        double pressure;
        double humidity;
        double rain;
        double snow;
        String description;
        double day;
        double min;
        double max;
        double night;
        double eve;
        double morn;

        JSONObject jsonEverything = new JSONObject(JSON);
        JSONArray jsonList = jsonEverything.getJSONArray("list");
        int listCount = jsonList.length();

        for(int i = 0; i < listCount; i++){
            JSONObject dayObject = jsonList.getJSONObject(i);
            JSONObject tempObject = dayObject.getJSONObject("temp");
            JSONArray descArray = dayObject.getJSONArray("weather");
            // Reset for every day so values from the previous element never carry over.
            description = "";
            rain = 0;
            snow = 0;

            // Pressure and humidity are required. A missing key throws JSONException out of the
            // method and ends parsing at this day.
            pressure = Double.parseDouble(dayObject.getString("pressure"));

            humidity = Double.parseDouble(dayObject.getString("humidity"));
            // getString throws when the key is absent, so a day without rain keeps the 0 set
            // above. Only the log records the miss.
            try {
                rain = Double.parseDouble(dayObject.getString("rain"));
            }catch(Exception e){
                Log.e("MainActivity","Could not find a rain attribute");
            }
            try {
                snow = Double.parseDouble(dayObject.getString("snow"));
            }catch (Exception e){
                Log.e("MainActivity","Could not find a snow attribute");
            }
            day = Double.parseDouble(tempObject.getString("day"));
            min = Double.parseDouble(tempObject.getString("min"));
            max = Double.parseDouble(tempObject.getString("max"));
            night = Double.parseDouble(tempObject.getString("night"));
            eve = Double.parseDouble(tempObject.getString("eve"));
            morn = Double.parseDouble(tempObject.getString("morn"));

            // The raw values are passed as read; Temperature converts them to Fahrenheit when it
            // is constructed.
            Temperature temp = new Temperature(day,min,max,night,eve,morn);

            // Each pass overwrites description, so the last entry of "weather" wins. An empty
            // array leaves the empty string.
            for (int j =0; j < descArray.length(); j++){
                JSONObject getDesc = descArray.getJSONObject(j);
                description = getDesc.getString("description");

            }

            DayData oneDay = new DayData(description,pressure,humidity,rain,snow,temp);

            dailyData.add(oneDay);

        }

        Log.i("MainActivity", jsonList.toString());
        if (dailyData.size() > 6) {
            Log.i("MainActivity",String.valueOf(dailyData.get(6).getHumidity()));
        }


        return "";
    }

}
