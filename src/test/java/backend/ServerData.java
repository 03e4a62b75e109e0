package backend;

import com.google.gson.JsonArray;

/** Tests read the stand-in's data (what the server got) through this. */
public final class ServerData {
    private ServerData() {
    }

    public static JsonArray all(BackendServer server, String collection) {
        return server.db.a(collection);
    }
}
