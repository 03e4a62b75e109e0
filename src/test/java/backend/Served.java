package backend;

import com.google.gson.JsonArray;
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
    public static void add(BackendServer server, String name, JsonObject item) {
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
}
