/*
 * Serves the shop's JSON routes from the in-memory Store: register binds each verb and path
 * pattern to a handler, and the handlers read and change the Store's collections in place, so a
 * change such as a cart count or a line status shows up in every later request. Carts are keyed by
 * an owner string, "u" plus the member id or "g" plus the device uuid. quote prices the option
 * lines, each dealer's delivery fee, the coupons and the points; pay runs quote again and then
 * inserts the order. A pay_method of "point" with nothing left to pay makes the order "paid" at
 * once, "card_simple" throws once its version, card and PIN checks pass, and any other method
 * leaves the order in "wait". Each order line has a status, and that status decides whether it can
 * be cancelled, exchanged or refunded, confirmed as delivered, or reviewed; a review is stored as
 * "waiting" and becomes "show" on its first PUT, which also awards points.
 */
package backend;

import static backend.BackendServer.Fail;
import static backend.BackendServer.GSON;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.sort;
import static backend.Store.copy;
import static backend.Store.has;
import static backend.Store.img;
import static backend.Store.imgArr;
import static backend.Store.imgJson;
import static backend.Store.num;
import static backend.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop: menu, categories, products, wish list, carts, delivery quotes, coupons, points, cards,
 * orders and after-sales, reviews. Payment is a billing service (its stand-in, PaymentGateway,
 * answers unpaid); only an order paid wholly with points is settled here.
 */
class ShopRoutes {

    static final String SOLD_OUT = "해당 상품 옵션은 품절입니다.";

    static void register(BackendServer s) {
        Store db = s.db;

        s.on("GET", "/api_v4/products/main_menu", r -> ok(db.a("shop_menu")));
        s.on("GET", "/api_v3/products/main,/api_v4/products/main", r -> ok(storeMain(db)));
        s.on("GET", "/api_v2/categories", r -> {
            String ctype = r.s("ctype");
            int parent = r.i("parent_id", -1);
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("categories", c -> (ctype == null || ctype.equals(str(c, "ctype"))) && (parent < 0 || num(c, "parent_id") == parent))) {
                JsonObject c = copy(e.getAsJsonObject(), "pic", "ctype", "brand_id");
                c.addProperty("img", Store.keyed(img(Store.pic(e.getAsJsonObject()))));
                c.addProperty("tag", str(c, "name"));
                c.addProperty("text_color", Store.keyed("#222222"));
                c.addProperty("text_value", Store.keyed(str(c, "subtitle")));
                out.add(c);
            }
            return ok(page(sort(out, r.s("order")), r));
        });
        s.on("GET", "/api_v2/category/{}", r -> {
            JsonObject c = db.need("categories", Integer.parseInt(r.p(1)));
            return ok(obj("id", num(c, "id"), "name", str(c, "name"), "title", str(c, "title"), "subtitle", str(c, "subtitle"), "img", Store.colorImg(Store.pic(c)), "sort_types", ContentRoutes.sortTypes()));
        });
        s.on("GET", "/api_v4/categories/{}", r -> {
            JsonObject c = db.need("categories", Integer.parseInt(r.p(1)));
            JsonArray imgs = new JsonArray();
            imgs.add(Store.imageSet(Store.pic(c)));
            JsonArray children = new JsonArray();
            for (JsonElement e : db.where("categories", x -> num(x, "parent_id") == num(c, "id"))) children.add(obj("id", num(e.getAsJsonObject(), "id"), "name", str(e.getAsJsonObject(), "name"), "parent_id", num(c, "id")));
            return ok(obj("id", num(c, "id"), "ctype", str(c, "ctype"), "name", str(c, "name"), "title", str(c, "title"), "subtitle", str(c, "subtitle"),
                    "title_img", imgs, "category_mobile_img", imgs, "sort_types", ContentRoutes.sortTypes(), "child_categories", children));
        });
        s.on("GET", "/api_v2/brands", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.a("brands")) out.add(obj("id", num(e.getAsJsonObject(), "id"), "name", str(e.getAsJsonObject(), "name")));
            return obj("success", true, "title", "브랜드", "data", out);
        });

        // Products.
        s.on("GET", "/api_v2/products", r -> {
            JsonObject u = r.b("for_wishlist") ? r.auth() : r.opt();
            int cat = r.i("category_id", 0), brand = r.i("brand_id", 0), dealer = r.i("dealer_id", 0);
            JsonObject c = db.byId("categories", cat);
            int catBrand = c == null ? 0 : num(c, "brand_id");
            JsonArray list = db.where("products", p -> (cat == 0 || has(p.getAsJsonArray("category_ids"), cat) || num(p, "brand_id") == catBrand)
                    && (brand == 0 || num(p, "brand_id") == brand) && (dealer == 0 || num(p, "dealer_id") == dealer)
                    && (!r.b("for_wishlist") || has(u.getAsJsonArray("wishlist"), num(p, "id"))));
            return ok(page(db.products(sort(list, r.s("order")), u), r));
        });
        s.on("GET", "/api_v2/products/search", r -> ok(db.products(ContentRoutes.match(db, "products", r.s("q", "")), r.user())));
        s.on("GET", "/api_v2/products/slide,/api_v3/products/slide", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : db.a("products")) {
                JsonObject p = e.getAsJsonObject();
                out.add(obj("id", String.valueOf(num(p, "id")), "name", str(p, "name"), "title", str(p, "title"), "img", GSON.toJson(obj("mobile_img", img(Store.pic(p)), "color", "#FFFFFF")), "title_img", imgJson(Store.pic(p)),
                        "price", num(p, "price"), "link_type", "product", "link", String.valueOf(num(p, "id")), "type", "product"));
            }
            return ok(out);
        });
        s.on("GET", "/api_v2/products/recommends", r -> ok(obj("category_id_special_item", "14", "category_id_best_seller", "13", "category_id_new_arrival", "11")));
        s.on("GET", "/api_v4/products/recommend", r -> ok(db.products(db.where("products", p -> num(p, "id") != r.i("more_product_id", 0) && num(p, "quantity") > 0), null)));
        s.on("GET", "/api_v3/products/search_recommends", r -> obj("success", true, "title", "추천 상품", "data", db.products(db.where("products", p -> num(p, "quantity") > 0), null)));
        s.on("GET", "/api_v2/products/detail/{}", r -> {
            JsonObject u = r.opt();
            JsonObject p = db.need("products", Integer.parseInt(r.p(1)));
            JsonArray options = new JsonArray();
            for (JsonElement o : p.getAsJsonArray("options")) options.add(Store.optionOut(p, o.getAsJsonObject()));
            JsonArray coupons = new JsonArray(), mine = new JsonArray(), free = new JsonArray();
            for (JsonElement e : db.where("coupons", c -> couponFits(c, p))) {
                JsonObject c = e.getAsJsonObject();
                JsonObject cu = u == null ? null : db.find("user_coupons", x -> num(x, "m_id") == num(u, "m_id") && num(x, "coupon_id") == num(c, "id") && !x.get("used").getAsBoolean());
                coupons.add(db.coupon(c, null));
                if (cu != null) mine.add(db.coupon(c, cu));
                else if (str(c, "serial_number") == null && c.get("show_on_prod_detail").getAsBoolean()) free.add(db.coupon(c, null));
            }
            JsonObject brand = db.byId("brands", num(p, "brand_id"));
            return ok(obj("product", db.product(p, u), "brand", brand, "dealer", db.dealer(num(p, "dealer_id")), "products_options", options,
                    "coupons", coupons, "my_coupon_list", mine, "download_avail_coupon_list", free,
                    "recommend_products", db.products(db.where("products", x -> x != p && num(x, "dealer_id") == num(p, "dealer_id")), u)));
        });
        s.on("POST", "/api_v2/products/encore", r -> {
            JsonObject u = r.auth();
            db.need("products", r.i("product_id", 0));
            Store.toggle(u, "encore", r.i("product_id", 0), true);
            return ok();
        });
        s.on("POST,DELETE", "/api_v3/products/{}/wishlists", r -> {
            JsonObject u = r.auth();
            int id = Integer.parseInt(r.p(1));
            db.need("products", id);
            Store.toggle(u, "wishlist", id, r.verb.equals("POST"));
            return obj("success", true, "wishlist_id", id * 1000 + num(u, "m_id"));
        });
        s.on("GET", "/api_v3/products/{}/reviews", r -> {
            int id = Integer.parseInt(r.p(1));
            String option = r.s("product_option_name", "");
            JsonArray list = db.where("reviews", v -> num(v, "product_id") == id && "show".equals(str(v, "status"))
                    && (option.isEmpty() || option.equals(str(v, "product_option_name"))) && (!r.b("media_review_only") || v.getAsJsonArray("blobs").size() > 0));
            return reviews(db, sort(list, "id_desc"), r);
        });

        // Carts: the user's, or a guest's by device uuid.
        s.on("GET", "/api_v2/carts", r -> ok(cartsData(db, owner(r))));
        s.on("POST", "/api_v2/carts", r -> {
            String owner = owner(r);
            for (JsonElement e : JsonParser.parseString(r.s("products_options", "[]")).getAsJsonArray()) {
                JsonObject line = e.getAsJsonObject();
                JsonObject[] po = db.option(num(line, "id"));
                if (num(po[1], "quantity") <= 0 || !"live".equals(str(po[1], "status"))) throw new Fail(null, SOLD_OUT);
                JsonArray sel = ids(line.get("select_options"));
                int cnt = line.has("cnt") ? num(line, "cnt") : Math.max(num(line, "quantity"), 1);
                JsonObject c = db.find("carts", x -> owner.equals(str(x, "owner")) && num(x, "products_option_id") == num(po[1], "id") && x.get("select_options").equals(sel));
                if (c != null) c.addProperty("cnt", num(c, "cnt") + cnt);
                else db.insert("carts", obj("owner", owner, "products_option_id", num(po[1], "id"), "product_id", num(po[0], "id"), "cnt", cnt, "select_options", sel,
                        "add_from", line.has("add_from") ? str(line, "add_from") : ""));
            }
            return ok(cartsData(db, owner));
        });
        s.on("PUT", "/api_v2/carts/{},/api_v4/carts/{}", r -> {
            JsonObject c = cart(db, r);
            if (r.i("cnt", 0) < 1) throw new Fail(null, "수량은 1개 이상이어야 합니다.");
            c.addProperty("cnt", r.i("cnt", 1));
            return r.path.startsWith("/api_v4") ? obj("success", true, "cart_id", num(c, "id")) : ok(cartsData(db, str(c, "owner")));
        });
        s.on("DELETE", "/api_v2/carts/{},/api_v4/carts/{}", r -> {
            db.a("carts").remove(cart(db, r));
            return ok();
        });
        s.on("GET", "/api_v4/carts", r -> {
            String owner = "u" + num(r.auth(), "m_id");
            JsonArray out = new JsonArray();
            for (JsonElement de : db.a("dealers")) {
                JsonObject dl = de.getAsJsonObject();
                JsonArray products = new JsonArray();
                for (JsonElement pe : db.where("products", p -> num(p, "dealer_id") == num(dl, "id"))) {
                    JsonObject p = pe.getAsJsonObject();
                    JsonArray lines = new JsonArray();
                    for (JsonElement ce : db.where("carts", c -> owner.equals(str(c, "owner")) && num(c, "product_id") == num(p, "id"))) {
                        JsonObject c = ce.getAsJsonObject(), o = db.option(num(c, "products_option_id"))[1];
                        JsonArray sel = Store.selects(o, c.getAsJsonArray("select_options"));
                        lines.add(obj("id", num(c, "id"), "is_checked", true, "is_info_stock_quantity", num(o, "quantity") < num(c, "cnt"), "name", str(o, "name"),
                                "stock_quantity", num(o, "quantity"), "price", num(o, "price"), "cnt", num(c, "cnt"), "products_option_id", num(o, "id"),
                                "status", str(o, "status"), "potype", str(o, "potype"), "select_option", sel.size() == 0 ? null : sel.get(0)));
                    }
                    JsonArray imgs = new JsonArray();
                    imgs.add(img(Store.pic(p)));
                    if (lines.size() > 0) products.add(obj("id", num(p, "id"), "name", str(p, "name"), "price", num(p, "price"), "quantity", num(p, "quantity"),
                            "end_at", str(p, "end_at"), "title_imgs", imgs, "carts", lines));
                }
                if (products.size() > 0) out.add(obj("id", num(dl, "id"), "name", str(dl, "name"), "delivery_fee", num(dl, "delivery_fee"),
                        "free_fee_price", num(dl, "free_fee_price"), "products", products));
            }
            return ok(out);
        });

        // Checkout data.
        s.on("POST", "/api_v2/products/delivery", r -> ok(quote(db, r.auth(), r.s("products_options", "[]"), r.s("coupon_data"), r.i("point", 0))));
        s.on("GET", "/api_v2/orders/island_pay", r -> {
            boolean island = r.s("postcode", "").startsWith("63");
            JsonArray dealers = new JsonArray();
            for (int id : ints(r.s("dealer_ids", ""))) dealers.add(obj("id", id, "price", island ? 3000 : 0));
            return obj("success", true, "island_pay", island ? 3000 : 0, "island_pay_dealers", dealers);
        });
        s.on("GET", "/api_v4/payments", r -> {
            r.auth();
            return ok(db.a("pay_methods"));
        });
        s.on("GET", "/api_v4/companies", r -> ok(db.a("companies")));
        s.on("GET", "/payments/status", r -> ok(obj("info_url", "{base}/faq?platform=app", "card", true, "card_simple", true, "trans", true, "vbank", true, "phone", false, "kakao", false)));
        s.on("POST", "/payments", r -> pay(db, r));

        // Cards for easy pay and their PIN.
        s.on("GET", "/api_v2/cards", r -> cards(r.auth(), 0));
        s.on("POST", "/api_v2/cards", r -> {
            JsonObject u = r.auth();
            String number = r.s("card_number", "").replaceAll("\\D", "");
            if (number.length() < 14 || r.s("expiry", "").isEmpty()) throw new Fail(null, "카드 정보를 확인해 주세요.");
            int id = u.getAsJsonArray("cards").size() + 1;
            u.getAsJsonArray("cards").add(obj("id", id, "name", "카드", "created_at", Store.now(), "last_number", number.substring(number.length() - 4)));
            return cards(u, id);
        });
        s.on("DELETE", "/api_v2/cards/{}", r -> {
            JsonObject u = r.auth();
            JsonObject c = AccountRoutes.find(u.getAsJsonArray("cards"), Integer.parseInt(r.p(1)));
            if (c == null) throw new Fail("ERR0002", "등록되지 않은 카드입니다.");
            u.getAsJsonArray("cards").remove(c);
            return cards(u, 0);
        });
        s.on("POST,DELETE", "/api_v3/sns_users/card_password", r -> {
            JsonObject u = r.auth();
            if (r.verb.equals("POST") && !r.s("card_password", "").matches("\\d{6}")) throw new Fail(null, "비밀번호는 숫자 6자리입니다.");
            u.addProperty("card_password", r.verb.equals("POST") ? r.s("card_password") : "");
            u.addProperty("card_password_wrong_cnt", 0);
            return ok();
        });

        // Orders.
        s.on("GET", "/api_v2/orders,/api_v3/orders", r -> {
            JsonObject u = r.auth();
            JsonArray out = new JsonArray();
            for (JsonElement e : myOrders(db, u)) {
                JsonObject o = e.getAsJsonObject();
                JsonArray products = new JsonArray();
                for (JsonElement d : orderDealers(db, o)) products.addAll(d.getAsJsonObject().getAsJsonArray("orders_products"));
                out.add(obj("id", num(o, "id"), "amount", num(o, "amount"), "name", orderName(db, o), "status", str(o, "status"), "created_at", str(o, "created_at"), "orders_products", products));
            }
            JsonArray statuses = new JsonArray();
            String[] names = {"wait", "결제대기", "paid", "결제완료", "shipped", "배송중", "delivered", "배송완료", "cancel_done", "취소완료"};
            for (int i = 0; i < names.length; i += 2) statuses.add(obj("value", i / 2, "text", names[i + 1]));
            return obj("success", true, "orders", out, "order_statuses", statuses);
        });
        s.on("GET", "/api_v4/orders", r -> {
            JsonObject u = r.auth();
            int days = r.i("days", 0);
            String since = java.time.Instant.now().minus(java.time.Duration.ofDays(days)).toString();
            JsonArray out = new JsonArray();
            for (JsonElement e : myOrders(db, u)) {
                JsonObject o = e.getAsJsonObject();
                if (days == 0 || str(o, "created_at").compareTo(since) >= 0) out.add(obj("id", num(o, "id"), "amount", num(o, "amount"), "created_at", str(o, "created_at"),
                        "merchant_uid", str(o, "merchant_uid"), "status", str(o, "status"), "orders_dealers", orderDealers(db, o)));
            }
            return obj("success", true, "orders", page(out, r));
        });
        s.on("GET", "/api_v2/orders/{}", r -> ok(orderDetail(db, order(db, r.auth(), o -> num(o, "id") == Integer.parseInt(r.p(1))))));
        s.on("GET", "/api_v4/orders/{}", r -> ok(orderDetail(db, order(db, r.auth(), o -> str(o, "merchant_uid").equals(r.p(1))))));
        s.on("POST", "/api_v2/orders/update", r -> {
            JsonObject o = order(db, r.auth(), x -> num(x, "id") == r.i("id", 0));
            for (JsonElement l : o.getAsJsonArray("lines"))
                if (!str(l.getAsJsonObject(), "status").matches("wait|paid_wait|paid")) throw new Fail(null, "배송이 시작되어 배송지를 수정할 수 없습니다.");
            for (String k : new String[]{"addr1", "addr2", "tel1", "tel2", "postcode", "taker_name", "delivery_memo"}) if (r.s(k) != null) o.addProperty(k, r.s(k));
            return ok();
        });
        s.on("POST", "/api_v2/orders/cancel", r -> {
            JsonObject u = r.auth();
            JsonObject o = order(db, u, x -> num(x, "id") == r.i("id", 0));
            boolean any = false;
            for (JsonElement l : o.getAsJsonArray("lines"))
                if (str(l.getAsJsonObject(), "status").matches("wait|paid_wait|paid")) {
                    l.getAsJsonObject().addProperty("status", "cancel_done");
                    any = true;
                }
            if (!any) throw new Fail(null, "취소할 수 있는 상품이 없습니다.");
            o.addProperty("status", "cancel_done");
            if (str(o, "paid_at") != null) db.addPoints(num(u, "m_id"), num(o, "point_discount"), "refund", "주문 취소 환불");
            cs(db, o, "cancel", "cancel_done", o.getAsJsonArray("lines"), r);
            return ok();
        });
        s.on("POST", "/api_v2/orders/change,/api_v2/orders/refund", r -> {
            JsonObject o = order(db, r.auth(), x -> num(x, "id") == r.i("id", 0));
            String type = r.path.endsWith("change") ? "change" : "refund";
            JsonArray lines = new JsonArray();
            for (int id : idsOf(r.s("orders_products_options", "[]"))) {
                JsonObject l = AccountRoutes.find(o.getAsJsonArray("lines"), id);
                if (l == null || !str(l, "status").matches("shipped|delivered")) throw new Fail(null, "교환/반품을 신청할 수 없는 상품입니다.");
                l.addProperty("status", type + "_req");
                lines.add(l);
            }
            if (lines.size() == 0) throw new Fail(null, "상품을 선택해 주세요.");
            cs(db, o, type, type + "_req", lines, r);
            return ok();
        });
        s.on("POST", "/api_v2/orders/option/delivered", r -> {
            JsonObject l = line(db, r.auth(), r.i("orders_products_option_id", 0));
            if (!str(l, "status").matches("shipped|delivered|change_req|change_done")) throw new Fail(null, "배송이 완료된 상품만 구매 확정할 수 있습니다.");
            l.addProperty("status", "delivered");
            return ok();
        });
        s.on("GET", "/api_v2/customer_services", r -> {
            JsonObject u = r.auth();
            return ok(db.where("customer_services", c -> num(c, "m_id") == num(u, "m_id")));
        });

        // Reviews.
        s.on("GET", "/api_v3/orders_products_options", r -> {
            JsonArray list = reviewable(db, num(r.auth(), "m_id"));
            JsonArray out = new JsonArray();
            for (JsonElement e : list) out.add(enableReview(db, e.getAsJsonArray()));
            return obj("success", true, "total_elements", out.size(), "data", page(out, r));
        });
        s.on("GET", "/api_v4/orders_products_options/{}", r -> {
            JsonObject u = r.auth();
            int id = Integer.parseInt(r.p(1));
            line(db, u, id);
            for (JsonElement e : db.where("orders", o -> num(o, "m_id") == num(u, "m_id")))
                for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lines"))
                    if (num(l.getAsJsonObject(), "id") == id) {
                        JsonArray pair = new JsonArray();
                        pair.add(e);
                        pair.add(l);
                        return ok(enableReview(db, pair));
                    }
            return null;
        });
        s.on("POST", "/api_v3/reviews", r -> {
            JsonObject u = r.auth();
            JsonObject l = line(db, u, r.i("orders_products_option_id", 0));
            if (!str(l, "status").equals("delivered")) throw new Fail(null, "구매 확정 후 리뷰를 작성할 수 있습니다.");
            if (db.find("reviews", v -> num(v, "orders_products_option_id") == num(l, "id") && "show".equals(str(v, "status"))) != null) throw new Fail(null, "이미 리뷰를 작성했습니다.");
            JsonObject v = db.find("reviews", x -> num(x, "orders_products_option_id") == num(l, "id"));
            if (v == null) v = db.insert("reviews", obj("m_id", num(u, "m_id"), "product_id", num(l, "product_id"), "orders_products_option_id", num(l, "id"),
                    "product_option_name", str(db.option(num(l, "products_option_id"))[1], "name"), "status", "waiting", "created_at", Store.now(), "blobs", new JsonArray()));
            v.addProperty("score", r.i("score", 5));
            v.addProperty("content", r.s("content", ""));
            v.addProperty("use_for_marketing", r.b("use_for_marketing"));
            return obj("success", true, "review_id", num(v, "id"));
        });
        s.on("GET", "/api_v3/reviews/{}", r -> ok(review(db, myReview(db, r))));
        s.on("PUT", "/api_v3/reviews/{}", r -> {
            JsonObject u = r.auth();
            JsonObject v = myReview(db, r);
            v.addProperty("score", r.i("score", num(v, "score")));
            v.addProperty("content", r.s("content", str(v, "content")));
            if (r.s("use_for_marketing") != null) v.addProperty("use_for_marketing", r.b("use_for_marketing"));
            if ("waiting".equals(str(v, "status"))) {
                v.addProperty("status", "show");
                db.addPoints(num(u, "m_id"), v.getAsJsonArray("blobs").size() > 0 ? 1000 : 500, "save", "리뷰 작성 적립");
            }
            return obj("success", true, "review_id", num(v, "id"));
        });
        s.on("POST", "/api_v3/reviews/{}/reviews_blobs", r -> {
            JsonObject v = myReview(db, r);
            if (r.files.isEmpty()) throw new Fail(null, "파일이 없습니다.");
            JsonObject b = db.insert("review_blobs", obj("review_id", num(v, "id"), "media_type", r.files.keySet().iterator().next().contains("video") ? "video" : "image"));
            v.getAsJsonArray("blobs").add(num(b, "id"));
            return obj("success", true, "reviews_blob_id", num(b, "id"));
        });
        s.on("DELETE", "/api_v3/reviews_blobs/{}", r -> {
            JsonObject u = r.auth();
            int id = Integer.parseInt(r.p(1));
            JsonObject v = db.find("reviews", x -> num(x, "m_id") == num(u, "m_id") && has(x.getAsJsonArray("blobs"), id));
            if (v == null) throw new Fail("ERR0002", "존재하지 않는 파일입니다.");
            Store.toggle(v, "blobs", id, false);
            return obj("success", true, "reviews_blob_id", id);
        });
        s.on("GET", "/api_v3/sns_users/{}/reviews", r -> {
            JsonObject u = r.auth();
            return reviews(db, sort(db.where("reviews", v -> num(v, "m_id") == num(u, "m_id") && (!r.b("media_review_only") || v.getAsJsonArray("blobs").size() > 0)), "id_desc"), r);
        });

        // Coupons and points.
        s.on("GET", "/api_v3/coupons", r -> {
            JsonObject u = r.auth();
            JsonArray out = new JsonArray();
            for (JsonElement e : db.where("coupons", c -> str(c, "serial_number") == null && (!r.b("show_on_prod_detail") || c.get("show_on_prod_detail").getAsBoolean())
                    && db.find("user_coupons", x -> num(x, "m_id") == num(u, "m_id") && num(x, "coupon_id") == num(c, "id")) == null)) out.add(db.coupon(e.getAsJsonObject(), null));
            return obj("success", true, "data", out);
        });
        s.on("GET", "/api_v3/coupons/{}/products", r -> {
            JsonObject c = db.need("coupons", Integer.parseInt(r.p(1)));
            // The app counts these pages from 0.
            JsonArray all = db.products(db.where("products", p -> couponFits(c, p)), null), out = new JsonArray();
            for (int i = r.i("page", 0) * 20; i < Math.min(all.size(), (r.i("page", 0) + 1) * 20); i++) out.add(all.get(i));
            return ok(out);
        });
        s.on("GET", "/api_v3/coupons_sns_users,/api_v4/coupons_sns_users", r -> {
            JsonObject u = r.auth();
            JsonArray mine = db.where("user_coupons", x -> num(x, "m_id") == num(u, "m_id") && !x.get("used").getAsBoolean());
            JsonArray data = new JsonArray(), products = new JsonArray(), dealers = new JsonArray();
            for (JsonElement e : mine) data.add(db.coupon(db.byId("coupons", num(e.getAsJsonObject(), "coupon_id")), e.getAsJsonObject()));
            for (int pid : ints(r.s("products", ""))) {
                JsonObject p = db.byId("products", pid);
                JsonArray ids = new JsonArray();
                for (JsonElement e : mine) {
                    JsonObject c = db.byId("coupons", num(e.getAsJsonObject(), "coupon_id"));
                    if (p != null && "products".equals(str(c, "coupon_type")) && couponFits(c, p)) ids.add(num(e.getAsJsonObject(), "id"));
                }
                products.add(obj("id", pid, "coupons_sns_user_ids", ids));
            }
            for (int did : ints(r.s("dealers", ""))) {
                JsonArray ids = new JsonArray();
                for (JsonElement e : mine) if ("dealers".equals(str(db.byId("coupons", num(e.getAsJsonObject(), "coupon_id")), "coupon_type"))) ids.add(num(e.getAsJsonObject(), "id"));
                dealers.add(obj("id", did, "coupons_sns_user_ids", ids));
            }
            return obj("success", true, "data", data, "products", products, "dealers", dealers);
        });
        // A serial number registers that coupon; a coupon id downloads a free one.
        s.on("POST", "/api_v3/coupons_sns_users", r -> {
            JsonObject u = r.auth();
            JsonObject c = r.s("serial_number") != null
                    ? db.find("coupons", x -> r.s("serial_number").trim().equalsIgnoreCase(str(x, "serial_number")))
                    : db.find("coupons", x -> num(x, "id") == r.i("coupon_id", 0) && str(x, "serial_number") == null);
            if (c == null) throw new Fail(null, "유효하지 않은 쿠폰입니다.");
            if (db.find("user_coupons", x -> num(x, "m_id") == num(u, "m_id") && num(x, "coupon_id") == num(c, "id")) != null) throw new Fail(null, "이미 발급받은 쿠폰입니다.");
            JsonObject cu = db.insert("user_coupons", obj("m_id", num(u, "m_id"), "coupon_id", num(c, "id"), "used", false));
            return ok(db.coupon(c, cu));
        });
        s.on("GET", "/api_v4/points", r -> {
            JsonObject u = r.auth();
            JsonArray list = db.where("points", p -> num(p, "m_id") == num(u, "m_id"));
            JsonArray out = new JsonArray();
            for (int i = list.size() - 1; i >= 0; i--) out.add(copy(list.get(i).getAsJsonObject(), "m_id"));
            return ok(page(out, r));
        });
    }

    /** The products_options / coupon_data of a checkout priced: lines, dealers, delivery fees, discounts. */
    static JsonObject quote(Store db, JsonObject u, String productsOptions, String couponData, int point) {
        if (point > db.points(num(u, "m_id"))) throw new Fail(null, "보유 포인트가 부족합니다.");
        JsonArray options = new JsonArray(), products = new JsonArray(), dealers = new JsonArray(), fees = new JsonArray(), used = new JsonArray();
        List<Integer> dealerIds = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(productsOptions).getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject[] po = db.option(num(line, "id"));
            if (num(po[1], "quantity") <= 0 || !"live".equals(str(po[1], "status"))) throw new Fail(null, SOLD_OUT);
            JsonArray sel = Store.selects(po[1], ids(line.get("select_options")));
            int qty = Math.max(line.has("quantity") ? num(line, "quantity") : num(line, "cnt"), 1), price = num(po[1], "price") + Store.addPrice(sel);
            options.add(obj("id", num(po[1], "id"), "product_id", num(po[0], "id"), "name", str(po[1], "name"), "quantity", qty, "price", price,
                    "total_price", price * qty, "coupon_discount", 0, "free_delivery", 0, "select_options", sel));
            if (!containsId(products, num(po[0], "id"))) products.add(db.product(po[0], u));
            if (!dealerIds.contains(num(po[0], "dealer_id"))) dealerIds.add(num(po[0], "dealer_id"));
        }
        for (int id : dealerIds) {
            JsonObject dl = db.dealer(id);
            int total = 0;
            for (JsonElement o : options) if (num(db.byId("products", num(o.getAsJsonObject(), "product_id")), "dealer_id") == id) total += num(o.getAsJsonObject(), "total_price");
            dealers.add(dl);
            fees.add(obj("dealer_id", id, "total_price", total, "delivery_fee", total >= num(dl, "free_fee_price") ? 0 : num(dl, "delivery_fee"),
                    "cost_customer_post", 0, "cost_dealer_post", 0, "coupon_discount", 0));
        }
        int discount = 0;
        if (couponData != null && !couponData.isEmpty()) for (JsonElement e : JsonParser.parseString(couponData).getAsJsonArray()) {
            JsonObject sel = e.getAsJsonObject();
            JsonObject cu = db.find("user_coupons", x -> num(x, "id") == num(sel, "coupons_sns_user_id") && num(x, "m_id") == num(u, "m_id") && !x.get("used").getAsBoolean());
            if (cu == null) throw new Fail(null, "사용할 수 없는 쿠폰입니다.");
            JsonObject c = db.byId("coupons", num(cu, "coupon_id"));
            int off = 0;
            if ("dealers".equals(str(c, "coupon_type"))) {
                for (JsonElement f : fees) {
                    JsonObject fee = f.getAsJsonObject();
                    if (off == 0 && (num(sel, "dealer_id") == 0 || num(sel, "dealer_id") == num(fee, "dealer_id")) && num(fee, "delivery_fee") > 0) {
                        off = Math.min(num(fee, "delivery_fee"), num(c, "discount_value"));
                        fee.addProperty("coupon_discount", off);
                    }
                }
            } else {
                for (JsonElement o : options) {
                    JsonObject opt = o.getAsJsonObject();
                    if (off == 0 && (num(sel, "products_option_id") == 0 || num(sel, "products_option_id") == num(opt, "id"))
                            && couponFits(c, db.byId("products", num(opt, "product_id"))) && num(opt, "total_price") >= num(c, "minimum_amount")) {
                        off = "percent".equals(str(c, "discount_type")) ? Math.min(num(opt, "total_price") * num(c, "discount_value") / 100, num(c, "discount_max")) : num(c, "discount_value");
                        off = Math.min(off, num(opt, "total_price"));
                        opt.addProperty("coupon_discount", off);
                    }
                }
            }
            discount += off;
            used.add(obj("coupons_sns_user_id", num(cu, "id"), "products_option_id", num(sel, "products_option_id"), "is_use", off > 0));
        }
        int goods = 0, delivery = 0;
        for (JsonElement o : options) goods += num(o.getAsJsonObject(), "total_price");
        for (JsonElement f : fees) delivery += num(f.getAsJsonObject(), "delivery_fee");
        return obj("amount", Math.max(goods + delivery - discount - point, 0), "total_delivery_fee", delivery, "total_coupon_discount", discount,
                "coupon_discount", discount, "coupon_data", used, "dealers", dealers, "products", products, "products_options", options,
                "delivery_fee_data", fees, "check_minimum_amount", 0);
    }

    /**
     * POST /payments. The payment gateway is the billing service: a page payment (card, bank, phone)
     * leaves the order unpaid ("wait") for the gateway page, which never confirms here; an easy-pay
     * card charge is not approved. Easy pay first wants an app no older than the current version
     * (ERR0030), a card (ERR0032), fewer than 5 wrong PINs (ERR0031) and the PIN (ERR0033 with the
     * counts). An order whose points cover it all (pay_method "point", nothing left to pay) needs no
     * gateway: it is paid, the points are deducted and its coupons used.
     */
    static JsonObject pay(Store db, BackendServer.Req r) {
        JsonObject u = r.auth();
        String method = r.s("pay_method", "");
        if (r.s("buyer_name", "").isEmpty() || r.s("buyer_tel", "").isEmpty()) throw new Fail(null, "주문자 정보를 입력해 주세요.");
        String lines = orderLines(db, r, "u" + num(u, "m_id"));
        JsonObject q = quote(db, u, lines, r.s("coupon_data"), r.i("point", 0));
        if (method.equals("card_simple")) {
            String current = db.d.getAsJsonObject("version").getAsJsonObject("onestore".equals(r.s("app_market")) ? "onestore" : "android").get("current").getAsString();
            if (older(r.s("app_version", ""), current)) throw new Fail("ERR0030", "최신 버전의 앱에서 간편결제를 이용할 수 있습니다. 업데이트해 주세요.");
            if (u.getAsJsonArray("cards").size() == 0) throw new Fail("ERR0032", "등록된 카드가 없습니다. 카드를 다시 등록해 주세요.");
            int wrong = num(u, "card_password_wrong_cnt");
            if (wrong >= 5) throw new Fail("ERR0031", "비밀번호 입력 횟수를 초과했습니다. 카드를 다시 등록해 주세요.");
            if (!r.s("card_password", "").equals(str(u, "card_password"))) {
                u.addProperty("card_password_wrong_cnt", ++wrong);
                JsonObject f = BackendServer.fail(wrong >= 5 ? "ERR0031" : "ERR0033", "비밀번호가 일치하지 않습니다.");
                f.addProperty("card_password_wrong_cnt", wrong);
                f.addProperty("maximum_wrong_card_password_count", 5);
                return f;
            }
            u.addProperty("card_password_wrong_cnt", 0);
        }
        boolean byPoints = method.equals("point");
        if (method.equals("card_simple") || byPoints && num(q, "amount") > 0) throw new Fail(null, "결제가 승인되지 않았습니다.");
        JsonArray orderLines = new JsonArray();
        int next = 0;
        for (JsonElement e : db.a("orders")) for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lines")) next = Math.max(next, num(l.getAsJsonObject(), "id"));
        for (JsonElement e : q.getAsJsonArray("products_options")) {
            JsonObject o = e.getAsJsonObject();
            JsonArray sel = new JsonArray();
            for (JsonElement so : o.getAsJsonArray("select_options")) sel.add(num(so.getAsJsonObject(), "id"));
            orderLines.add(obj("id", ++next, "product_id", num(o, "product_id"), "products_option_id", num(o, "id"), "quantity", num(o, "quantity"),
                    "price", num(o, "price"), "status", byPoints ? "paid" : "wait", "tracking", "", "select_options", sel));
        }
        JsonObject order = db.insert("orders", obj("m_id", num(u, "m_id"), "status", byPoints ? "paid" : "wait", "created_at", Store.now(),
                "paid_at", byPoints ? Store.now() : null, "pay_method", method,
                "amount", num(q, "amount"), "point_discount", r.i("point", 0), "total_coupon_discount", num(q, "total_coupon_discount"),
                "buyer_name", r.s("buyer_name"), "buyer_tel", r.s("buyer_tel"), "buyer_email", r.s("email"), "taker_name", r.s("taker_name"),
                "tel1", r.s("tel1"), "tel2", r.s("tel2"), "postcode", r.s("postcode"), "addr1", r.s("addr1"), "addr2", r.s("addr2"),
                "delivery_memo", r.s("delivery_memo"), "vbank", byPoints ? null : "", "lines", orderLines));
        order.addProperty("merchant_uid", String.format("order-%04d", num(order, "id")));
        if (byPoints) {
            db.addPoints(num(u, "m_id"), -r.i("point", 0), "use", "주문 결제 사용");
            for (JsonElement c : q.getAsJsonArray("coupon_data"))
                if (c.getAsJsonObject().get("is_use").getAsBoolean()) db.byId("user_coupons", num(c.getAsJsonObject(), "coupons_sns_user_id")).addProperty("used", true);
        }
        return obj("success", true, "id", num(order, "id"), "merchant_uid", str(order, "merchant_uid"));
    }

    /** Whether dotted version a is below b ("1.2" < "1.10"). */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0, q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    static String owner(BackendServer.Req r) {
        JsonObject u = r.opt();
        return u != null ? "u" + num(u, "m_id") : "g" + r.s("uuid", "");
    }

    static JsonObject cart(Store db, BackendServer.Req r) {
        String owner = owner(r);
        JsonObject c = db.find("carts", x -> num(x, "id") == Integer.parseInt(r.p(1)) && owner.equals(str(x, "owner")));
        if (c == null) throw new Fail("ERR0002", "장바구니에 없는 상품입니다.");
        return c;
    }

    /** CartsData of an owner: the lines with their products, options and dealers. */
    static JsonObject cartsData(Store db, String owner) {
        JsonArray carts = new JsonArray(), products = new JsonArray(), options = new JsonArray(), dealers = new JsonArray();
        for (JsonElement e : db.where("carts", c -> owner.equals(str(c, "owner")))) {
            JsonObject c = e.getAsJsonObject();
            JsonObject[] po = db.option(num(c, "products_option_id"));
            carts.add(obj("id", num(c, "id"), "products_option_id", num(c, "products_option_id"), "add_from", str(c, "add_from"), "cnt", num(c, "cnt"),
                    "cnt_changed", false, "select_options_data", GSON.toJson(Store.selects(po[1], c.getAsJsonArray("select_options")))));
            if (!containsId(products, num(po[0], "id"))) products.add(db.product(po[0], null));
            if (!containsId(options, num(po[1], "id"))) options.add(Store.optionOut(po[0], po[1]));
            if (!containsId(dealers, num(po[0], "dealer_id"))) dealers.add(db.dealer(num(po[0], "dealer_id")));
        }
        return obj("carts", carts, "products", products, "products_options", options, "dealers", dealers);
    }

    static JsonObject cards(JsonObject u, int newId) {
        return obj("success", true, "id", newId, "set_card_password", !str(u, "card_password").isEmpty(), "data", u.getAsJsonArray("cards"));
    }

    static boolean couponFits(JsonObject c, JsonObject p) {
        return c.get("is_allow_all").getAsBoolean() || has(c.getAsJsonArray("product_ids"), num(p, "id"));
    }

    static JsonArray myOrders(Store db, JsonObject u) {
        return sort(db.where("orders", o -> num(o, "m_id") == num(u, "m_id")), "id_desc");
    }

    static JsonObject order(Store db, JsonObject u, java.util.function.Predicate<JsonObject> p) {
        JsonObject o = db.find("orders", x -> num(x, "m_id") == num(u, "m_id") && p.test(x));
        if (o == null) throw new Fail("ERR0002", "존재하지 않는 주문입니다.", 404);
        return o;
    }

    /** One of the user's order lines (an orders_products_option). */
    static JsonObject line(Store db, JsonObject u, int id) {
        for (JsonElement e : db.where("orders", o -> num(o, "m_id") == num(u, "m_id")))
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lines")) if (num(l.getAsJsonObject(), "id") == id) return l.getAsJsonObject();
        throw new Fail("ERR0002", "존재하지 않는 주문 상품입니다.", 404);
    }

    static String orderName(Store db, JsonObject o) {
        JsonArray lines = o.getAsJsonArray("lines");
        String first = str(db.byId("products", num(lines.get(0).getAsJsonObject(), "product_id")), "name");
        return lines.size() > 1 ? first + " 외 " + (lines.size() - 1) + "건" : first;
    }

    /** OrderProductOption of an order line. */
    static JsonObject lineOut(Store db, JsonObject o, JsonObject l) {
        JsonObject[] po = db.option(num(l, "products_option_id"));
        JsonObject cs = null;
        for (JsonElement e : db.a("customer_services"))
            if (has(e.getAsJsonObject().getAsJsonArray("line_ids"), num(l, "id"))) cs = copy(e.getAsJsonObject(), "line_ids", "m_id", "cs_products_options");
        return obj("id", num(l, "id"), "price", num(l, "price"), "name", str(po[1], "name"), "status", str(l, "status"), "tracking", str(l, "tracking"),
                "quantity", num(l, "quantity"), "dealer_id", num(po[0], "dealer_id"), "product_id", num(po[0], "id"), "post_at", str(l, "post_at"),
                "products_option_id", num(po[1], "id"), "orders_po_selects", Store.selects(po[1], l.getAsJsonArray("select_options")),
                "orders_product", obj("id", num(po[0], "id"), "product_id", num(po[0], "id"), "name", str(po[0], "name"), "img", imgArr(Store.pic(po[0])), "price", num(po[0], "price")),
                "customer_services_last", cs);
    }

    /** OrderDealer groups of an order: per dealer its products, per product its lines. */
    static JsonArray orderDealers(Store db, JsonObject o) {
        JsonArray out = new JsonArray();
        for (JsonElement le : o.getAsJsonArray("lines")) {
            JsonObject l = le.getAsJsonObject(), p = db.byId("products", num(l, "product_id")), dl = db.byId("dealers", num(p, "dealer_id"));
            JsonObject group = null, prod = null;
            for (JsonElement g : out) if (num(g.getAsJsonObject(), "id") == num(dl, "id")) group = g.getAsJsonObject();
            if (group == null) out.add(group = obj("id", num(dl, "id"), "name", str(dl, "name"), "delivery_fee", num(dl, "delivery_fee"),
                    "free_fee_price", num(dl, "free_fee_price"), "cost_customer_post", 0, "orders_products", new JsonArray()));
            for (JsonElement g : group.getAsJsonArray("orders_products")) if (num(g.getAsJsonObject(), "product_id") == num(p, "id")) prod = g.getAsJsonObject();
            if (prod == null) group.getAsJsonArray("orders_products").add(prod = obj("id", num(p, "id"), "product_id", num(p, "id"), "name", str(p, "name"),
                    "img", imgArr(Store.pic(p)), "price", num(p, "price"), "orders_products_options", new JsonArray()));
            prod.getAsJsonArray("orders_products_options").add(lineOut(db, o, l));
        }
        return out;
    }

    /** OrderDetail / CompletePayData. */
    static JsonObject orderDetail(Store db, JsonObject o) {
        JsonObject d = copy(o, "lines", "m_id");
        boolean modify = false;
        for (JsonElement l : o.getAsJsonArray("lines")) modify |= str(l.getAsJsonObject(), "status").matches("wait|paid_wait|paid");
        d.addProperty("name", orderName(db, o));
        d.addProperty("products_options_count", o.getAsJsonArray("lines").size());
        d.addProperty("is_modify", modify);
        d.addProperty("dealers_coupon_discount", 0);
        d.add("orders_dealers", orderDealers(db, o));
        return d;
    }

    /** Records an after-sales request (CSData) for the lines. */
    static void cs(Store db, JsonObject o, String type, String status, JsonArray lines, BackendServer.Req r) {
        JsonArray ids = new JsonArray(), items = new JsonArray();
        int refund = 0;
        for (JsonElement l : lines) {
            JsonObject line = l.getAsJsonObject();
            JsonObject[] po = db.option(num(line, "products_option_id"));
            ids.add(num(line, "id"));
            refund += num(line, "price") * num(line, "quantity");
            items.add(obj("id", num(line, "id"), "orders_products_option_id", num(line, "id"), "quantity", num(line, "quantity"),
                    "orders_dealer_id", num(po[0], "dealer_id"), "orders_dealer", db.dealer(num(po[0], "dealer_id")), "orders_product_id", num(po[0], "id"),
                    "orders_product", db.product(po[0], null), "orders_products_option", Store.optionOut(po[0], po[1])));
        }
        db.insert("customer_services", obj("m_id", num(o, "m_id"), "line_ids", ids, "cs_type", type, "status", status, "created_at", Store.now(),
                "approved_at", type.equals("cancel") ? Store.now() : null, "reason", r.s("reason", ""), "reason_memo", r.s("reason_memo", ""), "message", "",
                "refund_amount", type.equals("change") ? 0 : refund, "refund_point", 0, "refund_info", r.s("refund_bank") == null ? "" : r.s("refund_bank") + " " + r.s("refund_account"),
                "cost_customer_post", 0, "cost_customer_post_refund", "0", "cost_customer_etc", 0, "cs_products_options", items));
    }

    /** The user's order lines a review can be written for: [order, line] pairs. */
    static JsonArray reviewable(Store db, int mId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.where("orders", o -> num(o, "m_id") == mId))
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lines"))
                if (str(l.getAsJsonObject(), "status").matches("shipped|delivered|change_req") && db.find("reviews", v -> num(v, "orders_products_option_id") == num(l.getAsJsonObject(), "id")
                        && "show".equals(str(v, "status"))) == null) {
                    JsonArray pair = new JsonArray();
                    pair.add(e);
                    pair.add(l);
                    out.add(pair);
                }
        return out;
    }

    /** EnableWriteReview of an [order, line] pair. */
    static JsonObject enableReview(Store db, JsonArray pair) {
        JsonObject o = pair.get(0).getAsJsonObject(), l = pair.get(1).getAsJsonObject();
        JsonObject lo = lineOut(db, o, l);
        JsonObject v = db.find("reviews", x -> num(x, "orders_products_option_id") == num(l, "id"));
        return obj("id", num(l, "id"), "status", str(l, "status"), "name", str(lo, "name"), "reviews_point", 500, "reviews_point_for_photo", 1000,
                "order", obj("id", num(o, "id"), "amount", num(o, "amount"), "created_at", str(o, "created_at"), "merchant_uid", str(o, "merchant_uid"),
                        "name", orderName(db, o), "paid_at", str(o, "paid_at"), "status", str(o, "status")),
                "orders_product", lo.get("orders_product"),
                "review", v == null ? null : obj("id", num(v, "id"), "writer", str(db.snsUser(num(v, "m_id")), "name"), "title", str(v, "content"),
                        "score", num(v, "score"), "status", str(v, "status"), "product_option_name", str(v, "product_option_name"), "created_at", str(v, "created_at")));
    }

    static JsonObject myReview(Store db, BackendServer.Req r) {
        JsonObject u = r.auth();
        JsonObject v = db.find("reviews", x -> num(x, "id") == Integer.parseInt(r.p(1)) && num(x, "m_id") == num(u, "m_id"));
        if (v == null) throw new Fail("ERR0002", "존재하지 않는 리뷰입니다.", 404);
        return v;
    }

    /** ProductReview. */
    static JsonObject review(Store db, JsonObject v) {
        JsonArray att = new JsonArray();
        for (JsonElement b : v.getAsJsonArray("blobs")) {
            JsonObject blob = db.byId("review_blobs", b.getAsInt());
            att.add(obj("id", b.getAsInt(), "media_type", str(blob, "media_type"), "ratio", 1.0, "url", img("rb" + b.getAsInt()), "thumbnail_url", img("rb" + b.getAsInt())));
        }
        JsonObject line = null;
        for (JsonElement e : db.a("orders"))
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lines")) if (num(l.getAsJsonObject(), "id") == num(v, "orders_products_option_id")) line = lineOut(db, e.getAsJsonObject(), l.getAsJsonObject());
        return obj("id", num(v, "id"), "status", str(v, "status"), "type", "app", "title", str(v, "content"), "writer", str(db.snsUser(num(v, "m_id")), "name"),
                "score", num(v, "score"), "grade", String.valueOf(num(v, "score")), "product_option_name", str(v, "product_option_name"),
                "created_at", str(v, "created_at"), "use_for_marketing", v.get("use_for_marketing"), "attachments", att, "orders_products_option", line);
    }

    static JsonObject reviews(Store db, JsonArray list, BackendServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : page(list, r)) out.add(review(db, e.getAsJsonObject()));
        return obj("success", true, "total_elements", list.size(), "data", out);
    }

    /** The store home blocks (ProductsMain). */
    static JsonArray storeMain(Store db) {
        JsonArray out = new JsonArray(), items = new JsonArray();
        for (JsonElement e : db.where("categories", c -> "tab".equals(str(c, "ctype")))) {
            JsonObject c = e.getAsJsonObject();
            items.add(obj("template", "product", "name", str(c, "name"), "link_type", "product_category", "link", String.valueOf(num(c, "id")), "data_limit", "10",
                    "button", obj("title", str(c, "name") + " 더보기"), "products", db.products(db.where("products", p -> has(p.getAsJsonArray("category_ids"), num(c, "id"))), null)));
        }
        out.add(obj("id", 1, "template", "category", "title", "카테고리", "items", items));
        out.add(obj("id", 2, "template", "exhibition", "title", "기획전", "subtitle", "지금 진행 중인 기획전", "name", "기획전", "link_type", "categories", "link", "menu",
                "button", obj("title", "기획전 전체보기"), "categories", rows(db, "menu")));
        out.add(obj("id", 3, "template", "best", "title", "베스트", "subtitle", "가장 많이 팔린 상품", "name", "베스트", "link_type", "product_category",
                "link", "13", "enable_more_link", true, "data_limit", 10, "button", obj("title", "베스트 더보기"),
                "products", db.products(db.where("products", p -> has(p.getAsJsonArray("category_ids"), 13)), null)));
        out.add(obj("id", 4, "template", "new", "title", "새로 나온 상품", "subtitle", "", "name", "신상품", "link_type", "product_category", "link", "11",
                "enable_more_link", true, "data_limit", 10, "button", obj("title", "신상품 더보기"), "products", db.products(db.where("products", p -> num(p, "quantity") > 0), null)));
        out.add(obj("id", 5, "template", "image_slide", "title", "브랜드", "name", "브랜드", "link_type", "categories", "link", "brand", "data", rows(db, "brand")));
        return out;
    }

    /** Categories of a ctype as Product rows (store home lists of categories and brands; keyed images and texts). */
    static JsonArray rows(Store db, String ctype) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.where("categories", c -> ctype.equals(str(c, "ctype")))) {
            JsonObject c = e.getAsJsonObject();
            out.add(obj("id", num(c, "id"), "name", str(c, "name"), "title", str(c, "title"), "img", Store.keyed(img(Store.pic(c))), "text_color", Store.keyed("#222222"),
                    "text_value", Store.keyed(str(c, "subtitle")), "link_type", "product_category", "link", String.valueOf(num(c, "id"))));
        }
        return out;
    }

    /** Ids out of a JSON array of numbers or of {id} objects. */
    static JsonArray ids(JsonElement list) {
        JsonArray out = new JsonArray();
        if (list != null && list.isJsonArray())
            for (JsonElement e : list.getAsJsonArray()) out.add(e.isJsonObject() ? num(e.getAsJsonObject(), "id") : e.getAsInt());
        return out;
    }

    static List<Integer> idsOf(String json) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : ids(JsonParser.parseString(json))) out.add(e.getAsInt());
        return out;
    }

    /**
     * An order's option lines: products_options as sent, or else the lines of the carts it names (those of
     * owner, or of anyone where owner is null).
     */
    static String orderLines(Store db, BackendServer.Req r, String owner) {
        String lines = r.s("products_options", "");
        if (!lines.isEmpty() && !lines.equals("[]")) return lines;
        JsonArray fromCart = new JsonArray();
        for (int id : ints(r.s("carts", ""))) {
            JsonObject c = db.byId("carts", id);
            if (c != null && (owner == null || str(c, "owner").equals(owner)))
                fromCart.add(obj("id", num(c, "products_option_id"), "quantity", num(c, "cnt"), "select_options", c.get("select_options")));
        }
        return GSON.toJson(fromCart);
    }

    /** The numbers in a list such as "[1,2]" or "1,2". */
    static List<Integer> ints(String s) {
        List<Integer> out = new ArrayList<>();
        for (String p : s.split("\\D+")) if (!p.isEmpty()) out.add(Integer.parseInt(p));
        return out;
    }

    static boolean containsId(JsonArray list, int id) {
        for (JsonElement e : list) if (num(e.getAsJsonObject(), "id") == id) return true;
        return false;
    }
}
