/*
 * Gets the device's location and reverse-geocodes it to a "locality, admin area" string. It
 * fetches the daily forecast for that place, then shows today's values in the header and every day
 * in a list. onCreate shows a progress dialog and starts either the permission request or
 * network-provider location updates. Each location fix stores the place in sAddress and then sends
 * a Volley GET built from it. The response becomes a ForecastData whose first day fills the header
 * views and whose whole list feeds listAdapter. The dialog is dismissed by a response, an error
 * response or a refused permission.
 */
package com.example.rodney.whatstheweather;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.rodney.whatstheweather.Utils.AppController;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainActivity extends AppCompatActivity {

    /**
     * Shown from onCreate until a forecast response, an error response or a refused permission
     * removes it. Each of those checks isShowing first, so a repeated dismiss is skipped.
     */
    private ProgressDialog dialog;
    private TextView txtDay;
    private TextView txtTemp;
    private TextView txtDescription;
    private TextView txtHumidity;
    private TextView txtCityState;

    /**
     * Replaced on every successful response. The list adapter keeps the instance it was built
     * with.
     */
    private ForecastData data;

    private ListView list;

    private final String URLFORECAST = "http://api.openweathermap.org/data/2.5/forecast/daily?q=";
    private final String URLTODAY = "http://api.openweathermap.org/data/2.5/weather/daily?q=";
    private final String APIKEY = "YOUR_OPENWEATHERMAP_API_KEY";

    /**
     * 10 * 60 * 1000 = 600000 ms, passed as the minimum time between location updates. The minimum
     * distance passed with it is 0, so movement does not limit updates.
     */
    private final int TENMINUTES = 10 * 60 * 1000; /* 10 minutes in milliseconds */



    LocationManager locationManager;
    LocationListener locationListener;
    private static final String GET_WEATHER = "get_weather";

    private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 1;

    /**
     * sAddress is the string that stores the city and state returned from geocoder
     */
    private String sAddress;
    /**
     * forecastResult stores the result from the http request for the forecast
     */
    private String forecastResult;
    /**
     * addresses is the list of addresses returned by the geocoder.
     */
    private List<Address> addresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        txtDay = (TextView)findViewById(R.id.date);
        txtTemp = (TextView)findViewById(R.id.temperature);
        txtDescription = (TextView)findViewById(R.id.description);
        txtHumidity = (TextView)findViewById(R.id.humidity);
        txtCityState = (TextView)findViewById(R.id.citystate);

        list = (ListView)findViewById(R.id.list);

        // Appears before any location is requested, so it covers the wait for permission and for
        // the first fix.
        dialog = ProgressDialog.show(this,"Getting Weather Report", "Please wait while we get your weather...");

        Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-ThinItalic.ttf");

        txtTemp.setTypeface(tf);

        /* locationManager handles the location services; updates are requested from the
        *  network provider
        */
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        /*
        * This class will respond when the location service finds a location and will do things
        * with that location.
        */
        locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {

                // Runs on each location fix. The address must be set first because getWeatherData
                // reads sAddress.
                setAddress(location);
                // fetching weather data from openweathermap
                try {
                    // If no address was ever resolved, sAddress is null and URLEncoder.encode
                    // throws; this catch turns that into the error toast. Network failures do not
                    // land here; they arrive later in the Volley error listener.
                    getWeatherData(URLFORECAST, sAddress);
                }catch (Exception e){
                    showWeatherError();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };

        // Only starts the permission check or the location updates. No weather is fetched until a
        // fix arrives.
        useLocationManager();

    }

    /*
    * This will check the permission first for location services for devices using API 23 and later.
    * and start the LocationManager to obtain a location.
    */
    public void useLocationManager(){
        if(locationManager != null) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                // The request is asynchronous. The answer goes to onRequestPermissionsResult,
                // which calls this method again on grant, and that second pass reaches
                // requestLocationUpdates.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_FINE_LOCATION);
            } else {
                // Updates come only from the network provider, at most about every ten minutes,
                // and each one triggers a new forecast request.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TENMINUTES, 0, locationListener);
            }
        }
    }
    /*
    * Finds out if permission was granted or not
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This second call now passes the permission check and starts the updates.
                    useLocationManager();
                } else {
                    // Without location no request will ever be sent, so the progress dialog is
                    // removed here and the snackbar, anchored on the temperature view, says why.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Snackbar.make(txtTemp, "Location permissions required to get weather for your location", Snackbar.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /*
    * Takes the location and converts it to longitude and latitude and uses the geocoder to
    * get an address based on the longitude and latitude and utilizes that address.
    */

    private void setAddress(Location location){
        Double lng = location.getLongitude();
        Double lat = location.getLatitude();
        Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            // Asks for at most one address. If the lookup throws, the catch below shows a toast
            // and leaves sAddress at its previous value, or null if it was never set.
            addresses = gcd.getFromLocation(lat, lng, 1);
            if (addresses.size() > 0) {
                // Builds the place text, a locality followed by ", " and its admin area, which
                // becomes the forecast query. An empty result list leaves sAddress unchanged.
                sAddress = (addresses.get(0).getLocality());
                sAddress+= ", " + addresses.get(0).getAdminArea();
            }
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),"There was an error processing your location, please try again later.",Toast.LENGTH_SHORT).show();
        }

    }

    /*
    * Tells the user that the weather could not be had.
    */
    private void showWeatherError(){
        Toast.makeText(getApplicationContext(),"There was an error getting the weather, please try again later.",Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            // Stops the location callbacks so the listener no longer fires after the activity is
            // destroyed.
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /*
    * Uses volley for the http request to use the GET method and receive all our
    * JSON data from open weather map for our forecast.
    */

    private void getWeatherData(String URL, String address){
        // Stays empty if encoding fails, so the request then carries no place name.
        String param = "";
        String API = "&APPID=";

        try {
            // URLEncoder uses form encoding, which turns spaces into "+". Replacing them gives
            // percent-encoding, so "Austin, Texas" becomes "Austin%2C%20Texas".
            param = URLEncoder.encode(address,"UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Base URL, then the encoded place, then "&APPID=" followed by the key.
        String urlString = URL + param + API +APIKEY;

        StringRequest strReq = new StringRequest(Request.Method.GET,
                urlString, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Volley delivers this callback on the main thread, so the views below can be
                // updated directly.
                if(dialog.isShowing()){
                    dialog.dismiss();
                }

                forecastResult = response;
                // ForecastData swallows parse errors, so a bad body yields an empty list, which
                // the next check turns into the error toast.
                data = new ForecastData(forecastResult);
                if (data.getDailyData().isEmpty()) {
                    showWeatherError();
                    return;
                }
                Calendar cal =new GregorianCalendar();
                // The header shows today's weekday in US English from the device clock, not a date
                // taken from the response.
                txtDay.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.LONG,Locale.US));
                txtDescription.setText(data.getDailyData().get(0).getDescription());
                // The day temperature is already in Fahrenheit; rounding 80.33, for example, shows
                // "80°F".
                txtTemp.setText(String.valueOf((int)Math.round(data.getDailyData().get(0).getTemp().getDay())) + "°F");
                txtHumidity.setText("Hum: " + String.valueOf((int)Math.round(data.getDailyData().get(0).getHumidity())) + "%");
                txtCityState.setText(sAddress);
                // The adapter shows every parsed day, with today at row 0.
                list.setAdapter(new listAdapter(MainActivity.this,data));
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and HTTP error statuses all end here.
                Log.d("TAG", "ERROR getting schedule", error);
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                showWeatherError();
            }
        });
        // Queues the request on the app-wide Volley queue under the tag "request". The callbacks
        // above run when it completes.
        AppController.getInstance().addToRequestQueue(strReq, "request");
    }

    /*
     * Unused AsyncTask alternative to getWeatherData that fetches the forecast with HttpClient.
     */

    private class getWeather extends AsyncTask<String,String,String>{

        String URL;
        getWeather(String URL){
            this.URL = URL;

        }

        @Override
        protected String doInBackground(String... params) {


            String param = "";
            String responseString = "";
            String API = "&APPID=";

            try {
                param = URLEncoder.encode(params[0],"UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String urlString = URL + param + API +APIKEY;
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet request = new HttpGet(urlString);
            ResponseHandler<String> handler = new BasicResponseHandler();
            try {
                responseString = httpclient.execute(request, handler);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            httpclient.getConnectionManager().shutdown();
            return responseString;


        }

        @Override
        protected void onPostExecute(String s) {
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            forecastResult = s;
            data = new ForecastData(forecastResult);
            if (data.getDailyData().isEmpty()) {
                showWeatherError();
                return;
            }
            Calendar cal =new GregorianCalendar();
            txtDay.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.LONG,Locale.US));
            txtDescription.setText(data.getDailyData().get(0).getDescription());
            txtTemp.setText(String.valueOf((int)Math.round(data.getDailyData().get(0).getTemp().getDay())) + "°F");
            txtHumidity.setText("Hum: " + String.valueOf((int)Math.round(data.getDailyData().get(0).getHumidity())) + "%");
            txtCityState.setText(sAddress);
            list.setAdapter(new listAdapter(MainActivity.this,data));

        }
    }
}
