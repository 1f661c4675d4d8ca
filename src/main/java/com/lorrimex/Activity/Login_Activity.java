/*
 * Checks a mobile number and an eight-character password locally, then posts an AES-encrypted
 * value to the testEMAIL endpoint and acts on the JSON reply. login runs the checks and, only when
 * they all pass, stores the encrypted value in Encript before calling EmailChacking. That request
 * sends Encript together with the password written twice. ResponseEmail refuses the attempt when
 * the reply's message is "2", when neither returned device value matches Util's, or when ed_name
 * differs from the typed password. Otherwise it saves three preferences and opens Splash_Activity,
 * stopping the loader in every case where one was started.
 */
package com.lorrimex.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.lorrimex.R;
import com.lorrimex.Utils.AesCipher;
import com.lorrimex.Utils.Pref;
import com.lorrimex.Utils.Util;
import com.lorrimex.Utils.mySingleton;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends AppCompatActivity {

    EditText mobile,password;
    Button submit;
    /**
     * Assigned each time EmailChacking starts a request; every branch of the response and error
     * listeners stops it.
     */
    public static Dialog progressDialog;
    /**
     * Built once, when the activity instance is created, from Pref.Init.
     */
    String emailUrl = Pref.Init + "testEMAIL.php";
    /**
     * Set in login just before EmailChacking runs, then read later by getParams and by the success
     * branch that saves it as "ed_email".
     */
    String Encript;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();

    }

    private void init() {

        mobile = findViewById(R.id.ed_mob);
        password = findViewById(R.id.ed_pass);
        submit = findViewById(R.id.btn_login);

        mobile.setTypeface(Util.CustomRegularTypeface(getApplicationContext()));
        password.setTypeface(Util.CustomRegularTypeface(getApplicationContext()));
        submit.setTypeface(Util.CustomRegularTypeface(getApplicationContext()));
    }

    /**
     * Opens registration without finishing, so Back returns to this login screen.
     */
    public void Singup(View view) {
        startActivity(new Intent(Login_Activity.this, Register_Activity.class));
    }

    /**
     * Checks run in order and stop at the first failure. For example, a trimmed mobile "12345"
     * passes the empty check but fails the length-10 check, and the password is never examined.
     */
    public void login(View view) {

        if (mobile.getText().toString().trim().isEmpty()) {
            mobile.setError("Requied Mobile Number");
        } else if (mobile.getText().toString().trim().length() <10) {
            mobile.setError("Invaild Mobile Number");
        } else if (password.getText().toString().trim().isEmpty()) {
            password.setError("Required Password");
        } else if (password.getText().toString().length() == 8) {
           // AesCipher.encrypt receives the trimmed password written twice as its first argument
           // and the trimmed mobile number as its second; only the string from getData is kept.
           Encript = AesCipher.encrypt(password.getText().toString().trim() + password.getText().toString().trim(),mobile.getText().toString().trim()).getData();
            EmailChacking();
        } else {
            password.setError("password must be fixed 8 characters");
        }

    }

    private void EmailChacking() {
        if (Util.isNetworkAvailable(getApplicationContext())) {
            progressDialog = Util.startLoader(Login_Activity.this);
            StringRequest jsonReq = new StringRequest(Request.Method.POST, emailUrl, new ResponseEmail(), error -> {
                Util.showToast("Server Busy right now  try after some time", 3);
                Util.stopLoader(progressDialog);
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("email",Encript );
                    // Volley calls getParams when it builds the request body, so the password
                    // field's text is read at that time, not when the button was pressed.
                    param.put("SSAP", password.getText().toString().trim() + password.getText().toString().trim());

                    return param;
                }
            };
            // Same policy as the other screens: 2000 ms first, then one retry at 4000 ms under
            // Volley's defaults.
            int socketTimeout = 2000;//2 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonReq.setRetryPolicy(policy);
            mySingleton.getmInstance(getApplicationContext()).addToRequestQue(jsonReq);
        } else {
            showToast("Please check your internet connection", 3);
        }

    }

    /**
     * The type argument goes straight to TastyToast as its style; the success branch passes
     * TastyToast.SUCCESS instead of a literal.
     */
    public void showToast(String msg, int type) {
        //type 1 means success and 3 for error
        TastyToast.makeText(getApplicationContext(), msg, TastyToast.LENGTH_LONG, type);
    }

    private class ResponseEmail implements Response.Listener<String> {
        @Override
        public void onResponse(String res) {
            try {
                JSONObject obj = new JSONObject(res);
                String message = obj.getString("message");
                // A message of "2" is the server's rejection, and it is checked before any other
                // key is read.
                if (message.equals("2"))
                {
                    showToast("Please Enter Vailid Data",3);
                    Util.stopLoader(progressDialog);
                }
                else if(!obj.getString("ed_im1").equals(Util.IMEI1) && !obj.getString("ed_im2").equals(Util.IMEI2))
                {
                    showToast("Login using register device",3);
                    Util.stopLoader(progressDialog);
                }
                else {
                    // The server's ed_name must equal the trimmed password typed on this screen.
                    if (obj.getString("ed_name").equals(password.getText().toString().trim())) {
                        int Task= Integer.parseInt(obj.getString("ed_tsk"));
                        // These values are saved before the delayed navigation, so the next
                        // screens can read SSAP, ed_email and ed_rfr; ed_email holds the encrypted
                        // value that History_Fragment later sends as u.
                        Pref.setString("SSAP",obj.getString("ed_name"),getApplicationContext());
                        Pref.setString("ed_email",Encript,getApplicationContext());
                        Pref.setString("ed_rfr",obj.getString("ed_rfr"),getApplicationContext());
                        // Volley delivers responses on the main thread, so this Handler, bound to
                        // the current looper, runs the navigation there after 100 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Util.stopLoader(progressDialog);
                                Intent intent =new Intent(Login_Activity.this,Splash_Activity.class);

                                startActivity(intent);
                                // Finishing removes the login screen, so Back from Splash_Activity
                                // does not return here.
                                finish();
                                showToast("Login successfully",TastyToast.SUCCESS);
                            }
                        }, 100);
                    }
                    else {
                        password.setError("Password Not Match");
                        showToast("Please Enter Valid Password",3);
                        Util.stopLoader(progressDialog);
                    }
                }



            } catch (JSONException e) {
                // Reached when the reply is not a JSON object or lacks a key read above; it is
                // treated like a server failure.
                e.printStackTrace();
                Util.showToast("Server Busy right now  try after some time", 3);
                Util.stopLoader(progressDialog);
            }
        }
    }
}
