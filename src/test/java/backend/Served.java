package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** For tests: what the stand-in holds now (its collections, changed by the calls it got). */
public final class Served {
    private Served() {
    }

    /** A copy of a collection of the stand-in's data (an empty list if it has none). */
    public static JsonArray all(BackendServer server, String name) {
        synchronized (server.db) {
            return server.db.d.has(name) ? server.db.a(name).deepCopy() : new JsonArray();
        }
    }

    /** Adds an item to a collection, as if the service had published it. */
    public static void add(BackendServer server, String name, JsonElement item) {
        synchronized (server.db) {
            server.db.a(name).add(item);
        }
    }

    /** The item of a collection with that id, copied, or null. */
    public static JsonObject byId(BackendServer server, String name, int id) {
        synchronized (server.db) {
            JsonObject o = server.db.byId(name, id);
            return o == null ? null : o.deepCopy();
        }
    }

    /** The stand-in's data itself, to change it in place (a test's own set-up). */
    public static JsonObject root(BackendServer server) {
        return server.db.d;
    }

    /**
     * Holds the stand-in's answer to the next first page (offset=0) of GET path until the returned latch is
     * counted down (at most 10 s), so later pages asked meanwhile are answered first.
     */
    public static java.util.concurrent.CountDownLatch holdFirstPage(BackendServer server, String path) {
        java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.atomic.AtomicBoolean held = new java.util.concurrent.atomic.AtomicBoolean();
        server.server.createContext(path, ex -> {
            if (ex.getRequestURI().getPath().equals(path) && String.valueOf(ex.getRequestURI().getQuery()).matches("(.*&)?offset=0(&.*)?")
                    && held.compareAndSet(false, true)) {
                try {
                    release.await(10, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            server.serve(ex);
        });
        return release;
    }

    /**
     * Answers the next GET path whose query matches with a server error (HTTP 500), as a failing service would; the
     * returned latch is counted down once that answer has gone out. Later calls are served as usual.
     */
    public static java.util.concurrent.CountDownLatch failOnce(BackendServer server, String path, String query) {
        java.util.concurrent.CountDownLatch failed = new java.util.concurrent.CountDownLatch(1);
        server.server.createContext(path, ex -> {
            if (failed.getCount() > 0 && String.valueOf(ex.getRequestURI().getQuery()).matches(query)) {
                ex.sendResponseHeaders(500, -1);
                ex.close();
                failed.countDown();
            } else server.serve(ex);
        });
        return failed;
    }

    /** Adds recipes "추가 레시피 1".."n" in a theme, copies of the first seed recipe. */
    public static void addRecipes(BackendServer server, int theme, int n) {
        synchronized (server.db) {
            JsonArray recipes = server.db.a("recipes");
            for (int i = 1; i <= n; i++) {
                JsonObject r = recipes.get(0).getAsJsonObject().deepCopy();
                r.addProperty("id", 100 + i);
                r.addProperty("token", "extra" + i);
                r.addProperty("title", "추가 레시피 " + i);
                JsonArray themes = new JsonArray();
                themes.add(theme);
                r.add("theme_ids", themes);
                recipes.add(r);
            }
        }
    }
}
