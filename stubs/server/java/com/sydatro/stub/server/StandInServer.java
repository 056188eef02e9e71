/*
 * Stand-in for the app's backend, which can't be had: the API server behind ApiConfig.BASE_URL (the Retrofit paths
 * v1/...), the IM service behind the IM SDK stand-in (im/...) and the object storage behind the OSS stand-in (/oss/).
 * A small working replacement: in memory, one process, on 127.0.0.1. Every API answer is HTTP 200 with
 * {code, msg, data}, codes from the app's STATUS_CODE. Its log stands in for SMS delivery. Orders stay unpaid until
 * the payment provider's notification, POST /test/pay-notify {"orderNo"}, which tests alone send.
 */
package com.sydatro.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class StandInServer {
    // STATUS_CODE values, plus the IM service's own codes (bad user sig, send refused).
    static final int OK = 0, SYSTEM_ERROR = -1, NEED_LOGIN = -3, ILLEGAL_REQUEST = -4, EXCEPTION = -7, PARAM = -100000,
            CODE_ERROR = -100001, REGISTERED = -100002, NO_REGISTER = -100003, NO_FILE_INFO = -100004,
            NAME_REPEAD = -100005, NO_PERMISSION = -100006, NEED_VIDEO = -100008, CHAT_LIMIT = -100009,
            NEED_BIND = -100010, CODE_EXPIRED = -100012, IM_BAD_SIG = 70001, IM_LIMIT = 8010;
    static final int FREE_VIEWS = 3, VIP_DAILY_UNLOCKS = 10, ALBUM_SLOTS = 6;
    static final long MINUTE = 60_000L, DAY = 24 * 60 * MINUTE;
    static final String SYSTEM_ID = "10000";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RND = new SecureRandom();

    // Option lists (the app stores them in its database): {code, desc, gender or price}.
    static final Object[][] PROFESSIONS = {{1, "企业主", 1}, {2, "高管", 1}, {3, "工程师", 1}, {4, "医生", 1},
            {11, "学生", 0}, {12, "模特", 0}, {13, "白领", 0}, {14, "教师", 0}};
    static final Object[][] APPEARANCES = {{1, "阳光", 1}, {2, "成熟", 1}, {3, "斯文", 1},
            {11, "清纯", 0}, {12, "甜美", 0}, {13, "知性", 0}};
    static final Object[][] PROGRAMS = {{1, "吃饭"}, {2, "看电影"}, {3, "旅行"}, {4, "运动"}, {5, "唱歌"}, {6, "逛街"}};
    static final Object[][] PRESENTS = {{1, "玫瑰", 100}, {2, "香水", 500}, {3, "包包", 2000}, {4, "钻戒", 5000}};
    static final Object[][] INCOMES = {{"10-20w", "10-20万"}, {"20-50w", "20-50万"}, {"50-100w", "50-100万"},
            {"100w+", "100万以上"}};
    // Products: {id, description, months, promotionPrice, originalPrice (cents), inPromotion, recommend}.
    static final Object[][] PRODUCTS = {{"vip1", "一个月会员", 1, 3000, 4500, true, false},
            {"vip3", "三个月会员", 3, 6800, 13500, true, true}, {"vip12", "黑金会员年卡", 12, 19800, 54000, true, false}};
    static final Object[] UNLOCK_PRODUCT = {"unlock", "单次解锁", 0, 1000, 2000, true, false};

    public volatile long smsTtlMillis = 5 * MINUTE;
    public volatile boolean visitorOpen = true;
    public volatile int latestVersion = 110;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Route> open = new HashMap<>(), authed = new HashMap<>();
    private final Map<String, Acct> users = new LinkedHashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, byte[]> oss = new HashMap<>();
    private final Map<String, Radio> radios = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final Map<String, Long> cleared = new HashMap<>();
    private long seq = 100000;
    private String lastOrderNo;

    interface Route { Object run(Req q) throws Exception; }

    static class Sms { String code; long sentAt; boolean verified; }

    static class Photo { String id, url; boolean valid = true; Photo(String id, String url) { this.id = id; this.url = url; } }

    static class Wish { String id; int presentCode, datingProgram; }

    static class Msg { String msgId, from, peer, text; long time; transient boolean read; }

    static class Order { String orderNo, userId, productId, targetId, channel; int amount, months; boolean paid; }

    static class Radio {
        String id, userId, datingCity, datingContent, datingImpression;
        List<Integer> datingPrograms;
        long datingTime, createTime;
        Set<String> applicants = new LinkedHashSet<>();
    }

    static class Acct {
        String userId, token, sig, phone, openId, avatar, nickname, height, weight, bust, city, introduction, qq, wechat,
                birthday, annualIncome, datingRange, videoUrl, day = "";
        int gender = -1, profession, appearance, snsAccount = 1, locationVisibility = 1, phoneBookInvitation, unlocksToday;
        boolean specialVip, videoAuthenticated, complete;
        long vipExpiry, created = System.currentTimeMillis(), lastActive;
        Double lon, lat;
        List<Integer> datingPrograms = new ArrayList<>();
        List<Photo> album = new ArrayList<>();
        List<Wish> wishes = new ArrayList<>();
        Map<String, Long> following = new LinkedHashMap<>();   // userId -> record id
        Map<String, String> unlocked = new HashMap<>();        // userId -> day unlocked by quota, "" when paid
        Set<String> blocked = new HashSet<>(), viewedToday = new HashSet<>();
        Acct(String userId) { this.userId = userId; }
        boolean vip() { return vipExpiry > System.currentTimeMillis(); }
    }

    static class Req {
        final JsonObject body; final Map<String, String> query; Acct me;
        Req(JsonObject body, Map<String, String> query) { this.body = body; this.query = query; }

        String s(String k) {
            JsonElement e = body.get(k);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            return query.get(k);
        }
        long l(String k) {
            try { String v = s(k); return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v); }
            catch (NumberFormatException e) { return 0; }
        }
        int i(String k) { return (int) l(k); }
        boolean b(String k) { return "true".equals(s(k)); }
        List<String> strs(String k) {
            List<String> out = new ArrayList<>();
            JsonElement e = body.get(k);
            if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
            return out;
        }
        List<Integer> ints(String k) {
            List<Integer> out = new ArrayList<>();
            for (String v : strs(k)) try { out.add((int) Double.parseDouble(v)); } catch (NumberFormatException ignored) { }
            return out;
        }
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        routes();
        Acct sys = new Acct(SYSTEM_ID);
        sys.nickname = "官方客服";
        sys.complete = true;
        users.put(SYSTEM_ID, sys);
        int[] colours = {0xE53935, 0x8E24AA, 0x3949AB, 0xFDD835};
        for (int k = 0; k < PRESENTS.length; k++) oss.put("static/present_" + PRESENTS[k][0] + ".png", png(colours[k]));
        http.start();
        log("started on " + baseUrl());
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/app/"; }

    public String ossUrl() { return "http://127.0.0.1:" + port() + "/oss/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone (what the log shows), or null. */
    public synchronized String lastSmsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    /** The number of the last order created, or null. */
    public synchronized String lastOrderNo() { return lastOrderNo; }

    /** The payment provider's notification: marks the order paid, making its buyer VIP or unlocking its target. */
    public synchronized boolean markPaid(String orderNo) {
        Order o = orderNo == null ? null : orders.get(orderNo);
        if (o == null) return false;
        if (o.paid) return true;
        o.paid = true;
        Acct a = users.get(o.userId);
        if (o.targetId != null) {
            a.unlocked.put(o.targetId, "");
        } else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Math.max(now(), a.vipExpiry));
            c.add(Calendar.MONTH, o.months);
            a.vipExpiry = c.getTimeInMillis();
            if (o.months >= 12) a.specialVip = true;
        }
        log("order " + orderNo + " paid");
        return true;
    }

    /** Adds a user with a complete profile (gender 1 male, 0 female) and returns its id. */
    public synchronized String addUser(String phone, int gender, String nickname) {
        Acct a = newAcct(phone);
        a.gender = gender;
        a.nickname = nickname;
        a.avatar = ossUrl() + "static/present_1.png";
        a.album.add(new Photo(next(), a.avatar));
        a.profession = gender == 1 ? 1 : 11;
        a.datingPrograms.add(1);
        a.datingRange = "北京";
        a.city = "北京";
        a.birthday = "1995-01-01";
        if (gender == 1) a.annualIncome = "20-50w"; else { a.height = "165cm"; a.weight = "48kg"; }
        a.complete = true;
        return a.userId;
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API base URL: " + s.baseUrl());
        System.out.println("OSS base URL: " + s.ossUrl());
        System.out.println("Point the app at it: -Dmask.api.url=" + s.baseUrl() + " -Dmask.oss.url=" + s.ossUrl());
    }

    // ---------------------------------------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            byte[] in = readAll(ex.getRequestBody());
            // Any method other than PUT counts as a read, so a DELETE or POST returns the stored
            // bytes and changes nothing. No signature or authorization header is checked on either
            // path. OSS itself deletes on DELETE and refuses a signed request whose signature does
            // not match. A missing key answers 404 with an empty body here, whereas OSS sends an
            // XML error document.
            if (path.startsWith("/oss/")) {
                String key = path.substring(5);
                synchronized (this) {
                    if ("PUT".equals(ex.getRequestMethod())) {
                        oss.put(key, in);
                        out = new byte[0];
                    } else {
                        out = oss.get(key);
                    }
                }
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                } else if (out.length > 0) {
                    type = mime(key);
                }
            } else {
                Object reply;
                synchronized (this) {
                    reply = dispatch(path, ex, in);
                }
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            out = GSON.toJson(r(EXCEPTION, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private Object dispatch(String path, HttpExchange ex, byte[] in) throws Exception {
        Req q = new Req(json(in), query(ex.getRequestURI().getRawQuery()));
        // The notification is a bare {"orderNo"} with no signature and no amount, and markPaid
        // accepts any known order. WeChat Pay and Alipay send their payment notifications signed
        // by the provider and carrying the paid amount.
        if (path.equals("/test/pay-notify")) return markPaid(q.s("orderNo")) ? ok(null) : r(PARAM, "no such order", null);
        Route rt = path.startsWith("/app/") ? open.get(path.substring(5)) : null;
        if (rt == null && path.startsWith("/app/") && (rt = authed.get(path.substring(5))) != null) {
            q.me = auth(ex.getRequestHeaders());
            if (q.me == null) return r(NEED_LOGIN, "请先登录", null);
        }
        if (rt == null) log("no such endpoint: " + path);
        return rt == null ? r(ILLEGAL_REQUEST, "no such endpoint: " + path, null) : rt.run(q);
    }

    private Acct auth(Headers h) {
        String id = h.getFirst("userId"), token = h.getFirst("token");
        Acct a = id == null ? null : users.get(id);
        if (a == null || a.token == null || !a.token.equals(token)) return null;
        a.lastActive = now();
        return a;
    }

    private void routes() {
        // accounts
        open.put("v1/account/code/sms", this::sendSms);
        open.put("v1/account/login", this::login);
        open.put("v1/account/register", this::register);
        open.put("v1/account/login3rd", this::login3rd);
        open.put("v1/account/bind", this::bind);
        authed.put("v1/account/logout", q -> {
            q.me.token = null;
            q.me.sig = null;
            return ok(null);
        });
        authed.put("v1/account/register/finish", this::finishRegister);
        authed.put("v1/account/info/mine", q -> q.me.complete ? ok(view(q.me, q.me)) : r(NO_FILE_INFO, "请完善资料", view(q.me, q.me)));
        authed.put("v1/account/info/others", this::others);
        authed.put("v1/account/info/card", q -> {
            Acct t = users.get(q.s("userId"));
            return t == null ? r(PARAM, "用户不存在", null) : ok(view(t, q.me));
        });
        authed.put("v1/account/info/update", this::update);
        authed.put("v1/account/info/uploadVideo", q -> {
            if (empty(q.s("videoUrl"))) return r(PARAM, "缺少视频", null);
            q.me.videoUrl = q.s("videoUrl");
            q.me.videoAuthenticated = true; // no reviewer stands in: the video passes at once
            return ok(null);
        });
        authed.put("v1/account/photoAlbum/mine", q -> ok(q.me.album));
        authed.put("v1/account/photoAlbum/upload", this::album);
        authed.put("v1/account/privacy", q -> ok(map("snsAccount", q.me.snsAccount,
                "phoneBookInvitation", q.me.phoneBookInvitation, "locationVisibility", q.me.locationVisibility)));
        authed.put("v1/account/privacy/update", q -> {
            int sns = q.i("snsAccount"), loc = q.i("locationVisibility");
            if (sns < 0 || sns > 2 || loc < 0 || loc > 2) return r(PARAM, "参数错误", null);
            q.me.snsAccount = sns;
            q.me.locationVisibility = loc;
            return ok(null);
        });
        authed.put("v1/system/uploadLocation", q -> {
            q.me.city = or(q.s("city"), q.me.city);
            q.me.lon = dbl(q.s("longitude"), q.me.lon);
            q.me.lat = dbl(q.s("latitude"), q.me.lat);
            return ok(null);
        });
        authed.put("v1/account/follow", q -> {
            Acct t = users.get(q.s("userId"));
            if (t == null || t == q.me) return r(PARAM, "用户不存在", null);
            if (!q.me.following.containsKey(t.userId)) q.me.following.put(t.userId, ++seq);
            return ok(null);
        });
        authed.put("v1/account/follow/cancel", q -> {
            for (String id : q.strs("userIdList")) q.me.following.remove(id);
            return ok(null);
        });
        authed.put("v1/account/following", this::following);
        authed.put("v1/account/block", q -> {
            for (String id : q.strs("userIdList")) if (users.containsKey(id) && !id.equals(q.me.userId)) q.me.blocked.add(id);
            return ok(null);
        });
        authed.put("v1/account/unblock", q -> {
            q.me.blocked.removeAll(q.strs("userIdList"));
            return ok(null);
        });
        authed.put("v1/account/report", q -> {
            if (!users.containsKey(q.s("userId")) || empty(q.s("reason"))) return r(PARAM, "参数错误", null);
            log("report from " + q.me.userId + " on " + q.s("userId") + ": " + q.s("reason"));
            return ok(null);
        });
        authed.put("v1/system/feedback", q -> {
            if (empty(q.s("content"))) return r(PARAM, "请填写意见", null);
            log("feedback from " + q.me.userId + ": " + q.s("content") + (q.s("pictrue") == null ? "" : " " + q.s("pictrue")));
            return ok(null);
        });
        authed.put("v1/account/recommends", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Acct t : hot(listable(q.me))) {
                if (out.size() == 6) break;
                if (!q.me.following.containsKey(t.userId)) out.add(view(t, q.me));
            }
            return ok(out);
        });
        authed.put("v1/account/greeting", q -> {
            for (String id : q.strs("userIdList")) if (users.containsKey(id) && !id.equals(q.me.userId)) send(q.me.userId, id, "你好，很高兴认识你");
            return ok(null);
        });
        authed.put("v1/account/dailyUnlockNumber", q -> {
            roll(q.me);
            int total = q.me.vip() ? VIP_DAILY_UNLOCKS : 0;
            return ok(map("remainder", Math.max(0, total - q.me.unlocksToday), "total", total));
        });
        authed.put("v1/account/snsInfo", this::snsInfo);
        authed.put("v1/chat/sig", q -> {
            if (!q.me.userId.equals(q.s("userId"))) return r(ILLEGAL_REQUEST, "非法请求", null);
            if (q.me.sig == null) q.me.sig = hex(24);
            // The sig is random hex that imUser compares by plain equality. expireTime is reported
            // but nothing here enforces it, so a sig stays valid until the next login or logout
            // replaces it. The IM service, by contrast, checks a UserSig's signature and its
            // expiry.
            return ok(map("errMessage", "", "urlSig", q.me.sig, "initTime", String.valueOf(now() / 1000),
                    "expireTime", String.valueOf(180 * 24 * 3600)));
        });
        authed.put("v1/chat/userIdentifier", q -> {
            int c = chatCode(q.me, users.get(q.s("targetId")));
            return r(c, c == OK ? "ok" : c == NEED_VIDEO ? "需要视频认证" : c == NO_PERMISSION ? "需要解锁" : "无法聊天",
                    c == OK ? q.s("targetId") : null);
        });
        // wishes
        authed.put("v1/account/datingWish/mine", q -> ok(q.me.wishes));
        authed.put("v1/account/datingWish/add", q -> {
            if (find(PRESENTS, q.i("presentCode")) == null || find(PROGRAMS, q.i("datingProgram")) == null) return r(PARAM, "请补全信息", null);
            Wish w = new Wish();
            w.id = next();
            w.presentCode = q.i("presentCode");
            w.datingProgram = q.i("datingProgram");
            q.me.wishes.add(w);
            return ok(null);
        });
        authed.put("v1/account/datingWish/delete", q -> {
            for (Wish w : q.me.wishes) if (w.id.equals(q.s("id"))) { q.me.wishes.remove(w); return ok(null); }
            return r(PARAM, "心愿不存在", null);
        });
        authed.put("v1/account/datingWish/enroll", this::enrollWish);
        // radios
        authed.put("v1/radio/list", this::radioList);
        authed.put("v1/radio/mine", q -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Radio r : newestFirst(radios.values())) if (r.userId.equals(q.me.userId)) out.add(radioView(r, q.me));
            return ok(out);
        });
        authed.put("v1/radio/publish", this::publishRadio);
        authed.put("v1/radio/enroll", this::enrollRadio);
        authed.put("v1/radio/delete", q -> {
            Radio r = radios.get(q.s("id"));
            if (r == null || !r.userId.equals(q.me.userId)) return r(PARAM, "广播不存在", null);
            radios.remove(r.id);
            return ok(null);
        });
        // world
        authed.put("v1/world/list", q -> world(q, q.me));
        open.put("v1/world/list/visitor", q -> {
            Acct guest = new Acct("");
            guest.gender = q.s("gender") == null ? -1 : q.i("gender");
            guest.lon = dbl(q.s("longitude"), null);
            guest.lat = dbl(q.s("latitude"), null);
            return world(q, guest);
        });
        // config
        open.put("v1/system/codes", q -> ok(codes()));
        open.put("v1/system/config", q -> ok(map("visitor", visitorOpen)));
        open.put("v1/system/app/versionCheck", q -> ok(map("hasNew", q.i("currentVersion") < latestVersion,
                "versionCode", latestVersion, "version", latestVersion / 100 + "." + latestVersion / 10 % 10 + "." + latestVersion % 10,
                "url", ossUrl() + "static/app.apk", "description", "", "force", false)));
        authed.put("v1/system/secrets/sts", q -> {
            // These keys are random hex, and nothing enforces the expiration, since the /oss/
            // handler accepts every request. Temporary credentials issued by a real STS service
            // are verified by the object storage and rejected once they expire.
            String id = "STS." + hex(8), secret = hex(16), token = hex(32), exp = java.time.Instant.ofEpochMilli(now() + 3600_000).toString();
            return ok(map("statusCode", 200, "StatusCode", 200, "accessKeyId", id, "AccessKeyId", id, "accessKeySecret", secret,
                    "AccessKeySecret", secret, "securityToken", token, "SecurityToken", token, "expiration", exp, "Expiration", exp));
        });
        // orders
        open.put("v1/order/paymentChannel", q -> ok(java.util.Arrays.asList(map("channel", "wechat_app", "desc", "微信支付"),
                map("channel", "alipay", "desc", "支付宝"))));
        open.put("v1/order/membershipProducts", q -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] p : PRODUCTS) list.add(product(p));
            return ok(map("unlockProduct", product(UNLOCK_PRODUCT), "membershipProducts", list));
        });
        authed.put("v1/order/membership", q -> {
            for (Object[] p : PRODUCTS) if (p[0].equals(q.s("productId"))) return order(q, (String) p[0], null, (Integer) p[3], (Integer) p[2]);
            return r(PARAM, "商品不存在", null);
        });
        authed.put("v1/order/unlock", q -> {
            Acct t = users.get(q.s("targetId"));
            if (t == null || t == q.me) return r(PARAM, "用户不存在", null);
            return order(q, (String) UNLOCK_PRODUCT[0], t.userId, (Integer) UNLOCK_PRODUCT[3], 0);
        });
        // IM service
        open.put("im/login", q -> {
            Acct a = imUser(q);
            if (a == null) return r(IM_BAD_SIG, "bad user sig", null);
            a.lastActive = now();
            return ok(null);
        });
        open.put("im/send", q -> {
            Acct a = imUser(q), peer = users.get(q.s("peer"));
            if (a == null) return r(IM_BAD_SIG, "bad user sig", null);
            if (peer == null || empty(q.s("text"))) return r(PARAM, "参数错误", null);
            if (chatCode(a, peer) != OK) return r(IM_LIMIT, "chat limited", null);
            return ok(send(a.userId, peer.userId, q.s("text")));
        });
        open.put("im/messages", q -> {
            Acct a = imUser(q);
            if (a == null) return r(IM_BAD_SIG, "bad user sig", null);
            List<Msg> out = new ArrayList<>();
            for (Msg m : conversation(a.userId, q.s("peer"))) {
                if (m.peer.equals(a.userId)) m.read = true;
                out.add(m);
            }
            return ok(out);
        });
        open.put("im/sessions", q -> {
            Acct a = imUser(q);
            if (a == null) return r(IM_BAD_SIG, "bad user sig", null);
            Map<String, Msg> last = new LinkedHashMap<>();
            Map<String, Integer> unread = new HashMap<>();
            for (Msg m : msgs) {
                String peer = m.from.equals(a.userId) ? m.peer : m.peer.equals(a.userId) ? m.from : null;
                if (peer == null || !visible(a.userId, peer, m)) continue;
                last.remove(peer);
                last.put(peer, m);
                if (!m.read && m.peer.equals(a.userId)) unread.put(peer, unread.getOrDefault(peer, 0) + 1);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, Msg> e : last.entrySet())
                out.add(0, map("peer", e.getKey(), "lastText", e.getValue().text, "lastTime", e.getValue().time,
                        "unread", unread.getOrDefault(e.getKey(), 0), "nickName", users.get(e.getKey()).nickname,
                        "iconUrl", users.get(e.getKey()).avatar));
            return ok(out);
        });
        open.put("im/delete", q -> {
            Acct a = imUser(q);
            if (a == null) return r(IM_BAD_SIG, "bad user sig", null);
            cleared.put(a.userId + "|" + q.s("peer"), seq);
            return ok(null);
        });
    }

    // ---------------------------------------------------------------------------------------------- accounts

    private Object sendSms(Req q) {
        String phone = q.s("phone");
        if (phone == null || !phone.matches("\\d{11}")) return r(PARAM, "手机号有误", null);
        Sms s = new Sms();
        s.code = String.format("%06d", RND.nextInt(1000000));
        s.sentAt = now();
        sms.put(phone, s);
        log("SMS to " + phone + ": your code is " + s.code);
        return ok(null);
    }

    /** Checks the phone's last SMS code; a code stays usable (for login after register, bind) until it expires. */
    private int checkCode(String phone, String code) {
        Sms s = phone == null ? null : sms.get(phone);
        if (s == null || code == null || !s.code.equals(code)) return CODE_ERROR;
        if (now() - s.sentAt > smsTtlMillis) return CODE_EXPIRED;
        s.verified = true;
        return OK;
    }

    private Object codeError(int c) { return r(c, c == CODE_EXPIRED ? "验证码过期" : "验证码有误", null); }

    private Object login(Req q) {
        int c = checkCode(q.s("phone"), q.s("code"));
        if (c != OK) return codeError(c);
        Acct a = byPhone(q.s("phone"));
        return a == null ? r(NO_REGISTER, "该手机号未注册", null) : ok(session(a));
    }

    private Object register(Req q) {
        String phone = q.s("phone"), openId = q.s("openId");
        int c = checkCode(phone, q.s("code"));
        if (c != OK) return codeError(c);
        if (byPhone(phone) != null) return r(REGISTERED, "该手机号已注册", null);
        if (!empty(openId) && byOpenId(openId) != null) return r(REGISTERED, "该微信已绑定其他账号", null);
        Acct a = newAcct(phone);
        if (!empty(openId)) a.openId = openId;
        return ok(session(a));
    }

    private Object login3rd(Req q) {
        if (empty(q.s("openId"))) return r(PARAM, "参数错误", null);
        Acct a = byOpenId(q.s("openId"));
        return a == null ? r(NEED_BIND, "请绑定手机号", null) : ok(session(a));
    }

    /** Binds the openId to the phone's account; the phone must have passed its SMS code (register/login) in time. */
    private Object bind(Req q) {
        String phone = q.s("phone"), openId = q.s("openId");
        Sms s = phone == null ? null : sms.get(phone);
        if (s == null || !s.verified) return r(CODE_ERROR, "请先验证手机号", null);
        if (now() - s.sentAt > smsTtlMillis) return r(CODE_EXPIRED, "验证码过期", null);
        Acct a = byPhone(phone);
        if (a == null) return r(NO_REGISTER, "该手机号未注册", null);
        if (empty(openId)) return r(PARAM, "参数错误", null);
        Acct other = byOpenId(openId);
        if (other != null && other != a) return r(REGISTERED, "该微信已绑定其他账号", null);
        a.openId = openId;
        return ok(null);
    }

    /** A new token and IM user sig per login; the older ones go stale. */
    private Map<String, Object> session(Acct a) {
        a.token = hex(16);
        a.sig = hex(24);
        a.lastActive = now();
        Map<String, Object> m = view(a, a);
        m.put("token", a.token);
        return m;
    }

    private Object finishRegister(Req q) {
        Acct me = q.me;
        int gender = q.s("gender") == null ? -1 : q.i("gender");
        List<Integer> programs = q.ints("datingPrograms");
        if ((gender != 0 && gender != 1) || empty(q.s("avatar")) || empty(q.s("nickname")) || q.i("profession") <= 0
                || programs.isEmpty() || empty(q.s("datingRange")) || empty(q.s("birthday"))
                || (gender == 1 ? empty(q.s("annualIncome")) : empty(q.s("height")) || empty(q.s("weight"))))
            return r(PARAM, "资料不完整", null);
        if (nameTaken(q.s("nickname"), me)) return r(NAME_REPEAD, "昵称已被使用", null);
        me.gender = gender;
        me.nickname = q.s("nickname");
        setAvatar(me, q.s("avatar"));
        me.profession = q.i("profession");
        me.height = q.s("height");
        me.weight = q.s("weight");
        me.datingPrograms = programs;
        me.datingRange = q.s("datingRange");
        me.birthday = q.s("birthday");
        me.annualIncome = q.s("annualIncome");
        me.city = or(q.s("city"), me.city);
        me.lon = dbl(q.s("longitude"), me.lon);
        me.lat = dbl(q.s("latitude"), me.lat);
        me.complete = true;
        return ok(null);
    }

    private Object update(Req q) {
        Acct me = q.me;
        String nick = q.s("nickName");
        if (!empty(nick)) {
            if (nameTaken(nick, me)) return r(NAME_REPEAD, "昵称已被使用", null);
            me.nickname = nick;
        }
        if (q.i("profession") > 0) me.profession = q.i("profession");
        if (q.i("appearance") > 0) me.appearance = q.i("appearance");
        if (!q.ints("datingPrograms").isEmpty()) me.datingPrograms = q.ints("datingPrograms");
        me.datingRange = or(q.s("datingRange"), me.datingRange);
        me.height = or(q.s("height"), me.height);
        me.weight = or(q.s("weight"), me.weight);
        me.bust = or(q.s("bust"), me.bust);
        me.qq = or(q.s("qq"), me.qq);
        me.wechat = or(q.s("wechat"), me.wechat);
        me.introduction = or(q.s("introduction"), me.introduction);
        me.annualIncome = or(q.s("annualIncome"), me.annualIncome);
        me.birthday = or(q.s("birthday"), me.birthday);
        return ok(null);
    }

    /** Album slots are 1-based; slot 1 is the avatar. A new photo (no id) takes a free slot, at most 6 in all. */
    private Object album(Req q) {
        Acct me = q.me;
        String url = q.s("url"), id = q.s("id");
        int index = q.i("index");
        Photo p = null;
        for (Photo x : me.album) if (x.id.equals(id)) p = x;
        if (q.b("removed")) {
            if (index == 1 || p != null && p == me.album.get(0)) return r(PARAM, "头像不能删除", null);
            if (p == null) return r(PARAM, "照片不存在", null);
            me.album.remove(p);
        } else if (empty(url)) {
            return r(PARAM, "缺少图片", null);
        } else if (index == 1) {
            setAvatar(me, url);
        } else if (p != null) {
            p.url = url;
        } else if (id != null) {
            return r(PARAM, "照片不存在", null);
        } else {
            if (me.album.size() >= ALBUM_SLOTS) return r(PARAM, "相册已满", null);
            if (me.album.isEmpty()) return r(PARAM, "请先上传头像", null);
            me.album.add(new Photo(next(), url));
        }
        return ok(null);
    }

    private void setAvatar(Acct me, String url) {
        me.avatar = url;
        if (me.album.isEmpty()) me.album.add(new Photo(next(), url));
        else me.album.get(0).url = url;
    }

    /** A non-VIP sees FREE_VIEWS other profiles a day (a video-verified woman has no limit); msg carries the limit. */
    private Object others(Req q) {
        Acct me = q.me, t = users.get(q.s("userId"));
        if (t == null) return r(PARAM, "用户不存在", null);
        int remaining = 0;
        if (t != me && !SYSTEM_ID.equals(t.userId) && !me.vip() && !(me.gender == 0 && me.videoAuthenticated)) {
            roll(me);
            if (!me.viewedToday.contains(t.userId)) {
                if (me.viewedToday.size() >= FREE_VIEWS) return r(me.gender == 0 ? NEED_VIDEO : NO_PERMISSION, String.valueOf(FREE_VIEWS), null);
                me.viewedToday.add(t.userId);
            }
            remaining = FREE_VIEWS - me.viewedToday.size();
        }
        Map<String, Object> v = view(t, me);
        v.put("remaining", remaining);
        return ok(v);
    }

    private Object following(Req q) {
        long lastId = q.l("lastId");
        int size = q.i("pageSize") > 0 ? q.i("pageSize") : 20;
        List<Map.Entry<String, Long>> records = new ArrayList<>(q.me.following.entrySet());
        Collections.reverse(records);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : records) {
            if (out.size() == size) break;
            if (lastId > 0 && e.getValue() >= lastId) continue;
            Map<String, Object> v = view(users.get(e.getKey()), q.me);
            v.put("recordId", String.valueOf(e.getValue()));
            out.add(v);
        }
        return ok(out);
    }

    /** Contacts: hidden (0), public (1) or VIP only (2); a man also needs the target unlocked (paid or a VIP's daily unlock). */
    private Object snsInfo(Req q) {
        Acct me = q.me, t = users.get(q.s("userId"));
        if (t == null) return r(PARAM, "用户不存在", null);
        if (t != me) {
            if (t.snsAccount == 0) return r(SYSTEM_ERROR, "对方未公开联系方式", null);
            if (t.snsAccount == 2 && !me.vip()) return r(NO_PERMISSION, "仅会员可见", null);
            if (me.gender != 0 && !unlock(me, t)) return r(NO_PERMISSION, "需要解锁", null);
        }
        return ok(map("wechat", t.wechat, "qq", t.qq));
    }

    /**
     * The chat rule, behind chat/userIdentifier and im/send: 0, or why not. Anyone may answer someone who wrote first;
     * a woman needs video verification or VIP; a man needs the peer unlocked, paid or by one of a VIP's daily unlocks.
     */
    private int chatCode(Acct me, Acct peer) {
        if (peer == null) return PARAM;
        if (me == peer || SYSTEM_ID.equals(me.userId) || SYSTEM_ID.equals(peer.userId)) return OK;
        if (me.blocked.contains(peer.userId) || peer.blocked.contains(me.userId)) return CHAT_LIMIT;
        for (Msg m : msgs) if (m.from.equals(peer.userId) && m.peer.equals(me.userId)) return OK;
        if (me.gender == 0) return me.vip() || me.videoAuthenticated ? OK : NEED_VIDEO;
        return unlock(me, peer) ? OK : NO_PERMISSION;
    }

    /** True when the target is unlocked (paid, or today by quota), or a VIP's daily unlock is left to take. */
    private boolean unlock(Acct me, Acct t) {
        roll(me);
        String day = me.unlocked.get(t.userId);
        if (day != null && (day.isEmpty() || day.equals(me.day))) return true;
        if (!me.vip() || me.unlocksToday >= VIP_DAILY_UNLOCKS) return false;
        me.unlocksToday++;
        me.unlocked.put(t.userId, me.day);
        return true;
    }

    private void roll(Acct a) {
        String today = LocalDate.now().toString();
        if (!today.equals(a.day)) {
            a.day = today;
            a.viewedToday.clear();
            a.unlocksToday = 0;
        }
    }

    /** A user as another (or the same) user sees it: the User fields the app reads. */
    private Map<String, Object> view(Acct t, Acct v) {
        boolean self = t == v;
        List<String> photos = new ArrayList<>();
        for (Photo p : t.album) if (p.valid) photos.add(p.url);
        Map<String, Object> m = map("userId", t.userId, "avatar", t.avatar, "gender", t.gender, "nickname", t.nickname,
                "vip", t.vip(), "specialVip", t.vip() && t.specialVip, "videoAuthenticated", t.videoAuthenticated,
                "videoNeedUploading", t.gender == 0 && !t.videoAuthenticated && t.videoUrl == null,
                "height", t.height, "weight", t.weight, "bust", t.bust, "profession", t.profession, "age", age(t.birthday),
                "appearance", t.appearance, "introduction", t.introduction, "birthday", t.birthday,
                "annualIcome", t.annualIncome, "datingPrograms", t.datingPrograms, "datingRange", t.datingRange,
                "photoList", photos, "online", online(t), "onlineStatus", status(t), "needRequiredInfo", !t.complete);
        if (self || t.locationVisibility > 0) m.put("city", t.city);
        if (self) {
            m.put("phone", t.phone);
            m.put("qq", t.qq);
            m.put("wechat", t.wechat);
            m.put("vipExpiryDate", t.vip() ? t.vipExpiry : 0);
            m.put("userSig", t.sig);
        } else {
            if (t.locationVisibility == 1 && v != null && v.lat != null && v.lon != null && t.lat != null && t.lon != null)
                m.put("distance", String.format("%.1fkm", km(v.lat, v.lon, t.lat, t.lon)));
            m.put("followed", v != null && v.following.containsKey(t.userId));
            m.put("blocked", v != null && v.blocked.contains(t.userId));
            m.put("shouldShowWechatButton", t.snsAccount > 0 && !empty(t.wechat));
            m.put("shouldShowQqButton", t.snsAccount > 0 && !empty(t.qq));
            m.put("datingWishList", t.wishes);
        }
        return m;
    }

    // ---------------------------------------------------------------------------------------------- world, wishes, radios

    /** Users a viewer may see in lists: others with a complete profile, of the other gender, not blocked either way. */
    private List<Acct> listable(Acct v) {
        List<Acct> out = new ArrayList<>();
        for (Acct t : users.values())
            if (t != v && t.complete && t.gender >= 0 && (v.gender < 0 || t.gender != v.gender)
                    && !v.blocked.contains(t.userId) && !t.blocked.contains(v.userId)) out.add(t);
        return out;
    }

    /** Hot order: most followers first, then the most recently active. */
    private List<Acct> hot(List<Acct> list) {
        final Map<String, Integer> followers = new HashMap<>();
        for (Acct a : users.values()) for (String id : a.following.keySet()) followers.put(id, followers.getOrDefault(id, 0) + 1);
        list.sort(Comparator.comparing((Acct a) -> -followers.getOrDefault(a.userId, 0)).thenComparing(a -> -a.lastActive));
        return list;
    }

    private Object world(Req q, Acct v) {
        String city = q.s("city");
        List<Acct> list = new ArrayList<>();
        for (Acct t : listable(v)) {
            if (q.b("VIP_ONLY") && !t.vip() || q.b("videoAuthenticatedOnly") && !t.videoAuthenticated
                    || q.b("onlineOnly") && !online(t) || q.b("newOnly") && now() - t.created > 7 * DAY) continue;
            if (!empty(city) && (t.city == null || t.locationVisibility == 0 || !(t.city.contains(city) || city.contains(t.city)))) continue;
            list.add(t);
        }
        if (q.b("latestOnly")) list.sort(Comparator.comparing((Acct a) -> -a.created).thenComparing(a -> -Long.parseLong(a.userId)));
        else hot(list);
        int size = q.i("pageSize") > 0 ? q.i("pageSize") : 20, from = (Math.max(1, q.i("pageNum")) - 1) * size;
        List<Map<String, Object>> page = new ArrayList<>();
        for (int k = from; k < list.size() && k < from + size; k++) page.add(view(list.get(k), v));
        return ok(map("list", page, "total", list.size()));
    }

    /** Enrolling in a wish or a radio: a man needs VIP, a woman VIP or video verification. */
    private int enrolCode(Acct me) {
        if (me.vip()) return OK;
        return me.gender == 0 ? (me.videoAuthenticated ? OK : NEED_VIDEO) : NO_PERMISSION;
    }

    private Object enrollWish(Req q) {
        Acct owner = users.get(q.s("userId"));
        Wish w = null;
        if (owner != null) for (Wish x : owner.wishes) if (x.id.equals(q.s("datingWishId"))) w = x;
        if (w == null || owner == q.me) return r(PARAM, "心愿不存在", null);
        int c = enrolCode(q.me);
        if (c != OK) return r(c, c == NEED_VIDEO ? "需要视频认证" : "需要会员", null);
        if (q.ints("datingPrograms").isEmpty() || empty(q.s("datingCity")) || q.l("datingTime") <= 0) return r(PARAM, "请完善信息", null);
        send(SYSTEM_ID, owner.userId, q.me.nickname + " 报名了你的约会心愿：" + programs(q.ints("datingPrograms")) + "，"
                + q.s("datingCity") + "，" + date(q.l("datingTime")));
        return ok(null);
    }

    private Object publishRadio(Req q) {
        int c = enrolCode(q.me);
        if (c != OK) return r(c, c == NEED_VIDEO ? "需要视频认证" : "需要会员", null);
        if (q.ints("datingPrograms").isEmpty() || empty(q.s("datingCity")) || q.l("datingTime") <= 0) return r(PARAM, "请完善信息", null);
        Radio r = new Radio();
        r.id = next();
        r.userId = q.me.userId;
        r.datingPrograms = q.ints("datingPrograms");
        r.datingCity = q.s("datingCity");
        r.datingTime = q.l("datingTime");
        r.datingContent = q.s("datingContent");
        r.datingImpression = q.s("datingImpression");
        r.createTime = now();
        radios.put(r.id, r);
        return ok(null);
    }

    private Object enrollRadio(Req q) {
        Radio r = radios.get(q.s("radioId"));
        if (r == null || r.userId.equals(q.me.userId)) return r(PARAM, "广播不存在", null);
        int c = enrolCode(q.me);
        if (c != OK) return r(c, c == NEED_VIDEO ? "需要视频认证" : "需要会员", null);
        if (r.applicants.contains(q.me.userId)) return r(SYSTEM_ERROR, "已报名", null);
        if (q.ints("datingPrograms").isEmpty() || empty(q.s("datingCity")) || q.l("datingTime") <= 0) return r(PARAM, "请完善信息", null);
        r.applicants.add(q.me.userId);
        send(SYSTEM_ID, r.userId, q.me.nickname + " 报名了你的广播：" + programs(q.ints("datingPrograms")) + "，"
                + q.s("datingCity") + "，" + date(q.l("datingTime")));
        return ok(null);
    }

    /** Newest first; a page starts after lastId (the last radio of the previous page). */
    private Object radioList(Req q) {
        long lastId = q.l("lastId");
        int size = q.i("pageSize") > 0 ? q.i("pageSize") : 20;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Radio r : newestFirst(radios.values())) {
            if (out.size() == size) break;
            if (lastId > 0 && Long.parseLong(r.id) >= lastId) continue;
            Acct a = users.get(r.userId);
            if (a.blocked.contains(q.me.userId) || q.me.blocked.contains(a.userId)) continue;
            out.add(radioView(r, q.me));
        }
        return ok(out);
    }

    private static <T> List<T> newestFirst(java.util.Collection<T> c) {
        List<T> l = new ArrayList<>(c);
        Collections.reverse(l);
        return l;
    }

    private Map<String, Object> radioView(Radio r, Acct v) {
        Acct a = users.get(r.userId);
        return map("id", r.id, "userId", a.userId, "nickname", a.nickname, "avatar", a.avatar, "age", age(a.birthday),
                "gender", a.gender, "vip", a.vip(), "specialVip", a.vip() && a.specialVip, "videoAuthenticated", a.videoAuthenticated,
                "datingPrograms", r.datingPrograms, "datingCity", r.datingCity, "datingTime", r.datingTime,
                "datingContent", r.datingContent, "datingImpression", r.datingImpression, "createTime", r.createTime,
                "applicantNumber", r.applicants.size(), "enrolled", r.applicants.contains(v.userId));
    }

    // ---------------------------------------------------------------------------------------------- config, orders, IM

    private Map<String, Object> codes() {
        List<Object> incomes = new ArrayList<>(), appearances = new ArrayList<>(), programs = new ArrayList<>(),
                presents = new ArrayList<>(), professions = new ArrayList<>();
        for (int k = 0; k < INCOMES.length; k++) incomes.add(map("code", INCOMES[k][0], "desc", INCOMES[k][1], "sort", k + 1));
        for (int k = 0; k < APPEARANCES.length; k++)
            appearances.add(map("code", APPEARANCES[k][0], "desc", APPEARANCES[k][1], "gender", APPEARANCES[k][2], "sort", k + 1));
        for (int k = 0; k < PROGRAMS.length; k++) programs.add(map("code", PROGRAMS[k][0], "desc", PROGRAMS[k][1], "sort", k + 1));
        for (int k = 0; k < PRESENTS.length; k++)
            presents.add(map("code", PRESENTS[k][0], "desc", PRESENTS[k][1], "price", PRESENTS[k][2],
                    "url", ossUrl() + "static/present_" + PRESENTS[k][0] + ".png", "sort", k + 1));
        for (int k = 0; k < PROFESSIONS.length; k++)
            professions.add(map("code", PROFESSIONS[k][0], "desc", PROFESSIONS[k][1], "gender", PROFESSIONS[k][2], "sort", k + 1));
        return map("annualIncomes", incomes, "appearances", appearances, "datingPrograms", programs, "presents", presents,
                "professions", professions);
    }

    private static Map<String, Object> product(Object[] p) {
        return map("id", p[0], "description", p[1], "duration", p[2], "promotionPrice", p[3], "originalPrice", p[4],
                "inPromotion", p[5], "recommend", p[6]);
    }

    /** Creates an unpaid order; answers what the app hands to WeChat pay (an Order) or Alipay (an order string). */
    private Object order(Req q, String productId, String targetId, int amount, int months) throws Exception {
        String channel = q.s("paymentChannel");
        if (!"wechat_app".equals(channel) && !"alipay".equals(channel)) return r(PARAM, "不支持的支付方式", null);
        Order o = new Order();
        o.orderNo = "SO" + next();
        o.userId = q.me.userId;
        o.productId = productId;
        o.targetId = targetId;
        o.amount = amount;
        o.months = months;
        o.channel = channel;
        orders.put(o.orderNo, o);
        lastOrderNo = o.orderNo;
        // The order string carries out_trade_no and total_amount as top-level parameters and has
        // no sign. Alipay's app payment instead expects these inside a JSON biz_content and a
        // whole string signed with the merchant's private key.
        if ("alipay".equals(channel))
            return ok("app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + o.orderNo + "&total_amount="
                    + String.format("%.2f", amount / 100.0) + "&subject=" + productId);
        // The sign here is SHA-1 over orderNo, nonce and timestamp, and prepayid is just the order
        // number. WeChat Pay's app payment uses a prepay id issued by WeChat, and its sign is
        // computed over the sorted key=value parameters with the merchant's API key.
        String nonce = hex(8), ts = String.valueOf(now() / 1000);
        byte[] sign = MessageDigest.getInstance("SHA-1").digest((o.orderNo + nonce + ts).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : sign) sb.append(String.format("%02x", b));
        return ok(map("orderNo", o.orderNo, "partnerid", "stand-in", "prepayid", o.orderNo, "packageName", "Sign=WXPay",
                "noncestr", nonce, "timestamp", ts, "sign", sb.toString()));
    }

    private Acct imUser(Req q) {
        Acct a = users.get(String.valueOf(q.s("identifier")));
        return a != null && a.sig != null && a.sig.equals(q.s("userSig")) ? a : null;
    }

    private Msg send(String from, String to, String text) {
        Msg m = new Msg();
        m.msgId = next();
        m.time = now();
        m.from = from;
        m.peer = to;
        m.text = text;
        msgs.add(m);
        return m;
    }

    private boolean visible(String me, String peer, Msg m) {
        Long c = cleared.get(me + "|" + peer);
        return c == null || Long.parseLong(m.msgId) > c;
    }

    private List<Msg> conversation(String me, String peer) {
        List<Msg> out = new ArrayList<>();
        for (Msg m : msgs)
            if ((m.from.equals(me) && m.peer.equals(peer) || m.from.equals(peer) && m.peer.equals(me)) && visible(me, peer, m)) out.add(m);
        return out;
    }

    // ---------------------------------------------------------------------------------------------- helpers

    private Acct newAcct(String phone) {
        Acct a = new Acct(next());
        a.phone = phone;
        users.put(a.userId, a);
        return a;
    }

    private Acct byPhone(String phone) {
        for (Acct a : users.values()) if (phone != null && phone.equals(a.phone)) return a;
        return null;
    }

    private Acct byOpenId(String openId) {
        for (Acct a : users.values()) if (openId != null && openId.equals(a.openId)) return a;
        return null;
    }

    private boolean nameTaken(String nick, Acct me) {
        for (Acct a : users.values()) if (a != me && nick.equals(a.nickname)) return true;
        return false;
    }

    private String next() { return String.valueOf(++seq); }

    private static long now() { return System.currentTimeMillis(); }

    private static boolean online(Acct a) { return a.token != null && now() - a.lastActive < 5 * MINUTE; }

    private static String status(Acct a) {
        long ago = now() - a.lastActive;
        if (a.lastActive == 0) return "";
        if (online(a)) return "在线";
        return ago < 60 * MINUTE ? ago / MINUTE + "分钟前" : ago < DAY ? ago / (60 * MINUTE) + "小时前" : ago / DAY + "天前";
    }

    private static int age(String birthday) {
        try {
            return Period.between(LocalDate.parse(birthday.substring(0, 10)), LocalDate.now()).getYears();
        } catch (Exception e) {
            return 0;
        }
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 12742 * Math.asin(Math.sqrt(Math.min(1, h)));
    }

    private static Object[] find(Object[][] table, int code) {
        for (Object[] row : table) if (row[0].equals(code)) return row;
        return null;
    }

    private static String programs(List<Integer> codes) {
        StringBuilder sb = new StringBuilder();
        for (Integer c : codes) {
            Object[] row = find(PROGRAMS, c);
            if (row != null) sb.append(sb.length() > 0 ? "、" : "").append(row[1]);
        }
        return sb.toString();
    }

    private static String date(long ms) { return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(ms)); }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static String or(String v, String old) { return v != null ? v : old; }

    private static Double dbl(String v, Double old) {
        try { return empty(v) ? old : Double.valueOf(v); } catch (NumberFormatException e) { return old; }
    }

    private static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < bytes; k++) sb.append(String.format("%02x", RND.nextInt(256)));
        return sb.toString();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static Map<String, Object> r(int code, String msg, Object data) { return map("code", code, "msg", msg, "data", data); }

    static Map<String, Object> ok(Object data) { return r(OK, "ok", data); }

    private static JsonObject json(byte[] in) {
        String s = new String(in, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new JsonObject();
        JsonElement e = new JsonParser().parse(s);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String mime(String key) {
        String k = key.toLowerCase();
        return k.endsWith(".png") ? "image/png" : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg"
                : k.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void log(String s) { System.out.println("[stand-in server] " + s); }
}
