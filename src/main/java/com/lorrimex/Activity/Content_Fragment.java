/*
 * Runs a daily task screen with three counters for impressions, clicks and installs. onResume
 * reads the stored tier "ed_tsk" and the "imp", "clk" and "intl" values from Pref, then either
 * shows them or writes that tier's starting values. The start button refuses at tier 3; otherwise
 * it loads an interstitial through LoadIntertitial and then shows a loader dialog. The ad listener
 * closes that dialog and opens Full_Screen_Activity. interstitialAd and progressDialog are static,
 * so every instance shares the most recent ad and dialog.
 */
package com.lorrimex.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lorrimex.R;
import com.lorrimex.Utils.Pref;
import com.lorrimex.Utils.Util;
import com.sdsmdg.tastytoast.TastyToast;

public class Content_Fragment extends Fragment implements View.OnClickListener {
    int ID;
    static int IMP;
    TextView View, Click, Install;
    Button Start;
    String ActiityClass="";
    /**
     * Static, so each LoadIntertitial call replaces the ad for every instance of this fragment.
     */
    public static InterstitialAd interstitialAd;
    /**
     * The listener reads this field when a callback runs, not when the listener is built, so
     * onClick can assign it after the load has started.
     */
    static Dialog progressDialog;


    public Content_Fragment() {
        // Required empty public constructor
    }

    // Loads an interstitial ad; Full_Screen_Activity is opened once it loads or fails
    public static void LoadIntertitial(FragmentActivity activity, String ActiityClass){
        // Util.Inter is passed as the placement id for the ad request.
        interstitialAd = new InterstitialAd(activity, Util.Inter);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load still opens Full_Screen_Activity, whatever ActiityClass holds, so
                // an ad error does not block the task.
                Intent intent  = new Intent(activity,Full_Screen_Activity.class);
                activity.startActivity(intent);
                Util.stopLoader(progressDialog);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Util.stopLoader(progressDialog);
                // Only this class name is handled. For any other value the loader is just closed
                // and the current screen stays.
                if(ActiityClass.equals("Full_Screen_Activity")) {
                    Intent intent = new Intent(activity, Full_Screen_Activity.class);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v= inflater.inflate(R.layout.fragment_content_, container, false);

        // init must run first because onResume writes to the TextViews that it looks up.
        init(v);
        super.onResume();
        return  v;
    }

    private void init(View v) {
        View=v.findViewById(R.id.rem_imp);
        Click=v.findViewById(R.id.rem_clik);
        Install=v.findViewById(R.id.rem_ins);
        Start=v.findViewById(R.id.btnstart);
        // The fragment itself handles the click, so onClick gets only this button.
        Start.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Tier 3 is the highest tier that onResume handles, so new runs stop there.
        if (Pref.getInt("ed_tsk",requireContext())==3)
        {
            Util.showToast("Today task is complete",TastyToast.SUCCESS);
        }else
        {
            ActiityClass = "Full_Screen_Activity";
            LoadIntertitial(getActivity(), ActiityClass);
            // The loader opens after loadAd is called, and one of the two listener callbacks
            // closes it.
            progressDialog = Util.startLoader(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each tier has a minimum impression count. Below it, all three counters are overwritten
        // with the tier's start values. For example, tier 1 with imp stored as 4 shows and stores
        // 10, 0 and 1; with imp at 12 it shows the stored values.
        if(Pref.getInt("ed_tsk",requireContext())==1)
        {
           if (Pref.getInt("imp",requireContext())>=9)
            {
                View.setText((String.valueOf(Pref.getInt("imp",requireContext()))));

                Click.setText((String.valueOf(Pref.getInt("clk",requireContext()))));


                Install.setText((String.valueOf(Pref.getInt("intl",requireContext()))));

            }else
            {
                View.setText((String.valueOf(10)));
                Click.setText((String.valueOf(0)));
                Install.setText((String.valueOf(1)));
                Pref.setInt("imp",10,requireContext());
                Pref.setInt("clk",0,requireContext());
                Pref.setInt("intl",1,requireContext());
            }

        }else if(Pref.getInt("ed_tsk",requireContext())==2) {
            // The tier 2 threshold is 18 but its reset value is 19, so a stored 18 is shown
            // unchanged rather than raised.
            if (Pref.getInt("imp",requireContext())>=18) {
                View.setText((String.valueOf(Pref.getInt("imp",requireContext()))));
                Click.setText((String.valueOf(Pref.getInt("clk",requireContext()))));
                Install.setText((String.valueOf(Pref.getInt("intl",requireContext()))));
            }else {
                View.setText((String.valueOf(19)));
                Click.setText((String.valueOf(0)));
                Install.setText((String.valueOf(2)));
                Pref.setInt("imp",19,requireContext());
                Pref.setInt("clk",0,requireContext());
                Pref.setInt("intl",2,requireContext());
            }

        }
        else if(Pref.getInt("ed_tsk",requireContext())==3) {
            // Tier 3 resets to 27, the same as its threshold, with 3 installs.
            if (Pref.getInt("imp",requireContext())>=27) {
                View.setText((String.valueOf(Pref.getInt("imp",requireContext()))));
                Click.setText((String.valueOf(Pref.getInt("clk",requireContext()))));
                Install.setText((String.valueOf(Pref.getInt("intl",requireContext()))));
            }else {
                View.setText((String.valueOf(27)));
                Click.setText((String.valueOf(0)));
                Install.setText((String.valueOf(3)));
                Pref.setInt("imp",27,requireContext());
                Pref.setInt("clk",0,requireContext());
                Pref.setInt("intl",3,requireContext());
            }

        }
        else if(Pref.getInt("ed_tsk",requireContext())==0){
            // Tier 0 works the other way round: an imp of 9 or more clears all three counters to
            // 0, and lower values are shown unchanged. A tier outside 0 to 3 leaves the TextViews
            // as inflated.
            if (Pref.getInt("imp",requireContext())>=9) {
                View.setText((String.valueOf(0)));
                Click.setText((String.valueOf(0)));
                Install.setText((String.valueOf(0)));
                Pref.setInt("imp",0,requireContext());
                Pref.setInt("clk",0,requireContext());
                Pref.setInt("intl",0,requireContext());
            }else {
                View.setText((String.valueOf(Pref.getInt("imp",requireContext()))));
                Click.setText((String.valueOf(Pref.getInt("clk",requireContext()))));
                Install.setText((String.valueOf(Pref.getInt("intl",requireContext()))));
            }

        }
    }
}
