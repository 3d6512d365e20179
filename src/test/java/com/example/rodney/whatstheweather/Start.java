/*
 * Holds the helpers that the tests share and a run() that prints one city's weather. showWeather
 * keeps a needed order: the server and its proxy settings first, so the app's request reaches it;
 * then the address and the permission, before the activity is built; then one location fix, after
 * which it pumps the main looper until the list gets an adapter or time runs out. text reads a
 * TextView's text from either a list row or the whole activity window.
 */
package com.example.rodney.whatstheweather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.rodney.whatstheweather.stubs.PhoneGeocoder;
import com.example.rodney.whatstheweather.stubs.WeatherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app in its host, Robolectric, on a phone in the given city, and prints what
 * the screen shows. mvn test -Dtest=Start -Dcity=Boulder -Dstate=Colorado
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // With no -Dcity or -Dstate given, the phone is placed in Springfield, Illinois.
        MainActivity activity = showWeather(System.getProperty("city", "Springfield"),
                System.getProperty("state", "Illinois"));
        System.out.println(text(activity, R.id.date) + "  " + text(activity, R.id.temperature) + "  "
                + text(activity, R.id.description) + "  " + text(activity, R.id.humidity) + "  "
                + text(activity, R.id.citystate));
        ListView list = activity.findViewById(R.id.list);
        ListAdapter rows = list.getAdapter();
        // rows stays null when the forecast failed or never arrived, and then no forecast lines
        // are printed.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            System.out.println(text(row, R.id.txtDay) + "  " + text(row, R.id.txtDescription) + "  "
                    + text(row, R.id.txtTemperature) + "  " + text(row, R.id.txtHumidity));
        }
    }

    /**
     * Starts the weather service's stand-in, opens the app with the location permission granted,
     * gives it one network location fix at the city (a null city: no address) and waits a few
     * seconds at most for the forecast list.
     */
    static MainActivity showWeather(String city, String state) throws Exception {
        WeatherService.start();
        PhoneGeocoder.setAddress(city, state);
        Application app = RuntimeEnvironment.getApplication();
        // The fix below reaches the app only through a registered listener, so the permission is
        // granted before the activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        // Both clocks give the fix a current timestamp; no coordinates are set, since the
        // geocoder's answer ignores them.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ListView list = activity.findViewById(R.id.list);
        // At most 60 rounds of 50 ms, about 3 s. Idling runs the responses posted to the main
        // thread, and the sleep gives the HTTP work on other threads time. On an error the adapter
        // stays null and the full wait elapses.
        for (int i = 0; i < 60 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    static String text(Object screen, int id) {
        // screen must be a View or a MainActivity, and id must name a TextView; anything else
        // fails with a ClassCastException.
        View view = screen instanceof View ? (View) screen : ((MainActivity) screen).getWindow().getDecorView();
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
