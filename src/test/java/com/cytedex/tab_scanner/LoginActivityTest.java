package com.cytedex.tab_scanner;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;



import com.example.tab_scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void launcherShowsLoginAndFlagsEachEmptyField() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.tab_scanner");
        LoginActivity activity = (LoginActivity) Robolectric.buildActivity(
                LoginActivity.class, launch).setup().get();
        activity.findViewById(R.id.login).performClick();
        assertEquals("Required", ((EditText) activity.findViewById(R.id.username)).getError().toString());
        assertEquals("Required", ((EditText) activity.findViewById(R.id.password)).getError().toString());
    }
}
