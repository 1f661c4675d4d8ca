/*
 * Shows the user's balance and sends a fixed withdrawal request of 6 to the server. When the view
 * is built, getBalance posts to balance.php and ResponseBalance writes the returned earning into
 * BView and into Balance. A tap on the button runs requestForTrasfer, which checks Balance and the
 * stored task count before requestTransferAPI posts to request.php. ResponceRequest shows the
 * server's message and balance, then calls getBalance again. Every request opens a loader and
 * keeps it in the static progressDialog, which the response and error handlers close.
 */
package com.lorrimex.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.sdsmdg.tastytoast.TastyToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request_Fragment extends Fragment implements View.OnClickListener {

    Button REQUEST;
    /**
     * Sent as the "amt" parameter; it matches the threshold of 6 checked in requestForTrasfer and
     * the text shown in BView.
     */
    String Amount="6";
    /**
     * Static and shared by every request in this class: each new request overwrites it, and the
     * static onRequestError closes whichever loader was stored last.
     */
    static Dialog progressDialog;
    TextView BView;
    String Earning;
    /**
     * Copy of the stored "ed_tsk" count, read once in onCreateView; only the value 3 lets a
     * transfer go ahead.
     */
    int Task;
    /**
     * Last earning string from balance.php; it stays null until a response arrives, and
     * requestForTrasfer then treats it as 0.
     */
    String Balance;

    String CurrentDate;
    public Request_Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_, container, false);
        init(view);
        // The balance request is asynchronous, so Task and CurrentDate below are set before any
        // response or click can need them.
        getBalance();

        // Splash_Activity stores this count from the task and email responses; it is not reread,
        // so a later change shows only when the view is rebuilt.
        Task = Pref.getInt("ed_tsk", requireContext());

        Calendar cld = Calendar.getInstance();
        SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
        // Gives a day/month/year string with two-digit day and month and a four-digit year, sent
        // as "dt" with each transfer request.
        CurrentDate = format1.format(cld.getTime());



        return view;
    }


    private void getBalance() {

        // Without a network no loader is opened, so there is nothing for stopLoader to close.
        if (Util.isNetworkAvailable(requireContext())) {

            progressDialog = Util.startLoader(requireContext());
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    Pref.Init+"balance.php",
                    new ResponseBalance(), Request_Fragment::onRequestError) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // The SSAP parameter is Ads.SSAP written twice end to end; the email comes
                    // from the stored "ed_email" value.
                    params.put("SSAP", Ads.SSAP + Ads.SSAP);
                    params.put("email", Pref.getString("ed_email",BView.getContext()));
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
     * Also called with null from the JSON catch blocks; the error argument is never read, so null
     * is accepted.
     */
    static void onRequestError(VolleyError error) {
        Util.showToast("Server TimeOut try after some time", 5);
        Util.stopLoader(progressDialog);
    }

    private class ResponseBalance implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            String Level, E;
            JSONObject jsonObject;

            try {
                JSONObject jsonObject1 = new JSONObject(response);

                JSONArray jsonArray = jsonObject1.getJSONArray("balance");

                // Each entry overwrites BView and Balance, so the last entry wins; an empty array
                // leaves Balance unchanged.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);


                     E = jsonObject.getString("earning").trim();
                     Level = jsonObject.getString("level").trim();
                     String payTm = jsonObject.getString("paytm").trim();

                     // Level and payTm are parsed but not used; only the earning is shown and
                     // kept.
                     BView.setText("Your Balance Is \u20B9 "+E+"/- You can Request Rs 6/- AnyTime");
                       Balance=E;
                }
                // Closes the loader only after a successful parse; a parse failure reaches
                // onRequestError, which closes it instead.
                Util.stopLoader(progressDialog);
            } catch (JSONException e) {
                e.printStackTrace();
                onRequestError(null);
            }
        }
    }


    private void init(View view) {
        REQUEST= view.findViewById(R.id.req);
        BView= view.findViewById(R.id.errort);

        REQUEST.setTypeface(Util.CustomRegularTypeface(requireContext()));
        REQUEST.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        requestForTrasfer();
    }

    /**
     * Gets the balance from the last balance.php response, not from the server at click time.
     */
    private void requestForTrasfer() {

        float C = 0;
        try{
            // A null or non-numeric Balance throws here; the empty catch leaves C at 0, which
            // fails the check below.
            C= Float.parseFloat(Balance);
        }catch (Exception e){}

        // Example: Balance "5.50" gives 5.5, below 6, so the user gets the "cant redeem" toast;
        // "12" with Task 3 sends the request.
        if(C>=6)
        {
           // A balance of 6 or more is not enough on its own; the stored task count must be
           // exactly 3.
           if (Task==3)
            {
                requestTransferAPI();
            }
           else
           {
               Util.showToast(" First Complete Today Task",3);
           }
        }
        else
        {
            Util.showToast(" You cant redeem more than you earn",3);
        }




    }
    /**
     * Posts the withdrawal and hands the reply to ResponceRequest; failures go to the shared
     * onRequestError.
     */
    private void requestTransferAPI() {

        if (Util.isNetworkAvailable(requireContext())) {

            progressDialog = Util.startLoader(requireContext());
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    Pref.Init+"request.php",
                    new ResponceRequest(), Request_Fragment::onRequestError) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("SSAP", Ads.SSAP + Ads.SSAP);
                    params.put("email", Pref.getString("ed_email",BView.getContext()));
                    // Amount is fixed at "6", so each request asks for 6 whatever the balance is.
                    params.put("amt",Amount);
                    params.put("dt",CurrentDate);
                    return params;
                }
            };
            // Set Policy: no retry, as a retried POST would file the request twice
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    2000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mySingleton.getmInstance(requireContext()).addToRequestQue(stringRequest);
        } else {
            Util.showToast("Please check your internet connection",3);
        }
    }


    /**
     * Reads "message" and "balance" from the transfer reply; a missing key throws JSONException
     * and only the loader is closed.
     */
    private class ResponceRequest implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            // A reply can arrive after the fragment has been detached; requireContext would throw
            // then, so the reply is dropped.
            if (!isAdded()) return;
            try {
                JSONObject jsonTest = new JSONObject(response);
                String message = jsonTest.getString("message");
                String B = jsonTest.getString("balance");




                Util.stopLoader(progressDialog);


                // Shows the balance from the transfer reply at once, before the refresh below
                // returns.
                BView.setText("Your Balance Is \u20B9 "+B+"/- You can Request Rs 6/- AnyTime");

                // getBalance opens a new loader and replaces progressDialog, so the stopLoader
                // call after it acts on that new loader.
                getBalance();
                // Earning keeps the balance from this reply, while Balance is updated only by the
                // refresh.
                Earning=B;
                Util.stopLoader(progressDialog);

                TastyToast.makeText(requireContext(), message, TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
            } catch (JSONException e) {
                e.printStackTrace();
                Util.stopLoader(progressDialog);
            }
        }
    }



}
