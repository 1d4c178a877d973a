package com.pelbevik.aepslib.Volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.belnodex.paytech.utils.ApiServiceGenerator;

/**
 * The one Volley queue of the AEPS library. Addresses the screens spell out are sent to the app's server setting
 * through {@link ApiServiceGenerator#redirect(String)}.
 */
public class MySingleton {
    private static MySingleton mInstance;
    private final Context mCtx;
    private final RequestQueue requestQueue;

    private MySingleton(Context context) {
        mCtx = context;
        requestQueue = Volley.newRequestQueue(context, new HurlStack(ApiServiceGenerator::redirect));
    }

    public static synchronized MySingleton getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (mInstance == null || mInstance.mCtx != app) {
            if (mInstance != null) {
                mInstance.requestQueue.stop();
            }
            mInstance = new MySingleton(app);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        requestQueue.add(req);
    }
}
