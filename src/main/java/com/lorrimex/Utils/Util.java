/*
 * Static helpers and shared strings: a network check, a blocking loader dialog, toasts, the
 * OpenSans typeface and a fade-in. Inter and the IMEIs start empty and are read by Ads and
 * Register_Activity.
 */
package com.lorrimex.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;

import com.lorrimex.Activity.Splash_Activity;
import com.sdsmdg.tastytoast.TastyToast;

public class Util {

    public static String Inter = "";
    public static String Banner = "";
    public static String App = "";
    public static String IMEI1 = "";
    public static String IMEI2 = "";
    // Base URL of the server that Splash_Activity asks for the ad ids (id.php)
    public static String init = Pref.Init;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives false.
        return info != null && info.isConnected();
    }

    public static Dialog startLoader(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // The back button can't close it, so the caller must pass the returned dialog to
        // stopLoader.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void stopLoader(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void showToast(String text, int type) {
        TastyToast.makeText(Splash_Activity.getAppContext(), text, TastyToast.LENGTH_LONG, type);
    }

    public static Typeface CustomRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
    }

    public static void setAlphaAnimation(View view) {
        // Fades from 30% to full opacity over 300 ms.
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }
}
