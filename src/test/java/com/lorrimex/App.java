package com.lorrimex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lorrimex.Activity.Login_Activity;
import com.lorrimex.Activity.MainActivity;
import com.lorrimex.Activity.Register_Activity;
import com.lorrimex.Activity.Splash_Activity;
import com.lorrimex.Utils.AesCipher;
import com.lorrimex.Utils.Pref;
import com.lorrimex.Utils.Util;
import com.lorrimex.api.ApiClient;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import stubs.NewsServer;
import stubs.PhpServer;
import stubs.StandIn;

/** Runs the app as a device would: the stand-in servers, the system's part, and the clock. */
public final class App {

    /**
     * Shared by all tests and started once per run.
     */
    public static NewsServer news;
    public static PhpServer php;
    /**
     * Counts sign-ups so that each member gets a fresh mobile.
     */
    private static int members;

    private App() {
    }

    /** Starts the stand-ins once and points the app at them. */
    public static void servers() throws IOException {
        // A null php marks the first call. Later calls only point the app at the servers again and
        // reset the delay.
        if (php == null) {
            // Port 0 lets the system pick a free port.
            news = new NewsServer(Path.of("stubs/server/articles.json"), 0);
            php = new PhpServer(0, "banner-1", "inter-1", "app-1");
            news.start();
            php.start();
        }
        // Set on every call because a test may have pointed the app elsewhere.
        ApiClient.BASE_URL = news.url + "v2/";
        // Util.init copied Pref.Init when Util loaded, so both must be set.
        Pref.Init = Util.init = php.url;
        // Clears any delay a previous test left.
        php.delay = 0;
    }

    /** A server that gives every request the same answer, as a broken one would; returns its URL. */
    public static String broken(String answer) throws IOException {
        // The initializer block adds one handler for every path, so every request gets the same
        // answer.
        StandIn server = new StandIn(0) {{
            http.createContext("/", exchange -> send(exchange, 200, new JsonParser().parse(answer)));
        }};
        server.start();
        return server.url;
    }

    /** Runs the main looper, the clock moving on, until done or 20 s have passed. */
    public static void pump(BooleanSupplier done) {
        // The 20 s wall-clock cap stops a wait that never ends from hanging. Callers assert
        // afterwards.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass moves the looper clock 100 ms so delayed work and timeouts run. The short
            // real sleep lets network threads answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity the app starts next, checks it is of the given type, and creates it. */
    public static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        // peek waits without taking the intent off the queue; getNext then takes it.
        pump(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A missing intent fails as a type mismatch against null rather than with a
        // NullPointerException.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Launches the app from Splash_Activity on a phone with the given IMEIs, permission granted. */
    public static void launch(String imei1, String imei2) throws IOException {
        servers();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        // Two SIM slots, each with its own IMEI.
        phone.setPhoneCount(2);
        phone.setDeviceId(0, imei1);
        phone.setDeviceId(1, imei2);
        answer(Robolectric.buildActivity(Splash_Activity.class).setup().get(), PackageManager.PERMISSION_GRANTED);
    }

    /** The system's answer to Splash_Activity's permission request. */
    public static void answer(Splash_Activity splash, int result) {
        // Drops the activity Splash started before the answer, so next() sees only what follows
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The request code must match the one Splash_Activity asks with.
        splash.onRequestPermissionsResult(100, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {result});
    }

    /** The texts a screen shows, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Empty TextViews are skipped. EditText is a TextView, so typed text counts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Whether a loader covers the screen. */
    public static boolean loading() {
        // Only the latest dialog is checked.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** Taps the view once no loader covers the screen, as a user would. */
    public static void click(Activity activity, int id) {
        // A user cannot tap while the loader shows, so the tap waits for it.
        pump(() -> !loading());
        activity.findViewById(id).performClick();
    }

    /** Waits for the toast with the given text, and checks that it is the latest. */
    public static void toast(String text) {
        // Waits up to 20 s, then asserts, so a different latest toast fails showing both texts.
        pump(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The stand-in server's account of the mobile and password. */
    public static PhpServer.Account account(String mobile, String password) {
        // The same key Register_Activity sends: the mobile encrypted with the password doubled.
        return php.accounts.get(AesCipher.encrypt(password + password, mobile).getData());
    }

    /** A new user signs up with a new mobile and the password, logs in, and is routed to the dashboard. */
    public static String member(String password) throws IOException {
        // For example, the first member gets "9000010000" and the next "9000010001". Both are 10
        // digits, which meets the sign-up minimum.
        String mobile = "90000" + (10000 + members++);
        // IMEIs are built from the mobile, so each member's phone differs.
        launch("35" + mobile, "36" + mobile);
        click(next(MainActivity.class).get(), R.id.ads);
        Login_Activity login = next(Login_Activity.class).get();
        Register_Activity register = signUp(login, mobile, password);
        // Sign-up closes only when the server answers "1".
        pump(register::isFinishing);
        logIn(login, mobile, password);
        // After login, Splash_Activity runs again, and granting the permission leads on to the
        // dashboard.
        answer(next(Splash_Activity.class).get(), PackageManager.PERMISSION_GRANTED);
        return mobile;
    }

    /** From the login screen, signs up the mobile and password; returns the sign-up screen. */
    public static Register_Activity signUp(Login_Activity login, String mobile, String password) {
        // The sign-up handler is called directly, with no view.
        login.Singup((View) null);
        Register_Activity register = next(Register_Activity.class).get();
        type(register, R.id.ed_mob, mobile);
        type(register, R.id.ed_pass, password);
        click(register, R.id.btn_register);
        return register;
    }

    public static void logIn(Login_Activity login, String mobile, String password) {
        type(login, R.id.ed_mob, mobile);
        type(login, R.id.ed_pass, password);
        click(login, R.id.btn_login);
    }
}
