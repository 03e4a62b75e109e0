package com.bradeno.wifetable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import com.bradeno.wifetable.api.Api;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.models.LoginSNSResult;
import com.bradeno.wifetable.rest.RestClient;

/**
 * The host's part for tests and the start command: the backend stand-in on a loopback port with the
 * "wifetable.server" setting pointed at it, and activities started the way Android starts them.
 */
public final class Host {
    /** The stand-in's seed e-mail account. */
    public static final String EMAIL = "cook@example.com";
    public static final String PASSWORD = "cook1234";

    private static BackendServer server;

    private Host() {
    }

    /** Starts the stand-in once per sandbox (before the app first reads the setting) and resets its data. */
    public static BackendServer server() {
        try {
            if (server == null) {
                androidVm();
                server = new BackendServer();
                System.setProperty("wifetable.server", server.start());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        server.reset();
        // A normal permission: Android grants it at install.
        shadowOf(app()).grantPermissions(android.Manifest.permission.INTERNET);
        // A device that was touched is in touch mode: focus does not move lists under the finger.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return server;
    }

    /**
     * Retrofit hands enqueue callbacks to the main thread only where the VM names itself Dalvik, as
     * Android's does; the JVM under Robolectric does not, so its platform is picked (once per sandbox,
     * before the app first builds its client) with the name Android gives.
     */
    private static void androidVm() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the clock run for the given time on the main looper. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper (and lets network threads answer) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Like waitUntil, but the main looper's clock moves on too (delayed posts, pager scrolls, timers). */
    public static void waitRunning(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle(50);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The message of the app's alert dialog on screen (PMDialog, MLAlertDialog), or null. */
    public static String alert() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.alert_message);
        return t == null ? null : t.getText().toString();
    }

    /** The text of the TextView with that id under the root. */
    public static String text(android.view.View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** The next activity the app asked Android to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Starts (creates, starts, resumes, shows) the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher icon tapped: the manifest's MAIN/LAUNCHER activity started. */
    public static Activity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(launcher);
    }

    /** Launches the app with onboarding already seen and follows the splash to the main screen. */
    public static MainActivity launchMain() {
        app().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putBoolean("is_onboard_open", true).commit();
        launch();
        idle(1600);
        MainActivity main = start(nextStarted());
        idle(500);
        return main;
    }

    /** Signs the seed e-mail user in: the server's login answer handed to MainActivity's e-mail login handler, as EmailLoginActivity does. */
    public static void signIn(MainActivity main) {
        try {
            LoginSNSResult result = RestClient.getClient().loginEMail(EMAIL, PASSWORD, Api.device_token).execute().body();
            main.emailLoginHandler.run(result, EMAIL);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        waitUntil("signed in", () -> UserInfo.get(main).isValid());
    }
}
