/*
 * Robolectric tests of MainActivity: the first three drive its permission flow by hand, and the
 * rest go through Start.showWeather, which starts the local forecast server, sets the geocoder's
 * address, grants location and feeds one location fix. Those tests then read the screen through
 * Start.text. The server's static request counter, which each start() resets, tells whether the
 * app sent a request. Both the server and the last test read stubs/forecasts.json by a relative
 * path, so the tests must run with the project folder as the working directory.
 */
package com.example.rodney.whatstheweather;

import static com.example.rodney.whatstheweather.Start.showWeather;
import static com.example.rodney.whatstheweather.Start.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.rodney.whatstheweather.stubs.WeatherService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Used both as the permissions argument of the result callbacks and as the permission the
     * activity is expected to request.
     */
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void opensWithItsViewsDialogAndMenu() {
        // setup() takes the activity through create, start and resume, so the progress dialog must
        // already be showing before any weather arrives.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.list));
        assertNotNull(activity.findViewById(R.id.citystate));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Getting Weather Report", shadowOf(dialog).getTitle());
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
    }

    @Test
    public void asksForLocationAndShowsASnackbarWhenDenied() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The callbacks below pass the same request code 1, which the activity is expected to use
        // when asking.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(FINE[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        activity.onRequestPermissionsResult(1, FINE, new int[]{PackageManager.PERMISSION_DENIED});
        // Idling the main looper runs the UI work posted by the denial, so the dialog is closed
        // and the message is attached before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The message has no known id, so it is found by walking the whole window's view tree.
        assertTrue(hasText(activity.getWindow().getDecorView(),
                "Location permissions required to get weather for your location"));
    }

    @Test
    public void asksForNetworkLocationUpdatesWhenGranted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Permissions are not granted by default under Robolectric, so no network listener exists
        // before the result arrives.
        assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());

        // The int array in the callback grants nothing by itself; the shadow application must also
        // hold the permission for any check made during the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        activity.onRequestPermissionsResult(1, FINE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void showsTodaysWeatherAndTheForecastForThePhonesCity() throws Exception {
        MainActivity activity = showWeather("Springfield", "Illinois");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Today's name is worked out when the check runs, in US English, and must match the day
        // the activity shows for the first entry.
        Calendar day = new GregorianCalendar();
        assertEquals(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US), text(activity, R.id.date));
        assertEquals("light rain", text(activity, R.id.description));
        // These values come from the "Springfield, Illinois" entry of stubs/forecasts.json, the
        // key the server looks up from the request's q parameter.
        assertEquals("70°F", text(activity, R.id.temperature));
        assertEquals("Hum: 64%", text(activity, R.id.humidity));
        assertEquals("Springfield, Illinois", text(activity, R.id.citystate));

        ListView list = activity.findViewById(R.id.list);
        assertEquals(7, list.getAdapter().getCount());
        // Row 1 is the day after today, hence the calendar moves one day forward before the day
        // name is compared.
        View row = list.getAdapter().getView(1, null, list);
        day.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US), text(row, R.id.txtDay));
        assertEquals("sky is clear", text(row, R.id.txtDescription));
        assertEquals("74°F", text(row, R.id.txtTemperature));
        assertEquals("58%", text(row, R.id.txtHumidity));
        assertEquals("N/A", text(list.getAdapter().getView(2, null, list), R.id.txtHumidity));
    }

    @Test
    public void aLocationWithoutAddressGivesAToastAndNoRequest() throws Exception {
        // A null city makes the geocoder return an empty list, so the app must give up before
        // contacting the server, leaving the counter at the 0 set by start().
        showWeather(null, null);
        assertEquals("There was an error getting the weather, please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, WeatherService.requests);
    }

    @Test
    public void aCityTheServiceDoesNotKnowIsLoggedAndShown() throws Exception {
        // No entry has this key, so the server answers 404; the counter shows exactly one request
        // was still sent.
        MainActivity activity = showWeather("Atlantis", "Nowhere");
        assertEquals(1, WeatherService.requests);
        assertNull(((ListView) activity.findViewById(R.id.list)).getAdapter());
        // get(0) means this must be the first message logged under the tag "TAG" in the test.
        assertEquals("ERROR getting schedule", ShadowLog.getLogsForTag("TAG").get(0).msg);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("There was an error getting the weather, please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForecastThatCannotBeReadClosesTheDialogWithAToast() throws Exception {
        // This city's entry exists, so the request succeeds, but the test expects its content to
        // fail when the app reads it.
        MainActivity activity = showWeather("Gary", "Indiana");
        assertNull(((ListView) activity.findViewById(R.id.list)).getAdapter());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("There was an error getting the weather, please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForecastOfFewerThanSevenDaysShowsThoseDays() throws Exception {
        MainActivity activity = showWeather("Nome", "Alaska");
        assertEquals("Hum: 83%", text(activity, R.id.humidity));
        // Only the two days the entry holds are listed; the list is not padded up to seven.
        assertEquals(2, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void daysWithoutRainOrSnowHaveZero() throws Exception {
        // The Boulder days are wrapped in {"list": ...}, the same shape the server sends minus cod
        // and cnt, so ForecastData is tested without any network.
        String days = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/forecasts.json"))))
                .getJSONArray("Boulder, Colorado").toString();
        ForecastData data = new ForecastData("{\"list\":" + days + "}");
        // A delta of 0 demands exact equality; a day with no snow or rain value must read as 0.
        assertEquals(3.1, data.getDailyData().get(0).getSnow(), 0);
        assertEquals(0, data.getDailyData().get(0).getRain(), 0);
        assertEquals(0, data.getDailyData().get(1).getSnow(), 0);
        assertEquals(1.2, data.getDailyData().get(5).getRain(), 0);
    }

    /**
     * Depth-first search: true as soon as any TextView's text equals the given string exactly. A
     * view that is not a ViewGroup skips the loop, because the loop condition tests that first.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
