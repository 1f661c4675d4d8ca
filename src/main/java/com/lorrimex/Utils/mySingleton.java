/*
 * Keeps one Volley request queue for the app, created on first use from the application context so
 * no activity is held.
 */
package com.lorrimex.Utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class mySingleton {

    private static mySingleton mInstance;
    private final RequestQueue requestQueue;

    private mySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two first callers can't create two queues; later calls ignore the context.
     */
    public static synchronized mySingleton getmInstance(Context context) {
        if (mInstance == null) {
            mInstance = new mySingleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQue(Request<T> request) {
        requestQueue.add(request);
    }
}
