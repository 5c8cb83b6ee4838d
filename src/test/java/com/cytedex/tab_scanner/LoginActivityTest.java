/*
 * Drives LoginActivity through its launcher Intent. The tests cover each empty field being
 * flagged, a successful login of the seeded operator, a login the server never answers, and a
 * wrong password. Successful login goes through AppRun.login, which resets the backend. The other
 * tests assert that no activity was started.
 */
package com.cytedex.tab_scanner;

import static com.cytedex.tab_scanner.AppRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cytedex.tab_scanner.models.Company;
import com.cytedex.tab_scanner.models.LoggedInUser;
import com.example.tab_scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void launcherShowsLoginAndFlagsEachEmptyField() {
        LoginActivity activity = AppRun.launch();
        activity.findViewById(R.id.login).performClick();
        assertEquals("Required", ((EditText) activity.findViewById(R.id.username)).getError().toString());
        assertEquals("Required", ((EditText) activity.findViewById(R.id.password)).getError().toString());
        // Validation stops the login before any request, so nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void seededOperatorOpensMainWithSiteAndCompany() throws Exception {
        MainActivity main = AppRun.login();
        Intent opened = main.getIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The operator reaches MainActivity as the serializable "user" extra. The login also fills
        // the static LoginActivity.site and Company.company, checked below.
        LoggedInUser user = (LoggedInUser) opened.getSerializableExtra("user");
        assertEquals(7, user.getUserId());
        assertEquals(5, user.getSite_id());
        assertEquals("Central Station", LoginActivity.site.getSite_name());
        assertEquals("Sample Fuel Company Ltd", Company.company.getFull_name());
    }

    @Test
    public void loginThatTimesOutSaysSoAndEnablesLogin() {
        LoginActivity activity = AppRun.launch();
        AppRun.type(activity, R.id.username, "operator");
        AppRun.type(activity, R.id.password, "secret");
        synchronized (AppRun.backend) { // the server is busy and answers nothing in the 50 s the app waits
            activity.findViewById(R.id.login).performClick();
            // 80 seconds instead of await's default 20, so the app's own timeout can elapse and
            // re-enable the button while the backend is held.
            await(() -> activity.findViewById(R.id.login).isEnabled(), 80);
        }
        assertEquals("Could not login, try again!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerErrorAndEnablesLogin() {
        LoginActivity activity = AppRun.launch();
        AppRun.type(activity, R.id.username, "operator");
        AppRun.type(activity, R.id.password, "wrong");
        activity.findViewById(R.id.login).performClick();
        // The button is disabled as soon as the click is handled, before any reply, and is enabled
        // again only once the answer arrives.
        assertTrue(!activity.findViewById(R.id.login).isEnabled());
        await(() -> activity.findViewById(R.id.login).isEnabled());
        // The toast text comes from the server's error answer, not from a fixed app message.
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
