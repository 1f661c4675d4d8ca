/*
 * Hosts four tabs that swap fragments in one container. onCreate wires the tab views to onClick,
 * onClick picks the fragment for the tapped id, and show replaces whatever the container holds,
 * with Content_Fragment as the first screen.
 */
package com.lorrimex.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorrimex.R;

public class Dashboard_Activity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_);
        findViewById(R.id.tab_task).setOnClickListener(this);
        findViewById(R.id.tab_wallet).setOnClickListener(this);
        findViewById(R.id.tab_request).setOnClickListener(this);
        findViewById(R.id.tab_history).setOnClickListener(this);
        // Only on a fresh start: after recreation the fragment manager restores the shown
        // fragment, and adding one here would replace it with the task tab.
        if (savedInstanceState == null) {
            show(new Content_Fragment());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_task:
                // Every tap builds a new fragment, so tapping the current tab again reloads it.
                show(new Content_Fragment());
                break;
            case R.id.tab_wallet:
                show(new Wallet_ragment());
                break;
            case R.id.tab_request:
                show(new Request_Fragment());
                break;
            case R.id.tab_history:
                show(new History_Fragment());
                break;
        }
    }

    private void show(Fragment fragment) {
        // commit runs later on the main thread, so the new fragment is not yet in the container
        // when show returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
