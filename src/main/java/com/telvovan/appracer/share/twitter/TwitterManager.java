/*
 * Opens Twitter's tweet page, prefilled with the app's share text, through a view intent started
 * from the context given to getInstance. Each getInstance call builds a new manager.
 */
package com.telvovan.appracer.share.twitter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telvovan.appracer.R;

/**
 * Shares the app's message through Twitter's web tweet page, opened in whatever app handles it.
 */
public class TwitterManager {

    private static final String TWEET_URL = "https://twitter.com/intent/tweet?text=";

    private Context context;

    private TwitterManager(Context context) {
        this.context = context;
    }

    public static TwitterManager getInstance(Context context) {
        return new TwitterManager(context);
    }

    public void share() {
        // The string resource is read here at each share, so the text follows the current locale.
        String text = context.getString(R.string.control_toys_using_phone);
        // The text is percent-encoded so its spaces and punctuation stay inside the text
        // parameter.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TWEET_URL + Uri.encode(text))));
    }
}
