/*
 * Shows one news item passed in the starting Intent: four extras fill the text views, and the
 * "url" extra loads in the WebView.
 */
package com.lorrimex.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrimex.R;

public class NewsDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.source)).setText(intent.getStringExtra("source"));
        ((TextView) findViewById(R.id.author)).setText(intent.getStringExtra("author"));
        ((TextView) findViewById(R.id.date)).setText(intent.getStringExtra("date"));

        WebView webView = findViewById(R.id.webView);
        // With a WebViewClient set, links followed from the page open inside this WebView rather
        // than in another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(intent.getStringExtra("url"));
    }
}
