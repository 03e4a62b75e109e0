package backend;

import static backend.BackendServer.GSON;
import static backend.BackendServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.function.Predicate;

/**
 * The stand-in server's data: the seed of {@link Seed}, changed in memory by the calls, and the
 * shapes the app's model classes read (Java field name = JSON key). Image fields follow the app's
 * readers: plain URLs, JSON objects {img, thumb_img} in a string, or a JSON array of those.
 */
class Store {

    final JsonObject d = JsonParser.parseString(Seed.JSON).getAsJsonObject();

    JsonArray a(String name) { return d.getAsJsonArray(name); }

    /** Back to the seed data. */
    void reset() {
        d.entrySet().clear();
        JsonParser.parseString(Seed.JSON).getAsJsonObject().entrySet().forEach(e -> d.add(e.getKey(), e.getValue()));
    }

    JsonObject find(String coll, Predicate<JsonObject> p) {
        for (JsonElement e : a(coll)) if (p.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    JsonObject byId(String coll, int id) { return find(coll, o -> num(o, "id") == id); }

    /** The item with that id, or a "not found" answer for the call. */
    JsonObject need(String coll, int id) {
        JsonObject o = byId(coll, id);
        if (o == null) throw new BackendServer.Fail("ERR0002", "존재하지 않는 항목입니다.", 404);
        return o;
    }

    JsonArray where(String coll, Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a(coll)) if (p.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    /** Adds an item with the next free id and returns it. */
    JsonObject insert(String coll, JsonObject o) {
        int max = 0;
        for (JsonElement e : a(coll)) max = Math.max(max, num(e.getAsJsonObject(), "id"));
        o.addProperty("id", max + 1);
        a(coll).add(o);
        return o;
    }

    JsonObject user(String provider, String uid) {
        if (provider == null || uid == null) return null;
        return find("users", u -> provider.equals(str(u, "provider")) && uid.equals(str(u, "uid")));
    }

    JsonObject userById(int mId) { return find("users", u -> num(u, "m_id") == mId); }

    // ---- field access ----

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean has(JsonArray arr, Object v) { return arr != null && arr.contains(GSON.toJsonTree(v)); }

    /** Adds or removes v in the user's list field; returns whether it is now in. */
    static boolean toggle(JsonObject o, String k, Object v, boolean on) {
        JsonArray arr = o.getAsJsonArray(k);
        arr.remove(GSON.toJsonTree(v));
        if (on) arr.add(GSON.toJsonTree(v));
        return on;
    }

    static JsonObject copy(JsonObject o, String... drop) {
        JsonObject c = o.deepCopy();
        for (String k : drop) c.remove(k);
        return c;
    }

    static String now() { return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now()); }

    // ---- images ----

    static String img(String pic) { return "{base}/img/" + pic + ".png"; }

    static String imgJson(String pic) { return GSON.toJson(obj("img", img(pic), "thumb_img", img(pic))); }

    static String imgArr(String pic) { return "[" + imgJson(pic) + "]"; }

    /** A value per place it is shown (summary, profile, homefeed, title), as category-like rows carry images and texts. */
    static String keyed(String v) { return GSON.toJson(obj("summary", v, "profile", v, "homefeed", v, "title", v)); }

    /** An image with its colour, as theme and category headers read it. */
    static String colorImg(String pic) { return GSON.toJson(obj("img", img(pic), "thumb_img", img(pic), "color", "#333333")); }

    static JsonObject imageSet(String pic) { return obj("url", img(pic), "width", 800, "height", 800, "ratio", 1.0); }

    static String pic(JsonObject o) { return str(o, "pic"); }

    // ---- shapes ----

    /** Publisher / PublisherDetail. */
    JsonObject publisher(int id) {
        JsonObject p = byId("publishers", id);
        if (p == null) return null;
        JsonObject o = copy(p, "pic", "sns_link", "sns_type");
        o.addProperty("img", img(pic(p)));
        o.addProperty("img_detail", img(pic(p) + "d"));
        o.addProperty("img_detail_color", "#333333");
        o.addProperty("img_title", imgJson(pic(p)));
        o.add("image", imageSet(pic(p)));
        o.add("detail_image", imageSet(pic(p) + "d"));
        o.addProperty("description", str(p, "description_center"));
        o.addProperty("link_type", "publisher");
        o.addProperty("link", String.valueOf(id));
        if (str(p, "sns_link") != null) o.add("sns_link", obj("link", str(p, "sns_link"), "link_type", str(p, "sns_type"), "url", img(pic(p))));
        return o;
    }

    /** A recipe in lists: RecipeItem, SearchAll, Search, ThemeRecipe, Main, BookMark, Recommend. */
    JsonObject recipe(JsonObject r, JsonObject u) {
        JsonObject o = copy(r, "pic", "recipe_steps", "recipe_igroups", "theme_ids", "product_ids", "recommend", "description");
        JsonObject theme = byId("themes", r.getAsJsonArray("theme_ids").get(0).getAsInt());
        JsonObject pub = byId("publishers", num(r, "publisher_id"));
        o.addProperty("title_img", imgJson(pic(r)));
        o.addProperty("title_image", img(pic(r)));
        o.addProperty("img", img(pic(r)));
        o.addProperty("name", str(pub, "name"));
        o.addProperty("profile_image", imgJson(pic(pub)));
        o.addProperty("has_video", !str(r, "video").isEmpty());
        o.addProperty("is_bookmarked", u != null && has(u.getAsJsonArray("bookmarks"), str(r, "token")));
        o.add("main_theme", obj("id", num(theme, "id"), "name", str(theme, "name")));
        o.addProperty("link_type", "recipe");
        o.addProperty("link", str(r, "token"));
        o.addProperty("type", "recipe");
        o.addProperty("title_small", str(r, "title_desc"));
        o.addProperty("title_large", str(r, "title"));
        return o;
    }

    JsonArray recipes(JsonArray list, JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) out.add(recipe(e.getAsJsonObject(), u));
        return out;
    }

    JsonObject recipeByToken(String token) { return find("recipes", r -> str(r, "token").equals(token)); }

    /** RecipeView: the list shape plus steps, ingredient groups, publisher and products. */
    JsonObject recipeView(JsonObject r, JsonObject u) {
        JsonObject o = recipe(r, u);
        JsonArray steps = new JsonArray();
        for (JsonElement e : r.getAsJsonArray("recipe_steps")) {
            JsonObject s = copy(e.getAsJsonObject(), "pics");
            JsonArray imgs = new JsonArray();
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("pics")) imgs.add(imgJson(p.getAsString()));
            s.add("imgs", imgs);
            steps.add(s);
        }
        o.add("recipe_steps", steps);
        o.add("recipe_igroups", r.get("recipe_igroups").deepCopy());
        o.addProperty("description", str(r, "description"));
        o.addProperty("ingredient_img", img(pic(r) + "i"));
        o.addProperty("video_direct", "");
        o.add("publisher", publisher(num(r, "publisher_id")));
        o.addProperty("is_favorite", o.get("is_bookmarked").getAsBoolean());
        JsonArray products = products(where("products", p -> has(r.getAsJsonArray("product_ids"), num(p, "id"))), u);
        o.add("products", products);
        if (products.size() > 0) o.add("main_product", products.get(0));
        JsonArray rec = new JsonArray();
        for (JsonElement e : where("recipes", x -> x != r && x.get("recommend").getAsBoolean())) rec.add(recipe(e.getAsJsonObject(), u));
        o.add("recommend_recipes", rec);
        JsonObject banner = find("banners", b -> "main".equals(str(b, "btype")));
        o.add("banner", banner(banner));
        JsonObject config = d.getAsJsonObject("config");
        for (String k : new String[]{"badgepost_enable", "kakaofeedpost_enable", "kakaofeedpost_popup_all", "kakaofeedpost_popup_date", "kakaofeedpost_popup_type"}) o.add(k, config.get(k));
        o.addProperty("is_shared_to_kakaofeed", u != null && has(u.getAsJsonArray("kakao_shared"), str(r, "token")));
        return o;
    }

    JsonObject banner(JsonObject b) {
        JsonObject o = copy(b, "pic");
        o.addProperty("img", img(pic(b)));
        o.addProperty("img_desktop", img(pic(b)));
        o.add("image", imageSet(pic(b)));
        return o;
    }

    /** A kitchen guide in lists (kGuideListItem, SearchKguide, SearchAll, Search, KguideData) or in full. */
    JsonObject kguide(JsonObject k, boolean full) {
        JsonObject o = copy(k, "pic", "content", "product_ids");
        o.addProperty("title_img", imgJson(pic(k)));
        o.addProperty("img", img(pic(k)));
        o.addProperty("name", str(k, "title"));
        o.addProperty("link_type", "kguide");
        o.addProperty("link", String.valueOf(num(k, "id")));
        if (full) {
            JsonArray content = new JsonArray();
            for (JsonElement e : k.getAsJsonArray("content")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                if ("image".equals(str(c, "type"))) c.addProperty("content", img(str(c, "content")));
                content.add(c);
            }
            o.add("content", content);
            o.add("publisher", publisher(num(k, "publisher_id")));
            JsonArray products = products(where("products", p -> has(k.getAsJsonArray("product_ids"), num(p, "id"))), null);
            o.add("products", products);
            if (products.size() > 0) o.add("main_product", products.get(0));
            o.addProperty("video_direct", "");
        }
        return o;
    }

    /** Theme (v2/v3 lists: img is a JSON string of icon sizes). */
    JsonObject theme(JsonObject t) {
        JsonObject o = copy(t, "pic", "ttype");
        String u = img(pic(t));
        o.addProperty("img", GSON.toJson(obj("icon", u, "main_img", u, "main_2x_img", u, "main_3x_img", u, "3x_img", u, "color", "#333333")));
        return o;
    }

    /** ThemeItem (v4). */
    JsonObject themeItem(JsonObject t) {
        JsonArray imgs = new JsonArray();
        imgs.add(imageSet(pic(t)));
        return obj("id", num(t, "id"), "name", str(t, "name"), "name_desc", str(t, "name_desc") == null ? str(t, "title") : str(t, "name_desc"),
                "icon_image", imageSet(pic(t) + "i"), "title_images", imgs, "desc_images", imgs.deepCopy(), "is_more", false);
    }

    /** Product (img is a JSON array string, as the shop screens read it). */
    JsonObject product(JsonObject p, JsonObject u) {
        JsonObject o = copy(p, "pic", "options", "category_ids");
        int id = num(p, "id");
        o.addProperty("product_id", id);
        o.addProperty("img", imgArr(pic(p)));
        JsonArray content = new JsonArray();
        content.add(obj("type", "image", "imgUrl", img(pic(p) + "d"), "ratio", 1.0, "content", imgJson(pic(p) + "d")));
        o.addProperty("content", GSON.toJson(content));
        JsonArray detail = new JsonArray();
        detail.add(obj("title", "상품명", "value", str(p, "name")));
        o.addProperty("detail", GSON.toJson(detail));
        o.addProperty("link_type", "product");
        o.addProperty("link", String.valueOf(id));
        o.addProperty("is_in_wishlist", u != null && has(u.getAsJsonArray("wishlist"), id));
        JsonArray reviews = where("reviews", r -> num(r, "product_id") == id && "show".equals(str(r, "status")));
        float sum = 0;
        for (JsonElement e : reviews) sum += num(e.getAsJsonObject(), "score");
        o.addProperty("reviews_count", reviews.size());
        o.addProperty("reviews_average_score", reviews.size() == 0 ? 0 : sum / reviews.size());
        int wish = 0;
        for (JsonElement e : a("users")) if (has(e.getAsJsonObject().getAsJsonArray("wishlist"), id)) wish++;
        o.addProperty("wishlists_count", wish);
        o.addProperty("availability", num(p, "quantity") > 0 && str(p, "end_at").compareTo(now()) > 0);
        JsonArray names = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("options")) names.add(str(e.getAsJsonObject(), "name"));
        o.add("reviews_product_option_names", names);
        o.addProperty("reviews_point", 500);
        o.addProperty("reviews_point_for_photo", 1000);
        return o;
    }

    JsonArray products(JsonArray list, JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) out.add(product(e.getAsJsonObject(), u));
        return out;
    }

    /** The product that holds the option, and the option itself. */
    JsonObject[] option(int optionId) {
        for (JsonElement e : a("products"))
            for (JsonElement o : e.getAsJsonObject().getAsJsonArray("options"))
                if (num(o.getAsJsonObject(), "id") == optionId) return new JsonObject[]{e.getAsJsonObject(), o.getAsJsonObject()};
        throw new BackendServer.Fail("ERR0002", "존재하지 않는 상품 옵션입니다.", 404);
    }

    /** ProductOption. */
    static JsonObject optionOut(JsonObject p, JsonObject o) {
        JsonObject c = copy(o, "potype");
        c.addProperty("product_id", num(p, "id"));
        c.addProperty("free_delivery", 0);
        if (!c.has("select_categories")) c.add("select_categories", new JsonArray());
        return c;
    }

    /** The chosen sub-options (SelectOption) of an option, by their ids. */
    static JsonArray selects(JsonObject option, JsonArray ids) {
        JsonArray out = new JsonArray();
        if (!option.has("select_categories") || ids == null) return out;
        for (JsonElement c : option.getAsJsonArray("select_categories"))
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("select_options"))
                if (has(ids, num(s.getAsJsonObject(), "id"))) {
                    JsonObject so = s.getAsJsonObject().deepCopy();
                    so.addProperty("is_selected", true);
                    out.add(so);
                }
        return out;
    }

    static int addPrice(JsonArray selects) {
        int sum = 0;
        for (JsonElement e : selects) sum += num(e.getAsJsonObject(), "add_price");
        return sum;
    }

    /** Dealer. */
    JsonObject dealer(int id) {
        JsonObject dl = byId("dealers", id);
        JsonObject o = copy(dl, "pic");
        o.addProperty("profile_image", imgJson(pic(dl)));
        o.addProperty("products_count", where("products", p -> num(p, "dealer_id") == id).size());
        return o;
    }

    /** StyleList: a style post in lists. */
    JsonObject style(JsonObject s) {
        JsonObject c = s.getAsJsonArray("contents").get(0).getAsJsonObject();
        int recipes = 0, products = 0;
        for (JsonElement e : s.getAsJsonArray("contents")) {
            recipes += e.getAsJsonObject().getAsJsonArray("recipe_ids").size();
            products += e.getAsJsonObject().getAsJsonArray("points").size();
        }
        return obj("id", num(s, "id"), "main_styles_content", obj("url", img(pic(c)), "ratio", c.get("ratio"), "width", c.get("width"), "height", c.get("height")),
                "recipes_count", recipes, "products_count", products, "likes_count", num(s, "likes_count"), "bookmarks_count", num(s, "bookmarks_count"),
                "publisher", publisher(num(s, "publisher_id")), "publish_at", str(s, "publish_at"));
    }

    JsonArray styles(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) out.add(style(e.getAsJsonObject()));
        return out;
    }

    /** SNSUser of a comment or review writer. */
    JsonObject snsUser(int mId) {
        JsonObject u = userById(mId);
        if (u == null) return obj("id", mId, "name", "탈퇴한 회원", "profile_image", "");
        return obj("id", mId, "name", str(u, "name"), "profile_image", imgJson(pic(u)), "publisher_id", num(u, "publisher_id") == 0 ? null : num(u, "publisher_id"));
    }

    /** Coupon (the user's copy when cu is given: coupon_id, coupons_sns_user_id). */
    JsonObject coupon(JsonObject c, JsonObject cu) {
        JsonObject o = copy(c, "product_ids", "serial_number");
        o.add("products", products(where("products", p -> has(c.getAsJsonArray("product_ids"), num(p, "id"))), null));
        o.add("categories", new JsonArray());
        o.addProperty("product_recommendable", c.getAsJsonArray("product_ids").size() > 0 ? "true" : "false");
        o.addProperty("coupon_id", num(c, "id"));
        o.addProperty("user_get_start_at", str(c, "start_at"));
        o.addProperty("user_get_end_at", str(c, "expire_at"));
        JsonArray ids = new JsonArray();
        if (cu != null) ids.add(num(cu, "id"));
        o.add("coupons_sns_user_id", ids);
        if (cu != null) o.add("coupon", copy(o));
        return o;
    }

    /** The points a user has now: the sum of the point history. */
    int points(int mId) {
        int sum = 0;
        for (JsonElement e : where("points", p -> num(p, "m_id") == mId)) sum += num(e.getAsJsonObject(), "amount");
        return sum;
    }

    void addPoints(int mId, int amount, String type, String title) {
        if (amount != 0) a("points").add(obj("m_id", mId, "amount", amount, "created_at", now(), "expire_at", "2099-12-31T00:00:00.000Z", "point_type", type, "type_title", title));
    }
}
