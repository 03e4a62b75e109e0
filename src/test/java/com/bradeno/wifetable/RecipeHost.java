package com.bradeno.wifetable;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Host helpers of the recipe job tests: Branch's link cache, finding and tapping what a screen shows. */
final class RecipeHost {
    private RecipeHost() {
    }

    /** Starts the stand-in and gives Branch an empty link cache (it cannot reach its servers here). */
    static void server() {
        Host.server();
        if (io.branch.referral.Branch.getInstance() != null) branchLinks(new java.util.concurrent.ConcurrentHashMap<>());
    }

    /** Lets the clock run a second at a time, at most the given seconds, until the condition holds. */
    static void idleUntil(int seconds, java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < seconds && !condition.getAsBoolean(); i++) Host.idle(1000);
        org.junit.Assert.assertTrue(condition.getAsBoolean());
    }

    /** The texts of the notifications the app has posted. */
    static List<String> notifications() {
        List<String> out = new ArrayList<>();
        android.app.NotificationManager nm = Host.app().getSystemService(android.app.NotificationManager.class);
        for (android.app.Notification n : org.robolectric.Shadows.shadowOf(nm).getAllNotifications())
            out.add(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        return out;
    }

    /** The texts of every toast shown so far, in order (the app's toasts carry their own views). */
    static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (android.widget.Toast t : org.robolectric.Shadows.shadowOf(Host.app()).getShownToasts()) {
            if (t.getView() != null) for (TextView v : all(t.getView(), new ArrayList<>())) out.add(text(v));
        }
        return out;
    }

    private static List<TextView> all(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** What the stand-in answers a form POST (or a GET when form is null) on path: how a test reads the server's state. */
    static String ask(String path, String form) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("wifetable.server") + path).openConnection();
            if (form != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Branch's servers, out of reach here, stand in through the SDK's own link cache: every link the app asks for is
     * answered with url and no error, as the SDK answers a link it has made before. Returns the link data asked for.
     */
    static List<org.json.JSONObject> branchAnswers(String url) {
        List<org.json.JSONObject> asked = new ArrayList<>();
        branchLinks(new java.util.concurrent.ConcurrentHashMap<Object, String>() {
            @Override
            public boolean containsKey(Object key) {
                asked.add((org.json.JSONObject) key);
                return true;
            }

            @Override
            public String get(Object key) {
                return url;
            }
        });
        return asked;
    }

    /** Puts links into the SDK's link cache (the SDK lives on from test to test). */
    private static void branchLinks(java.util.Map<Object, String> cache) {
        try {
            java.lang.reflect.Field f = io.branch.referral.Branch.class.getDeclaredField("linkCache_");
            f.setAccessible(true);
            f.set(io.branch.referral.Branch.getInstance(), cache);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Activities on screen, the top one first, with the lifecycle Android gives them. */
    private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** Launches the app with onboarding seen and follows the splash to the main screen, as Host.launchMain does, keeping it on the stack. */
    static MainActivity launchMain() {
        stack.clear();
        Host.app().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putBoolean("is_onboard_open", true).commit();
        Host.launch();
        Host.idle(1600);
        MainActivity main = open(Host.nextStarted());
        Host.idle(500);
        return main;
    }

    /** Starts what an intent names over the top activity, which pauses and stops. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        assertNotNull("nothing was started", intent);
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) below.pause();
        try {
            stack.push(Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null) below.stop();
        Host.idle(100);
        return (T) stack.peek().get();
    }

    /** Presses back on the top activity; when it finishes, the one below comes back to the front. */
    static void back() {
        ActivityController<? extends Activity> top = stack.peek();
        top.get().onBackPressed();
        Host.idle(400);
        if (!top.get().isFinishing()) return;
        stack.pop();
        top.pause();
        if (!stack.isEmpty()) stack.peek().restart().resume();
        top.stop().destroy();
        Host.idle(100);
    }

    /** The home key: the top activity goes to the background. */
    static void home() {
        stack.peek().pause().stop();
    }

    /** The shown text views under root, in tree order. */
    static List<TextView> texts(View root) {
        List<TextView> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** What a text view shows, with the no-break spaces some views put between words read as spaces. */
    static String text(TextView t) {
        return t.getText().toString().replace('\u00A0', ' ');
    }

    /** The shown text view whose text is exactly text, scrolling the lists under root until it comes into view. */
    static TextView find(View root, String text) {
        return find(root, text, 5000);
    }

    /** As find, giving up after the given milliseconds of waiting. */
    static TextView find(View root, String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        java.util.Map<RecyclerView, Integer> at = new java.util.HashMap<>();
        while (System.currentTimeMillis() < end) {
            for (TextView t : texts(root)) if (text.equals(text(t))) return t;
            for (RecyclerView rv : lists(root, new ArrayList<>())) {
                int next = at.getOrDefault(rv, 0);
                if (rv.getLayoutManager() != null && rv.getLayoutManager().canScrollVertically() && next < rv.getAdapter().getItemCount()) {
                    rv.scrollToPosition(next);
                    at.put(rv, next + 1);
                }
            }
            Host.idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    private static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        if (!v.isShown()) return out;
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Taps what shows text: the view itself or the nearest ancestor that listens for clicks. */
    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** As tap, looking only under root (where another view on the screen shows the same text). */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        Host.idle(100);
    }

    /** Picks the entry that shows text in a list dialog (a bottom sheet's menu). */
    static void pick(android.app.Dialog dialog, String text) {
        View item = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no entry " + text, item);
        while (!(item.getParent() instanceof android.widget.AdapterView)) item = (View) item.getParent();
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
        int at = list.getPositionForView(item);
        list.performItemClick(item, at, list.getItemIdAtPosition(at));
        Host.idle(300);
    }

    /** Taps the view with the given id in the list row (or screen) that shows text, for rows whose placeholder layout sets the tapped view beside the text. */
    static void tap(Activity activity, String text, int id) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        while (!(v.getParent() instanceof RecyclerView) && v.getParent() instanceof View) v = (View) v.getParent();
        v.findViewById(id).performClick();
        Host.idle(100);
    }
}
