package backend;

import static backend.BackendServer.Fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.sort;
import static backend.Store.has;
import static backend.Store.img;
import static backend.Store.imageSet;
import static backend.Store.num;
import static backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Home feed, recipes, themes, publishers, kitchen guides, search, bookmarks and recipe comments. */
class ContentRoutes {

    static void register(BackendServer s) {
        Store db = s.db;

        s.on("GET", "/api_v2/main,/api_v4/dummy_data", r -> "2".equals(r.s("version")) || r.path.contains("dummy") ? ok(home(db)) : ok(legacyHome(db)));
        s.on("GET", "/api_v2/main/homefeed", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.a("recipes")) {
                JsonObject rc = e.getAsJsonObject();
                out.add(obj("type", "recipe", "theme_id", rc.getAsJsonArray("theme_ids").get(0), "token", str(rc, "token"), "name", str(rc, "title"),
                        "lead", str(rc, "title_desc"), "img", Store.imgJson(Store.pic(rc)), "color", str(rc, "color_code"), "publisher", db.publisher(num(rc, "publisher_id")),
                        "link_type", "recipe", "link", str(rc, "token")));
            }
            return ok(page(out, r));
        });
        s.on("GET", "/api_v2/main/list", r -> ok(page(db.recipes(db.a("recipes"), r.user()), r)));
        s.on("GET", "/api_v2/main/youtube", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.a("youtube")) {
                JsonObject y = e.getAsJsonObject().deepCopy();
                y.addProperty("thumbnail", img(str(y, "thumbnail")));
                out.add(y);
            }
            return ok(out);
        });
        s.on("GET", "/api_v2/banner/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.a("banners")) if (r.s("btype") == null || r.s("btype").equals(str(e.getAsJsonObject(), "btype"))) out.add(db.banner(e.getAsJsonObject()));
            return ok(out);
        });

        // Recipes.
        s.on("GET", "/api_v2/recipe/list", r -> {
            int pub = r.i("publisher_id", 0);
            JsonArray list = db.where("recipes", x -> pub == 0 || num(x, "publisher_id") == pub);
            return ok(page(db.recipes(sort(list, r.s("order")), r.user()), r));
        });
        s.on("GET", "/api_v2/recipe/publishers", r -> ok(publishers(db, "recipe")));
        s.on("GET", "/api_v2/recipe/recommend", r -> ok(db.recipes(db.where("recipes", x -> x.get("recommend").getAsBoolean()), r.user())));
        s.on("GET", "/api_v2/recipe/search", r -> {
            JsonArray recipes = db.recipes(match(db, "recipes", r.s("q", "")), r.user());
            if (r.s("totalsearch") == null) return ok(recipes);
            JsonArray kguides = new JsonArray();
            for (JsonElement e : match(db, "kguides", r.s("q", ""))) kguides.add(db.kguide(e.getAsJsonObject(), false));
            return obj("success", true, "recipe_result", recipes, "kguide_result", kguides);
        });
        s.on("GET", "/api_v2/recipe/search/recommend", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.a("themes")) out.add(obj("id", num(e.getAsJsonObject(), "id"), "name", str(e.getAsJsonObject(), "name")));
            return obj("success", true, "title", "추천 검색어", "data", out);
        });
        s.on("GET,POST", "/api_v2/recipe/view/{}", r -> {
            JsonObject rc = db.recipeByToken(r.p(1));
            if (rc == null) throw new Fail("ERR0002", "존재하지 않는 레시피입니다.", 404);
            return ok(db.recipeView(rc, r.opt()));
        });
        s.on("GET", "/api_v4/recipes", r -> {
            int theme = r.i("theme_id", 0);
            boolean video = r.b("video_only");
            JsonArray list = db.where("recipes", x -> (theme == 0 || has(x.getAsJsonArray("theme_ids"), theme)) && (!video || !str(x, "video").isEmpty())
                    && inAll(x, r.s("type_theme_ids")) && inAll(x, r.s("ingredient_theme_ids")) && inAll(x, r.s("category_theme_ids")));
            return ok(page(db.recipes(sort(list, r.s("order")), null), r));
        });
        s.on("GET", "/api_v4/recipes/main", r -> {
            JsonObject u = r.user();
            JsonArray out = new JsonArray();
            out.add(obj("template", "themes", "title", "테마별 레시피", "themes", themeItems(db, "type")));
            out.add(obj("template", "exhibition", "title", "레시피 기획전", "themes", themeItems(db, "recommend"),
                    "recipes", db.recipes(db.where("recipes", x -> has(x.getAsJsonArray("theme_ids"), 5)), u)));
            out.add(obj("template", "mentors", "title", "테이블 멘토", "publishers", publishers(db, "recipe")));
            out.add(obj("template", "recipes", "title", u == null ? "추천 레시피" : str(u, "name") + "님을 위한 추천 레시피",
                    "recipes", db.recipes(db.where("recipes", x -> x.get("recommend").getAsBoolean()), u)));
            return ok(out);
        });
        s.on("GET", "/api_v3/infos/recipe_home_info", r -> ok(obj("kitchen_guide_icon", img("icon_kguide"), "all_recipes_icon", img("icon_all"))));
        s.on("GET", "/api_v3/recipes/search_recommends", r ->
                obj("success", true, "title", "이런 레시피는 어때요?", "data", db.recipes(db.where("recipes", x -> x.get("recommend").getAsBoolean()), null)));
        s.on("GET", "/api_v3/kitchen_guide_contents/search_recommends", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.a("kguides")) out.add(db.kguide(e.getAsJsonObject(), false));
            return obj("success", true, "title", "알아 두면 좋은 주방 가이드", "data", out);
        });

        // Themes.
        s.on("GET", "/api_v2/theme/recipe/list,/api_v2/theme/recipe/recommend", r -> {
            int theme = r.i("theme_id", 0);
            JsonArray list = db.where("recipes", x -> has(x.getAsJsonArray("theme_ids"), theme) && (!r.path.endsWith("recommend") || x.get("recommend").getAsBoolean()));
            return ok(page(db.recipes(sort(list, r.s("order")), r.user()), r));
        });
        s.on("GET", "/api_v2/theme/view", r -> {
            JsonObject t = db.need("themes", r.i("theme_id", 0));
            return obj("success", true, "data", obj("id", String.valueOf(num(t, "id")), "name", str(t, "name"), "img", Store.colorImg(Store.pic(t))));
        });
        s.on("GET", "/api_v3/themes", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("themes", t -> r.s("status") == null || r.s("status").equals(str(t, "ttype")))) out.add(db.theme(e.getAsJsonObject()));
            return ok(out);
        });
        s.on("GET", "/api_v4/themes", r -> ok(themeItems(db, r.s("status"))));
        s.on("GET", "/api_v4/themes/{}", r -> ok(db.themeItem(db.need("themes", Integer.parseInt(r.p(1))))));

        // Publishers (recipe mentors; style publishers are in StyleRoutes).
        s.on("GET", "/api_v3/publishers", r -> ok(publishers(db, r.s("publisher_type"))));
        s.on("GET", "/api_v3/publishers/{}", r -> ok(db.publisher(num(db.need("publishers", Integer.parseInt(r.p(1))), "id"))));

        // Kitchen guides.
        s.on("GET", "/api_v2/kguide/list", r -> {
            int cat = r.i("kitchen_guide_id", 0), pub = r.i("publisher_id", 0);
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("kguides", k -> (cat == 0 || num(k, "kitchen_guide_id") == cat) && (pub == 0 || num(k, "publisher_id") == pub)))
                out.add(db.kguide(e.getAsJsonObject(), false));
            return ok(page(out, r));
        });
        s.on("GET", "/api_v2/kguide/view", r -> ok(db.kguide(db.need("kguides", r.i("id", 0)), true)));
        s.on("GET", "/api_v2/kguide/search", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : match(db, "kguides", r.s("q", ""))) out.add(db.kguide(e.getAsJsonObject(), false));
            return ok(out);
        });
        s.on("GET", "/api_v2/kguide/recommend", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.a("kguides")) out.add(db.kguide(e.getAsJsonObject(), false));
            return ok(out);
        });
        s.on("GET", "/api_v2/kguide/categories", r -> obj("success", true, "title", "주방 가이드", "data", db.a("kguide_categories")));
        s.on("GET", "/api_v2/kguide/category/{}", r -> {
            JsonObject c = db.need("kguide_categories", Integer.parseInt(r.p(1)));
            return ok(obj("id", num(c, "id"), "name", str(c, "name"), "title", str(c, "name"), "subtitle", "", "img", Store.colorImg("kc" + num(c, "id")), "sort_types", sortTypes()));
        });

        // Bookmarks (recipe tokens; a kitchen guide is bookmarked by its id).
        s.on("POST", "/api_v2/bookmark/add,/api_v2/bookmark/del", r -> {
            JsonObject u = r.auth();
            String token = r.s("recipe_token", "");
            if (db.recipeByToken(token) == null && db.find("kguides", k -> String.valueOf(num(k, "id")).equals(token)) == null)
                throw new Fail("ERR0002", "존재하지 않는 레시피입니다.");
            Store.toggle(u, "bookmarks", token, r.path.endsWith("add"));
            return ok();
        });
        s.on("POST", "/api_v2/bookmark/list", r -> {
            JsonObject u = r.auth();
            JsonArray out = new JsonArray();
            for (JsonElement t : u.getAsJsonArray("bookmarks")) {
                JsonObject rc = db.recipeByToken(t.getAsString());
                if (rc != null) out.add(db.recipe(rc, u));
            }
            return obj("success", true, "is_webview", false, "webview_url", "", "data", sort(out, r.s("order")));
        });

        // Recipe comments (the comment screen's own requests).
        s.on("GET,POST", "/api_v2/comment/list", r -> {
            JsonObject u = r.user();
            int before = r.i("comment_id", Integer.MAX_VALUE);
            JsonArray out = new JsonArray();
            JsonArray list = db.where("recipe_comments", c -> str(c, "recipe_token").equals(r.s("recipe_token")) && num(c, "id") < before);
            for (int i = list.size() - 1; i >= 0 && out.size() < 20; i--) {
                JsonObject c = list.get(i).getAsJsonObject();
                JsonObject w = db.snsUser(num(c, "m_id"));
                out.add(obj("id", num(c, "id"), "name", str(w, "name"), "profile_image", str(w, "profile_image"), "content", str(c, "content"),
                        "is_admin", false, "is_auth", u != null && num(u, "m_id") == num(c, "m_id"), "created_at", str(c, "created_at")));
            }
            return out.size() == 0 ? obj("success", true) : ok(out);
        });
        s.on("POST", "/api_v2/comment/add", r -> {
            JsonObject u = r.auth();
            if (db.recipeByToken(r.s("recipe_token", "")) == null) throw new Fail("ERR0002", "존재하지 않는 레시피입니다.");
            if (r.s("content", "").trim().isEmpty()) throw new Fail("ERR0003", "내용을 입력해 주세요.");
            JsonObject c = db.insert("recipe_comments", obj("recipe_token", r.s("recipe_token"), "m_id", num(u, "m_id"), "content", r.s("content"), "created_at", Store.now()));
            return obj("success", true, "id", num(c, "id"));
        });
        s.on("POST", "/api_v2/comment/del", r -> {
            JsonObject u = r.auth();
            JsonObject c = db.byId("recipe_comments", r.i("comment_id", 0));
            if (c == null || num(c, "m_id") != num(u, "m_id")) throw new Fail("ERR0004", "삭제할 수 없는 댓글입니다.");
            db.a("recipe_comments").remove(c);
            return ok();
        });
        s.on("POST", "/api_v2/comment/report", r -> {
            r.auth();
            if (db.byId("recipe_comments", r.i("comment_id", 0)) == null) throw new Fail("ERR0004", "존재하지 않는 댓글입니다.");
            return obj("success", true, "message", "신고가 접수되었습니다.");
        });
    }

    /** The v4 home feed: one block per HomeFeedV4 template. */
    static JsonArray home(Store db) {
        JsonArray out = new JsonArray();
        JsonObject b = db.find("banners", x -> "main".equals(str(x, "btype")));
        out.add(obj("template", "banner", "banner", obj("btype", "main", "code", str(b, "code"), "link_type", str(b, "link_type"), "link", str(b, "link"), "image", obj("url", img(Store.pic(b)), "width", 800, "height", 400, "ratio", 2.0))));
        JsonArray items = new JsonArray();
        JsonObject tt = title("새로 나온 요리", "이번 주 새 레시피", "");
        for (JsonElement e : db.a("recipes")) {
            JsonObject rc = e.getAsJsonObject();
            items.add(obj("template", "recipe", "template_title", tt, "recipe", obj("token", str(rc, "token"), "title", str(rc, "title"), "img", img(Store.pic(rc)), "title_image", img(Store.pic(rc)))));
        }
        for (JsonElement e : db.a("kguides")) {
            JsonObject k = e.getAsJsonObject();
            items.add(obj("template", "kguide", "template_title", tt, "kguide", obj("id", num(k, "id"), "name", str(k, "title"), "title", str(k, "title"), "img", img(Store.pic(k)))));
        }
        out.add(obj("template", "new_cuisine", "template_title", tt, "items", items));
        out.add(obj("template", "table_mentor", "template_title", title("테이블 멘토", "셰프의 집밥 레시피", ""), "publisher", db.publisher(1),
                "recipes", db.recipes(db.where("recipes", x -> num(x, "publisher_id") == 1), null), "button", button("셰프 김 레시피 더보기", "publisher", "1")));
        out.add(obj("template", "popular_product", "template_title", title("인기 상품", "", "지금 가장 많이 찾는 상품"), "products", homeProducts(db, 0)));
        JsonObject cat = db.byId("categories", 14);
        out.add(obj("template", "category1", "template_title", title(str(cat, "title"), str(cat, "subtitle"), str(cat, "subtitle")),
                "category", obj("id", 14, "name", str(cat, "name"), "title", str(cat, "title"), "subtitle", str(cat, "subtitle"), "img", img(Store.pic(cat))),
                "products", homeProducts(db, 14), "button", button("기획전 보기", "product_category", "14")));
        out.add(obj("template", "influencer", "template_title", title("인플루언서", "집밥일기의 식탁", ""), "publisher", db.publisher(4),
                "styles", db.styles(db.where("styles", x -> num(x, "publisher_id") == 4 && "published".equals(str(x, "status"))))));
        out.add(obj("template", "style", "template_title", title("스타일", "오늘의 식탁 스타일", ""),
                "styles", db.styles(db.where("styles", x -> "published".equals(str(x, "status")))), "button", button("스타일 더보기", "tab", "style")));
        out.add(obj("template", "table_mentor_b", "template_title", title("주방 연구소", "요리연구가 박의 레시피", ""), "publisher", db.publisher(2),
                "recipes", db.recipes(db.where("recipes", x -> num(x, "publisher_id") == 2), null)));
        return out;
    }

    /** The older home feed (HomeFeedNew blocks). */
    static JsonArray legacyHome(Store db) {
        JsonArray items = new JsonArray();
        for (JsonElement e : db.a("products")) {
            JsonObject p = e.getAsJsonObject();
            items.add(obj("title", str(p, "title"), "name", str(p, "name"), "img", img(Store.pic(p)), "price", String.valueOf(num(p, "price")),
                    "price_org", String.valueOf(num(p, "price_org")), "link_type", "product", "link", String.valueOf(num(p, "id")), "tags", new JsonArray()));
        }
        JsonArray out = new JsonArray();
        out.add(obj("template", "best_product", "title", "베스트 상품", "name", "베스트", "items", items, "link_type", "product_category", "link", "13"));
        return out;
    }

    static JsonArray homeProducts(Store db, int category) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.where("products", p -> category == 0 || has(p.getAsJsonArray("category_ids"), category))) {
            JsonObject p = db.product(e.getAsJsonObject(), null);
            p.addProperty("img", img(Store.pic(e.getAsJsonObject())));
            out.add(p);
        }
        return out;
    }

    static JsonObject title(String t, String sub, String desc) { return obj("title", t, "sub_title", sub, "description", desc); }

    static JsonObject button(String t, String linkType, String link) { return obj("title", t, "name", t, "link_type", linkType, "link", link); }

    static JsonArray sortTypes() {
        JsonArray a = new JsonArray();
        a.add(obj("key", "recent", "name", "최신순"));
        a.add(obj("key", "price_asc", "name", "낮은 가격순"));
        a.add(obj("key", "price_desc", "name", "높은 가격순"));
        return a;
    }

    static JsonArray publishers(Store db, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.where("publishers", p -> type == null || type.equals(str(p, "publisher_type")))) out.add(db.publisher(num(e.getAsJsonObject(), "id")));
        return out;
    }

    static JsonArray themeItems(Store db, String ttype) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.where("themes", t -> ttype == null || ttype.isEmpty() || ttype.equals(str(t, "ttype")))) out.add(db.themeItem(e.getAsJsonObject()));
        return out;
    }

    /** Items whose title, description or name contains the words. */
    static JsonArray match(Store db, String coll, String q) {
        String w = q.trim();
        return db.where(coll, x -> !w.isEmpty() && (String.valueOf(str(x, "title")) + " " + str(x, "title_desc") + " " + str(x, "name") + " " + str(x, "description")).contains(w));
    }

    /** Whether a recipe has every theme id of a JSON array such as "[1,3]" (none given: yes). */
    static boolean inAll(JsonObject recipe, String ids) {
        if (ids == null) return true;
        for (String id : ids.replaceAll("[^0-9,]", "").split(","))
            if (!id.isEmpty() && !has(recipe.getAsJsonArray("theme_ids"), Integer.parseInt(id))) return false;
        return true;
    }
}
