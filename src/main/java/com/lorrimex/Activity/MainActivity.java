/*
 * Lists top news articles fetched through Retrofit and, when an item is tapped, tries to load an
 * interstitial ad before opening NewsDetailActivity. loadGson fetches the top list and loadNews a
 * named category. Both replace the static articles list and adapter, install the new adapter and
 * register the click listener again through initListner. The three tabs call these loaders and
 * restyle themselves. The static articles, adapter and progressDialog fields are shared between
 * instance callbacks and the static methods, so the latest successful load decides which article a
 * tapped position opens. A Handler loop replays the expand_in animation on the ads image, which
 * opens Login_Activity when tapped.
 */
package com.lorrimex.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lorrimex.R;
import com.lorrimex.Utils.TextViewCustomOpenSans;
import com.lorrimex.Utils.Util;
import com.lorrimex.api.ApiClient;
import com.lorrimex.api.ApiInterface;
import com.lorrimex.api.ApiInterface_category;
import com.lorrimex.models.Adapter;
import com.lorrimex.models.Article;
import com.lorrimex.models.News;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
   /**
    * Passed as the key argument of both the top-list and category calls.
    */
   public static final String API_KEY="YOUR_NEWS_API_KEY";
   RecyclerView mrecyclerView;
   RecyclerView.LayoutManager layoutManager;

    public LinearLayout l_Trading;
    public LinearLayout l_Politic;
    public LinearLayout l_Sport;
    public TextViewCustomOpenSans tv_Trading;
    public TextViewCustomOpenSans tv_Politic;
    public TextViewCustomOpenSans tv_Sport;

    String TAG = MainActivity.class.getSimpleName();
    /**
     * Static so the static click path can read it; each successful load replaces it rather than
     * merging into it, and a tapped adapter position indexes into it.
     */
    static List<Article> articles = new ArrayList<>();
    static Adapter adapter;
    /**
     * One slot shared by page loads and ad loads; starting a new loader overwrites the reference
     * to any earlier one.
     */
    static Dialog progressDialog = null;
    public static InterstitialAd mInterstitialAdd;
    /**
     * Set to the current instance in onCreate, so the running activity can be reached through a
     * static field.
     */
    public static Activity fa;

   ImageView ads,imageView;
    private BroadcastReceiver MyReceiver = null;
    /**
     * Replaced by a fresh ad object on every tap.
     */
    public static InterstitialAd interstitialAd;
    Handler handler = new Handler();
    /**
     * pulse calls start, and start schedules pulse again, making a loop with a 4 s period that
     * lasts until the handler is cleared.
     */
    Runnable pulse = this::start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fa = this;
        init();

    }

    /**
     * Both onError and onAdLoaded open the detail screen for articles.get(position), so a failed
     * ad still leads to the article. The position is read when the callback fires, so it must
     * still be valid in whatever list the latest load has stored.
     */
    public static void LoadIntertitial(final Context activity, final int position) {
        progressDialog = Util.startLoader(activity);
        // Util.Inter is passed as the placement id of a new interstitial.
        interstitialAd= new InterstitialAd(activity, Util.Inter);

// Set a listener to get notified on changes or when the interstitial ad download completes.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Util.stopLoader(progressDialog);
                Intent intent = new Intent(activity, NewsDetailActivity.class);
                // The extras url, title, img, date, source and author are what the detail screen
                // receives; source takes the name from the article's nested source object.
                Article article = articles.get(position);

                intent.putExtra("url", article.getUrl());
                intent.putExtra("title", article.getTitle());
                intent.putExtra("img", article.getUrlToImage());
                intent.putExtra("date", article.getPublishedAt());
                intent.putExtra("source", article.getSource().getName());
                intent.putExtra("author", article.getAuthor());
                activity.startActivity(intent);

            }

            @Override
            public void onAdLoaded(Ad ad) {

                Util.stopLoader(progressDialog);
                Intent intent = new Intent(activity, NewsDetailActivity.class);
                Article article = articles.get(position);

                intent.putExtra("url", article.getUrl());
                intent.putExtra("title", article.getTitle());
                intent.putExtra("img", article.getUrlToImage());
                intent.putExtra("date", article.getPublishedAt());
                intent.putExtra("source", article.getSource().getName());
                intent.putExtra("author", article.getAuthor());
                activity.startActivity(intent);

                // show is called only on this path, after the detail activity has been started.
                interstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }



            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

            }
        });

// Initiate a request to load an ad.
        interstitialAd.loadAd();
    }

    private void init() {
        Toolbar toolbar=findViewById(R.id.tb_toolbar_news);
        TextViewCustomOpenSans textView=findViewById(R.id.tv_title_news);
        imageView =findViewById(R.id.ads);


        // The alpha animation runs and Login_Activity opens on every tap; this activity stays
        // underneath.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.setAlphaAnimation(view);
                startActivity(new Intent(MainActivity.this,Login_Activity.class));
            }
        });
        textView.setText("Latest Top News");
        mrecyclerView=findViewById(R.id.recycler_view);

        layoutManager=new LinearLayoutManager(MainActivity.this);
        mrecyclerView.setLayoutManager(layoutManager);

        mrecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Stops the list from taking part in nested scrolling, so scroll gestures are not passed
        // on to an enclosing scrolling parent.
        mrecyclerView.setNestedScrollingEnabled(false);
        l_Trading=findViewById(R.id.ll_trading);
        l_Politic=findViewById(R.id.ll_politic);
        l_Sport=findViewById(R.id.ll_sport);

        tv_Trading=findViewById(R.id.tv_trading);
        tv_Politic=findViewById(R.id.tv_politic);
        tv_Sport=findViewById(R.id.tv_sport);

        l_Trading.setOnClickListener(this);
        l_Politic.setOnClickListener(this);
        l_Sport.setOnClickListener(this);

        // The top list is loaded on every creation, which also starts the ads image pulse once the
        // first reply arrives.
        loadGson();
    }

    /**
     * Requests top articles for country "in". Success needs both a successful response and a
     * non-null article list; anything else shows "No Result".
     */
    public void loadGson(){
        progressDialog = Util.startLoader(this);
        ApiInterface apiInterface=ApiClient.getApiClient().create(ApiInterface.class);
        Call<News> call=apiInterface.getNews("in",API_KEY);
        call.enqueue(new Callback<News>() {
            @Override
            public void onResponse(Call<News> call, Response<News> response) {
                if (response.isSuccessful() && response.body().getArticle() !=null)
                {
                    // Empties the list object that the previous adapter still holds before the
                    // field is pointed at the new list.
                    if (!articles.isEmpty())
                    {
                        articles.clear();
                    }

                    // After 1000 ms the loader stops, and the ads image is either hidden, when
                    // Util.App has length 2, or set pulsing through start.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Util.stopLoader(progressDialog);
                            if (Util.App.length()==2) {
                                imageView.setVisibility(View.INVISIBLE);
                            }
                            else {
                                start();
                            }
                        }
                    }, 1000);

                    // Runs before the delayed task above, which fires only later on the main
                    // thread, so the list is already shown when the loader stops.
                    articles=response.body().getArticle();
                    adapter=new Adapter(articles,MainActivity.this);
                    mrecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Must follow the adapter assignment, because initListner registers on the
                    // static adapter and a newly created adapter has no listener yet.
                    initListner(MainActivity.this);
                }
                else {
                    Util.stopLoader(progressDialog);
                    Toast.makeText(MainActivity.this,"No Result",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<News> call, Throwable t) {
                Util.stopLoader(progressDialog);
                // The throwable's text is appended to the message.
                Toast.makeText(MainActivity.this,"Chack your internet connection"+t,Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Each call replays expand_in once. Removing pulse before posting keeps at most one pending
     * pulse, so a second call, for example after reloading the top list, does not start a second
     * loop.
     */
    private void start() {
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.expand_in);
        imageView.startAnimation(animation);
        handler.removeCallbacks(pulse);
        handler.postDelayed(pulse, 4000);
    }

    @Override
    protected void onDestroy() {
        // Removes every pending post on this handler, both pulse and the delayed loader stop from
        // loadGson; the loader stop in loadNews is posted to a separate Handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * A null adapter here would throw NullPointerException, so initListner is only called right
     * after a load has assigned one.
     */
    public static void initListner( final Context activity ){
        adapter.setOnItemClickListner(new Adapter.OnItemClickListner() {
            @Override
            public void onItemClick(View view, int position) {
                 LoadIntertitial(activity,position);

            }
        });
    }

    /**
     * Same flow as loadGson, with a category argument for country "in", and it leaves the ads
     * image alone.
     */
    public void loadNews(String category){
        progressDialog = Util.startLoader(this);
        ApiInterface_category apiInterface_category=ApiClient.getApiClient().create(ApiInterface_category.class);
        Call<News> call=apiInterface_category.getNews("in",category,API_KEY);
        call.enqueue(new Callback<News>() {
            @Override
            public void onResponse(Call<News> call, Response<News> response) {
                if (response.isSuccessful() && response.body().getArticle() !=null)
                {
                    if (!articles.isEmpty())
                    {
                        articles.clear();
                    }

                    // This uses a new Handler rather than the field, so onDestroy's clearing does
                    // not reach it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Util.stopLoader(progressDialog);
                        }
                    }, 1000);

                    articles=response.body().getArticle();
                    adapter=new Adapter(articles,MainActivity.this);
                    mrecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    initListner(MainActivity.this);
                }
                else {
                    Util.stopLoader(progressDialog);
                    Toast.makeText(MainActivity.this,"No Result",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<News> call, Throwable t) {
                Util.stopLoader(progressDialog);
                Toast.makeText(MainActivity.this,"Chack your internet connection"+t,Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.ll_trading:
                // The trading tab reloads the top list rather than a category. The clear runs once
                // the request has been queued, and the reply replaces the list later.
                loadGson();
                articles.clear();
                // The selected tab gets news_bg, the other two get news_stroke_bg, and all three
                // labels stay white.
                l_Trading.setBackground(getResources().getDrawable(R.drawable.news_bg));
                tv_Trading.setTextColor(getResources().getColor(R.color.whitecolor));

                l_Politic.setBackground(getResources().getDrawable(R.drawable.news_stroke_bg));
                tv_Politic.setTextColor(getResources().getColor(R.color.whitecolor));

                l_Sport.setBackground(getResources().getDrawable(R.drawable.news_stroke_bg));
                tv_Sport.setTextColor(getResources().getColor(R.color.whitecolor));
                break;
            case R.id.ll_politic:

                articles.clear();
                // The politic tab requests the "entertainment" category.
                loadNews("entertainment");

                l_Politic.setBackground(getResources().getDrawable(R.drawable.news_bg));
                tv_Politic.setTextColor(getResources().getColor(R.color.whitecolor));

                l_Trading.setBackground(getResources().getDrawable(R.drawable.news_stroke_bg));
                tv_Trading.setTextColor(getResources().getColor(R.color.whitecolor));

                l_Sport.setBackground(getResources().getDrawable(R.drawable.news_stroke_bg));
                tv_Sport.setTextColor(getResources().getColor(R.color.whitecolor));
                break;
            case R.id.ll_sport:


                articles.clear();
                // The sport tab requests the "sports" category, with the same restyling pattern.
                loadNews("sports");

                l_Sport.setBackground(getResources().getDrawable(R.drawable.news_bg));
                tv_Sport.setTextColor(getResources().getColor(R.color.whitecolor));

                l_Trading.setBackground(getResources().getDrawable(R.drawable.news_stroke_bg));
                tv_Trading.setTextColor(getResources().getColor(R.color.whitecolor));

                l_Politic.setBackground(getResources().getDrawable(R.drawable.news_stroke_bg));
                tv_Politic.setTextColor(getResources().getColor(R.color.whitecolor));

                break;
        }
    }
}
