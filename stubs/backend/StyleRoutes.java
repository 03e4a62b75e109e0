package backend;

import static backend.BackendServer.Fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.sort;
import static backend.Store.has;
import static backend.Store.img;
import static backend.Store.num;
import static backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The community ("style"): posts, their photos and tags, hashtags, likes, bookmarks, comments, style publishers. */
class StyleRoutes {

    static void register(BackendServer s) {
        Store db = s.db;

        s.on("GET", "/api_v4/hashtags,/api_v4/hashtags/search", r -> {
            String q = r.s("q", ""), type = r.s("tag_type");
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("hashtags", h -> (type == null || type.equals(str(h, "tag_type"))) && str(h, "name").contains(q))) out.add(hashtag(db, e.getAsJsonObject()));
            return ok(out);
        });
        s.on("GET", "/api_v4/styles", r -> {
            JsonObject u = r.b("for_bookmark") ? r.auth() : null;
            int pub = r.i("publisher_id", 0);
            String tag = r.s("hashtag");
            JsonArray list = db.where("styles", x -> published(x) && (pub == 0 || num(x, "publisher_id") == pub) && (tag == null || tags(x).contains(tag))
                    && (u == null || has(u.getAsJsonArray("style_bookmarks"), num(x, "id"))));
            return list(db, sort(list, r.s("order", "id_desc")), r);
        });
        s.on("GET", "/api_v4/styles/recommend", r -> list(db, sort(db.where("styles", StyleRoutes::published), "id_desc"), r));
        s.on("GET", "/api_v4/styles/{}/suggest", r -> {
            JsonObject st = style(db, r);
            return list(db, db.where("styles", x -> x != st && published(x) && num(x, "publisher_id") == num(st, "publisher_id")), r);
        });
        // Writing: a draft is created, photos are added and tagged, then PUT publishes it.
        s.on("POST", "/api_v4/styles", r -> {
            JsonObject u = r.auth();
            if (!"influencer".equals(str(u, "publisher_type"))) throw new Fail(null, "스타일을 작성할 수 없는 회원입니다.");
            JsonObject st = db.insert("styles", obj("publisher_id", num(u, "publisher_id"), "status", "draft", "likes_count", 0, "bookmarks_count", 0, "contents", new JsonArray()));
            return ok(obj("id", num(st, "id")));
        });
        s.on("GET", "/api_v4/styles/{}", r -> {
            JsonObject u = r.opt(), st = style(db, r);
            JsonArray contents = new JsonArray();
            for (JsonElement c : st.getAsJsonArray("contents")) contents.add(content(db, c.getAsJsonObject()));
            return ok(obj("id", num(st, "id"), "publish_at", str(st, "publish_at"), "likes_count", num(st, "likes_count"), "bookmarks_count", num(st, "bookmarks_count"),
                    "publisher", db.publisher(num(st, "publisher_id")), "is_liked", u != null && has(u.getAsJsonArray("style_likes"), num(st, "id")),
                    "is_bookmarked", u != null && has(u.getAsJsonArray("style_bookmarks"), num(st, "id")), "styles_contents", contents));
        });
        s.on("PUT,DELETE", "/api_v4/styles/{}", r -> {
            JsonObject st = mine(db, r);
            if (r.verb.equals("DELETE")) db.a("styles").remove(st);
            else {
                if (st.getAsJsonArray("contents").size() == 0) throw new Fail(null, "사진을 추가해 주세요.");
                st.addProperty("status", "published");
                if (str(st, "publish_at") == null) st.addProperty("publish_at", Store.now());
            }
            return ok(obj("id", num(st, "id")));
        });
        s.on("POST", "/api_v4/styles/{}/styles_contents", r -> {
            JsonObject st = mine(db, r);
            if (r.files.isEmpty()) throw new Fail(null, "사진이 없습니다.");
            if (st.getAsJsonArray("contents").size() >= 10) throw new Fail(null, "사진은 10장까지 올릴 수 있습니다.");
            int id = 0;
            for (JsonElement e : db.a("styles")) for (JsonElement c : e.getAsJsonObject().getAsJsonArray("contents")) id = Math.max(id, num(c.getAsJsonObject(), "id"));
            JsonObject c = obj("id", id + 1, "pic", "sc" + (id + 1), "description", "", "ratio", 1.0, "width", 800, "height", 800,
                    "recipe_ids", new JsonArray(), "hashtags", new JsonArray(), "points", new JsonArray());
            st.getAsJsonArray("contents").add(c);
            return ok(obj("id", id + 1, "media_type", "image", "url", img("sc" + (id + 1)), "width", "800", "height", "800", "link_type", "style", "link", String.valueOf(num(st, "id"))));
        });
        // Tags of one photo: the JSON body's styles_content (description, styles_contents_points, recipes, hashtags).
        s.on("PUT,DELETE", "/api_v4/styles/{}/styles_contents/{}", r -> {
            JsonObject st = r.verb.equals("DELETE") ? mine(db, r) : style(db, r);
            JsonObject c = AccountRoutes.find(st.getAsJsonArray("contents"), Integer.parseInt(r.p(2)));
            if (c == null) throw new Fail("ERR0002", "존재하지 않는 사진입니다.", 404);
            if (r.verb.equals("DELETE")) {
                st.getAsJsonArray("contents").remove(c);
                return ok(obj("id", num(c, "id")));
            }
            JsonObject b = r.body == null || !r.body.getAsJsonObject().has("styles_content") ? new JsonObject() : r.body.getAsJsonObject().getAsJsonObject("styles_content");
            if (b.has("description")) c.addProperty("description", str(b, "description"));
            if (b.has("recipes")) c.add("recipe_ids", ShopRoutes.ids(b.get("recipes")));
            if (b.has("hashtags")) {
                JsonArray names = new JsonArray();
                for (JsonElement h : b.getAsJsonArray("hashtags")) {
                    String name = str(h.getAsJsonObject(), "name");
                    names.add(name);
                    if (db.find("hashtags", x -> str(x, "name").equals(name)) == null) db.insert("hashtags", obj("name", name, "tag_type", "normal", "pic", "h0"));
                }
                c.add("hashtags", names);
            }
            if (b.has("styles_contents_points")) {
                JsonArray points = new JsonArray();
                for (JsonElement p : b.getAsJsonArray("styles_contents_points")) {
                    JsonObject po = p.getAsJsonObject(), mp = po.getAsJsonObject("more_product");
                    JsonObject point = obj("id", points.size() + 1, "x_coordinate", po.get("x_coordinate"), "y_coordinate", po.get("y_coordinate"),
                            "product_id", num(mp, "product_id"), "products_option_id", num(mp, "products_option_id"));
                    if (num(mp, "product_id") == 0) point.add("unlisted", mp);
                    points.add(point);
                }
                c.add("points", points);
            }
            return ok(content(db, c));
        });
        s.on("POST,DELETE", "/api_v4/styles/{}/bookmark", r -> {
            JsonObject u = r.auth(), st = style(db, r);
            boolean was = has(u.getAsJsonArray("style_bookmarks"), num(st, "id")), on = r.verb.equals("POST");
            Store.toggle(u, "style_bookmarks", num(st, "id"), on);
            if (was != on) st.addProperty("bookmarks_count", num(st, "bookmarks_count") + (on ? 1 : -1));
            return ok();
        });
        // A like adds points to the liking user, up to the daily limit of the config.
        s.on("POST", "/api_v4/styles/{}/like", r -> {
            JsonObject u = r.auth(), st = style(db, r), cfg = db.d.getAsJsonObject("config");
            if (has(u.getAsJsonArray("style_likes"), num(st, "id"))) throw new Fail(null, "이미 공감한 스타일입니다.");
            Store.toggle(u, "style_likes", num(st, "id"), true);
            st.addProperty("likes_count", num(st, "likes_count") + 1);
            String today = Store.now().substring(0, 10);
            int count = today.equals(str(u, "likes_day")) ? num(u, "likes_today") : 0;
            int max = num(cfg, "style_daily_max_likes_count"), points = count < max ? num(cfg, "style_likes_point_for_user") : 0;
            u.addProperty("likes_day", today);
            u.addProperty("likes_today", ++count);
            db.addPoints(num(u, "m_id"), points, "save", "스타일 공감 적립");
            return obj("success", true, "daily_max_likes_count", max, "sns_users_today_likes_count", count, "data", obj("id", num(st, "id"), "added_point", points));
        });

        // Comments on a style (and questions about a tagged product, which have no style).
        s.on("GET", "/api_v4/comments", r -> {
            JsonObject u = r.opt();
            int style = r.i("style_id", 0);
            JsonArray out = new JsonArray();
            JsonArray top = db.where("comments", c -> num(c, "style_id") == style && num(c, "parent_id") == 0);
            for (JsonElement e : top) out.add(comment(db, e.getAsJsonObject(), u));
            return obj("success", true, "total_elements", db.where("comments", c -> num(c, "style_id") == style).size(), "data", out);
        });
        s.on("POST", "/api_v4/comments", r -> {
            JsonObject u = r.auth();
            if (r.s("content", "").trim().isEmpty()) throw new Fail(null, "내용을 입력해 주세요.");
            int style = r.i("style_id", 0), parent = r.i("parent_id", 0);
            if (style != 0) style(db, style);
            if (parent != 0 && db.byId("comments", parent) == null) throw new Fail("ERR0002", "존재하지 않는 댓글입니다.");
            JsonObject c = db.insert("comments", obj("style_id", style, "m_id", num(u, "m_id"), "parent_id", parent, "content", r.s("content"),
                    "more_product_id", r.i("more_product_id", 0), "status", "show", "created_at", Store.now(), "likes", new JsonArray(), "is_pinned", false));
            return ok(comment(db, c, u));
        });
        s.on("DELETE", "/api_v4/comments/{}", r -> {
            JsonObject c = myComment(db, r, false);
            c.addProperty("status", "deleted");
            return ok();
        });
        s.on("POST,DELETE", "/api_v4/comments/{}/like", r -> {
            JsonObject u = r.auth(), c = comment(db, r);
            Store.toggle(c, "likes", num(u, "m_id"), r.verb.equals("POST"));
            return ok();
        });
        // Pinning belongs to the writer of the style.
        s.on("POST,DELETE", "/api_v4/comments/{}/pin", r -> {
            JsonObject c = myComment(db, r, true);
            c.addProperty("is_pinned", r.verb.equals("POST"));
            return ok();
        });
        // A report is kept on the comment with its reason (report_type, and the text of "other").
        s.on("POST", "/api_v4/comments/{}/report", r -> {
            JsonObject u = r.auth(), c = comment(db, r);
            if (!c.has("reports")) c.add("reports", new JsonArray());
            c.getAsJsonArray("reports").add(obj("m_id", num(u, "m_id"), "report_type", r.s("report_type"), "content", r.s("content"), "created_at", Store.now()));
            return ok();
        });

        // Style publishers (profiles).
        s.on("POST", "/api_v4/publishers", r -> {
            JsonObject u = r.auth();
            if (num(u, "publisher_id") == 0) {
                JsonObject p = db.insert("publishers", obj("name", str(u, "name"), "publisher_type", "user", "description_center", "", "description_detail", "", "pic", "p0", "is_kguide", false));
                u.addProperty("publisher_id", num(p, "id"));
                if (str(u, "publisher_type").isEmpty()) u.addProperty("publisher_type", "user");
            }
            return ok(obj("id", num(u, "publisher_id")));
        });
        s.on("GET", "/api_v4/publishers/profile", r -> {
            JsonObject u = r.auth();
            if (num(u, "publisher_id") == 0) throw new Fail("ERR0002", "프로필이 없습니다.");
            return ok(db.publisher(num(u, "publisher_id")));
        });
        s.on("GET", "/api_v4/publishers/{}", r -> ok(db.publisher(num(db.need("publishers", Integer.parseInt(r.p(1))), "id"))));
        s.on("PUT", "/api_v4/publishers/{}", r -> {
            JsonObject u = r.auth();
            int id = Integer.parseInt(r.p(1));
            if (num(u, "publisher_id") != id) throw new Fail(null, "수정할 수 없는 프로필입니다.");
            JsonObject p = db.need("publishers", id);
            if (r.s("name", "").trim().isEmpty()) throw new Fail(null, "닉네임을 입력해 주세요.");
            for (String k : new String[]{"name", "description_center", "description_detail", "sns_link", "sns_type"}) if (r.s(k) != null) p.addProperty(k, r.s(k));
            if (!r.files.isEmpty()) p.addProperty("pic", "p" + id + "x");
            return ok(db.publisher(id));
        });
    }

    static boolean published(JsonObject st) { return "published".equals(str(st, "status")); }

    static JsonObject style(Store db, BackendServer.Req r) { return style(db, Integer.parseInt(r.p(1))); }

    static JsonObject style(Store db, int id) {
        JsonObject st = db.byId("styles", id);
        if (st == null) throw new Fail("ERR0002", "존재하지 않는 스타일입니다.", 404);
        return st;
    }

    /** A style of the calling user's publisher. */
    static JsonObject mine(Store db, BackendServer.Req r) {
        JsonObject u = r.auth(), st = style(db, r);
        if (num(st, "publisher_id") != num(u, "publisher_id")) throw new Fail(null, "내 스타일이 아닙니다.");
        return st;
    }

    static java.util.List<String> tags(JsonObject st) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (JsonElement c : st.getAsJsonArray("contents")) for (JsonElement h : c.getAsJsonObject().getAsJsonArray("hashtags")) out.add(h.getAsString());
        return out;
    }

    static JsonObject list(Store db, JsonArray list, BackendServer.Req r) {
        return obj("success", true, "total_elements", list.size(), "data", db.styles(page(list, r)));
    }

    static JsonObject hashtag(Store db, JsonObject h) {
        int count = 0;
        for (JsonElement e : db.a("styles")) if (published(e.getAsJsonObject()) && tags(e.getAsJsonObject()).contains(str(h, "name"))) count++;
        return obj("id", num(h, "id"), "name", str(h, "name"), "tag_type", str(h, "tag_type"), "styles_count", count, "image", Store.imageSet(Store.pic(h)));
    }

    /** Styles_Contents: one photo with its recipes, hashtags and product points. */
    static JsonObject content(Store db, JsonObject c) {
        JsonArray recipes = new JsonArray(), tags = new JsonArray(), points = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("recipe_ids")) {
            JsonObject rc = db.byId("recipes", id.getAsInt());
            if (rc != null) recipes.add(db.recipe(rc, null));
        }
        for (JsonElement h : c.getAsJsonArray("hashtags")) {
            JsonObject tag = db.find("hashtags", x -> str(x, "name").equals(h.getAsString()));
            if (tag != null) tags.add(hashtag(db, tag));
        }
        for (JsonElement pe : c.getAsJsonArray("points")) {
            JsonObject p = pe.getAsJsonObject(), mp;
            if (num(p, "product_id") != 0) {
                JsonObject[] po = db.option(num(p, "products_option_id"));
                JsonObject brand = db.byId("brands", num(po[0], "brand_id"));
                mp = obj("id", num(po[0], "id"), "name", str(po[0], "name"), "brand_name", str(brand, "name"), "option_name", str(po[1], "name"),
                        "product", db.product(po[0], null), "products_option", Store.optionOut(po[0], po[1]), "product_type", "listed", "is_two_line_tv", false);
            } else {
                JsonObject un = p.getAsJsonObject("unlisted");
                mp = obj("id", 0, "name", str(un, "name"), "brand_name", str(un, "brand_name"), "option_name", str(un, "option_name"), "product_type", "unlisted",
                        "product_link", obj("link", str(un, "product_link"), "link_type", "browser"), "is_two_line_tv", false);
            }
            points.add(obj("id", num(p, "id"), "x_coordinate", p.get("x_coordinate"), "y_coordinate", p.get("y_coordinate"), "more_product", mp));
        }
        return obj("id", num(c, "id"), "url", img(Store.pic(c)), "description", str(c, "description"), "ratio", c.get("ratio"), "width", c.get("width"),
                "height", c.get("height"), "media_type", "image", "recipes", recipes, "hashtags", tags, "styles_contents_points", points);
    }

    static JsonObject comment(Store db, BackendServer.Req r) {
        JsonObject c = db.byId("comments", Integer.parseInt(r.p(1)));
        if (c == null) throw new Fail("ERR0002", "존재하지 않는 댓글입니다.", 404);
        return c;
    }

    /** A comment the caller may change: their own, or (styleOwner) one on their style. */
    static JsonObject myComment(Store db, BackendServer.Req r, boolean styleOwner) {
        JsonObject u = r.auth(), c = comment(db, r);
        JsonObject st = db.byId("styles", num(c, "style_id"));
        boolean owner = st != null && num(st, "publisher_id") == num(u, "publisher_id") && num(u, "publisher_id") != 0;
        if (styleOwner ? !owner : num(c, "m_id") != num(u, "m_id") && !owner) throw new Fail(null, "권한이 없습니다.");
        return c;
    }

    /** ChildCommentsData with its replies nested. */
    static JsonObject comment(Store db, JsonObject c, JsonObject u) {
        JsonArray children = new JsonArray();
        for (JsonElement e : db.where("comments", x -> num(x, "parent_id") == num(c, "id"))) children.add(comment(db, e.getAsJsonObject(), u));
        return obj("id", num(c, "id"), "created_at", str(c, "created_at"), "content", str(c, "content"), "status", str(c, "status"),
                "sns_user", db.snsUser(num(c, "m_id")), "likes_count", c.getAsJsonArray("likes").size(), "is_liked", u != null && has(c.getAsJsonArray("likes"), num(u, "m_id")),
                "is_pinned", c.get("is_pinned"), "nested_comment_count", children.size(), "child_comments", children);
    }
}
