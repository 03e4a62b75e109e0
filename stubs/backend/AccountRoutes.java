package backend;

import static backend.BackendServer.Fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.Store.imgJson;
import static backend.Store.num;
import static backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/** Sign-in, registration, profile, devices and push settings, notifications, config and web pages. */
class AccountRoutes {

    static final String[] PUSH = {"recipe", "recipe_comment", "marketing", "point_info", "review_info"};

    static void register(BackendServer s) {
        Store db = s.db;

        // SNS sign-in: the provider's user id and token are checked against the users; an
        // unknown user is asked to register (need_join) and gets no access token.
        s.on("POST", "/api_v2/login_sns", r -> {
            JsonObject u = r.user();
            if (u == null) return obj("success", true, "need_join", true);
            if (!String.valueOf(r.s("token")).equals(str(u, "sns_token"))) throw new Fail("ERR0013", "로그인 정보가 올바르지 않습니다.");
            device(db, r).addProperty("m_id", num(u, "m_id"));
            return login(u);
        });
        s.on("POST", "/api_v2/login_email", r -> {
            String email = r.s("uid", r.s("email"));
            JsonObject u = db.find("users", x -> "email".equals(str(x, "provider")) && str(x, "email").equals(email));
            if (u == null || !str(u, "password").equals(r.s("password"))) throw new Fail(null, "아이디 또는 비밀번호가 잘못되었습니다");
            return login(u);
        });
        s.on("POST", "/api_v2/logout", r -> {
            r.auth();
            device(db, r).addProperty("m_id", 0);
            return ok();
        });
        s.on("POST", "/api_v2/withdrawl", r -> {
            JsonObject u = r.auth();
            db.a("users").remove(u);
            return ok();
        });
        // Registration (the form the app posts after need_join, or the multipart variant).
        s.on("POST", "/api_v2/new_user", r -> {
            String provider = r.s("provider"), uid = r.s("uid"), email = r.s("email", "");
            if (provider == null || uid == null || r.s("token") == null) throw new Fail("ERR0013", "로그인 정보가 없습니다.");
            if (r.user() != null) throw new Fail(null, "이미 가입한 회원입니다.");
            if (!email.isEmpty() && db.find("users", x -> email.equals(str(x, "email"))) != null) throw new Fail(null, "이미 가입한 이메일입니다.");
            int id = 0;
            for (JsonElement e : db.a("users")) id = Math.max(id, num(e.getAsJsonObject(), "m_id"));
            JsonObject u = obj("m_id", id + 1, "provider", provider, "uid", uid, "sns_token", r.s("token"), "email", email,
                    "access_token", "at-" + provider + "-" + (id + 1) + "-" + UUID.randomUUID().toString().substring(0, 8),
                    "name", r.s("name", "회원" + (id + 1)), "buyer_tel", r.s("buyer_tel", ""), "pic", "u0", "publisher_id", 0, "publisher_type", "",
                    "agreed_push_ad_at", r.b("enabled_push_ad") ? Store.now() : null);
            for (String k : new String[]{"bookmarks", "wishlist", "encore", "style_bookmarks", "style_likes", "addresses", "cards", "kakao_shared"}) u.add(k, new JsonArray());
            db.a("users").add(u);
            return obj("success", true, "m_id", num(u, "m_id"), "name", str(u, "name"), "email", email, "access_token", str(u, "access_token"),
                    "profile_image", imgJson("u0"), "is_admin", false);
        });
        s.on("POST", "/api_v2/user/check_email", r -> {
            String email = r.s("email", "");
            boolean dup = db.find("users", x -> email.equals(str(x, "email"))) != null;
            return obj("success", "true", "duplicate", String.valueOf(dup));
        });
        s.on("POST", "/api_v4/sns_users/check_name", r -> {
            JsonObject u = r.auth();
            String name = r.s("name", "");
            boolean dup = db.find("users", x -> x != u && name.equals(str(x, "name"))) != null;
            return obj("success", true, "duplicate", dup, "include_blank", name.isEmpty() || name.matches(".*\\s.*"),
                    "include_restricted_keyword", name.contains("관리자") || name.toLowerCase().contains("admin"), "exceed_length_limit", name.length() > 15);
        });
        s.on("GET", "/api_v2/user/profile", r -> {
            JsonObject u = r.auth();
            JsonObject a = u.getAsJsonArray("addresses").size() > 0 ? u.getAsJsonArray("addresses").get(0).getAsJsonObject() : new JsonObject();
            return ok(obj("name", str(u, "name"), "email", str(u, "email"), "birthday", str(u, "birthday"), "gender", str(u, "gender"),
                    "buyer_name", str(u, "buyer_name"), "buyer_tel", str(u, "buyer_tel"), "postcode", str(a, "postcode"), "addr1", str(a, "addr1"),
                    "addr2", str(a, "addr2"), "is_verified_email", str(u, "email") != null, "is_verified_tel", str(u, "buyer_tel") != null));
        });
        s.on("POST", "/api_v2/change_profile", r -> {
            JsonObject u = r.auth();
            for (String k : new String[]{"name", "buyer_name", "buyer_tel", "email", "birthday"}) if (r.s(k) != null) u.addProperty(k, r.s(k));
            if (!r.files.isEmpty()) u.addProperty("pic", "u" + num(u, "m_id") + "x");
            return obj("success", true, "name", str(u, "name"), "email", str(u, "email"), "profile_image", imgJson(Store.pic(u)));
        });
        // The uploaded picture is kept on the user and served under a name of its own (see /img/).
        s.on("POST", "/api_v2/change_profile_image", r -> {
            JsonObject u = r.auth();
            byte[] file = r.files.get("file");
            if (file != null) {
                u.addProperty("pic", "u" + num(u, "m_id") + "-" + Integer.toHexString(java.util.Arrays.hashCode(file)));
                u.addProperty("pic_file", java.util.Base64.getEncoder().encodeToString(file));
            }
            return obj("success", true, "profile_image", imgJson(Store.pic(u)));
        });
        s.on("GET,DELETE", "/api_v2/user/address", r -> {
            JsonObject u = r.auth();
            JsonArray list = u.getAsJsonArray("addresses");
            JsonObject gone = r.verb.equals("DELETE") ? find(list, r.i("order_id", 0)) : null;
            if (gone != null) list.remove(gone);
            String tel = String.valueOf(str(u, "buyer_tel")).replace("-", "");
            return ok(obj("user", obj("buyer_name", str(u, "buyer_name"), "buyer_tel", str(u, "buyer_tel"), "email", str(u, "email"),
                    "p1", tel.length() > 3 ? tel.substring(0, 3) : tel, "p2", tel.length() > 7 ? tel.substring(3, 7) : "", "p3", tel.length() > 7 ? tel.substring(7) : ""),
                    "address", list));
        });

        // Marketing consents of the user (SMS, e-mail, push ads), the "later" answer and the ad toggle.
        s.on("POST", "/api_v2/user/marketing_push", r -> {
            JsonObject u = r.auth();
            for (String[] k : new String[][]{{"sms", "agreed_sms_ad_at"}, {"email", "agreed_email_ad_at"}, {"ad", "agreed_push_ad_at"}})
                if (r.s(k[0]) != null) u.addProperty(k[1], r.b(k[0]) ? Store.now() : null);
            return ok(obj("agreed_sms_ad_at", str(u, "agreed_sms_ad_at"), "agreed_email_ad_at", str(u, "agreed_email_ad_at"),
                    "agreed_push_ad_at", str(u, "agreed_push_ad_at"), "enabled_push_ad", str(u, "agreed_push_ad_at") != null));
        });
        s.on("POST", "/api_v2/user/marketing_push_later", r -> {
            JsonObject u = r.auth();
            u.addProperty("checked_push_ad_at", Store.now());
            return ok(obj("checked_push_ad_at", str(u, "checked_push_ad_at")));
        });
        s.on("POST", "/api_v2/user/push_ad", r -> {
            JsonObject u = r.auth();
            u.addProperty("agreed_push_ad_at", r.b("enabled_push_ad") ? Store.now() : null);
            return ok(obj("enabled_push_ad", r.b("enabled_push_ad"), "agreed_push_ad_at", str(u, "agreed_push_ad_at")));
        });

        // Devices and push settings (kept per device: the uuid, else the device token).
        s.on("POST", "/api_v4/user_devices/register", r -> {
            JsonObject dv = device(db, r);
            JsonObject u = r.opt();
            if (u != null) dv.addProperty("m_id", num(u, "m_id"));
            return ok(push(dv));
        });
        s.on("POST", "/api_v2/register_device", r -> {
            JsonObject u = r.opt();
            if (u != null) device(db, r).addProperty("m_id", num(u, "m_id"));
            else device(db, r);
            return obj("success", true, "has_login", String.valueOf(u != null));
        });
        s.on("POST", "/api_v4/user_devices/enable_push", r -> {
            JsonObject dv = device(db, r);
            if (r.s("enable_push") != null) dv.addProperty("agreed_recipe_push_at", r.b("enable_push") ? Store.now() : null);
            for (String k : PUSH) if (r.s(k + "_push") != null) dv.addProperty("agreed_" + k + "_push_at", r.b(k + "_push") ? Store.now() : null);
            if (r.s("marketing_push") != null) dv.addProperty("checked_marketing_push_at", Store.now());
            return ok(push(dv));
        });

        // My-page counters.
        s.on("GET", "/api_v3/status", r -> {
            JsonObject u = r.auth();
            int id = num(u, "m_id");
            int coupons = db.where("user_coupons", c -> num(c, "m_id") == id && !c.get("used").getAsBoolean()).size();
            int carts = db.where("carts", c -> ("u" + id).equals(str(c, "owner"))).size();
            int unread = notifications(db, u).size() - checkedCount(db, u);
            int reviewable = ShopRoutes.reviewable(db, id).size();
            int likes = u.has("likes_today") ? num(u, "likes_today") : 0;
            return ok(obj("sns_users_available_point", db.points(id), "sns_users_coupons_count", coupons, "sns_users_reviews_count", reviewable,
                    "carts_count", carts, "notifications_count", unread, "sns_users_today_likes_count", likes, "sns_users_expiring_point", 0,
                    "latest_updated_at", obj("mypage", obj("coupon", "2024-05-01T00:00:00.000Z", "delivered_order", "2024-04-16T01:00:00.000Z", "sns_users_coupon", "2024-05-01T00:00:00.000Z"))));
        });

        // Notifications: public ones (m_id 0) and the user's own; read state per user.
        s.on("GET", "/api_v4/notifications", r -> {
            JsonObject u = r.opt();
            JsonArray out = new JsonArray();
            for (JsonElement e : notifications(db, u)) {
                JsonObject n = e.getAsJsonObject();
                boolean read = u != null && Store.has(n.getAsJsonArray("checked"), num(u, "m_id"));
                out.add(obj("id", num(n, "id"), "type_title", str(n, "type_title"), "title", str(n, "title"), "content", str(n, "content"),
                        "publish_at", str(n, "publish_at"), "checked_at", read ? str(n, "publish_at") : null, "icon_image", Store.imageSet("noti"),
                        "main_link", obj("id", num(n, "id"), "link_type", str(n, "link_type"), "link", str(n, "link"), "media_type", "image", "url", Store.img("noti"),
                                "width", 800, "height", 400, "ratio", 2.0), "sub_links", new JsonArray()));
            }
            return ok(out);
        });
        s.on("POST", "/api_v4/notifications/check,/api_v4/notifications/check_all", r -> {
            JsonObject u = r.opt();
            if (u == null) return ok();
            int one = r.i("id", r.i("push_id", -1));
            for (JsonElement e : notifications(db, u)) {
                JsonObject n = e.getAsJsonObject();
                if ((r.path.endsWith("check_all") || num(n, "id") == one) && !Store.has(n.getAsJsonArray("checked"), num(u, "m_id")))
                    n.getAsJsonArray("checked").add(num(u, "m_id"));
            }
            return ok();
        });

        // Start-up data.
        s.on("GET", "/api_v2/theme/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.a("themes")) out.add(db.theme(e.getAsJsonObject()));
            return obj("success", true, "data", out, "version", db.d.get("version"));
        });
        s.on("GET", "/api_v2/static_config", r -> ok(db.d.get("config")));
        s.on("GET", "/api_v2/static_info", r -> ok(db.d.get("static_info")));
        s.on("GET", "/api_v3/popups", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.a("popups")) {
                JsonObject p = Store.copy(e.getAsJsonObject(), "pic");
                p.addProperty("img", Store.img(Store.pic(e.getAsJsonObject())));
                if (str(p, "end_at").compareTo(Store.now()) > 0) out.add(p);
            }
            return ok(out);
        });
        s.on("GET", "/api_v2/check_updated_at", r -> obj("success", true, "is_popup", false, "popup_url", "",
                "data", obj("product", latest(db, "products", "created_at"), "more", obj("banner", "2024-05-01T00:00:00.000Z",
                        "notice", latest(db, "notifications", "publish_at"), "event", latest(db, "events", "start_at")))));
        s.on("GET", "/api_v4/onboarding_blobs", r -> ok(withImg(db.a("onboarding"), "url")));
        s.on("GET", "/api_v2/kakao/badge_contents", r -> ok(withImg(db.a("badge_contents"), "img")));
        s.on("GET", "/api_v2/events,/api_v2/events/end,/api_v2/events/winner", r -> {
            String st = r.path.endsWith("end") ? "end" : r.path.endsWith("winner") ? "winner" : "run";
            return ok(withImg(db.where("events", e -> st.equals(str(e, "status"))), "img"));
        });
        // Posting to the user's Kakao profile is Kakao's; here the share is only recorded.
        s.on("POST", "/api_v2/kakao/post_profile_feed", r -> {
            JsonObject u = r.auth();
            if (!"kakao".equals(str(u, "provider"))) throw new Fail("ERR0023", "카카오 로그인이 필요합니다.");
            if (!u.has("kakao_shared")) u.add("kakao_shared", new JsonArray());
            Store.toggle(u, "kakao_shared", r.s("recipe_token"), true);
            return ok();
        });
        // Usage events are kept as sent (the query fields of each call).
        s.on("POST", "/api_v4/users_events", r -> {
            if (!db.d.has("users_events")) db.d.add("users_events", new JsonArray());
            db.a("users_events").add(BackendServer.GSON.toJsonTree(r.q));
            return ok();
        });

        // Fixed web pages (terms, privacy, notices, FAQ, events, tracking) and images.
        s.on("GET", "/(notice|faq|events|tracking|api_v2/notices|policies/terms|policies/privacy|policies/privacy_business)", r ->
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + r.p(1) + "</title></head><body><h1>" + r.p(1) + "</h1></body></html>");
        s.on("GET", "/img/{}", r -> {
            JsonObject u = db.find("users", x -> x.has("pic_file") && r.p(1).equals(str(x, "pic") + ".png"));
            return u == null ? PNG : java.util.Base64.getDecoder().decode(str(u, "pic_file"));
        });
    }

    /** A 1x1 PNG for every image URL but an uploaded picture. */
    static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    static JsonObject login(JsonObject u) {
        return obj("success", true, "m_id", num(u, "m_id"), "name", str(u, "name"), "access_token", str(u, "access_token"),
                "profile_image", imgJson(Store.pic(u)), "publisher_id", num(u, "publisher_id"), "publisher_type", str(u, "publisher_type"),
                "is_admin", false, "need_join", false, "enabled_push_ad", str(u, "agreed_push_ad_at") != null,
                "agreed_push_ad_at", str(u, "agreed_push_ad_at"), "agreed_email_ad_at", str(u, "agreed_email_ad_at"),
                "agreed_sms_ad_at", str(u, "agreed_sms_ad_at"), "checked_push_ad_at", str(u, "checked_push_ad_at"));
    }

    static JsonObject device(Store db, BackendServer.Req r) {
        String key = r.s("uuid", r.s("device_token", "unknown"));
        JsonObject dv = db.find("devices", x -> key.equals(str(x, "key")));
        if (dv == null) db.a("devices").add(dv = obj("key", key, "m_id", 0));
        if (r.s("device_token") != null) dv.addProperty("device_token", r.s("device_token"));
        return dv;
    }

    static JsonObject push(JsonObject dv) {
        JsonObject o = new JsonObject();
        for (String k : PUSH) o.add("agreed_" + k + "_push_at", dv.get("agreed_" + k + "_push_at"));
        o.add("checked_marketing_push_at", dv.get("checked_marketing_push_at"));
        return o;
    }

    static JsonArray notifications(Store db, JsonObject u) {
        int id = u == null ? 0 : num(u, "m_id");
        return db.where("notifications", n -> num(n, "m_id") == 0 || num(n, "m_id") == id);
    }

    static int checkedCount(Store db, JsonObject u) {
        int c = 0;
        for (JsonElement e : notifications(db, u)) if (Store.has(e.getAsJsonObject().getAsJsonArray("checked"), num(u, "m_id"))) c++;
        return c;
    }

    static JsonObject find(JsonArray list, int id) {
        for (JsonElement e : list) if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    static String latest(Store db, String coll, String key) {
        String max = "";
        for (JsonElement e : db.a(coll)) if (str(e.getAsJsonObject(), key).compareTo(max) > 0) max = str(e.getAsJsonObject(), key);
        return max;
    }

    /** Copies of the items with their "pic" turned into a plain image URL under the given key. */
    static JsonArray withImg(JsonArray list, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = Store.copy(e.getAsJsonObject(), "pic", "status");
            o.addProperty(key, Store.img(Store.pic(e.getAsJsonObject())));
            out.add(o);
        }
        return out;
    }
}
