/*
 * Robolectric tests of MainActivity's news list against the local news server, covering the three
 * tabs, the failure toasts, opening an article and the pulsing ads entry. Each test starts from a
 * fresh launch in openNews and waits until three rows show. titles() reads the rows RecyclerView
 * has laid out. tab() taps a tab, then checks both the rows and which tab carries the selected
 * background.
 */
package com.lorrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrimex.Activity.Login_Activity;
import com.lorrimex.Activity.MainActivity;
import com.lorrimex.Activity.NewsDetailActivity;
import com.lorrimex.Utils.Util;
import com.lorrimex.api.ApiClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen lets all three rows be laid out. RecyclerView has children only for rows on
 * screen, and titles() counts children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class NewsTest {

    private static final String MARKET = "Sensex closes higher as banks rally";
    private static final String SCREEN = "Festival season brings three big releases";
    private static final String CRICKET = "India win the second Test by six wickets";

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openNews() throws Exception {
        App.launch("351", "352");
        controller = App.next(MainActivity.class);
        main = controller.get();
        App.pump(() -> titles().size() == 3);
    }

    private List<String> titles() {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private void tab(int tab, List<String> expected) {
        App.click(main, tab);
        App.pump(() -> titles().equals(expected));
        assertEquals(expected, titles());
        // Only the tapped tab may use news_bg; the other two must use news_stroke_bg.
        for (int other : new int[] {R.id.ll_trading, R.id.ll_politic, R.id.ll_sport}) {
            int background = shadowOf(main.findViewById(other).getBackground()).getCreatedFromResId();
            assertEquals(other == tab ? R.drawable.news_bg : R.drawable.news_stroke_bg, background);
        }
    }

    @Test
    public void listsTopHeadlinesOfIndia() {
        assertEquals(List.of(MARKET, SCREEN, CRICKET), titles());
    }

    @Test
    public void tabsLoadTheirCategoryAndShowWhichIsSelected() {
        tab(R.id.ll_politic, List.of(SCREEN));
        tab(R.id.ll_sport, List.of(CRICKET));
        tab(R.id.ll_trading, List.of(MARKET, SCREEN, CRICKET));
    }

    @Test
    public void anAnswerThatIsNotOkOrNotNewsSaysSoAndClosesTheLoader() throws Exception {
        // Two failures are tried on each tab. A base URL outside the server's /v2/top-headlines
        // path gets an HTTP 404 from the JDK server and should give "No Result". App.broken's
        // "oops" body isn't news and should give the connection toast. Only the start of each
        // toast is compared.
        String[][] cases = {{App.news.url + "missing/", "No Result"}, {App.broken("oops") + "v2/", "Chack your internet connection"}};
        for (int tab : new int[] {R.id.ll_sport, R.id.ll_trading}) {
            for (String[] c : cases) {
                ApiClient.BASE_URL = c[0];
                App.click(main, tab);
                // Each failure must close the loader; the wait ends once it has closed, before the
                // toast is read.
                App.pump(() -> !App.loading());
                assertFalse(App.loading());
                assertTrue(ShadowToast.getTextOfLatestToast().startsWith(c[1]));
            }
        }
    }

    @Test
    public void tappingAnArticleOpensItWhetherOrNotTheAdLoads() {
        // The ad stub loads for a non-empty placement id and fails for an empty one, so both
        // outcomes are tried. Either way, the tap must open the article.
        for (String interstitial : new String[] {"inter-1", ""}) {
            Util.Inter = interstitial;
            ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(2).performClick();
            NewsDetailActivity detail = App.next(NewsDetailActivity.class).get();
            assertEquals("http://localhost/cricket/test", detail.getIntent().getStringExtra("url"));
            assertEquals("http://localhost/cricket/test.png", detail.getIntent().getStringExtra("img"));
            // Title, source, author and publish time must each appear exactly once, so a field
            // shown twice fails the test just as a missing one does.
            for (String shown : new String[] {CRICKET, "Cricket Wire", "S. Iyer", "2026-12-11T17:45:00Z"}) {
                assertEquals(1, Collections.frequency(App.texts(detail.getWindow().getDecorView()), shown));
            }
        }
    }

    @Test
    public void adsEntryIsAnimatedOpensLoginAndIsHiddenForTwoLetterApp() {
        View ads = main.findViewById(R.id.ads);
        App.pump(() -> !shadowOf(ads).getAnimations().isEmpty());
        assertTrue(shadowOf(ads).getAnimations().get(0) instanceof ScaleAnimation);
        ads.performClick();
        App.next(Login_Activity.class);

        // With Util.App set to "no", the next tab load must hide the ads entry. The entry becomes
        // INVISIBLE rather than GONE, so it keeps its space in the layout.
        Util.App = "no";
        App.click(main, R.id.ll_trading);
        App.pump(() -> ads.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, ads.getVisibility());
    }

    @Test
    public void theAdsPulseRunsOnceAndStopsWithTheScreen() {
        View ads = main.findViewById(R.id.ads);
        // One animation is recorded at start and one more after the tab load. Nine seconds later,
        // two more have run. None run after destroy, so the repeating pulse must stop with the
        // screen.
        App.pump(() -> shadowOf(ads).getAnimations().size() == 1);
        App.click(main, R.id.ll_trading);
        App.pump(() -> shadowOf(ads).getAnimations().size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(4, shadowOf(ads).getAnimations().size());
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(4, shadowOf(ads).getAnimations().size());
    }
}
