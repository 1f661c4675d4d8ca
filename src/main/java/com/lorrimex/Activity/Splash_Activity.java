/*
 * Splash screen that asks for phone-state permission, reads the device IMEIs, and then routes the
 * user. onCreate requests the permission, and onRequestPermissionsResult calls getIMEI once it is
 * granted or permanently denied. getIMEI stores the IDs in Util and calls nextScreen and then
 * getId on every path, including failures. For a stored email, nextScreen waits 2000 ms, fetches
 * the task count, fires the status and email requests, and opens Dashboard_Activity. getId fetches
 * three ad messages into Util and opens MainActivity when no email is stored.
 */
package com.lorrimex.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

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

import org.json.JSONException;
import org.json.JSONObject;

public class Splash_Activity extends AppCompatActivity {

    /**
     * Application context set in onCreate and returned by getAppContext; it stays null until the
     * activity has been created once.
     */
    static Context ctx;
    /**
     * Both URLs are built from Pref.Init when the activity is created; getId uses Util.init
     * instead.
     */
    String taskUrl=Pref.Init+"task.php";
    String emailUrl=Pref.Init+"testEMAIL.php";
    private static Dialog progressDialog;

    @SuppressLint("WrongThread")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_);

        // Fullscreen is set after setContentView, on the window the layout already uses.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ctx=getApplicationContext();

        // Nothing else starts from onCreate; the rest of the flow waits for the permission
        // callback.
        marshmallowRuntimePermission();

    }
    /**
     * Marshmallow Runtime permission request
     */
    public void marshmallowRuntimePermission() {
        // Request code 100 is the one case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_PHONE_STATE,
        }, 100);
    }



    /**
     * Posts to id.php with no parameters; the reply goes to ResponseId and errors are shown as a
     * toast of the raw error text.
     */
    private void getId() {

    if(Util.isNetworkAvailable(this))
    {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.init+"id.php", new ResponseId(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //displaying the error in toast if occurs
                Toast.makeText(Splash_Activity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        })
        {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();


                return params;
            }
        };
        // Set Policy
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                2000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Unlike nextScreen, the no-network branch here uses a plain Toast, so both messages can
        // appear together.
        mySingleton.getmInstance(this).addToRequestQue(stringRequest);
    }
    else
    {
        Toast.makeText(this, "Network is not available", Toast.LENGTH_SHORT).show();
    }

    }


    private class ResponseId implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {


            try {
                JSONObject jsonTest = new JSONObject(response);
                // optString gives "" for a missing key, so a reply without these messages still
                // reaches the email check.
                String m1 = jsonTest.optString("message1");
                String m2= jsonTest.optString("message2");
                String m3 = jsonTest.optString("message3");

                // With no stored email, nextScreen did nothing, so this is the only route out of
                // the splash screen for a new user.
                if (Pref.getString("ed_email", getApplicationContext()).equals("")) {
                    Intent i = new Intent(Splash_Activity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }



                // These are still assigned after finish(), because finish only schedules the
                // activity's end and does not return from this method.
                Util.Banner=m1;
                Util.App=m3;
                // message2 goes to Util.Inter and message3 to Util.App, not in key order.
                Util.Inter=m2;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 100 is handled; any other code falls through with no action.
        switch (requestCode) {
            case 100:
                // Granted: read the IDs and go on.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getIMEI();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    // Denied for good: asking again is refused at once, so go on without the IMEIs
                    getIMEI();
                } else {
                    // Denied, but the system still allows a rationale: ask again; this repeats
                    // until the user grants or permanently denies.
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                    }, 100);
                }
                break;
        }
    }
    @SuppressLint("HardwareIds")
    public void getIMEI() {

        try {

            // A denied permission or an absent telephony service throws here; the exception is
            // logged and the second block still runs.
            final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            Util.IMEI1 = tm.getDeviceId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }



        try {
            final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            try{

                // getPhoneCount and getDeviceId(int) are not present on older API levels; that is
                // caught as NoSuchMethodError below.
                if(tm.getPhoneCount()==2)
                {
                    // With two slots, slot 0 replaces the value from the first block and slot 1
                    // fills IMEI2.
                    Util.IMEI1 = tm.getDeviceId(0);
                    Util.IMEI2 = tm.getDeviceId(1);
                }
                else
                {
                    // With one slot only IMEI1 is replaced, and IMEI2 keeps whatever value it had
                    // before.
                    Util.IMEI1= tm.getDeviceId(0);
                }
                Log.e("Mobile imei","Single 1 "+Util.IMEI1);
                Log.e("Mobile imei","Single 2 "+Util.IMEI2);


                // nextScreen runs before getId, so the task request's 2000 ms delay starts first.
                nextScreen();

                getId();


            }catch (Exception e)
            {
                e.printStackTrace();
                // On a SecurityException or any other failure here, the flow continues without
                // IDs, so the splash screen does not stall.
                nextScreen();
                getId();

            }
        }
        catch (NoClassDefFoundError e)
        {
            e.printStackTrace();

            nextScreen();
            getId();

        }
        catch (NoSuchMethodError e)
        {
            e.printStackTrace();

            nextScreen();
            getId();

        }

    }
    private void nextScreen() {

        if (Util.isNetworkAvailable(this)) {

            // Only runs for a user with a stored email; for a new user, getId's reply opens
            // MainActivity instead.
            if(!Pref.getString("ed_email",getApplicationContext()).equals(""))
            {

                // Runs before the delayed task request.
                Ads.TaskDelete(this);
                // The task request is posted 2000 ms later, on the thread that created this
                // Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, taskUrl, new Response.Listener<String>() {



                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonTest = new JSONObject(response);
                                    String m1 = jsonTest.getString("message");


                                    // The "message" value must be a whole number; it becomes the
                                    // "ed_tsk" count that Request_Fragment checks for 3.
                                    Pref.setInt("ed_tsk", Integer.parseInt(m1), getApplicationContext());

                                    StringRequest statusRequest = new StringRequest(Request.Method.POST,
                                            Pref.Init+"status.php",
                                            new ResponseStatus(), Splash_Activity::onServerError) {

                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> params = new HashMap<>();
                                            // The status request sends the stored SSAP value once,
                                            // while the task and email requests send it twice end
                                            // to end.
                                            params.put("SSAP", Pref.getString("SSAP", getApplicationContext()));
                                            params.put("number", Pref.getString("ed_email", getApplicationContext()));

                                            return params;
                                        }
                                    };
                                    // Set Policy
                                    statusRequest.setRetryPolicy(new DefaultRetryPolicy(
                                            2000,
                                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                    // Status and email requests are queued without waiting; their
                                    // replies can arrive after this activity has finished.
                                    mySingleton.getmInstance(getApplicationContext()).addToRequestQue(statusRequest);

                                    StringRequest emailRequest = new StringRequest(Request.Method.POST,
                                            emailUrl,
                                            new ResponseEmail(), Splash_Activity::onServerError) {

                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("SSAP", Pref.getString("SSAP", getApplicationContext()) + Pref.getString("SSAP", getApplicationContext()));
                                            params.put("email", Pref.getString("ed_email", getApplicationContext()));

                                            return params;
                                        }
                                    };
                                    // Set Policy
                                    emailRequest.setRetryPolicy(new DefaultRetryPolicy(
                                            2000,
                                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                    mySingleton.getmInstance(getApplicationContext()).addToRequestQue(emailRequest);



                                    // Dashboard opens as soon as the task count is stored, without
                                    // waiting for the status or email replies.
                                    Intent i = new Intent(Splash_Activity.this, Dashboard_Activity.class);
                                    startActivity(i);
                                    Ads.Api_Level1(Splash_Activity.this);


                                    // Closes the splash screen so Back does not return to it.
                                    finish();




                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                            }
                        }, Splash_Activity::onServerError) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<>();
                                params.put("SSAP", Pref.getString("SSAP", getApplicationContext()) + Pref.getString("SSAP", getApplicationContext()));
                                // The task request sends the stored email under the key "u".
                                params.put("u", Pref.getString("ed_email", getApplicationContext()));
                                return params;
                            }
                        };
                        // Set Policy
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                2000,
                                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        mySingleton.getmInstance(getApplicationContext()).addToRequestQue(stringRequest);
                    }}, 2000);

            }

        } else {
            Util.showToast("Network is not available", 2);

        }

    }

    /**
     * Shared error handler for the task, status and email requests; it only shows a toast.
     */
    static void onServerError(VolleyError error) {
        Util.showToast("Server Busy right now  try after some time", 3);
    }

    /**
     * The status reply is received but ignored.
     */
    private class ResponseStatus implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {

        }
    }

    private class ResponseEmail implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject1 = new JSONObject(response);
                String M = jsonObject1.getString("message");

                // A message of "2" leaves all stored values unchanged.
                if (M.equals("2")) {

                } else {


                    String V = jsonObject1.getString("ed_name");
                    // Values are stored only when the reply's "ed_name" equals the stored SSAP
                    // value.
                    if (V.equals(Pref.getString("SSAP",getApplicationContext()))) {
                        Ads.ENOHP=jsonObject1.getString("ed_email");
                        // The task count is kept twice, as the string "TASK" and as the int
                        // "ed_tsk", overwriting the value saved from task.php.
                        Pref.setString("TASK",jsonObject1.getString("ed_tsk"),getApplicationContext());
                        String T = jsonObject1.getString("ed_tsk");
                        Ads.SSAP=jsonObject1.getString("ed_name");
                        // A non-numeric "ed_tsk" throws NumberFormatException here, after TASK has
                        // already been saved.
                        Pref.setInt("ed_tsk", Integer.parseInt(T), getApplicationContext());
                        Pref.setString("ed_rfr",jsonObject1.getString("ed_rfr"),getApplicationContext());


                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Static access to the application context saved in onCreate.
     */
    public static Context getAppContext() {
        return Splash_Activity.ctx;
    }



    }
