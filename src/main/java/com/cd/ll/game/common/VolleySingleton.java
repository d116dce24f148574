package com.cd.ll.game.common;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the application; the first initialize creates it.
 */
public class VolleySingleton {

	private static RequestQueue requestQueue;

	public static synchronized void initialize(Context context) {
		if (null == requestQueue) {
			// The application context keeps the queue from holding an Activity. Later calls with
			// other contexts change nothing.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	public static RequestQueue getRequestQueue() {
		// Returns null until initialize has run.
		return requestQueue;
	}
}
