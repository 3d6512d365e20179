/*
 * Immutable holder for one forecast day's values, set once through the constructor and then only
 * read. ForecastData builds one for each entry of the response list, and the activity and
 * listAdapter read its description, humidity and the day value of its Temperature.
 */
package com.example.rodney.whatstheweather;

/**
 * Class to describe the data received for a particular day in the forecast data returned
 * from open weather map.
 */

public class DayData {

    private String description;
    private double pressure;
    private double humidity;
    /**
     * Rain and snow are 0 when the day's entry lacks them, because ForecastData sets both to 0
     * before trying to read them.
     */
    private double rain;
    private double snow;
    private Temperature temp;

    public DayData(String description, double pressure, double humidity, double rain, double snow, Temperature temp) {
        this.description = description;
        this.pressure = pressure;
        this.humidity = humidity;
        this.rain = rain;
        this.snow = snow;
        this.temp = temp;
    }


    public String getDescription() {
        return description;
    }

    public double getPressure() {
        return pressure;
    }

    public double getHumidity() {
        return humidity;
    }

    public double getRain() {
        return rain;
    }

    public double getSnow() {
        return snow;
    }

    public Temperature getTemp() {
        return temp;
    }
}
