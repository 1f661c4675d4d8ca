/*
 * Robolectric tests that run the dashboard against the local PHP server App starts. Before each
 * test a new member signs up and logs in. Tests set preferences through Pref or fields of the
 * member's server account, then switch tabs so a fresh fragment loads them. They pump the main
 * looper until the screen or account shows the expected state, with server delays and a
 * fixed-answer server covering slow and odd replies.
 */
package com.lorrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorrimex.Activity.Content_Fragment;
import com.lorrimex.Activity.Dashboard_Activity;
import com.lorrimex.Activity.Full_Screen_Activity;
import com.lorrimex.Activity.History_Fragment;
import com.lorrimex.Activity.Request_Fragment;
import com.lorrimex.Activity.Wallet_ragment;
import com.lorrimex.Utils.Ads;
import com.lorrimex.Utils.Pref;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.PhpServer;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<Dashboard_Activity> controller;
    private Dashboard_Activity dashboard;
    private PhpServer.Account account;

    @Before
    public void logIn() throws Exception {
        // A fresh mobile per test keeps accounts apart. Waiting for the TASK preference lets the
        // dashboard's first load finish before the test acts.
        String mobile = App.member("secret21");
        controller = App.next(Dashboard_Activity.class);
        dashboard = controller.get();
        account = App.account(mobile, "secret21");
        App.pump(() -> !Pref.getString("TASK", app).isEmpty());
    }

    private Fragment tab(int tab, Class<? extends Fragment> type) {
        App.click(dashboard, tab);
        // Fragment commits run later on the main thread, so the container is polled until it holds
        // the tab's fragment, then the exact class is checked.
        App.pump(() -> type.isInstance(shown()));
        assertEquals(type, shown().getClass());
        return shown();
    }

    private Fragment shown() {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardOpensOnTheTaskAndSwitchesTabs() {
        App.pump(() -> shown() != null);
        assertEquals(Content_Fragment.class, shown().getClass());
        tab(R.id.tab_wallet, Wallet_ragment.class);
        tab(R.id.tab_request, Request_Fragment.class);
        tab(R.id.tab_history, History_Fragment.class);
        tab(R.id.tab_task, Content_Fragment.class);
    }

    @Test
    public void taskCountersFollowTheLevelRules() {
        int[][] cases = { // level, imp before, then the views, clicks and installs shown
                {1, 5, 10, 0, 1}, {1, 12, 12, 4, 5}, {2, 12, 19, 0, 2}, {2, 20, 20, 4, 5},
                {3, 20, 27, 0, 3}, {0, 9, 0, 0, 0}, {0, 4, 4, 4, 5}};
        // Each case sets the level, the imp count, 4 clicks and 5 installs, then reloads the task
        // tab. For example, {2, 12, 19, 0, 2} expects level 2 to lift an imp of 12 to 19 and show
        // 0 clicks and 2 installs.
        for (int[] c : cases) {
            Pref.setInt("ed_tsk", c[0], app);
            Pref.setInt("imp", c[1], app);
            Pref.setInt("clk", 4, app);
            Pref.setInt("intl", 5, app);
            // Leaving and returning builds a new Content_Fragment, which reads the preferences
            // just set.
            tab(R.id.tab_wallet, Wallet_ragment.class);
            tab(R.id.tab_task, Content_Fragment.class);
            String shown = text(R.id.rem_imp) + " " + text(R.id.rem_clik) + " " + text(R.id.rem_ins);
            assertEquals(c[2] + " " + c[3] + " " + c[4], shown);
            // The raised or reset imp count must be stored too, not only shown.
            assertEquals(c[2], Pref.getInt("imp", app));
        }
    }

    @Test
    public void startAtLevelThreeSaysTheTaskIsComplete() {
        // At level 3 the start button only shows the completion toast.
        Pref.setInt("ed_tsk", 3, app);
        tab(R.id.tab_task, Content_Fragment.class);
        App.click(dashboard, R.id.btnstart);
        App.toast("Today task is complete");
    }

    @Test
    public void everyNinthViewRaisesTheLevelAndTheCountersFollow() {
        App.pump(() -> shown() != null);
        // From 7, two views make 8 and then 9. 8 / 9 gives level 0 and 9 / 9 gives level 1, with
        // the ninth view posting to level.php before the activity finishes.
        Pref.setInt("imp", 7, app);
        for (int view = 8; view <= 9; view++) {
            App.click(dashboard, R.id.btnstart);
            Full_Screen_Activity full = App.next(Full_Screen_Activity.class).get();
            App.pump(full::isFinishing);
            assertTrue(full.isFinishing());
            assertEquals(view, Pref.getInt("imp", app));
            assertEquals(view / 9, Pref.getInt("ed_tsk", app));
        }
        // Pausing and resuming makes the task tab reread the counters; the account then holds
        // level 1 and earning 2.
        controller.pause().resume();
        assertEquals("9", text(R.id.rem_imp));
        assertEquals(1, account.level);
        assertEquals(2, account.earning);
    }

    @Test
    public void walletShowsAndStoresTheBalance() {
        // Earning, level income and paytm come back on screen as total, rbal and recharge, and in
        // the preferences as ed_bal, ed_lvl and ed_ptm.
        account.earning = 4;
        account.levelIncome = 6;
        account.paytm = 2;
        tab(R.id.tab_wallet, Wallet_ragment.class);
        App.pump(() -> text(R.id.total).equals("\u20B9 4"));
        assertEquals("\u20B9 4", text(R.id.total));
        assertEquals("\u20B9 6", text(R.id.rbal));
        assertEquals("\u20B9 2", text(R.id.recharge));
        assertEquals("4", Pref.getString("ed_bal", app));
        assertEquals("2", Pref.getString("ed_ptm", app));
        assertEquals("6", Pref.getString("ed_lvl", app));
    }

    private void request(String answer) {
        tab(R.id.tab_wallet, Wallet_ragment.class);
        tab(R.id.tab_request, Request_Fragment.class);
        // The tap waits until errort shows the member's earning, so it comes after the balance has
        // loaded.
        App.pump(() -> text(R.id.errort).contains("\u20B9 " + account.earning + "/-"));
        App.click(dashboard, R.id.req);
        App.toast(answer);
    }

    @Test
    public void requestIsRefusedUnderSixRupeesOrBeforeTheTaskIsDone() {
        // First the earning is under 6, so the request is refused for the balance. With 6 it is
        // refused because ed_tsk is 2. The toasts start with a space, which must match, and paytm
        // stays 0.
        request(" You cant redeem more than you earn");
        account.earning = 6;
        Pref.setInt("ed_tsk", 2, app);
        request(" First Complete Today Task");
        assertEquals(0, account.paytm);
    }

    @Test
    public void requestSendsSixRupeesOnceTheTaskIsDone() {
        // With 8 earned and the task at level 3, 6 rupees go to paytm. The balance shown drops to
        // 8 - 6 = 2, and the request is filed as Pending.
        account.earning = 8;
        Pref.setInt("ed_tsk", 3, app);
        request("Request sent");
        App.pump(() -> text(R.id.errort).contains("\u20B9 2/-"));
        assertEquals("Your Balance Is \u20B9 2/- You can Request Rs 6/- AnyTime", text(R.id.errort));
        assertEquals(6, account.paytm);
        assertEquals("Pending", account.requests.get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void aSlowAnswerRaisesTheLevelAndFilesTheRequestOnlyOnce() {
        App.pump(() -> shown() != null);
        Pref.setInt("imp", 8, app);
        // 2600 ms is past Volley's 2500 ms default timeout, so the level post fails on the phone,
        // yet the server still records it. With no retries it records it once.
        App.php.delay = 2600;
        App.click(dashboard, R.id.btnstart);
        App.pump(App.next(Full_Screen_Activity.class).get()::isFinishing);
        assertEquals(1, account.level);
        App.php.delay = 0;
        account.earning = 8;
        Pref.setInt("ed_tsk", 3, app);
        tab(R.id.tab_request, Request_Fragment.class);
        App.pump(() -> text(R.id.errort).contains("\u20B9 8/-"));
        // With a 2500 ms delay the phone gives up with the timeout toast while the server still
        // files the request, only once.
        App.php.delay = 2500;
        App.click(dashboard, R.id.req);
        App.toast("Server TimeOut try after some time");
        assertEquals(1, account.requests.size());
    }

    @Test
    public void aBrokenOrEmptyBalanceClosesTheLoader() throws Exception {
        // One reply that is not JSON and one with an empty balance array. Each must still close
        // the loader on both the wallet and request tabs, in whichever order Map.of yields them.
        for (String answer : new String[] {"oops", "{\"balance\":[]}"}) {
            Pref.Init = App.broken(answer);
            Map.of(R.id.tab_wallet, Wallet_ragment.class, R.id.tab_request, Request_Fragment.class).forEach((id, type) -> {
                tab(id, type);
                App.pump(() -> !App.loading());
                assertFalse(App.loading());
            });
        }
    }

    private void turn() {
        // recreate builds a new activity, as turning the phone does, so the old reference must be
        // replaced.
        controller.recreate();
        dashboard = controller.get();
    }

    @Test
    public void turningThePhoneBeforeAnAnswerCrashesNothing() {
        account.earning = 8;
        Pref.setInt("ed_tsk", 3, app);
        // A 500 ms delay makes each answer arrive after a turn, once its fragment has been
        // replaced. The request tapped before the last turn must be filed once, taking the balance
        // from 8 to 2.
        App.php.delay = 500;
        tab(R.id.tab_wallet, Wallet_ragment.class);
        turn();
        App.pump(() -> text(R.id.total).equals("\u20B9 8"));
        tab(R.id.tab_history, History_Fragment.class);
        turn();
        App.pump(() -> !App.loading());
        tab(R.id.tab_request, Request_Fragment.class);
        App.pump(() -> text(R.id.errort).contains("\u20B9 8/-"));
        App.click(dashboard, R.id.req);
        turn();
        App.pump(() -> text(R.id.errort).contains("\u20B9 2/-"));
        assertEquals(1, account.requests.size());
    }

    @Test
    public void historyListsTheRequestsOrShowsTheError() {
        // One history entry with the fields a row shows. The list must draw it with "₹ 6" as the
        // amount and keep the error panel hidden.
        JsonObject request = new JsonObject();
        for (String[] field : new String[][] {{"no", "1"}, {"status", "Pending"}, {"amt", "6"}, {"date", "12/12/2026"}}) {
            request.addProperty(field[0], field[1]);
        }
        account.requests.add(request);
        tab(R.id.tab_history, History_Fragment.class);
        RecyclerView list = dashboard.findViewById(R.id.Recycle_view);
        App.pump(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Pending", ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals("\u20B9 6", ((TextView) row.findViewById(R.id.amt)).getText().toString());
        assertEquals("12/12/2026", ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals(View.GONE, dashboard.findViewById(R.id.llError).getVisibility());

        // A wrong Ads.SSAP makes the history request fail. Visiting the task tab first forces a
        // new History_Fragment, which must show llError.
        Ads.SSAP = "wrong";
        tab(R.id.tab_task, Content_Fragment.class);
        tab(R.id.tab_history, History_Fragment.class);
        App.pump(() -> dashboard.findViewById(R.id.llError).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.llError).getVisibility());
    }
}
