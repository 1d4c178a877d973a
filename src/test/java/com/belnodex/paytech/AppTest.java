package com.belnodex.paytech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.belnodex.paytech.helper.PrefUtils;
import com.belnodex.paytech.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Base of the app's tests: a fresh server stand-in on a free loopback port that the app is pointed at,
 * and the session saved behind login the way LoginActivity saves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = new StubServer("agent", "secret", 10000).start(0);
        System.setProperty("paytech.server", server.url());
        context = RuntimeEnvironment.getApplication();
        PrefUtils.saveToPrefs(context, "userName", server.agentUser);
        PrefUtils.saveToPrefs(context, "password", server.agentPassword);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        System.clearProperty("paytech.server");
        // FileProvider keeps the roots it resolved in a static cache; each test has its own storage folders
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (a server answer is posted to it), for at most 10 s. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a moment, long enough for an answer of the stand-in to arrive if one was asked for. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for a message dialog (not the progress spinner) and gives its message. */
    protected static String awaitMessage() throws InterruptedException {
        idleUntil(() -> message() != null);
        return message();
    }

    protected static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null || !d.isShowing() || d instanceof android.app.ProgressDialog) {
            return null;
        }
        CharSequence m = shadowOf(d).getMessage();
        return m == null ? null : m.toString();
    }

    /** Posts a call to the stand-in as the app's services do (a path and query under its address); gives the answer. */
    protected String post(String call) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + call).openConnection();
        c.setRequestMethod("POST");
        org.junit.Assert.assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The latest OTP the wallet services issued (settlement, cash deposit, bank accounts). */
    protected String lastOtp() {
        java.util.List<java.util.Map<String, Object>> otps = server.list("otp");
        return (String) otps.get(otps.size() - 1).get("Otp");
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
