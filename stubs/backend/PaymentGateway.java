package backend;

import static backend.Store.num;
import static backend.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the payment gateway, a billing service: the payment page the app's payment web view
 * (popup/Payments) posts the buyer's order to, and the page that takes a bank app's transfer result
 * (Utility.NICE_BANK_URL). Both show what they received, the goods named from the shop's data, and
 * answer unpaid: no payment completes here.
 */
class PaymentGateway {

    static void register(BackendServer s) {
        Store db = s.db;
        // GET as well: a bank or card app returns to the app with wifetable://<this page>, which the app loads.
        s.on("GET,POST", "/smart/mainPay.jsp", r -> unpaid("결제 수단: " + h(r.s("pay_method", "")) + "<br>결제 금액: " + String.format("%,d", r.i("amount", 0)) + "원"
                + "<br>주문자: " + h(r.s("buyer_name", "")) + " " + h(r.s("buyer_tel", "")) + " " + h(r.s("email", "")) + "<br>상품: " + goods(db, r)));
        s.on("POST", "/payments/bank", r -> unpaid("계좌이체 거래: " + h(r.s("callbackparam2", "")) + "<br>결과 코드: " + h(r.s("bankpay_code", ""))));
    }

    static String unpaid(String order) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h3>결제</h3><p>" + order + "</p><p id=\"result\">unpaid</p><p>결제되지 않았습니다.</p></body></html>";
    }

    /** The goods of the order: its option lines, or else its cart lines, as product, option and quantity. */
    static String goods(Store db, BackendServer.Req r) {
        StringBuilder out = new StringBuilder();
        for (JsonElement e : JsonParser.parseString(ShopRoutes.orderLines(db, r, null)).getAsJsonArray()) {
            JsonObject l = e.getAsJsonObject();
            JsonObject[] po = db.option(num(l, "id"));
            int quantity = l.has("quantity") ? num(l, "quantity") : num(l, "cnt");
            out.append(out.length() > 0 ? ", " : "").append(h(str(po[0], "name"))).append(" (").append(h(str(po[1], "name"))).append(") x").append(Math.max(quantity, 1));
        }
        return out.toString();
    }

    /** A received value as HTML text. */
    static String h(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
