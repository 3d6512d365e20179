/*
 * Holds six temperatures for one day, converted from Kelvin to Fahrenheit once in the constructor,
 * so every getter returns Fahrenheit.
 */
package com.example.rodney.whatstheweather;

/**
 * Class that describes temperature data for a particular day.
 * There are 6 temperature variables that are set up
 */

 public class Temperature {

    private double day;
    private double min;
    private double max;
    private double night;
    private double eve;
    private double morn;

    Temperature(double day, double min, double max, double night, double eve, double morn){
        this.day = convertToFahrenheit(day);
        this.min = convertToFahrenheit(min);
        this.max = convertToFahrenheit(max);
        this.night = convertToFahrenheit(night);
        this.eve = convertToFahrenheit(eve);
        this.morn = convertToFahrenheit(morn);
    }

    /**
     * For example, 300 K gives (300 - 273.15) * 9 / 5 + 32 = 80.33, and 273.15 K gives 32. The
     * left operand is already a double, so 9/5 is not integer division.
     */
    public double convertToFahrenheit(double Kelvin){
        return (Kelvin - 273.15) * 9/5 +32;
    }

    public double getDay() {
        return day;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public double getNight() {
        return night;
    }

    public double getEve() {
        return eve;
    }

    public double getMorn() {
        return morn;
    }
}
