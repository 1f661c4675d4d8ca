/*
 * Opens after each task view and has no layout of its own. It shows the interstitial that
 * Content_Fragment keeps if that ad has loaded, then adds one to the stored "imp" count. On every
 * ninth view it first posts to level.php and stores the returned level under "ed_tsk". It finishes
 * only once that answer or error arrives; on other views it closes at once.
 */
package com.lorrimex.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.lorrimex.Utils.Pref;
import com.lorrimex.Utils.Util;
import com.lorrimex.Utils.mySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Full_Screen_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Content_Fragment.interstitialAd != null && Content_Fragment.interstitialAd.isAdLoaded()) {
            Content_Fragment.interstitialAd.show();
        }
        // A missing count reads as 0, so the first view stores 1. From 8, this view makes 9 and
        // goes to levelUp; from 9, it makes 10 and simply closes.
        int imp = Pref.getInt("imp", this) + 1;
        Pref.setInt("imp", imp, this);
        // 9, 18 and 27 views are the floors of levels 1 to 3 in Content_Fragment.onResume
        if (imp % 9 == 0) {
            levelUp();
        } else {
            finish();
        }
    }

    private void levelUp() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Pref.Init + "level.php", response -> {
            try {
                // The server sends the level as text in "message". A JSON error is only logged,
                // and the activity still closes below.
                String level = new JSONObject(response).getString("message");
                Pref.setInt("ed_tsk", Integer.parseInt(level), getApplicationContext());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finish();
        }, error -> {
            Util.showToast("Server Busy right now  try after some time", 3);
            finish();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("SSAP", Pref.getString("SSAP", getApplicationContext()) + Pref.getString("SSAP", getApplicationContext()));
                params.put("u", Pref.getString("ed_email", getApplicationContext()));
                return params;
            }
        };
        // No retry: a retried POST would be carried out twice
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mySingleton.getmInstance(getApplicationContext()).addToRequestQue(stringRequest);
    }
}
