package com.cytedex.tab_scanner;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tab_scanner.R;
import com.google.zxing.client.android.Intents;
import com.sunmi.peripheral.printer.InnerResultCallback;
import com.sunmi.peripheral.printer.PrinterDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import backend.PosBackend;

/**
 * Runs the app as a user does, against the backend replacement on loopback, which the
 * endpoints.baseUrl setting points the app at before any request is made.
 */
final class AppRun {
    static final PosBackend backend = startBackend();

    private static PosBackend startBackend() {
        try {
            PosBackend server = new PosBackend(0);
            System.setProperty("endpoints.baseUrl", server.baseUrl());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until value gives a non-null answer (false counts as none). */
    static <T> T await(Supplier<T> value) {
        return await(value, 20);
    }

    /** As await(value), for at most the given seconds. */
    static <T> T await(Supplier<T> value, int seconds) {
        for (long end = System.nanoTime() + seconds * 1_000_000_000L; System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T answer = value.get();
            if (answer != null && !Boolean.FALSE.equals(answer)) return answer;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    static LoginActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.tab_scanner");
        assertNotNull(launcher);
        return (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Logs the seeded operator in on a fresh backend and opens MainActivity once its products are in. */
    static MainActivity login() throws Exception {
        backend.reset();
        LoginActivity login = launch();
        type(login, R.id.username, "operator");
        type(login, R.id.password, "secret");
        login.findViewById(R.id.login).performClick();
        Intent main = await(() -> shadowOf(login).getNextStartedActivity());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        await(() -> !activity.dialog.isShowing() && activity.products.size() > 1);
        return activity;
    }

    /**
     * Plays the device's printer: the app's bindService calls get this binder. Like the printer
     * service, it answers a text with its run result and then its print result, on one binder thread.
     */
    static PrinterDevice connectPrinter() {
        PrinterDevice device = new PrinterDevice() {
            @Override
            public void printText(String text, InnerResultCallback callback) {
                printed.add(text);
                new Thread(() -> {
                    callback.onRunResult(true);
                    callback.onPrintResult(0, "");
                }).start();
            }
        };
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.sunmi.printerservice", "com.sunmi.printerservice.SunmiPrinterService"), device);
        return device;
    }

    /** The texts of the list's rows as shown, each row's texts (buttons left out) joined by a space. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            texts((ViewGroup) list.getChildAt(i), text);
            rows.add(text.toString().trim());
        }
        return rows;
    }

    private static void texts(ViewGroup group, StringBuilder text) {
        for (int j = 0; j < group.getChildCount(); j++) {
            View view = group.getChildAt(j);
            if (view instanceof ViewGroup) texts((ViewGroup) view, text);
            if (view instanceof TextView && !(view instanceof Button)) text.append(' ').append(((TextView) view).getText());
        }
    }

    /** Taps the scan button and hands back what the scanner read (null: the scan was cancelled). */
    static void scan(MainActivity main, String token) {
        main.findViewById(R.id.tapbtn).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
        Intent result = token == null ? null : new Intent().putExtra(Intents.Scan.RESULT, token);
        shadowOf(main).receiveResult(scanner.intent,
                token == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        await(() -> !main.dialog.isShowing());
    }
}
