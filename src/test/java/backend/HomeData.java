package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Test-side additions to the stand-in's data for the home and recipe tests. */
public final class HomeData {
    private HomeData() {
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
