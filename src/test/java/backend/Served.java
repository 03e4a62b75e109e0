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
