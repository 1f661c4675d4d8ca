/*
 * Two static helpers plus shared SSAP and ENOHP strings. TaskDelete posts the stored SSAP and
 * ed_email values to taskdelete.php and drops the reply. Api_Level1 loads an interstitial with the
 * id in Util.Inter and shows it once it has loaded.
 */
package com.lorrimex.Utils;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.HashMap;
import java.util.Map;

public class Ads {

    /**
     * Public and mutable; DashboardTest sets SSAP to a wrong value to make the history screen
     * fail.
     */
    public static String SSAP = "";
    public static String ENOHP = "";

    // Lets the server clear a task level left from an earlier day before task.php is asked
    public static void TaskDelete(Context context) {
        // The error listener is null, so a failure passes silently. Volley's default retry policy
        // applies here, unlike the level and register posts.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Pref.Init + "taskdelete.php",
                response -> { }, null) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("SSAP", Pref.getString("SSAP", context) + Pref.getString("SSAP", context));
                params.put("u", Pref.getString("ed_email", context));
                return params;
            }
        };
        mySingleton.getmInstance(context).addToRequestQue(stringRequest);
    }

    // The interstitial that greets the dashboard: shown once it has loaded
    public static void Api_Level1(Activity activity) {
        InterstitialAd interstitialAd = new InterstitialAd(activity, Util.Inter);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad object is kept only by this listener; nothing else can show or destroy it
                // later.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }
}
