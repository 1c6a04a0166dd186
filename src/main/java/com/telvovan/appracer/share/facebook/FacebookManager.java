/*
 * Opens Facebook's share page for the fixed product address through a view intent, started from
 * the context given to getInstance. Each getInstance call builds a new manager.
 */
package com.telvovan.appracer.share.facebook;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares the product page through Facebook's web share page, opened in whatever app handles it.
 */
public class FacebookManager {

    private static final String SHARER_URL = "https://www.facebook.com/sharer/sharer.php?u=";
    private static final String PRODUCT_URL = "http://www.gadgetworks.example/touch/#products/AppRacer";

    private Context context;

    private FacebookManager(Context context) {
        this.context = context;
    }

    public static FacebookManager getInstance(Context context) {
        return new FacebookManager(context);
    }

    public void share() {
        // Uri.encode escapes the product address, including its '#', so the whole address stays
        // the value of u instead of ending the query.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SHARER_URL + Uri.encode(PRODUCT_URL))));
    }
}
