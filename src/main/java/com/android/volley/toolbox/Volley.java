/*
 * Builds a new RequestQueue on every call.
 */
package com.android.volley.toolbox;

import android.content.Context;

import unnamed.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
