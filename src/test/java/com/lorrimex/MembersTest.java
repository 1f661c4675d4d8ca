/*
 * Robolectric tests of signing up, logging in and the splash screen's routing, run against the
 * local PHP test server. Each test launches the app through App.launch with a pair of device ids
 * and moves between screens with App.next. It then checks the toasts, the stored Pref values and
 * the server's accounts. Every test uses its own mobile numbers and device ids, since the server
 * registers a number only once.
 */
package com.lorrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.lorrimex.Activity.Dashboard_Activity;
import com.lorrimex.Activity.Login_Activity;
import com.lorrimex.Activity.MainActivity;
import com.lorrimex.Activity.Register_Activity;
import com.lorrimex.Activity.Splash_Activity;
import com.lorrimex.Utils.AesCipher;
import com.lorrimex.Utils.Ads;
import com.lorrimex.Utils.Pref;
import com.lorrimex.Utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    /**
     * Reaches the login screen as a user does: launch the app, then tap the ads entry on
     * MainActivity.
     */
    private static Login_Activity openLogin(String imei1, String imei2) throws Exception {
        App.launch(imei1, imei2);
        App.click(App.next(MainActivity.class).get(), R.id.ads);
        return App.next(Login_Activity.class).get();
    }

    @Test
    public void signUpRegistersThisPhoneOnceAndGoesBackToLogin() throws Exception {
        Login_Activity login = openLogin("3511", "3512");
        // The same sign-up runs twice. The first answer closes the register screen; the second
        // finds the number taken and leaves the screen open. So isFinishing is true only for the
        // "Registered" text.
        for (String answer : new String[] {"Registered successfully, please login", "Mobile number already registered"}) {
            Register_Activity register = App.signUp(login, "9811100001", "secret12");
            App.toast(answer);
            assertEquals(answer.startsWith("Registered"), register.isFinishing());
        }
        // The account keeps the device ids given to App.launch, which were sent along with the
        // sign-up.
        assertEquals("3511", App.account("9811100001", "secret12").im1);
        assertEquals("3512", App.account("9811100001", "secret12").im2);
        // Every server answer is now held back 2600 ms before it is sent, and the sign-up is
        // expected to give up with the busy toast.
        App.php.delay = 2600;
        App.signUp(login, "9811100005", "secret12");
        App.toast("Server Busy right now  try after some time");
    }

    @Test
    public void loginChecksItsFields() throws Exception {
        Login_Activity login = openLogin("3521", "3522");
        EditText mobile = login.findViewById(R.id.ed_mob);
        EditText password = login.findViewById(R.id.ed_pass);
        // Columns: mobile, password, expected mobile error, expected password error; null means
        // that field must show no error.
        String[][] cases = {
                {"", "secret12", "Requied Mobile Number", null},
                {"98111", "secret12", "Invaild Mobile Number", null},
                {"9811100002", "", null, "Required Password"},
                {"9811100002", "secret", null, "password must be fixed 8 characters"},
        };
        for (String[] c : cases) {
            // Errors are cleared each round, so an error left by the previous case can't pass for
            // this one.
            mobile.setError(null);
            password.setError(null);
            App.logIn(login, c[0], c[1]);
            assertEquals(c[2], mobile.getError() == null ? null : mobile.getError().toString());
            assertEquals(c[3], password.getError() == null ? null : password.getError().toString());
        }
    }

    @Test
    public void loginAnswersUnknownOtherDeviceAndRegistered() throws Exception {
        String mobile = "9811100003";
        Login_Activity login = openLogin("3541", "3542");
        App.signUp(login, mobile, "secret13");
        App.toast("Registered successfully, please login");
        // No account exists for this number, so the login is refused as invalid data.
        App.logIn(login, "9811199999", "secret13");
        App.toast("Please Enter Vailid Data");

        // The account still holds 3541 and 3542, so with other device ids the same credentials
        // count as another device.
        App.launch("other-1", "other-2");
        App.next(MainActivity.class);
        App.logIn(login, mobile, "secret13");
        App.toast("Login using register device");

        App.launch("3541", "3542");
        App.next(MainActivity.class);
        App.logIn(login, mobile, "secret13");
        App.next(Splash_Activity.class);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("secret13", Pref.getString("SSAP", app));
        // ed_email is AesCipher.encrypt of the password written twice ("secret13secret13") with
        // the mobile number, the value the server finds accounts by.
        assertEquals(AesCipher.encrypt("secret13secret13", mobile).getData(), Pref.getString("ed_email", app));
        App.toast("Login successfully");
    }

    @Test
    public void aBrokenLoginAnswerSaysSoAndClosesTheLoader() throws Exception {
        App.launch("3561", "3562");
        MainActivity main = App.next(MainActivity.class).get();
        // Set once MainActivity is up. The login that follows is expected to get the "oops"
        // answer, show the busy toast and hide the loader.
        Pref.Init = App.broken("oops");
        App.click(main, R.id.ads);
        App.logIn(App.next(Login_Activity.class).get(), "9811100004", "secret15");
        App.toast("Server Busy right now  try after some time");
        assertFalse(App.loading());
    }

    @Test
    public void splashRoutesNewUsersToNewsAndMembersToTheirDashboard() throws Exception {
        App.launch("3531", "3532");
        App.next(MainActivity.class);
        assertEquals("banner-1", Util.Banner);
        assertEquals("inter-1", Util.Inter);
        assertEquals("app-1", Util.App);

        String mobile = App.member("secret14");
        App.next(Dashboard_Activity.class);
        // testEMAIL reports today's level as ed_tsk, so the next login should bring this 2 into
        // Pref.
        App.account(mobile, "secret14").level = 2;
        // These ids are built from the number, with "35" and "36" in front, and must match the
        // pair the member was registered with. The splash then goes straight to the dashboard.
        App.launch("35" + mobile, "36" + mobile);
        App.next(Dashboard_Activity.class);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(2, Pref.getInt("ed_tsk", app));
        // TASK is filled in after the dashboard opens, so the test waits until it reads "2".
        App.pump(() -> Pref.getString("TASK", app).equals("2"));
        assertEquals("2", Pref.getString("TASK", app));
        assertEquals("secret14", Ads.SSAP);
        assertEquals(AesCipher.encrypt("secret14secret14", mobile).getData(), Ads.ENOHP);
    }

    @Test
    public void splashMovesOnWhenThePermissionIsDeniedForGood() throws Exception {
        App.servers();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Even with READ_PHONE_STATE refused, the splash's permission answer must still lead on to
        // MainActivity.
        App.answer(Robolectric.buildActivity(Splash_Activity.class).setup().get(), PackageManager.PERMISSION_DENIED);
        App.next(MainActivity.class);
    }
}
