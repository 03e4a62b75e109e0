package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Tests read and set the stand-in's data (what the server got, what it holds) through this. */
public final class ServerData {
    private ServerData() {
    }

    public static JsonObject root(BackendServer server) {
        return server.db.d;
    }

    public static JsonArray all(BackendServer server, String collection) {
        return server.db.a(collection);
    }
}
