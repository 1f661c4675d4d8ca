/*
 * Shows the stored account's transaction history as a list. When the view is created, it reads the
 * value saved under "ed_email" and posts it, with an SSAP parameter, to the history endpoint
 * through the shared Volley queue. It then fills a RecyclerView from the JSON array in the reply.
 * The loader dialog started for the request is stopped on success, on a parse error and on a
 * network error. The llError layout appears when a request fails or its reply can't be parsed, and
 * is hidden once a reply parses.
 */
package com.lorrimex.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.lorrimex.Adapter.Listdata;
import com.lorrimex.Adapter.RecyclerviewAdapter;
import com.lorrimex.R;
import com.lorrimex.Utils.Ads;
import com.lorrimex.Utils.Pref;
import com.lorrimex.Utils.Util;
import com.lorrimex.Utils.mySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History_Fragment extends Fragment {
    /**
     * Started in getHistory and stopped by whichever callback ends that request; it is never
     * started when the network check fails.
     */
    private Dialog  progressDialog;
    private TextView tabApprove;
    private TextView tabPending;
    private TextView tabAll;

    /**
     * Created empty in init and appended to by the response listener, one Listdata per element of
     * the reply.
     */
    List<Listdata> list;
    RecyclerView recyclerview;
    /**
     * Only mNumber is read here, from the "ed_email" preference, and it is sent as the u
     * parameter; the response loop declares its own locals with these names.
     */
    String mNumber,mDate,mStatus,mAmount,mynumber;
    RelativeLayout Error;

    EditText serch;
    ImageView imgClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_, container, false);
        // Read before init so that the request started there already has the value to send.
        mNumber = Pref.getString("ed_email",requireContext());

        init(view);
        return view;
    }

    private void init(View view) {

        recyclerview = view.findViewById(R.id.Recycle_view);
        // Tells RecyclerView that its own size does not depend on adapter contents, so adapter
        // changes need not remeasure the view itself.
        recyclerview.setHasFixedSize(true);
        list = new ArrayList<>();

        Error = view.findViewById(R.id.llError);
        // The request starts as soon as the view is built, so a recreated view sends a new request
        // into a new empty list.
        getHistory();
    }

    private void getHistory() {
        // Without a connection, only a toast is shown: no loader starts and llError keeps whatever
        // visibility the layout gives it.
        if (Util.isNetworkAvailable(requireContext())) {
            progressDialog = Util.startLoader(requireContext());
            StringRequest jsonReq = new StringRequest(Request.Method.POST, Pref.Init+"history.php", new GetHistory(),
                    error -> {
                        // Any Volley failure, timeouts included, ends here after the retry policy
                        // is used up.
                        Util.showToast("Server Busy right now  try after some time", 3);
                        Util.stopLoader(progressDialog);
                        Error.setVisibility(View.VISIBLE);
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> param = new HashMap<String, String>();
                    // SSAP is Ads.SSAP concatenated with itself; u is the stored value read in
                    // onCreateView.
                    param.put("SSAP", Ads.SSAP + Ads.SSAP);
                    param.put("u", mNumber);

                    return param;
                }
            };
            // With Volley's default of one retry and a backoff multiplier of 1, the first attempt
            // waits 2000 ms and the retry 2000 + 2000 × 1 = 4000 ms.
            int socketTimeout = 2000;//2 seconds
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonReq.setRetryPolicy(policy);
            mySingleton.getmInstance(requireContext()).addToRequestQue(jsonReq);
        } else {
            Util.showToast("Please check your internet connection", 3);
        }
    }

    private class GetHistory implements Response.Listener<String> {

        @Override
        public void onResponse(String json_History) {
            // A reply can arrive after the fragment has been detached; without this return,
            // requireContext below would throw IllegalStateException.
            if (!isAdded()) return;
            try {
                // Parsing comes before the loader is stopped, so a reply that is not a JSON array
                // goes to the catch, which stops the loader and shows llError instead.
                JSONArray jsonArray = new JSONArray(json_History);

                Util.stopLoader(progressDialog);
                Error.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);

                // Each element needs the keys no, status, amt and date; one missing key throws
                // JSONException, and no adapter is set for the rows added so far.
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject info = jsonArray.getJSONObject(i);

                    String mNumber = info.getString("no");
                    String mStatus = info.getString("status");
                    String mAmount = info.getString("amt");
                    String mDate = info.getString("date");

                    //add to arraylist

                    list.add(new Listdata(mNumber, mStatus,mAmount,mDate));
                }

                //load to adapter
                RecyclerviewAdapter adapter = new RecyclerviewAdapter(requireContext(), list);
                // An empty array still reaches this point, giving an empty list with llError
                // hidden.
                LinearLayoutManager layoutManager
                        = new LinearLayoutManager(requireContext());

                recyclerview.setLayoutManager(layoutManager);
                recyclerview.setItemAnimator(new DefaultItemAnimator());
                recyclerview.setAdapter(adapter);


            } catch (JSONException e) {
                e.printStackTrace();
                Util.stopLoader(progressDialog);
                Error.setVisibility(View.VISIBLE);
            }
        }
    }
}
