/*
 * Signs up a mobile number and password. register validates the two fields, then posts them to
 * register.php with the device IMEIs, and onRegistered reads the reply. The loader opened before
 * the post is closed on every answer path: in the error listener, or at the top of onRegistered.
 * On success the screen finishes, so the user is back where sign-up started.
 */
package com.lorrimex.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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

public class Register_Activity extends AppCompatActivity {

    EditText mobile, password;
    /**
     * Static, so the response callbacks dismiss the loader of the latest request.
     */
    static Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_);
        mobile = findViewById(R.id.ed_mob);
        password = findViewById(R.id.ed_pass);
        findViewById(R.id.btn_register).setOnClickListener(view -> register());
    }

    // Checked as Login_Activity.login checks them
    private void register() {
        String mob = mobile.getText().toString().trim();
        String pass = password.getText().toString().trim();
        // Checks run in order and stop at the first failure, which marks that field. For example,
        // a 5-digit mobile gets "Invaild Mobile Number" and nothing is sent.
        if (mob.isEmpty()) {
            mobile.setError("Requied Mobile Number");
        } else if (mob.length() < 10) {
            mobile.setError("Invaild Mobile Number");
        } else if (pass.isEmpty()) {
            password.setError("Required Password");
        } else if (password.getText().toString().length() != 8) {
            password.setError("password must be fixed 8 characters");
        } else if (Util.isNetworkAvailable(this)) {
            progressDialog = Util.startLoader(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Pref.Init + "register.php",
                    this::onRegistered, error -> {
                Util.showToast("Server Busy right now  try after some time", 3);
                Util.stopLoader(progressDialog);
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The 8-character password doubled gives the AES key (16 bytes for an ASCII
                    // password), and the mobile is what gets encrypted. App.account in the tests
                    // rebuilds this same value to find the account.
                    params.put("email", AesCipher.encrypt(pass + pass, mob).getData());
                    params.put("SSAP", pass);
                    params.put("im1", Util.IMEI1);
                    params.put("im2", Util.IMEI2);
                    return params;
                }
            };
            // No retry: a retried POST would be carried out twice
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mySingleton.getmInstance(getApplicationContext()).addToRequestQue(stringRequest);
        } else {
            Util.showToast("Please check your internet connection", 3);
        }
    }

    private void onRegistered(String response) {
        Util.stopLoader(progressDialog);
        try {
            // Only the message "1" counts as success; any other message is read as the mobile
            // being taken.
            if (new JSONObject(response).getString("message").equals("1")) {
                Util.showToast("Registered successfully, please login", TastyToast.SUCCESS);
                finish();
            } else {
                Util.showToast("Mobile number already registered", 3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
