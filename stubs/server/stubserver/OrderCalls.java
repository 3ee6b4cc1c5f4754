// Part of the stand-in for the app's backend (see StubServer.java).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Orders and payment: placing an order (training class otype 3, lesson cards otype 1, a coach's
 * or tutor's time slot otype 1/2 without a class), the pay
 * data for WeChat/Alipay (prepay), the user's orders by state, and the order actions (cancel,
 * confirm, refund, delete, review), and the payment services' notices that an order is paid.
 * Tables: orders, reviews (seed/order.json), schools, users (seed/start.json), lessons (seed/coacher.json).
 *
 * Order status: 0 unpaid, 1 paid, 2 confirmed, 3 cancelled, 4 deleted, 5 expired, 6 refunded,
 * 7 reviewed, 8 refund asked. Only the calls here change it.
 */
final class OrderCalls {

    static final int ORDER_PAGE = 10;

    private OrderCalls() {
    }

    static void register() {
        Api.on("GameCoacher.order", OrderCalls::order);
        Api.on("GameCoacher.prepay", OrderCalls::prepay);
        Api.on("GameCoacher.getOrderList", OrderCalls::orderList);
        Api.on("GameCoacher.cancleOrder", (req, store) -> change(req, store, 3, 0));
        Api.on("GameCoacher.confirmOrder", (req, store) -> change(req, store, 2, 1));
        Api.on("GameCoacher.backOrder", (req, store) -> change(req, store, 8, 1));
        Api.on("GameCoacher.delOrder", (req, store) -> change(req, store, 4, 0, 2, 3, 5, 6, 7));
        Api.on("GameCoacher.reviewOrder", OrderCalls::reviewOrder);
        Api.page("/coacher/api/alipay_notify.php", (http, store) -> paidNotice(http, store, "out_trade_no", "out_trade_no"));
        Api.page("/coacher/api/wxpay_notify.php", (http, store) -> paidNotice(http, store, "prepay_id", "prepayid"));
    }

    /** The bare number the app sends as param (scid, orderid); -1 when it sent none. */
    static int paramInt(Req req) {
        JsonElement p = req.json.get("param");
        try {
            return p != null && p.isJsonPrimitive() ? (int) p.getAsDouble() : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static double price(JsonObject school) {
        try {
            return Double.parseDouble(Store.str(school, "price", "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    // ---- GameCoacher.order ----

    /**
     * Places an order of the logged-in user for class scid. 101: no such class; 106: enrolment
     * closed; 104: class full. Amount = price x qty; a free order counts as paid at once.
     */
    static JsonObject order(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int otype = req.i("otype", 0);
        // lesson cards (otype 1) are the coach's own, served from table lessons (the coach page's sjkc)
        JsonObject school = store.find(otype == 1 ? "lessons" : "schools", "scid", req.i("scid", -1));
        if (school == null && otype != 3 && req.d("btime", 0) > 0) {
            return booking(req, store, me, otype);
        }
        if (school == null) {
            return Api.err(101, "no such class");
        }
        if (otype == 3) {
            long enrollend = Store.lnum(school, "enrollend", 0);
            if (enrollend > 0 && enrollend < now()) {
                return Api.err(106, "enrolment closed");
            }
            int overall = Store.num(school, "overall", 0);
            if (overall > 0 && Store.num(school, "existing", 0) >= overall) {
                return Api.err(104, "class full");
            }
        }
        int qty = Math.max(1, req.i("qty", 1));
        double amount = price(school) * qty;
        JsonObject row = new JsonObject();
        row.addProperty("uid", me);
        row.addProperty("otype", otype);
        row.addProperty("asid", req.i("asid", Store.num(school, "uid", 0)));
        row.addProperty("scid", Store.num(school, "scid", 0));
        row.addProperty("qty", qty);
        row.addProperty("fornum", req.i("fornum", 0));
        row.addProperty("btime", req.i("btime", 0));
        row.addProperty("sportspace", req.s("sportspace", ""));
        row.addProperty("amount", money(amount));
        row.addProperty("status", amount <= 0 ? 1 : 0);
        row.addProperty("otime", now());
        row.addProperty("classcard_total_num", String.valueOf(otype == 1 ? qty : Store.num(school, "classnumber", 0)));
        row.add("classcard_info", new JsonArray());
        store.insert("orders", "orderid", row);
        JsonObject ans = Api.ok();
        ans.add("order", orderOut(row));
        return ans;
    }

    /**
     * A coach's/tutor's time slot (no class): qty hours of asid from btime. 103 when one of the
     * hours is booked already. Amount = the one- or two-person hourly price (fornum) x qty.
     */
    private static JsonObject booking(Req req, Store store, int me, int otype) {
        int asid = req.i("asid", -1);
        long btime = (long) req.d("btime", 0);
        int qty = Math.max(1, req.i("qty", 1));
        for (JsonObject o : store.where("orders", "asid", asid)) {
            long b = Store.lnum(o, "btime", 0);
            if (Store.num(o, "otype", 0) != 3 && Store.num(o, "status", 0) != 3 && Store.num(o, "status", 0) != 4
                    && b < btime + qty * 3600L && btime < b + Store.num(o, "qty", 1) * 3600L) {
                return Api.err(103, "time booked");
            }
        }
        JsonObject card = store.find("tutors", "uid", asid);
        if (card == null) {
            card = store.find("coaches", "uid", asid);
        }
        String price = Store.str(card, req.i("fornum", 1) == 2 ? "doubleprice" : "singleprice", "0");
        double amount = Double.parseDouble(price) * qty;
        JsonObject row = new JsonObject();
        row.addProperty("uid", me);
        row.addProperty("otype", otype);
        row.addProperty("asid", asid);
        row.addProperty("scid", 0);
        row.addProperty("qty", qty);
        row.addProperty("fornum", req.i("fornum", 1));
        row.addProperty("btime", btime);
        row.addProperty("sportspace", req.s("sportspace", ""));
        row.addProperty("amount", money(amount));
        row.addProperty("status", 0);
        row.addProperty("otime", now());
        row.addProperty("classcard_total_num", String.valueOf(qty));
        row.add("classcard_info", new JsonArray());
        store.insert("orders", "orderid", row);
        JsonObject ans = Api.ok();
        ans.add("order", orderOut(row));
        return ans;
    }

    /** The order as the app reads it (OrderInfo). */
    private static JsonObject orderOut(JsonObject row) {
        JsonObject o = Store.pick(row, "orderid", "otype", "status", "amount", "otime", "btime", "sportspace", "scid",
                "classcard_total_num");
        JsonElement cards = row.get("classcard_info");
        o.add("classcard_info", cards != null && cards.isJsonArray() ? cards.deepCopy() : new JsonArray());
        return o;
    }

    private static JsonObject myOrder(Req req, Store store, int orderid) {
        int me = store.loginUid(req);
        JsonObject o = store.find("orders", "orderid", orderid);
        return o != null && me >= 0 && Store.num(o, "uid", -1) == me ? o : null;
    }

    // ---- GameCoacher.prepay: pay data of an unpaid order, ptype 1 WeChat, 2 Alipay ----

    static JsonObject prepay(Req req, Store store) throws Exception {
        if (store.loginUid(req) < 0) {
            return Api.needLogin();
        }
        JsonObject o = myOrder(req, store, req.i("orderid", -1));
        if (o == null || Store.num(o, "status", -1) != 0) {
            return Api.err(102, "order not payable");
        }
        int orderid = Store.num(o, "orderid", 0);
        JsonObject school = store.find("schools", "scid", Store.num(o, "scid", -1));
        String subject = Store.str(school, "title", "订单" + orderid);
        String fee = Store.str(o, "amount", "0");
        int ptype = req.i("ptype", 1);
        JsonObject pay = new JsonObject();
        if (ptype == 1) {
            pay.addProperty("appid", "wxstandin");
            pay.addProperty("partnerid", "1000000001");
            // prepayid is built here from the order id and the fee in cents, whereas WeChat Pay
            // issues it from its own unified-order call.
            pay.addProperty("prepayid", "wx" + orderid + "x" + Math.round(Double.parseDouble(fee) * 100));
            pay.addProperty("noncestr", md5("nonce" + orderid + now()).substring(0, 16));
            pay.addProperty("package", "Sign=WXPay");
            pay.addProperty("timestamp", String.valueOf(now()));
            // The sign is the uppercase MD5 of this object's JSON text, with no merchant key.
            // WeChat Pay's app payment signs the sorted key=value pairs with the merchant key
            // appended instead.
            pay.addProperty("sign", md5(pay.toString()).toUpperCase());
        } else if (ptype == 2) {
            pay.addProperty("_input_charset", "utf-8");
            pay.addProperty("body", subject);
            pay.addProperty("it_b_pay", "30m");
            pay.addProperty("notify_url", req.base + "/coacher/api/alipay_notify.php");
            pay.addProperty("out_trade_no", orderid);
            pay.addProperty("partner", "2088000000000001");
            pay.addProperty("payment_type", 1);
            pay.addProperty("seller_id", "pay@coacher.example");
            pay.addProperty("service", "mobile.securitypay.pay");
            pay.addProperty("sign_type", "RSA");
            pay.addProperty("subject", subject);
            pay.addProperty("total_fee", fee);
            // sign_type says RSA, but sign is only the MD5 hex of this object's JSON text. Alipay
            // expects an RSA signature over the sorted parameters.
            pay.addProperty("sign", md5(pay.toString()));
        } else {
            return Api.err(103, "unknown pay type");
        }
        JsonObject log = pay.deepCopy();
        log.addProperty("orderid", orderid);
        log.addProperty("ptype", ptype);
        log.addProperty("openid", req.s("openid", ""));
        store.table("prepays").add(log);
        JsonObject ans = Api.ok();
        ans.add("paydata", pay);
        return ans;
    }

    /**
     * A payment service's notice (form POST) that a trade is paid: the prepay it names by the given
     * field, out_trade_no (Alipay) or prepay_id (WeChat), turns its unpaid order paid.
     */
    private static Http.Response paidNotice(Http.Request http, Store store, String field, String prepayField) {
        // The body is read as a URL form, and any signature in it is never checked. Alipay and
        // WeChat Pay both sign their notices, and WeChat Pay posts XML and expects an XML reply
        // rather than this plain "success" or "fail".
        Map<String, String> form = Texts.form(new String(http.body, StandardCharsets.UTF_8));
        boolean paid = "TRADE_SUCCESS".equals(form.get("trade_status")) || "SUCCESS".equals(form.get("result_code"));
        synchronized (store) {
            JsonObject prepay = form.get(field) == null ? null : store.find("prepays", prepayField, form.get(field));
            JsonObject o = prepay == null ? null : store.find("orders", "orderid", Store.num(prepay, "orderid", -1));
            if (!paid || o == null || Store.num(o, "status", -1) != 0) {
                return Http.Response.text(200, "text/plain; charset=utf-8", "fail");
            }
            o.addProperty("status", 1);
        }
        return Http.Response.text(200, "text/plain; charset=utf-8", "success");
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // ---- GameCoacher.getOrderList: type 0 all, 1 finished (paid), 2 unfinished (not yet reviewed) ----

    static boolean inList(int type, int status) {
        if (status == 4) {
            return false;
        }
        switch (type) {
            case 1:
                return status == 1 || status == 2 || status == 7;
            case 2:
                return status != 7;
            default:
                return true;
        }
    }

    static JsonObject orderList(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        int type = req.i("type", 0);
        List<JsonObject> mine = store.where("orders", r -> Store.num(r, "uid", -1) == me && inList(type, Store.num(r, "status", -1)));
        mine.sort((a, b) -> Long.compare(Store.lnum(b, "otime", 0), Store.lnum(a, "otime", 0)));
        int pageno = req.i("pageno", 0);
        JsonObject page = Api.paged(mine, pageno, ORDER_PAGE);
        JsonArray orders = new JsonArray();
        JsonArray coaches = new JsonArray();
        for (JsonElement el : page.getAsJsonArray("data")) {
            JsonObject o = el.getAsJsonObject();
            orders.add(orderOut(o));
            coaches.add(coachOut(store, o));
        }
        JsonObject ans = Api.ok();
        ans.addProperty("count", mine.size());
        ans.addProperty("pagesize", ORDER_PAGE);
        ans.addProperty("pageno", pageno);
        ans.add("orderlist", orders);
        ans.add("coacherinfo", coaches);
        return ans;
    }

    /** The order's seller as the app reads it (CoachInfo); sporttype from the class. */
    private static JsonObject coachOut(Store store, JsonObject order) {
        JsonObject u = store.find("users", "uid", Store.num(order, "asid", -1));
        JsonObject school = store.find("schools", "scid", Store.num(order, "scid", -1));
        JsonObject c = new JsonObject();
        c.addProperty("uid", Store.num(u, "uid", 0));
        c.addProperty("uname", Store.str(u, "uname", ""));
        c.addProperty("unickname", Store.str(u, "unickname", ""));
        c.addProperty("uurl", Store.str(u, "uurl", ""));
        c.addProperty("utype", String.valueOf(Store.num(u, "utype", 0)));
        c.addProperty("sporttype", Store.str(school, "sporttype", ""));
        return c;
    }

    // ---- cancleOrder / confirmOrder / backOrder / delOrder: param = orderid ----

    /** Sets the order to status when its status is one of from; else 102. */
    static JsonObject change(Req req, Store store, int status, int... from) {
        if (store.loginUid(req) < 0) {
            return Api.needLogin();
        }
        JsonObject o = myOrder(req, store, paramInt(req));
        if (o == null) {
            return Api.err(101, "no such order");
        }
        int now = Store.num(o, "status", -1);
        for (int f : from) {
            if (f == now) {
                o.addProperty("status", status);
                return Api.ok();
            }
        }
        return Api.err(102, "not allowed in status " + now);
    }

    // ---- GameCoacher.reviewOrder: orderid, level, context; a confirmed order becomes reviewed ----

    static JsonObject reviewOrder(Req req, Store store) {
        int me = store.loginUid(req);
        if (me < 0) {
            return Api.needLogin();
        }
        JsonObject o = myOrder(req, store, req.i("orderid", -1));
        if (o == null) {
            return Api.err(101, "no such order");
        }
        String text = req.s("context", "");
        if (Store.num(o, "status", -1) != 2 || text.isEmpty()) {
            return Api.err(102, "cannot review");
        }
        JsonObject r = new JsonObject();
        r.addProperty("orderid", Store.num(o, "orderid", 0));
        r.addProperty("uid", me);
        r.addProperty("asid", Store.num(o, "asid", 0));
        r.addProperty("scid", Store.num(o, "scid", 0));
        r.addProperty("level", req.i("level", 0));
        r.addProperty("context", text);
        r.addProperty("ptime", now());
        store.insert("reviews", "review_id", r);
        o.addProperty("status", 7);
        return Api.ok();
    }
}
