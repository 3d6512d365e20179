/*
 * Keeps the running Application in a static field once onCreate has run, and sends every request
 * through one Volley queue that is built only when the first request arrives.
 */
package com.example.rodney.whatstheweather.Utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue that the app's requests go through.
 */

public class AppController extends Application {

    private static AppController instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag lets the app later find queued requests by it, for example to cancel them all
        // with Volley's cancelAll.
        request.setTag(tag);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
