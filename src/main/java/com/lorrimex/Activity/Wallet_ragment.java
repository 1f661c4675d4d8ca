/*
 * Shows the user's wallet totals. onCreateView binds three TextViews and calls getBalance, which
 * posts the stored email and the doubled Ads.SSAP to balance.php. ResponseBalance fills the views
 * with the earning, level and ed_ptm values and saves all three to Pref. The loader is held in the
 * static progressDialog and closed by the response handler or by onRequestError.
 */
package com.lorrimex.Activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorrimex.R;
import com.lorrimex.Utils.Ads;
import com.lorrimex.Utils.Pref;
import com.lorrimex.Utils.Util;
import com.lorrimex.Utils.mySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Wallet_ragment extends Fragment {

    EditText edAmount;
    ImageView imgClose;
    TextView tvBalance, tvIncome, tvTransfer,Click,Install,View;
    /**
     * Static, so the static onRequestError can close it; a newer request replaces the stored
     * loader.
     */
    static Dialog progressDialog;


Context ctx;
    public Wallet_ragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_wallet_ragment, container, false);
        init(view);
        getBalance();

        return view;
    }

    /**
     * Only the three balance views are looked up; the other TextView fields stay null.
     */
    private void init(View view) {

        tvBalance = view.findViewById(R.id.total);
        tvIncome = view.findViewById(R.id.rbal);
        tvTransfer = view.findViewById(R.id.recharge);

    }

    private void getBalance() {

        if (Util.isNetworkAvailable(requireContext())) {

            // The loader opens only when a request is actually queued, so the no-network branch
            // has nothing to close.
            progressDialog = Util.startLoader(requireContext());
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    Pref.Init+"balance.php",
                    new ResponseBalance(), Wallet_ragment::onRequestError) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("SSAP", Ads.SSAP + Ads.SSAP);
                    // The stored email is read through the view's context.
                    params.put("email", Pref.getString("ed_email",tvBalance.getContext()));
                    return params;
                }
            };
            // Set Policy
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    2000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mySingleton.getmInstance(requireContext()).addToRequestQue(stringRequest);
        } else {
            Util.showToast("Please check your internet connection",2);
        }
    }

    /**
     * Also called with null after a JSON error; the argument is not read.
     */
    static void onRequestError(VolleyError error) {
        Util.showToast("Server TimeOut try after some time", 3);
        Util.stopLoader(progressDialog);
    }

    private class ResponseBalance implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            // A reply that arrives after the fragment is detached is dropped before requireContext
            // can throw; the loader is not closed then.
            if (!isAdded()) return;
            String E,L,ptm;
            JSONObject jsonObject;
            try {
                JSONObject jsonObject1 = new JSONObject(response);

                JSONArray jsonArray = jsonObject1.getJSONArray("balance");

                // Each entry overwrites the views and the stored prefs, so the last entry wins; an
                // empty array changes nothing.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);

                     E = jsonObject.getString("earning").trim();
                     L = jsonObject.getString("level").trim();
                     ptm = jsonObject.getString("paytm").trim();

                    tvBalance.setText("\u20B9 "+E);
                  tvIncome.setText("\u20B9 "+L);
                    tvTransfer.setText("\u20B9 "+ptm);

                    // Saved as "ed_bal", "ed_ptm" and "ed_lvl" so they can be read later without a
                    // network call.
                    Pref.setString("ed_bal",E,requireContext());
                    Pref.setString("ed_ptm",ptm,requireContext());
                    Pref.setString("ed_lvl",L,requireContext());

                }
                Util.stopLoader(progressDialog);
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing key or bad JSON shows the timeout toast and closes the loader, the
                // same as a network error.
                onRequestError(null);
            }
        }
    }


}
