/*
 * Stand-in for the app's content server (http://<host>/storynew/..., on every host name the app's
 * code spells out; stubs/hosts maps them to this machine). It answers each endpoint the app calls
 * from its own data, seeded from stubs/seed.json and kept in memory while it runs, stores uploaded
 * files and serves them back. SMS codes are printed, not sent; payment endpoints answer unpaid.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's content server, which cannot be had. The app talks to
 * http://&lt;host&gt;/storynew/&lt;endpoint&gt; (images and audio at http://&lt;host&gt;/storynew&lt;path&gt;) on the
 * host names that stubs/hosts maps to 127.0.0.1; this server answers there, on port 80, from its
 * own data: seeded from stubs/seed.json (or -Dstubs.seed=&lt;file&gt;) and kept in memory while it runs,
 * uploaded files included. SMS codes are printed on the console instead of being sent, and payments
 * always answer unpaid: paid tracks are listed but their audio is not served.
 */
public class ContentServer implements HttpHandler {

    private static final String JSON = "application/json; charset=utf-8";
    /** System property that marks the server as running in this JVM (shared by every class loader). */
    private static final String RUNNING = "stubs.server.ContentServer.running";

    private final JsonObject db;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> likes = new HashSet<>();
    private final Random random = new Random();
    private int nextId = 1000;

    /** Starts the server once per JVM; later calls find it running and do nothing. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(RUNNING) != null) return;
            try {
                // Listens where the hosts file puts the app's host names (127.0.0.1 in stubs/hosts).
                InetAddress address = InetAddress.getByName("www.storyapp.example");
                HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
                http.createContext("/", new ContentServer());
                http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "content-server");
                    t.setDaemon(true);
                    return t;
                }));
                // Started from a daemon thread, so that the dispatcher thread it makes is a daemon
                // too and never keeps a test JVM alive.
                Thread t = new Thread(http::start);
                t.setDaemon(true);
                t.start();
                t.join();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            System.setProperty(RUNNING, "true");
            System.out.println("[content server] http://www.storyapp.example/storynew/ is up");
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private ContentServer() throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("stubs.seed", "stubs/seed.json")), UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        }
        makeFiles(db);
    }

    // ------------------------------------------------------------------ http

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.startsWith("/storynew/") ? path.substring(10) : null;
            if (name != null && !name.isEmpty() && name.indexOf('/') < 0 && name.indexOf('.') < 0) {
                Req r = parse(ex);
                JsonObject out;
                synchronized (this) {
                    out = answer(name, r);
                }
                send(ex, out == null ? 404 : 200, JSON, (out == null ? fail(1, "没有这个接口: " + name) : out).toString().getBytes(UTF_8));
            } else {
                file(ex, name != null ? path.substring(9) : path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, JSON, fail(2, String.valueOf(e)).toString().getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private void file(HttpExchange ex, String key) throws IOException {
        byte[] d = files.get(key);
        if (d == null) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            return;
        }
        for (JsonObject t : rows("tracks")) {
            if (key.equals(s(t, "url")) && price(t) > 0) {
                send(ex, 402, JSON, fail(1, "未购买，不能收听").toString().getBytes(UTF_8));
                return;
            }
        }
        int from = 0, to = d.length - 1;
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + d.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + d.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Disposition", "inline; filename=\"" + key.substring(key.lastIndexOf('/') + 1) + "\"");
        String type = key.endsWith(".png") ? "image/png" : key.matches(".*\\.jpe?g") ? "image/jpeg" : key.endsWith(".wav") ? "audio/wav"
                : key.endsWith(".mp3") ? "audio/mpeg" : key.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, m.matches() ? 206 : 200, type, Arrays.copyOfRange(d, from, to + 1));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** A file part of a multipart request. */
    private static final class Part {
        final String name;
        final byte[] data;

        Part(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** The parameters of a request: url-encoded body or multipart text parts, then the URL's query. */
    private static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, Part> f = new HashMap<>();

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean has(String k) {
            return p.containsKey(k);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        byte[] body = buf.toByteArray();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(r, body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else {
            form(r.p, new String(body, UTF_8));
        }
        // The URL's own query (e.g. admingetPeopleShow?sortId=2) names the list, so it wins.
        form(r.p, ex.getRequestURI().getRawQuery());
        return r;
    }

    private static void form(Map<String, String> p, String s) throws UnsupportedEncodingException {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (!kv.isEmpty()) {
                p.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] sep = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        int at = indexOf(body, Arrays.copyOfRange(sep, 2, sep.length), 0);
        while (at >= 0) {
            int start = at + sep.length - 2;
            int head = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            int next = head < 0 ? -1 : indexOf(body, sep, head + 4);
            if (next < 0) break;
            String headers = new String(body, start, head - start, UTF_8);
            byte[] data = Arrays.copyOfRange(body, head + 4, next);
            String name = attr(headers, "name"), file = attr(headers, "filename");
            if (file != null) {
                r.f.put(name, new Part(file, data));
            } else if (name != null) {
                r.p.put(name, new String(data, UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ endpoints

    /** The answer of one endpoint, or null when there is no such endpoint. */
    private JsonObject answer(String name, Req r) {
        final int uid = userId(r);
        switch (name) {
            // ---- account
            case "useruserlogin": {
                JsonObject u = userByName(r.s("userName"));
                if (u == null) return fail(1, "用户不存在");
                if (!s(u, "passWord").equals(r.s("password"))) return fail(2, "密码错误");
                JsonObject o = ok();
                o.addProperty("userId", i(u, "id"));
                return o;
            }
            case "usersendCode":
            case "userpassWordSendCode": {
                String phone = r.s("user.name");
                boolean exists = userByName(phone) != null;
                if (phone.isEmpty()) return fail(3, "手机号不能为空");
                if (name.equals("usersendCode") == exists) return fail(1, exists ? "用户已存在" : "用户不存在");
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, code);
                System.out.println("[content server] SMS code for " + phone + ": " + code);
                return ok();
            }
            case "userregist":
            case "userfindPassByCode": {
                boolean regist = name.equals("userregist");
                String phone = r.s(regist ? "user.name" : "name"), pass = r.s(regist ? "user.passWord" : "password"), code = r.s("code");
                JsonObject u = userByName(phone);
                if (phone.isEmpty()) return fail(3, "手机号不能为空");
                if (pass.isEmpty() || code.isEmpty()) return fail(1, "不能为空");
                if (regist == (u != null)) return fail(2, regist ? "用户已存在" : "用户不存在");
                if (!code.equals(codes.get(phone))) return fail(4, "验证码错误");
                codes.remove(phone);
                if (regist) {
                    u = new JsonObject();
                    u.addProperty("name", phone);
                    u.addProperty("userName", phone);
                    add("users", u);
                }
                u.addProperty("passWord", pass);
                JsonObject o = ok();
                o.addProperty("userId", i(u, "id"));
                return o;
            }
            case "adminchangePass": {
                JsonObject u = user(uid);
                if (r.s("newpassword").isEmpty()) return fail(2, "新密码不能为空");
                if (u == null) return fail(1, "用户不存在");
                if (!s(u, "passWord").equals(r.s("password"))) return fail(3, "密码错误");
                u.addProperty("passWord", r.s("newpassword"));
                return ok();
            }
            case "admingetUserInfoById": {
                JsonObject u = user(uid);
                return u == null ? fail(1, "用户不存在") : userInfo(ok(), u);
            }
            case "adminsavaUserInfo":
            case "adminuploadUserPhoto": {
                JsonObject u = user(uid);
                Part doc = r.f.get("doc");
                boolean hasDoc = doc != null && doc.data.length > 0;
                if (u == null) return fail(1, "用户不存在");
                if (name.equals("adminuploadUserPhoto")) {
                    if (!hasDoc) return fail(1, "文件为空");
                    u.addProperty(new String[]{"imgUrl", "imgOne", "imgTwo", "imgThree"}[Math.max(0, Math.min(3, r.i("user.type", 0)))], store(doc));
                    return ok();
                }
                for (String k : new String[]{"address", "birthDay", "userName"}) {
                    if (r.has("user." + k)) u.addProperty(k, r.s("user." + k));
                }
                if (hasDoc) u.addProperty("imgUrl", store(doc));
                return ok();
            }
            case "usergetScore": {
                // A download of a user's work earns its author a point.
                JsonObject show = row("shows", r.i("partanduserId", 0));
                if (show == null) return fail(1, "没有该作品");
                inc(show, "downLoadCount");
                JsonObject owner = user(i(show, "userId"));
                if (owner != null) inc(owner, "score");
                return ok();
            }
            case "usersoonPay":
            case "usersoonWeiChatPay":
            case "userbuyRecharges":
            case "userrecharge":
                return fail(1, "支付未完成");

            // ---- friends
            case "adminsearchFriend": {
                String q = r.s("user.name");
                return ok("userList", map(rows("users", u -> !q.isEmpty() && (s(u, "name").contains(q) || s(u, "userName").contains(q))),
                        u -> userInfo(new JsonObject(), u)));
            }
            case "adminsaveFriend": {
                int be = r.i("beUserId", 0);
                if (be == uid) return fail(3, "不能添加自己");
                if (user(be) == null || user(uid) == null) return fail(1, "用户不存在");
                if (friend(uid, be) != null) return fail(2, "已经是好友了");
                JsonObject m = new JsonObject();
                m.addProperty("userId", uid);
                m.addProperty("beUserId", be);
                m.addProperty("info", r.s("myInfo"));
                m.addProperty("beiZhu", r.s("info"));
                m.addProperty("status", 0);
                add("friendMsgs", m);
                return ok();
            }
            case "admingetFriendAddMsg": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject m : rows("friendMsgs", m -> i(m, "beUserId") == uid)) {
                    JsonObject u = user(i(m, "userId"));
                    if (u != null) {
                        JsonObject o = new JsonObject();
                        o.addProperty("friendMsgId", i(m, "id"));
                        o.addProperty("status", i(m, "status"));
                        o.addProperty("userId", i(u, "id"));
                        o.addProperty("userImg", s(u, "imgUrl"));
                        o.addProperty("userName", s(u, "userName"));
                        o.addProperty("name", s(u, "name"));
                        o.addProperty("info", s(m, "info"));
                        l.add(0, o);
                    }
                }
                return page(r, ok(), "FriendList", l);
            }
            case "adminpassAddFriend":
            case "adminnoPassAddFriend": {
                JsonObject m = row("friendMsgs", r.i("friendMsgId", 0));
                boolean pass = name.equals("adminpassAddFriend");
                if (m == null) return fail(1, "没有该好友请求");
                if (i(m, "status") != 0) return fail(2, "该请求已处理");
                m.addProperty("status", pass ? 1 : 2);
                if (pass) {
                    befriend(i(m, "userId"), i(m, "beUserId"), s(m, "beiZhu"), "");
                    befriend(i(m, "beUserId"), i(m, "userId"), r.s("info"), s(m, "info"));
                }
                JsonObject o = ok();
                o.addProperty("message", pass ? "已添加好友" : "已拒绝");
                return o;
            }
            case "admingetFriendByUserId": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject f : rows("friends", f -> i(f, "userId") == uid)) {
                    int be = i(f, "beUserId");
                    JsonObject u = user(be);
                    if (u != null) {
                        JsonObject o = userInfo(new JsonObject(), u);
                        o.addProperty("beiZhu", s(f, "beiZhu"));
                        o.addProperty("info", s(f, "info"));
                        o.addProperty("status", 1);
                        o.addProperty("count", rows("shares", x -> i(x, "userId") == be && i(x, "beUserId") == uid).size());
                        l.add(o);
                    }
                }
                return page(r, ok(), "userList", l);
            }
            case "adminupdateFriendInfo": {
                JsonObject f = friend(uid, r.i("beUserId", 0));
                if (f == null) return fail(1, "不是好友");
                f.addProperty("beiZhu", r.s("info"));
                return ok();
            }
            case "admindeleteMyFriendByUserId": {
                int be = r.i("beUserId", 0);
                return removeIf("friends", f -> i(f, "userId") == uid && i(f, "beUserId") == be || i(f, "userId") == be && i(f, "beUserId") == uid)
                        ? ok() : fail(1, "不是好友");
            }
            case "adminshareMusicForFriend": {
                JsonObject it = item(r.i("type", 1), r.i("musicId", 0));
                if (it == null || user(r.i("beUserId", 0)) == null) return fail(1, "没有该作品或好友");
                JsonObject sh = new JsonObject();
                sh.addProperty("userId", uid);
                sh.addProperty("beUserId", r.i("beUserId", 0));
                sh.addProperty("type", r.i("type", 1));
                sh.addProperty("musicId", r.i("musicId", 0));
                sh.addProperty("createDate", now());
                add("shares", sh);
                inc(it, "shareCount");
                return ok();
            }
            case "admingetShareByUserIdAndUserId": {
                // What the friend (beUserId) shared with me (userId).
                int be = r.i("beUserId", 0);
                return page(r, ok(), "list", entries("shares", x -> i(x, "userId") == be && i(x, "beUserId") == uid));
            }
            case "admindeleteShareById":
                return remove("shares", r.i("id", 0)) ? ok() : fail(1, "删除失败");

            // ---- catalogue
            case "admingetAppShow": {
                JsonObject show = db.getAsJsonObject("appShow"), o = ok();
                JsonArray one = new JsonArray(), two = new JsonArray(), three = new JsonArray(), four = new JsonArray();
                for (JsonElement e : show.getAsJsonArray("oneList")) one.add(sortHead(e.getAsInt()));
                for (JsonElement e : show.getAsJsonArray("twoList")) {
                    JsonObject x = sortHead(e.getAsInt());
                    List<JsonObject> ts = map(tracks(e.getAsInt(), 0), this::track);
                    x.add("musicList", array(ts.subList(0, Math.min(6, ts.size()))));
                    two.add(x);
                }
                for (JsonElement e : show.getAsJsonArray("threeList")) {
                    JsonObject x = sortHead(e.getAsInt());
                    x.add("list", array(topAlbums(e.getAsInt())));
                    three.add(x);
                }
                for (JsonElement e : show.getAsJsonArray("fourList")) {
                    // A section is an array: its sort first, then its albums.
                    JsonArray x = new JsonArray();
                    x.add(sortHead(e.getAsInt()));
                    topAlbums(e.getAsInt()).forEach(x::add);
                    four.add(x);
                }
                o.add("oneList", one);
                o.add("twoList", two);
                o.add("threeList", three);
                o.add("fourList", four);
                return o;
            }
            case "admingetBanner":
                return ok("bannerList", arr("banners"));
            case "adminqqgetDownBanner":
                return ok("bannerList", arr("adverts"));
            case "admingetmusicBySortId":
            case "usergetAlbumBySortId": {
                int sortId = r.i("sortId", 0);
                JsonObject o = page(r, ok(), "sortList", topAlbums(sortId));
                o.add("partList", array(map(rows("parts", p -> i(p, "sortId") == sortId), this::part)));
                o.add("pushList", array(peopleShows(1, 0)));
                o.add("newList", array(peopleShows(2, 0)));
                o.add("allList", array(peopleShows(3, 0)));
                return o;
            }
            case "usergetSmallSortAndSmallBySmallSortId": {
                int id = r.i("smallSortId", 0);
                List<JsonObject> l = rows("albums", a -> i(a, "parentId") == id);
                return page(r, ok(), "list", map(l.isEmpty() ? rows("albums", a -> i(a, "id") == id) : l, this::album));
            }
            case "admingetMusicListBySmallSortId":
            case "usergetAlbumTracks":
            case "admingetMusicBySmallSmall":
            case "admingetDownBySmallSortId": {
                int id = r.i(r.has("smallSortId") ? "smallSortId" : "sortId", 0);
                JsonObject a = row("albums", id), o = ok();
                List<JsonObject> ts = tracks(0, id);
                o.addProperty("shuoming", a == null ? "" : s(a, "info"));
                o.addProperty("allOPL", ts.stream().mapToDouble(ContentServer::price).sum());
                return page(r, o, "musicList", map(ts, this::track));
            }
            case "admingetMusicAll": {
                JsonObject sort = row("sorts", r.i("sortId", 0)), o = ok();
                o.addProperty("shuoming", sort == null ? "" : s(sort, "info"));
                return page(r, o, "musicList", map(tracks(r.i("sortId", 0), 0), this::track));
            }
            case "usergetProductBySortId":
                return page(r, ok(), "jy", map(tracks(r.i("sortid", 0), 0), this::track));
            case "userfindProduct": {
                JsonObject o = page(r, ok(), "jy", map(tracks(0, r.i("info", 0)), this::track));
                o.add("musicList", o.get("jy"));
                return o;
            }
            case "adminsearchMusic": {
                String q = r.s("product.musicName").toLowerCase();
                return ok("musicList", map(rows("tracks", t -> !q.isEmpty() && s(t, "name").toLowerCase().contains(q)), this::track));
            }
            case "admingetPeopleShow":
                return page(r, ok(), "musicList", peopleShows(r.i("type", r.i("sortId", 3)), r.i("partId", 0)));
            case "admingetJoinPeopleByPartId":
                return page(r, ok(), "partShowList", peopleShows(3, r.i("partId", 0)));
            case "usergetShowByrecommendState":
            case "usergetShowByhotState":
            case "usergetShowByType":
            case "userfindSmallSortToRanking": {
                int sortId = r.i("sortId", 0);
                List<JsonObject> l = map(rows("albums", a -> i(a, "parentId") == 0 && (sortId <= 0 || i(a, "sortId") == sortId)
                        && (!name.endsWith("recommendState") || b(a, "recommend"))), this::album);
                if (!name.endsWith("Type")) l.sort((x, y) -> i(y, "ListenCount") - i(x, "ListenCount"));
                return page(r, ok(), "list", l);
            }
            case "useraboutClass": {
                // Albums related to one: its own parts and the other albums of its sort.
                JsonObject a = row("albums", r.i("smallSortId", 0));
                List<JsonObject> l = a == null ? new ArrayList<JsonObject>() : rows("albums", x -> i(x, "parentId") == i(a, "id")
                        || i(x, "parentId") == 0 && i(x, "sortId") == i(a, "sortId") && i(x, "id") != i(a, "id"));
                return page(r, ok(), "list", map(l, this::album));
            }
            case "usergetDetails": {
                JsonObject a = row("albums", r.i("smallsortid", 0)), o = ok();
                if (a == null) return fail(1, "暂无详情");
                o.add("text", a.has("text") ? a.get("text") : a.get("info"));
                o.add("tag", a.get("tag"));
                o.add("classUrl", a.get("classUrl"));
                o.add("classtext", a.get("classtext"));
                o.addProperty("sortId", String.valueOf(i(a, "sortId")));
                return o;
            }

            // ---- counts, likes, collections
            case "adminaddListenMusic":
            case "adminaddShareMusic": {
                JsonObject it = item(r.i("type", 1), r.i("musicId", 0));
                if (it == null) return fail(1, "没有该作品");
                inc(it, name.equals("adminaddListenMusic") ? "listenCount" : "shareCount");
                return ok();
            }
            case "adminaddTopForMusic":
            case "adminaddTopForUserShow": {
                boolean show = name.endsWith("UserShow");
                int id = r.i(show ? "showId" : "musicId", 0);
                JsonObject it = item(show ? 2 : 1, id);
                if (it == null) return fail(2, "没有该作品");
                if (!likes.add(name + ":" + uid + ":" + id)) return fail(1, "已经点赞过了");
                inc(it, show ? "topCount" : "addTop");
                return ok();
            }
            case "adminaddCollection": {
                int type = r.i("type", 1), id = r.i("musicId", 0);
                if (item(type, id) == null) return fail(2, "没有该作品");
                if (!rows("collections", c -> i(c, "userId") == uid && i(c, "type") == type && i(c, "musicId") == id).isEmpty()) {
                    return fail(1, "已经收藏过了");
                }
                JsonObject c = new JsonObject();
                c.addProperty("userId", uid);
                c.addProperty("type", type);
                c.addProperty("musicId", id);
                add("collections", c);
                return ok();
            }
            case "admingetMyCollection":
                return page(r, ok(), "collectList", entries("collections", c -> i(c, "userId") == uid));
            case "admincancleCollection":
                return remove("collections", r.i("id", 0)) ? ok() : fail(1, "操作失败");

            // ---- uploads
            case "adminuploadFile": {
                Part doc = r.f.get("doc"), foc = r.f.get("foc");
                JsonObject u = user(uid);
                if (doc == null || doc.data.length == 0) return fail(1, "文件为空");
                if (u == null) return fail(2, "上传失败：用户不存在");
                String album = r.s("sortName");
                JsonObject sh = new JsonObject();
                sh.addProperty("userId", uid);
                sh.addProperty("partId", r.i("part.id", 0));
                sh.addProperty("musicName", r.s(r.has("partAndUser.title") ? "partAndUser.title" : "musicName"));
                sh.addProperty("sortName", album);
                sh.addProperty("url", store(doc));
                sh.addProperty("imgOne", foc != null && foc.data.length > 0 ? store(foc) : s(u, "imgUrl"));
                sh.addProperty("status", 0);
                sh.addProperty("createDate", now());
                add("shows", sh);
                JsonArray albums = albums(u);
                if (!album.isEmpty() && !albums.contains(new JsonPrimitive(album))) albums.add(album);
                JsonObject o = ok();
                o.addProperty("message", "上传成功，等待审核");
                o.addProperty("showId", i(sh, "id"));
                return o;
            }
            case "admingetMyUploadMusic": {
                List<JsonObject> l = map(rows("shows", x -> i(x, "userId") == uid), this::show);
                Collections.reverse(l);
                return page(r, ok(), "uploadList", l);
            }
            case "admindeleteUploadRec": {
                JsonObject sh = row("shows", r.i("showId", 0));
                if (sh == null) return fail(1, "没有该作品");
                if (s(sh, "url").startsWith("/upload/")) files.remove(s(sh, "url"));
                remove("shows", i(sh, "id"));
                return ok();
            }
            case "admingetUserMusicList": {
                JsonArray l = new JsonArray();
                JsonObject u = user(uid);
                for (JsonElement n : u == null ? new JsonArray() : albums(u)) {
                    JsonObject x = new JsonObject();
                    x.add("sName", n);
                    l.add(x);
                }
                return ok("list", l);
            }

            // ---- app
            case "admingetAppInfoSet":
            case "admingetVersion": {
                JsonObject o = ok();
                for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("app").entrySet()) o.add(e.getKey(), e.getValue());
                return o;
            }
            case "adminallAppPhoto":
                return ok("list", array(rows("appPhotos", p -> i(p, "type") == r.i("type", 0) && i(p, "language") == r.i("language", 0))));
            case "adminaddFeedBack": {
                if (r.s("feedBack.Info").isEmpty()) return fail(1, "反馈内容不能为空");
                JsonObject fb = new JsonObject();
                fb.addProperty("userId", uid);
                fb.addProperty("info", r.s("feedBack.Info"));
                fb.addProperty("phone", r.s("feedBack.phone"));
                fb.addProperty("createDate", now());
                add("feedback", fb);
                return ok();
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ answers

    private JsonObject track(JsonObject t) {
        JsonObject a = row("albums", i(t, "albumId")), o = new JsonObject();
        int album = i(t, "albumId"), parent = a == null ? 0 : i(a, "parentId");
        String img = t.has("imgUrl") ? s(t, "imgUrl") : a == null ? "" : s(a, "imgUrl");
        for (String k : new String[]{"musicId", "id", "productid"}) o.addProperty(k, i(t, "id"));
        o.addProperty("musicName", s(t, "name"));
        for (String k : new String[]{"author", "age", "createDate", "url", "url2"}) o.addProperty(k, s(t, k));
        o.addProperty("imgUrl", img);
        o.addProperty("imghurl", img);
        o.addProperty("price", String.valueOf(price(t)));
        o.addProperty("productOPL", price(t));
        o.addProperty("OPL", price(t));
        for (String k : new String[]{"listenCount", "shareCount", "downLoadCount", "addTop"}) o.addProperty(k, i(t, k));
        o.addProperty("addtop", i(t, "addTop"));
        o.addProperty("musicType", 1);
        o.addProperty("sortId", a == null ? 0 : i(a, "sortId"));
        o.addProperty("smll_id", album);
        o.addProperty("Smll_ID", parent != 0 ? parent : album);
        o.addProperty("SmllSmall_ID", parent != 0 ? album : 0);
        o.addProperty("smallSortName", a == null ? "" : s(a, "name"));
        o.addProperty("smallsortUrl", a == null ? "" : s(a, "imgUrl"));
        return o;
    }

    private JsonObject show(JsonObject sh) {
        JsonObject u = user(i(sh, "userId")), o = new JsonObject();
        if (u == null) u = new JsonObject();
        for (String k : new String[]{"showId", "musicId"}) o.addProperty(k, i(sh, "id"));
        o.addProperty("userId", i(sh, "userId"));
        o.addProperty("userid", i(sh, "userId"));
        o.addProperty("author", s(u, "userName"));
        o.addProperty("userImg", s(u, "imgUrl"));
        o.addProperty("musicTitle", s(sh, "musicName"));
        o.addProperty("imgUrl", s(sh, "imgOne"));
        o.addProperty("imgThere", s(sh, "imgThree"));
        for (String k : new String[]{"musicName", "url", "imgOne", "imgTwo", "createDate", "sortName"}) o.addProperty(k, s(sh, k));
        for (String k : new String[]{"status", "partId", "listenCount", "topCount", "shareCount", "downLoadCount"}) o.addProperty(k, i(sh, k));
        o.addProperty("addTop", i(sh, "topCount"));
        o.addProperty("type", 2);
        o.addProperty("musicType", 2);
        o.addProperty("price", "0.0");
        return o;
    }

    private JsonObject album(JsonObject a) {
        int id = i(a, "id"), listens = 0;
        boolean free = true;
        for (JsonObject t : tracks(0, id)) {
            listens += i(t, "listenCount");
            free &= price(t) == 0;
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"sortId", "id", "smallSortId", "SmallSortId"}) o.addProperty(k, id);
        for (String k : new String[]{"sortName", "SmallSortName"}) o.addProperty(k, s(a, "name"));
        for (String k : new String[]{"imgUrl", "ImgURL"}) o.addProperty(k, s(a, "imgUrl"));
        o.addProperty("isFree", free);
        o.addProperty("isfree", free);
        o.addProperty("listCount", listens);
        o.addProperty("ListenCount", listens);
        o.addProperty("isClass", rows("albums", x -> i(x, "parentId") == id).isEmpty() ? "0" : "1");
        return o;
    }

    private JsonObject part(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"imgUrl", "partName", "partInfo", "endDate", "createDate"}) o.addProperty(k, s(p, k));
        o.addProperty("status", i(p, "status"));
        o.addProperty("partId", i(p, "id"));
        o.addProperty("joinCount", peopleShows(3, i(p, "id")).size());
        return o;
    }

    private JsonObject sortHead(int id) {
        JsonObject sort = row("sorts", id), o = new JsonObject();
        o.addProperty("sortId", id);
        o.addProperty("sortName", sort == null ? "" : s(sort, "name"));
        return o;
    }

    private static JsonObject userInfo(JsonObject o, JsonObject u) {
        o.addProperty("userId", i(u, "id"));
        for (String k : new String[]{"name", "userName", "imgUrl", "imgOne", "imgTwo", "imgThree", "address", "birthDay"}) o.addProperty(k, s(u, k));
        o.addProperty("score", i(u, "score"));
        return o;
    }

    /** Collection or share rows as the track or user work they name, with the row's id. Newest first. */
    private List<JsonObject> entries(String table, Predicate<JsonObject> which) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : rows(table, which)) {
            JsonObject it = item(i(c, "type"), i(c, "musicId"));
            if (it != null) {
                JsonObject o = i(c, "type") == 2 ? show(it) : track(it);
                o.addProperty("id", i(c, "id"));
                o.addProperty("musicType", i(c, "type"));
                l.add(0, o);
            }
        }
        return l;
    }

    /** Reviewed user works: 1 recommended, 2 newest first, otherwise all; of one campaign if partId is given. */
    private List<JsonObject> peopleShows(int type, int partId) {
        List<JsonObject> l = rows("shows", x -> i(x, "status") == 1 && (partId <= 0 || i(x, "partId") == partId) && (type != 1 || b(x, "recommend")));
        if (type == 2) l.sort((x, y) -> s(y, "createDate").compareTo(s(x, "createDate")));
        return map(l, this::show);
    }

    private List<JsonObject> topAlbums(int sortId) {
        return map(rows("albums", a -> i(a, "parentId") == 0 && (sortId <= 0 || i(a, "sortId") == sortId)), this::album);
    }

    /** Tracks of a sort and/or of an album with its parts (0 = any). */
    private List<JsonObject> tracks(int sortId, int albumId) {
        return rows("tracks", t -> {
            JsonObject a = row("albums", i(t, "albumId"));
            return (sortId <= 0 || a != null && i(a, "sortId") == sortId) && (albumId <= 0 || under(i(t, "albumId"), albumId));
        });
    }

    private boolean under(int albumId, int rootId) {
        for (JsonObject a = row("albums", albumId); a != null; a = i(a, "parentId") == 0 ? null : row("albums", i(a, "parentId"))) {
            if (i(a, "id") == rootId) return true;
        }
        return false;
    }

    /** Puts the asked page of the list under key; an empty page after the first answers 3, no more data. */
    private static JsonObject page(Req r, JsonObject out, String key, List<JsonObject> list) {
        int index = Math.max(1, r.i("pageModel.pageIndex", 1)), size = r.i("pageModel.pageSize", 0);
        int from = size <= 0 ? 0 : Math.min(list.size(), (index - 1) * size), to = size <= 0 ? list.size() : Math.min(list.size(), from + size);
        out.add(key, array(list.subList(from, to)));
        if (from == to && index > 1) {
            out.addProperty("result", "3");
            out.addProperty("message", "没有更多数据了");
        }
        return out;
    }

    // ------------------------------------------------------------------ data

    private static int userId(Req r) {
        for (String k : new String[]{"userId", "user.id", "partAndUser.user.id", "feedBack.user.id", "id"}) {
            if (!r.s(k).isEmpty()) return r.i(k, -1);
        }
        return -1;
    }

    private JsonObject user(int id) {
        return row("users", id);
    }

    private JsonObject userByName(String name) {
        List<JsonObject> l = rows("users", u -> !name.isEmpty() && name.equals(s(u, "name")));
        return l.isEmpty() ? null : l.get(0);
    }

    private JsonObject friend(int userId, int beUserId) {
        List<JsonObject> l = rows("friends", f -> i(f, "userId") == userId && i(f, "beUserId") == beUserId);
        return l.isEmpty() ? null : l.get(0);
    }

    private void befriend(int userId, int beUserId, String beiZhu, String info) {
        if (friend(userId, beUserId) == null) {
            JsonObject f = new JsonObject();
            f.addProperty("userId", userId);
            f.addProperty("beUserId", beUserId);
            f.addProperty("beiZhu", beiZhu);
            f.addProperty("info", info);
            arr("friends").add(f);
        }
    }

    private static JsonArray albums(JsonObject u) {
        if (!u.has("albums")) u.add("albums", new JsonArray());
        return u.getAsJsonArray("albums");
    }

    /** A track (type 1) or a user work (type 2). */
    private JsonObject item(int type, int id) {
        return row(type == 2 ? "shows" : "tracks", id);
    }

    private JsonArray arr(String table) {
        if (!db.has(table)) db.add(table, new JsonArray());
        return db.getAsJsonArray(table);
    }

    private List<JsonObject> rows(String table) {
        return rows(table, x -> true);
    }

    private List<JsonObject> rows(String table, Predicate<JsonObject> which) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(table)) {
            if (which.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        }
        return l;
    }

    private JsonObject row(String table, int id) {
        List<JsonObject> l = rows(table, x -> i(x, "id") == id);
        return l.isEmpty() ? null : l.get(0);
    }

    private void add(String table, JsonObject o) {
        o.addProperty("id", nextId++);
        arr(table).add(o);
    }

    private boolean remove(String table, int id) {
        return removeIf(table, x -> i(x, "id") == id);
    }

    private boolean removeIf(String table, Predicate<JsonObject> which) {
        boolean any = false;
        for (Iterator<JsonElement> it = arr(table).iterator(); it.hasNext(); ) {
            if (which.test(it.next().getAsJsonObject())) {
                it.remove();
                any = true;
            }
        }
        return any;
    }

    private String store(Part p) {
        String path = "/upload/" + nextId++ + "_" + p.name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, p.data);
        return path;
    }

    private static List<JsonObject> map(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    private static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", "0");
        return o;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok();
        o.add(key, value);
        return o;
    }

    private static JsonObject ok(String key, List<JsonObject> value) {
        return ok(key, array(value));
    }

    private static JsonObject fail(int result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", String.valueOf(result));
        o.addProperty("message", message);
        return o;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static boolean b(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static double price(JsonObject t) {
        JsonElement e = t.get("price");
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static void inc(JsonObject o, String k) {
        o.addProperty(k, i(o, k) + 1);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ------------------------------------------------------------------ placeholder files

    /** Makes a placeholder for every image (.png) and audio (.wav) path the seed names. */
    private void makeFiles(JsonElement e) throws IOException {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) makeFiles(m.getValue());
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) makeFiles(x);
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            String p = e.getAsString();
            if (p.endsWith(".png")) {
                files.put(p, png(p.hashCode()));
            } else if (p.endsWith(".wav")) {
                files.put(p, wav(p.hashCode()));
            }
        }
    }

    /** A solid-colour 160x160 PNG. */
    private static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.floorMod(seed, 360) / 360f, 0.4f, 0.9f);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 160; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A 1.5 s tone as 8 kHz 16-bit mono PCM WAV. */
    private static byte[] wav(int seed) {
        int rate = 8000, n = rate * 3 / 2;
        double hz = 262 * Math.pow(2, Math.floorMod(seed, 12) / 12.0);
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(ISO_8859_1)).putInt(2 * n);
        for (int k = 0; k < n; k++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * k / rate)));
        return b.array();
    }
}
