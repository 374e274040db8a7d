// Stand-in for the app's backend (its real servers can't be had): one small HTTP + HTTPS server on 127.0.0.1 that
// answers the endpoints the app calls from data.json beside this file, keeping users, tokens and every request.
// TLS key: stubs/tls/localhost.p12; the app's JVM trusts stubs/tls/truststore.p12 and resolves through stubs/hosts.
// Alone: java -cp <classes>:<gson.jar> com.lannonex.stubserver.StubServer; tests: new StubServer(p, q).start()/stop().
package com.lannonex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    /** Password of stubs/tls/localhost.p12 and stubs/tls/truststore.p12. */
    public static final String PASSWORD = "stubserver";
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RND = new SecureRandom();
    static final String DIR = System.getProperty("stub.dir", "stubs");
    static final Map<String, String> SMS = new ConcurrentHashMap<>();
    static final Map<String, User> USERS = new HashMap<>(), TOKENS = new HashMap<>(), GUESTS = new HashMap<>();
    static final Map<String, String> PHONES = new HashMap<>(), THIRD = new HashMap<>(), WX = new HashMap<>();
    static final Set<String> PENDING = new HashSet<>();
    static final List<Rec> RECEIVED = new CopyOnWriteArrayList<>();
    static JsonObject data, offered;
    static volatile String lastSms;
    static int nextUid = 100001, nextId = 1;

    private final int httpPort, httpsPort;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    /** Ports from -Dstub.http.port / -Dstub.https.port, else 80 and 443 (a negative https port: no TLS). */
    public StubServer() { this(Integer.getInteger("stub.http.port", 80), Integer.getInteger("stub.https.port", 443)); }

    /** Port 0 takes a free port; read it back with httpPort()/httpsPort(). */
    public StubServer(int httpPort, int httpsPort) {
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer().start();
        System.out.println("stub-server: http://127.0.0.1:" + s.httpPort() + "  https://127.0.0.1:" + s.httpsPort());
        Thread.currentThread().join();
    }

    public synchronized StubServer start() throws Exception {
        load();
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        pool = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        if (httpsPort >= 0) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(DIR, "tls/localhost.p12"))) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // sets up the JDK's TLS tables now: set up later, under a Conscrypt that Robolectric put first, they fail (ECFieldF2m)
            ssl.createSSLEngine();
            https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        }
        for (HttpServer s : https == null ? List.of(http) : List.of(http, https)) {
            s.createContext("/", this::handle);
            s.setExecutor(pool);
            s.start();
        }
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdown();
        http = null;
        https = null;
    }

    public int httpPort() { return http.getAddress().getPort(); }

    public int httpsPort() { return https == null ? -1 : https.getAddress().getPort(); }

    /** The SMS code issued for this phone and not used yet, or null. */
    public static String smsCode(String phone) { return SMS.get(phone); }

    public static String lastSmsCode() { return lastSms; }

    /** Every request that arrived (logs and reports included), oldest first. */
    public static List<Rec> received() { return new ArrayList<>(RECEIVED); }

    /** The requests whose path contains part, e.g. "/mopletterapp/logreport". */
    public static List<Rec> received(String part) {
        List<Rec> r = new ArrayList<>();
        for (Rec x : RECEIVED) if (x.path.contains(part)) r.add(x);
        return r;
    }

    /** Forgets users, tokens, codes and requests. */
    public static synchronized void reset() {
        for (Map<?, ?> m : Arrays.asList(SMS, USERS, TOKENS, GUESTS, PHONES, THIRD, WX)) m.clear();
        PENDING.clear();
        RECEIVED.clear();
        lastSms = null;
        offered = null;
    }

    /** Makes the version check offer this version until reset(); the default record equals the app's manifest. */
    public static synchronized void offerVersion(int code, String name, boolean force) {
        offered = o("versionCode", code, "versionName", name, "force", force, "url", "http://localhost/static/ltr-" + name + ".apk");
    }

    /** One request as it arrived: path with its service prefix, query and form fields, JSON body if any. */
    public static class Rec {
        public final String method, host, path, body;
        public final Map<String, String> params;

        Rec(String method, String host, String path, Map<String, String> params, String body) {
            this.method = method; this.host = host; this.path = path; this.params = params; this.body = body;
        }

        @Override
        public String toString() { return method + " " + path + " " + params + " " + body; }
    }

    static class User {
        final String uid, inviteCode;
        String mobile = "", openId = "", token, parent, push;
        int balance, logins;
        long readTime, invited;
        boolean isReg, profileRewarded;
        final JsonObject p = new JsonObject();
        final Map<String, String> shelf = new LinkedHashMap<>(), done = new HashMap<>();
        final Map<String, Long> shelved = new HashMap<>();
        final Map<String, JsonObject> reads = new LinkedHashMap<>();
        final Set<String> tips = new LinkedHashSet<>();
        final List<JsonObject> msgs = new ArrayList<>();
        final List<String> invitees = new ArrayList<>(), feedback = new ArrayList<>();

        User(String uid) {
            this.uid = uid;
            inviteCode = "Y" + uid;
        }
    }

    static synchronized void load() throws IOException {
        if (data != null) return;
        File f = new File(DIR, "com/lannonex/stubserver/data.json");
        InputStream in = f.exists() ? new FileInputStream(f) : StubServer.class.getResourceAsStream("data.json");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { data = G.fromJson(r, JsonObject.class); }
    }

    void handle(HttpExchange x) throws IOException {
        Object res;
        int status = 200;
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            String path = x.getRequestURI().getPath();
            // literature.localhost/sdkfiction/... is the same service as localhost/literature/sdkfiction/...
            if (host.endsWith(".localhost")) path = "/" + host.substring(0, host.indexOf('.')) + path;
            byte[] raw = x.getRequestBody().readAllBytes();
            if (raw.length > 1 && (raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b) {
                raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
            }
            Map<String, String> q = new LinkedHashMap<>();
            form(x.getRequestURI().getRawQuery(), q);
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")), body = "";
            if (type.startsWith("multipart/")) {
                multipart(new String(raw, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), q);
            } else {
                body = new String(raw, StandardCharsets.UTF_8).trim();
                if (!body.startsWith("{") && !body.startsWith("[")) {
                    form(body, q);
                    body = "";
                }
            }
            RECEIVED.add(new Rec(x.getRequestMethod(), host, path, q, body));
            synchronized (StubServer.class) { res = route(host, path.toLowerCase(), x.getRequestMethod(), q); }
            if (res == null) {
                System.out.println("stub-server: no route for " + x.getRequestMethod() + " " + path);
                res = no("404", 404, "no such endpoint");
                status = 404;
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = no("500", 500, String.valueOf(e));
            status = 500;
        }
        byte[] out = res instanceof byte[] ? (byte[]) res
                : (res instanceof String ? (String) res : G.toJson((JsonElement) res)).getBytes(StandardCharsets.UTF_8);
        String bin = x.getRequestURI().getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
        x.getResponseHeaders().set("Content-Type", res instanceof byte[] ? bin
                : res instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        x.sendResponseHeaders(status, out.length);
        try (OutputStream os = x.getResponseBody()) { os.write(out); }
    }

    static void form(String s, Map<String, String> q) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(dec(kv.substring(0, i)).trim(), dec(kv.substring(i + 1)));
        }
    }

    static String dec(String v) {
        try {
            return URLDecoder.decode(v, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return v;
        }
    }

    /** Multipart text fields (the Weibo share); files are skipped. */
    static void multipart(String all, String boundary, Map<String, String> q) {
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int h = part.indexOf("\r\n\r\n"), n = part.indexOf("name=\"");
            if (h < 0 || n < 0 || n > h) continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6)), v = part.substring(h + 4);
            byte[] b = (v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(StandardCharsets.ISO_8859_1);
            if (!part.substring(0, h).contains("filename=")) q.put(name, new String(b, StandardCharsets.UTF_8));
        }
    }

    Object route(String host, String p, String method, Map<String, String> q) throws IOException {
        if (host.equals("api.weixin.qq.com")) return wechat(p, q);
        if (host.equals("api.weibo.com")) return weibo(p, q);
        if (p.matches(".*\\.(png|jpe?g|gif|webp)")) return image(p);
        File file = new File(DIR, "static/" + p.substring(p.lastIndexOf('/') + 1));
        if (p.startsWith("/static/") && file.isFile()) return Files.readAllBytes(file.toPath());
        if (p.endsWith(".html")) return page(p);
        if (p.endsWith("/user/into")) return into(q);
        if (p.endsWith("/cgi/auth/literature/login")) return account(q, "-1");
        if (p.endsWith("/user/userinfo")) return account(q, "1");
        if (p.endsWith("/user/logout")) return logout(q);
        if (p.endsWith("/feedback/submit")) return feedback(q);
        boolean phoneAndCode = !s(q, "mobile", "phone", "tel").isEmpty() && !code(q).isEmpty();
        if (p.matches(".*(sms|sendcode|verifycode).*") && !phoneAndCode && !p.contains("login")) return sendSms(q);
        if (phoneAndCode && p.contains("bind")) return bindPhone(q);
        if (phoneAndCode && (p.contains("login") || p.contains("sms"))) return smsLogin(q);
        if (p.contains("third") || p.contains("login") && !openId(q).isEmpty()) return thirdLogin(q);
        if (p.contains("nick")) return nickname(q);
        if (p.endsWith("/book/getbookdetail")) return detail(q, false);
        if (p.endsWith("/book/getbooksections")) return detail(q, true);
        if (p.matches(".*/section/(novip|vip|download)/detail")) return chapter(q);
        if (p.endsWith("/book/qstatus")) return qstatus(q);
        if (p.endsWith("/book/getusercollect")) return shelf(q);
        if (p.endsWith("/book/collect")) return collect(q);
        if (p.matches(".*/book/(opentips|closetips|delsubscribe|checkstatus)")) return tips(p, q);
        if (p.endsWith("/book/getuserread")) return userRead(q);
        if (p.endsWith("/book/addread") || p.endsWith("/book/delread")) return read(p, q);
        if (p.endsWith("/search.es")) return search(q);
        if (p.endsWith("/ltr_search.json")) return hotBooks();
        if (p.endsWith("/topsearches/data.json")) return hotTags();
        if (p.endsWith("/search/v1/hotsearch")) return ok(bean(book(str(data.getAsJsonArray("hot").get(0), null))));
        if (p.endsWith("/recommend/app/bookdetail")) return likeBooks(q);
        if (p.contains("guessyoulike")) return ok(beans(sorted("hit")));
        if (p.endsWith("/hiddentaglist")) return tagList(q);
        if (p.matches(".*/(dayrecommend|collectbottomrecommend|interestrecommend)")) return recommend(p, q);
        if (p.endsWith("/task/v1/app/complete")) return complete(q, s(q, "code"));
        if (p.endsWith("/task/v1/app/config")) return taskConfig(q);
        if (p.endsWith("/sign/v2/app/share")) return complete(q, "share");
        if (p.endsWith("/collectread") || p.endsWith("/collectdetail")) return collectRead(q);
        if (p.endsWith("/readtask/isopen")) return ok(cfg("readTask"));
        if (p.endsWith("/userextend/update")) return profile(q);
        if (p.endsWith("/userextend/registermoreinfo")) return interests(q);
        if (p.contains("invite")) return invite(p, q);
        if (p.contains("/api/push/")) return push(p, q);
        if (p.contains("message") || p.startsWith("/msg/")) return messages(p, q);
        if (p.contains("area") || p.contains("city")) return areas();
        if (p.endsWith("tags") || p.endsWith("tags.json")) return tags();
        if (p.endsWith("/getshareurl")) return ok(cfg("share"));
        if (p.endsWith("/getcloudconfig")) return ok(cfg("cloud"));
        if (p.endsWith("/getnovelconfig")) return ok(cfg("float"));
        if (p.contains("/appadconfig/")) return ok(cfg("ad"));
        if (p.endsWith("/getbanner")) return ok(data.get("banners"));
        if (p.endsWith("/getpopupwindowconfig")) return ok(cfg("popup"));
        if (p.matches(".*(checkupdate|checkversion|getversion).*")) return version(q);
        if (p.contains("/vip_order/") && method.equals("POST")) return order(q);
        if (p.endsWith("/dsp/getad") || p.endsWith("/dsp/cachead")) return ads(q);
        // logs and reports: kept in RECEIVED
        if (p.endsWith("/batchshow")) return o("status", "0", "code", 200, "success", true);
        if (p.endsWith("/logreport") && q.size() == 1 && q.containsKey("mf_token")) return logout(q);
        if (p.matches(".*(/dsp/|/mopletter|/mopapp_log/|/log/|/apponline/|/report/|sharecallback|errorloginlog).*")) {
            return o("status", "1", "code", 200, "success", true, "msg", "ok");
        }
        return method.equals("GET") ? page(p) : null;
    }

    static Object sendSms(Map<String, String> q) {
        String m = s(q, "mobile", "phone", "tel");
        if (!m.matches("\\d{5,15}")) return no("1", -1, "手机号格式不正确");
        String c = String.format("%06d", RND.nextInt(1000000));
        SMS.put(m, c);
        lastSms = c;
        System.out.println("stub-server: SMS code for " + m + ": " + c);
        return o("status", "0", "code", 0, "success", true, "msg", "验证码已发送");
    }

    static String code(Map<String, String> q) { return s(q, "smsCode", "smscode", "sms_code", "verifyCode", "code"); }

    static String openId(Map<String, String> q) { return s(q, "openId", "openid", "unionid", "unionId", "thirdId"); }

    /** True once for the code issued to this phone. */
    static boolean checkSms(String mobile, String code) {
        if (code.isEmpty() || !code.equals(SMS.get(mobile))) return false;
        SMS.remove(mobile);
        return true;
    }

    static Object smsLogin(Map<String, String> q) {
        String m = s(q, "mobile", "phone", "tel");
        if (!checkSms(m, code(q))) return no("1", -3, "验证码错误");
        User u = USERS.get(PHONES.get(m));
        boolean reg = u == null;
        if (reg) {
            u = newUser();
            u.mobile = m;
            u.isReg = true;
            PHONES.put(m, u.uid);
        }
        JsonObject r = signedIn(u, true);
        r.addProperty("isReg", reg ? "1" : "0");
        return r;
    }

    /** A user verified by SMS or a third party: may now pass user/into once; login replies carry code 0. */
    static JsonObject signedIn(User u, boolean newToken) {
        PENDING.add(u.uid);
        if (newToken) issue(u);
        return o("status", "0", "code", 0, "success", true, "msg", "ok", "uid", u.uid, "userName", nick(u), "phone", u.mobile,
                "token", u.token, "data", acc(u), "result", o("uid", u.uid, "userName", nick(u), "phone", u.mobile, "m_token", u.token));
    }

    static Object thirdLogin(Map<String, String> q) {
        String id = openId(q);
        if (id.isEmpty()) return no("1", -1, "缺少openId");
        User u = USERS.get(THIRD.get(id));
        if (u == null) {
            u = newUser();
            u.openId = id;
            u.p.addProperty("userName", s(q, "nickname", "nickName", "userName", "name"));
            u.p.addProperty("headPic", s(q, "headPic", "headimgurl", "headpic", "figureurl"));
            THIRD.put(id, u.uid);
        }
        return signedIn(u, true);
    }

    static Object bindPhone(Map<String, String> q) {
        User u = user(q);
        String m = s(q, "mobile", "phone", "tel"), other = PHONES.get(m);
        if (u == null) return no("1", -1, "登录已失效");
        if (!checkSms(m, code(q))) return no("1", -1, "验证码错误");
        if (other != null && !other.equals(u.uid)) return no("1", -3, "该手机号已绑定其他账号");
        u.mobile = m;
        PHONES.put(m, u.uid);
        return signedIn(u, false);
    }

    static Object nickname(Map<String, String> q) {
        User u = user(q);
        String n = s(q, "userName", "nickname", "nickName", "nick");
        if (u == null || n.isEmpty()) return no("1", -1, u == null ? "登录已失效" : "昵称不能为空");
        u.p.addProperty("userName", n);
        return o("status", "0", "code", 0, "success", true, "msg", "ok", "data", acc(u));
    }

    /** user/into: for a uid just verified by SMS or a third party, for its own token, or with mobile + SMS code. */
    static Object into(Map<String, String> q) {
        String id = s(q, "openId"), m = s(q, "mobile");
        User u = USERS.containsKey(id) ? USERS.get(id) : USERS.get(THIRD.get(id));
        boolean okay = u != null && (PENDING.remove(u.uid) || user(q) == u);
        if (!okay && checkSms(m, code(q))) {
            u = USERS.containsKey(PHONES.get(m)) ? USERS.get(PHONES.get(m)) : newUser();
            okay = true;
        }
        if (!okay) return no("1", 401, "请先验证手机号");
        if (!m.isEmpty() && u.mobile.isEmpty() && !PHONES.containsKey(m)) {
            u.mobile = m;
            PHONES.put(m, u.uid);
        }
        if (str(u.p, "userName").isEmpty() && !s(q, "userName").isEmpty()) u.p.addProperty("userName", s(q, "userName"));
        u.isReg |= "1".equals(s(q, "isReg"));
        issue(u);
        JsonObject r = ok(acc(u));
        u.isReg = false; // only the login that registered opens the interests screen
        return r;
    }

    /** Feedback, kept with the signed-in user or the device's guest; an empty text is refused. */
    static Object feedback(Map<String, String> q) {
        if (s(q, "content").isEmpty()) return no("1", 400, "请输入反馈内容");
        actor(q).feedback.add(s(q, "content"));
        return o("status", "0", "code", 200, "success", true, "msg", "ok");
    }

    static Object account(Map<String, String> q, String failStatus) {
        User u = user(q);
        return u == null ? no(failStatus, 401, "未登录或登录已失效") : ok(acc(u));
    }

    static Object logout(Map<String, String> q) {
        User u = user(q);
        if (u != null) TOKENS.remove(u.token);
        return o("status", "1", "code", 200, "success", true, "msg", "ok");
    }

    static User newUser() {
        User u = new User(String.valueOf(nextUid++));
        USERS.put(u.uid, u);
        msg(u, "1", "欢迎来到书城", "新用户专享：完成每日任务可领取金币", "系统消息");
        return u;
    }

    static void issue(User u) {
        if (u.token != null) TOKENS.remove(u.token);
        byte[] b = new byte[16];
        RND.nextBytes(b);
        StringBuilder t = new StringBuilder("mf");
        for (byte x : b) t.append(String.format("%02x", x));
        u.token = t.toString();
        u.logins++;
        TOKENS.put(u.token, u);
    }

    /** The signed-in user of mf_token (or token, m_token), else null. */
    static User user(Map<String, String> q) {
        for (String k : new String[]{"mf_token", "token", "m_token"}) {
            if (TOKENS.containsKey(s(q, k))) return TOKENS.get(s(q, k));
        }
        return null;
    }

    /** The signed-in user, else a guest kept per device (shelf, history, reminders). */
    static User actor(Map<String, String> q) {
        User u = user(q);
        return u != null ? u : GUESTS.computeIfAbsent(s(q, "deviceid", "ime", "accid"), k -> new User("g" + k));
    }

    static String nick(User u) {
        String n = str(u.p, "userName");
        return n.isEmpty() ? "书友" + u.uid : n;
    }

    static JsonObject acc(User u) {
        int unread = 0;
        for (JsonObject m : u.msgs) unread += m.get("status").getAsInt() == 0 ? 1 : 0;
        long ts = System.currentTimeMillis();
        JsonObject a = o("id", u.uid, "uid", u.uid, "users_id", u.uid, "token", u.token, "nick", nick(u), "userName", nick(u),
                "headpic", str(u.p, "headPic"), "balance", String.valueOf(u.balance), "mobile", u.mobile, "isReg", u.isReg ? "1" : "0",
                "openId", u.openId, "virId", "v" + u.uid, "vip_type", "0", "vipLv", "0", "login_count", String.valueOf(u.logins),
                "latest_ts", String.valueOf(ts), "unReadCount", unread, "unreadCound", o("latest_ts", ts, "count", unread),
                "save_mobile", u.mobile, "plantforms_id", "1", "vip_endtime", "", "vipExpiryTime", "", "sign", today().equals(u.done.get("101")));
        for (String k : new String[]{"sex", "birthday", "cityCode", "cityName", "provinceCode", "provinceName", "userTag"}) {
            a.addProperty(k, str(u.p, k));
        }
        for (String k : new String[]{"account_status", "booller_android", "booller_ios", "sys_booler_android", "sys_booller_all",
                "sys_booller_ios", "vip_point", "isProfit", "couponNum", "isReceived"}) a.addProperty(k, "0");
        return a;
    }

    static JsonArray books() { return data.getAsJsonArray("books"); }

    static JsonObject book(String id) {
        for (JsonElement e : books()) if (str(e, "bookid").equals(id)) return e.getAsJsonObject();
        return null;
    }

    static JsonArray chapters(JsonObject b) { return b.getAsJsonArray("chapters"); }

    static int words(JsonObject b) {
        int w = 0;
        for (JsonElement c : chapters(b)) w += str(c, "content").replaceAll("\\s", "").length();
        return w;
    }

    static JsonObject bean(JsonObject b) {
        if (b == null) return null;
        String id = str(b, "bookid"), w = String.valueOf(words(b)), end = id + "_" + chapters(b).size();
        return o("bookid", id, "rowkey", id, "bookname", str(b, "bookname"), "author", str(b, "author"), "desc", str(b, "desc"),
                "tag", str(b, "tag"), "booktype", str(b, "category"), "channel", str(b, "channel"), "bookstatus", str(b, "bookstatus"),
                "isgrounding", "1", "isvip", "0", "words", w, "lettercount", w, "chapternum", String.valueOf(chapters(b).size()),
                "endkey", end, "latestSectionRow", end, "latestSectionTitle", str(chapters(b).get(chapters(b).size() - 1), "title"),
                "latestSectionDate", str(b, "updated"), "hit", str(b, "hit"), "collection", str(b, "collection"),
                "favoritenum", str(b, "collection"), "score", str(b, "score"), "recommendtype", "1",
                "imgjs", "http://localhost/static/cover_" + id + ".png");
    }

    static JsonArray beans(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject b : list) a.add(bean(b));
        return a;
    }

    /** All books by a numeric field, highest first. */
    static List<JsonObject> sorted(String field) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : books()) l.add(e.getAsJsonObject());
        l.sort((a, b) -> Double.compare(b.get(field).getAsDouble(), a.get(field).getAsDouble()));
        return l;
    }

    static boolean vip(JsonElement c) { return c.getAsJsonObject().has("vip") && c.getAsJsonObject().get("vip").getAsBoolean(); }

    /** Book detail with its catalog and first chapter (getBookDetail), or the catalog alone (getBookSections). */
    static Object detail(Map<String, String> q, boolean catalogOnly) {
        JsonObject b = book(s(q, "bookId", "bookid"));
        if (b == null) return no("1", 404, "书籍不存在");
        JsonArray cat = new JsonArray();
        for (int i = 0; i < chapters(b).size(); i++) {
            boolean vip = vip(chapters(b).get(i));
            cat.add(o("title", str(chapters(b).get(i), "title"), "keys", str(b, "bookid") + "_" + (i + 1), "status", "1",
                    "isvip", vip ? 1 : 0, "isBuy", false, "userHasBuy", false, "price", vip ? 20 : 0, "have_payed", 0));
        }
        JsonObject r = ok(catalogOnly ? null : bean(b));
        r.add(catalogOnly ? "menuDto" : "sections", cat);
        if (!catalogOnly) r.addProperty("firstSection", str(chapters(b).get(0), "content"));
        return r;
    }

    /** Chapter text by book id and chapter key; a VIP chapter stays locked (nothing is ever paid here). */
    static Object chapter(Map<String, String> q) {
        String id = s(q, "bkid", "bookId", "bookid"), keys = s(q, "keys", "sectionKey");
        JsonObject b = book(id);
        int n = parse(keys.substring(keys.lastIndexOf('_') + 1), 0);
        if (b == null || !keys.startsWith(id + "_") || n < 1 || n > chapters(b).size()) return no("1", 404, "章节不存在");
        JsonElement c = chapters(b).get(n - 1);
        boolean vip = vip(c);
        JsonObject d = o("bookid", id, "keys", keys, "rowkey", keys, "title", str(c, "title"), "isvip", vip ? 1 : 0,
                "limitFree", false, "havePayed", false, "have_payed", 0, "content", vip ? "" : str(c, "content"));
        if (vip) return o("status", "2", "code", 402, "success", false, "msg", "VIP章节，购买后阅读", "data", d);
        JsonObject r = ok(d);
        r.addProperty("backhaul", String.valueOf(System.currentTimeMillis()));
        return r;
    }

    static Object qstatus(Map<String, String> q) {
        JsonObject b = book(s(q, "bookid", "bookId"));
        return ok(o("isgrounding", b == null ? "0" : "1", "bookstatus", b == null ? "" : str(b, "bookstatus")));
    }

    static JsonArray page(List<JsonElement> all, int from, int size) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(all.size(), from + size); i++) a.add(all.get(i));
        return a;
    }

    static Object shelf(Map<String, String> q) {
        User u = actor(q);
        List<JsonElement> l = new ArrayList<>();
        for (Map.Entry<String, String> e : u.shelf.entrySet()) {
            JsonObject j = bean(book(e.getKey())), r = u.reads.get(e.getKey());
            if (j == null) continue;
            j.addProperty("recommendtype", e.getValue());
            if (r != null) j.addProperty("chapterkey", str(r, "chapterkey"));
            stopped(j, r, u.shelved.get(e.getKey()));
            l.add(j);
        }
        int size = num(q, 20, "pgsize");
        return ok(page(l, num(q, 0, "pgnum") * size, size));
    }

    static Object collect(Map<String, String> q) {
        User u = actor(q);
        String[] add = s(q, "ibids").split(","), types = s(q, "recommendtypes", "recommendtype").split(",");
        boolean inserted = false;
        for (int i = 0; i < add.length; i++) {
            if (book(add[i].trim()) == null) continue;
            u.shelf.put(add[i].trim(), i < types.length && !types[i].isEmpty() ? types[i] : "null");
            u.shelved.put(add[i].trim(), System.currentTimeMillis());
            inserted = true;
        }
        for (String d : s(q, "dbids").split(",")) u.shelf.remove(d.trim());
        JsonObject r = ok(null);
        r.addProperty("insert", inserted);
        r.addProperty("backhaul", String.valueOf(System.currentTimeMillis()));
        return r;
    }

    static Object tips(String p, Map<String, String> q) {
        User u = actor(q);
        String id = s(q, "bookId", "bookid");
        if (p.endsWith("/checkstatus")) return ok(o("tips", u.tips.contains(id)));
        if (p.endsWith("/delsubscribe")) u.tips.removeAll(Arrays.asList(s(q, "bookIds").split(",")));
        else if (book(id) == null) return ok(false);
        else if (p.endsWith("/opentips")) u.tips.add(id);
        else u.tips.remove(id);
        return ok(true);
    }

    static Object userRead(Map<String, String> q) {
        User u = actor(q);
        List<Map.Entry<String, JsonObject>> rs = new ArrayList<>(u.reads.entrySet());
        rs.sort((a, b) -> Long.compare(b.getValue().get("time").getAsLong(), a.getValue().get("time").getAsLong()));
        List<JsonElement> l = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : rs) {
            JsonObject b = book(e.getKey()), j = bean(b);
            if (j == null) continue;
            String k = str(e.getValue(), "chapterkey");
            int n = k.startsWith(e.getKey() + "_") ? parse(k.substring(k.lastIndexOf('_') + 1), 0) : 0;
            j.addProperty("chapterkey", k);
            stopped(j, e.getValue(), 0);
            if (n >= 1 && n <= chapters(b).size()) j.addProperty("lastRead", str(chapters(b).get(n - 1), "title"));
            l.add(j);
        }
        int size = num(q, 20, "pgsize");
        return ok(page(l, Math.max(num(q, 1, "pgnum") - 1, 0) * size, size));
    }

    /** Where the reader stopped (endkey, empty if never read) and when: read time, else when shelved. */
    static void stopped(JsonObject j, JsonObject r, long shelved) {
        j.addProperty("endkey", r == null ? "" : str(r, "chapterkey"));
        j.addProperty("recentReadingTime", at(r == null ? shelved : r.get("time").getAsLong()));
        if (r != null) j.addProperty("lastReadTime", r.get("time").getAsLong());
    }

    static String at(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(ms)); }

    static Object read(String p, Map<String, String> q) {
        User u = actor(q);
        String id = s(q, "bookId", "bookid");
        if (p.endsWith("/delread")) u.reads.keySet().removeAll(Arrays.asList(s(q, "bookIds", "bookId").split(",")));
        else if (book(id) == null) return no("1", 404, "书籍不存在");
        else u.reads.put(id, o("chapterkey", s(q, "sectionKey", "lastSectionRow"), "time", System.currentTimeMillis()));
        return ok(null);
    }

    /** Keyword against name, author, tags, category and blurb; addedvalue-256 sorts/filters, where = word range in 万. */
    static Object search(Map<String, String> q) {
        String kw = s(q, "searchvalue", "keyword").toLowerCase();
        int size = num(q, 20, "pagesize", "pageSize"), sort = num(q, 256, "addedvalue") - 256;
        String[] range = (s(q, "where") + "-").split("-", -1);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : books()) {
            JsonObject b = e.getAsJsonObject();
            int w = words(b);
            if (kw.isEmpty() || score(b, kw) == 0) continue;
            if (sort == 32 && !"1".equals(str(b, "bookstatus")) || sort == 16 && !"0".equals(str(b, "bookstatus"))) continue;
            if (!range[0].isEmpty() && w < parse(range[0], 0) * 10000 || !range[1].isEmpty() && w > parse(range[1], 0) * 10000) continue;
            hits.add(b);
        }
        Comparator<JsonObject> byHit = (a, b) -> b.get("hit").getAsInt() - a.get("hit").getAsInt();
        if (sort == 1) hits.sort(byHit);
        else if (sort == 8) hits.sort((a, b) -> str(b, "updated").compareTo(str(a, "updated")));
        else hits.sort(Comparator.<JsonObject>comparingInt(b -> -score(b, kw)).thenComparing(byHit));
        int from = num(q, num(q, 0, "pagenum") * size, "passback");
        Set<String> tags = new LinkedHashSet<>();
        List<JsonElement> all = new ArrayList<>();
        for (JsonObject b : hits) {
            tags.addAll(Arrays.asList(str(b, "tag").split(",")));
            all.add(bean(b));
        }
        return ok(o("passback", from + size < hits.size() ? String.valueOf(from + size) : "", "items", page(all, from, size),
                "tags", String.join(",", tags), "total", hits.size()));
    }

    static int score(JsonObject b, String kw) {
        return (str(b, "bookname").toLowerCase().contains(kw) ? 4 : 0) + (str(b, "author").toLowerCase().contains(kw) ? 3 : 0)
                + (str(b, "tag").contains(kw) || str(b, "category").contains(kw) ? 2 : 0) + (str(b, "desc").contains(kw) ? 1 : 0);
    }

    static Object hotBooks() {
        JsonArray a = new JsonArray();
        for (JsonElement id : data.getAsJsonArray("hot")) {
            JsonObject b = book(id.getAsString());
            a.add(o("bookId", str(b, "bookid"), "bookName", str(b, "bookname")));
        }
        return a;
    }

    static Object hotTags() {
        JsonArray a = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("hotTags")) a.add(o("tag", t.getAsString()));
        return ok(a);
    }

    static Object likeBooks(Map<String, String> q) {
        JsonObject b = book(s(q, "bookId", "bookid"));
        if (b == null) return no("1", 404, "书籍不存在");
        List<JsonObject> same = new ArrayList<>(), other = new ArrayList<>();
        for (JsonObject x : sorted("hit")) if (x != b) (str(x, "category").equals(str(b, "category")) ? same : other).add(x);
        List<String> tags = Arrays.asList(str(b, "tag").split(","));
        return ok(o("flavor", beans(same), "guessYouLike", beans(other), "htag", tags.get(0),
                "tracenum", "t" + System.currentTimeMillis(), "tags", tags));
    }

    static Object tagList(Map<String, String> q) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonObject b : sorted("hit")) if (Arrays.asList(str(b, "tag").split(",")).contains(s(q, "tag"))) l.add(bean(b));
        int size = num(q, 15, "pageSize", "pagesize");
        return ok(page(l, (Math.max(num(q, 1, "page", "pageNo"), 1) - 1) * size, size));
    }

    /** By popularity or by collections (the shelf drops what it holds itself), or books off the shelf matching the reader's sex and tags. */
    static Object recommend(String p, Map<String, String> q) {
        User u = actor(q);
        List<JsonObject> l = sorted(p.endsWith("/collectbottomrecommend") ? "collection" : "hit");
        if (p.endsWith("/interestrecommend")) l.removeIf(b -> u.shelf.containsKey(str(b, "bookid")));
        if (p.endsWith("/interestrecommend")) l.removeIf(b -> {
            boolean match = ("2".equals(str(u.p, "sex")) ? "2" : "1").equals(str(b, "channel"));
            for (String t : str(u.p, "userTag").split(",")) match |= !t.isEmpty() && str(b, "tag").contains(t);
            return !match;
        });
        JsonArray a = beans(l);
        // TagsPresenter saves the interest books to the shelf as they come: they need the time the shelf sorts by
        if (p.endsWith("/interestrecommend")) for (JsonElement b : a) b.getAsJsonObject().addProperty("recentReadingTime", at(System.currentTimeMillis()));
        return ok(a);
    }

    static String today() { return new SimpleDateFormat("yyyyMMdd").format(new Date()); }

    static JsonObject task(String code) {
        for (JsonElement e : data.getAsJsonArray("tasks")) if (str(e, "code").equals(code)) return e.getAsJsonObject();
        return null;
    }

    /** A task (or the share bonus) pays once a day: 401 when already done, 403 when not signed in. */
    static Object complete(Map<String, String> q, String code) {
        User u = user(q);
        JsonObject t = task(code);
        if (u == null) return no("1", 403, "请先登录");
        if (t == null && !code.equals("share")) return no("1", 400, "任务不存在");
        if (today().equals(u.done.get(code))) return no("1", 401, "今日已完成");
        int amount = t == null ? data.get("shareAmount").getAsInt() : t.get("amount").getAsInt();
        String desc = (t == null ? "分享奖励" : str(t, "name")) + " +" + amount + "金币";
        u.done.put(code, today());
        u.balance += amount;
        msg(u, "2", "任务完成", desc, "任务中心");
        return ok(o("isComplete", "1", "balance", String.valueOf(u.balance), "amount", amount, "desc", desc));
    }

    static Object taskConfig(Map<String, String> q) {
        User u = user(q);
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("status", u != null && today().equals(u.done.get(str(t, "code"))) ? "1" : "0");
            a.add(t);
        }
        return ok(a);
    }

    static Object collectRead(Map<String, String> q) {
        User u = actor(q);
        String id = s(q, "bookId"), k = s(q, "lastSectionRow");
        u.readTime += num(q, 0, "readTime");
        if (book(id) != null && !k.isEmpty()) u.reads.put(id, o("chapterkey", k, "time", System.currentTimeMillis()));
        return ok(null);
    }

    /** Profile update; the first complete profile earns task 107 once. */
    static Object profile(Map<String, String> q) {
        User u = user(q);
        if (u == null) return no("1", 403, "请先登录");
        for (String k : new String[]{"userName", "sex", "birthday", "cityCode", "cityName", "provinceCode", "provinceName", "headPic"}) {
            if (!s(q, k).isEmpty()) u.p.addProperty(k, s(q, k));
        }
        if (!s(q, "tags").isEmpty()) u.p.addProperty("userTag", s(q, "tags"));
        boolean reward = !u.profileRewarded;
        for (String k : new String[]{"userName", "sex", "birthday", "cityCode"}) reward &= !str(u.p, k).isEmpty();
        int amount = task("107").get("amount").getAsInt();
        u.profileRewarded |= reward;
        u.balance += reward ? amount : 0;
        return o("status", "0", "code", 200, "success", true, "msg", "保存成功", "data", o("isTaskComplete", reward,
                "taskAmount", reward ? String.valueOf(amount) : "", "taskMsg", reward ? "完善资料奖励" + amount + "金币" : ""));
    }

    /** Sex and interest tags picked after registering; SelectUserInterestActivity checks code 0. */
    static Object interests(Map<String, String> q) {
        User u = actor(q);
        u.p.addProperty("sex", s(q, "sex"));
        u.p.addProperty("userTag", s(q, "tags"));
        return o("status", "0", "code", 0, "success", true, "msg", "ok");
    }

    /** Interest tags of the male (channel 1) and female (channel 2) books. */
    static Object tags() {
        Set<String> man = new LinkedHashSet<>(), woman = new LinkedHashSet<>();
        for (JsonElement b : books()) ("2".equals(str(b, "channel")) ? woman : man).addAll(Arrays.asList(str(b, "tag").split(",")));
        return o("code", 0, "status", "0", "success", true, "manTags", man, "womanTags", woman);
    }

    static Object invite(String p, Map<String, String> q) {
        User u = user(q);
        int reward = data.get("inviteAmount").getAsInt();
        if (u == null) return no("1", 403, "请先登录");
        if (p.contains("parent")) {
            User par = USERS.get(u.parent);
            return ok(par == null ? null : o("parentCode", par.inviteCode, "uid", par.uid, "userName", nick(par), "headPic", str(par.p, "headPic")));
        }
        if (p.contains("bind")) {
            String c = s(q, "parentCode", "inviteCode", "code");
            User par = null;
            for (User x : USERS.values()) if (x.inviteCode.equalsIgnoreCase(c)) par = x;
            String err = par == null ? "邀请码不存在" : par == u ? "不能填写自己的邀请码" : u.parent != null ? "已绑定过邀请人" : null;
            if (err != null) return no("1", 201, err);
            u.parent = par.uid;
            u.invited = System.currentTimeMillis();
            par.invitees.add(u.uid);
            par.balance += reward;
            u.balance += reward;
            msg(par, "1", "邀请成功", nick(u) + "接受了你的邀请 +" + reward + "金币", "邀请好友");
            return ok(o("coin", reward, "balance", String.valueOf(u.balance)));
        }
        if (p.contains("list")) {
            List<JsonElement> l = new ArrayList<>();
            for (String id : u.invitees) {
                User f = USERS.get(id);
                l.add(o("uid", id, "userName", nick(f), "headPic", str(f.p, "headPic"), "coin", reward, "createTime", f.invited));
            }
            int size = num(q, 20, "pageSize");
            return ok(o("entityList", page(l, (Math.max(num(q, 1, "pageNo", "page"), 1) - 1) * size, size), "total", l.size()));
        }
        return ok(o("inviteCode", u.inviteCode, "inviteCount", u.invitees.size(), "inviteCoin", u.invitees.size() * reward, "reward", reward,
                "inviteUrl", "https://localhost/bookhome/appwx/invite.html?inviteCode=" + u.inviteCode));
    }

    static void msg(User u, String type, String title, String sub, String sender) {
        u.msgs.add(0, o("msgIdx", String.valueOf(nextId++), "msgType", type, "title", title, "subTitle", sub, "senderName", sender,
                "senderImg", "http://localhost/static/sender_" + type + ".png", "createTime", System.currentTimeMillis(), "status", 0));
    }

    /** A user's messages by type and page; read/status marks one (msgIdx) or a whole type as read. */
    static Object messages(String p, Map<String, String> q) {
        User u = user(q);
        String type = s(q, "msgType"), idx = s(q, "msgIdx");
        boolean read = p.matches(".*(read|status).*"), marked = false;
        if (u == null) return no("1", "403", "请先登录");
        List<JsonElement> l = new ArrayList<>();
        for (JsonObject m : u.msgs) {
            if (read && (str(m, "msgIdx").equals(idx) || idx.isEmpty() && str(m, "msgType").equals(type))) {
                m.addProperty("status", 1);
                marked = true;
            }
            if (type.isEmpty() || type.equals("0") || str(m, "msgType").equals(type)) l.add(m);
        }
        int size = num(q, 20, "pageSize");
        return ok(read ? marked : page(l, (Math.max(num(q, 1, "page"), 1) - 1) * size, size));
    }

    static Object areas() {
        JsonArray cities = new JsonArray(), provinces = new JsonArray();
        for (JsonElement pr : data.getAsJsonArray("areas")) {
            provinces.add(str(pr, "name"));
            for (JsonElement c : pr.getAsJsonObject().getAsJsonArray("cities")) {
                cities.add(o("areaCode", str(c, "code"), "areaName", str(c, "name"), "parentCode", str(pr, "code"), "parentName", str(pr, "name")));
            }
        }
        JsonObject r = ok(cities);
        r.add("pinyin", provinces);
        return r;
    }

    static Object push(String p, Map<String, String> q) {
        actor(q).push = p.contains("unbind") ? null : s(q, "registrationId", "clientId", "cid");
        return ok(null);
    }

    static JsonElement cfg(String k) { return data.getAsJsonObject("config").get(k); }

    static Object version(Map<String, String> q) {
        JsonObject v = data.getAsJsonObject("version").deepCopy();
        if (offered != null) for (String k : offered.keySet()) v.add(k, offered.get(k));
        String cur = s(q, "ver", "appver", "versionName", "versionCode");
        boolean newer = compare(str(v, cur.contains(".") ? "versionName" : "versionCode"), cur) > 0;
        v.addProperty("hasUpdate", newer);
        v.addProperty("isUpdate", newer ? "1" : "0");
        v.addProperty("downloadUrl", str(v, "url"));
        return ok(v);
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parse(x[i], 0) : 0, i < y.length ? parse(y[i], 0) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** A VIP order stays unpaid: its page says so and nothing here marks it paid. */
    static Object order(Map<String, String> q) {
        if (user(q) == null) return no("1", 403, "请先登录");
        String id = "o" + (nextId++);
        return ok(o("orderId", id, "commodityId", s(q, "commodityId"), "payStatus", "0", "resp", o("mwebUrl", "https://localhost/pay/order/" + id + ".html")));
    }

    /** The DSP ads of one page type (pgtype), with report URLs pointing back here. */
    static Object ads(Map<String, String> q) {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("ads")) {
            if (!Arrays.asList(str(e, "pgtype").split(",")).contains(s(q, "pgtype"))) continue;
            String id = str(e, "adv_id"), rep = "http://localhost/dsp/rep?id=" + id + "&ev=";
            JsonObject pic = o("src", "http://localhost/static/" + id + ".png", "imgwidth", str(e, "w"), "imgheight", str(e, "h"));
            a.add(o("adv_id", id, "isdsp", 0, "url", str(e, "url"), "reporturl", "http://localhost/dsp/report", "topic", str(e, "topic"),
                    "summary", str(e, "summary"), "downloadurl", "", "isdownload", parse(str(e, "isdownload"), 0), "isclientreport", 1, "idx", String.valueOf(a.size() + 1),
                    "adsource", "stub", "cachetime", 30, "lbimg", arr(pic), "miniimg", arr(pic), "logoimg", o("src", "http://localhost/static/adlogo.png"),
                    "showrep", arr(rep + "show"), "inviewrep", arr(rep + "inview"), "clickrep", arr(rep + "click")));
        }
        return ok(a);
    }

    /** A plain two-tone PNG sized for covers, banners and ads. */
    static Object image(String p) throws IOException {
        boolean cover = p.contains("cover_"), wide = p.contains("banner_") || p.contains("ad_");
        int w = cover ? 90 : wide ? 320 : 64, h = cover ? 120 : p.contains("ad_open") ? 560 : wide ? 160 : 64, c = 0x404040 | (p.hashCode() & 0xbfbfbf);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, y < h / 4 ? c : c ^ 0x202020);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The web pages (recharge, VIP, tasks, help, store): a plain page; pay pages say unpaid. */
    static String page(String p) {
        String t = p.matches(".*(pay|vip|topup|balance|order).*") ? "订单未支付 · 余额 0" : "书城";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>" + t + "</h3><p>"
                + p.replaceAll("[<>&\"]", "") + "</p></body></html>";
    }

    static Object wechat(String p, Map<String, String> q) {
        if (p.endsWith("/oauth2/access_token")) {
            String code = s(q, "code"), token = "wxat" + UUID.randomUUID().toString().replace("-", "");
            if (code.isEmpty()) return o("errcode", 40029, "errmsg", "invalid code");
            String openid = "oWx" + UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 20);
            WX.put(token, openid);
            return o("access_token", token, "expires_in", 7200, "refresh_token", "wxrt" + token.substring(4), "openid", openid,
                    "scope", "snsapi_userinfo", "unionid", "u" + openid);
        }
        String openid = WX.get(s(q, "access_token"));
        if (!p.endsWith("/userinfo")) return null;
        if (openid == null || !openid.equals(s(q, "openid"))) return o("errcode", 40001, "errmsg", "invalid credential");
        return o("openid", openid, "nickname", "微信用户" + openid.substring(19), "sex", 1, "province", "浙江", "city", "杭州",
                "country", "中国", "headimgurl", "http://localhost/static/wx_" + openid + ".png", "privilege", new JsonArray(), "unionid", "u" + openid);
    }

    static Object weibo(String p, Map<String, String> q) {
        String uid = s(q, "uid");
        if (s(q, "access_token").isEmpty()) return o("error", "invalid_access_token", "error_code", 21332);
        if (p.endsWith("/users/show.json")) {
            return o("id", uid, "idstr", uid, "screen_name", "微博用户" + uid, "name", "微博用户" + uid, "gender", "m",
                    "profile_image_url", "http://localhost/static/wb_" + uid + ".png");
        }
        return p.matches(".*/statuses/(share|update)\\.json") ? o("id", nextId++, "text", s(q, "status"), "created_at", new Date().toString()) : null;
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        }
        return j;
    }

    static JsonArray arr(Object... xs) {
        JsonArray a = new JsonArray();
        for (Object x : xs) a.add(x instanceof JsonElement ? (JsonElement) x : G.toJsonTree(x));
        return a;
    }

    /** The reply every caller takes as success: status "0", code 200, success true. */
    static JsonObject ok(Object data) { return o("status", "0", "code", 200, "success", true, "msg", "ok", "data", data); }

    static JsonObject no(String status, Object code, String msg) {
        return o("status", status, "code", code, "success", false, "msg", msg);
    }

    static String str(JsonElement e, String k) {
        JsonElement v = k == null ? e : e.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** The first of these parameters that is set ("null" counts as unset). */
    static String s(Map<String, String> q, String... keys) {
        for (String k : keys) {
            String v = q.get(k);
            if (v != null && !v.trim().isEmpty() && !"null".equals(v.trim())) return v.trim();
        }
        return "";
    }

    static int num(Map<String, String> q, int def, String... keys) { return parse(s(q, keys), def); }

    static int parse(String v, int def) {
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) {
            return def;
        }
    }
}
