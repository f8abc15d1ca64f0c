// Stands in for the app's HTTPS backends (city portal, news CMS, identity host): one local HTTP server on the data files in resources/backend.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Login a path needs: none, userHeaders() (token + userid + code) or tokenHeaders() (user-token). */
    private static final int NONE = 0, TOKEN = 1, USER_TOKEN = 2;

    private interface Route {
        Object answer(Req r) throws IOException;
    }

    private static final class Endpoint {
        final int login;
        final Route route;

        Endpoint(int login, Route route) {
            this.login = login;
            this.route = route;
        }
    }

    private final Map<String, Endpoint> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final File dir;
    private final HttpServer server;

    private final Map<String, String> smsCodes = new HashMap<>();        // phone -> code
    private final Map<String, JsonObject> users = new HashMap<>();       // phone -> user
    private final Map<String, String[]> sessions = new HashMap<>();      // token -> {phone, code}
    private final Map<String, String> bizIds = new HashMap<>();          // bizId -> phone
    private final Map<String, Integer> clicks = new HashMap<>();         // appid -> count
    private final Map<String, Integer> hot = new LinkedHashMap<>();      // search term -> count
    private final List<Object> appraisals = new ArrayList<>(), feedback = new ArrayList<>();
    private final List<JsonObject> apps, groups, columns, articles, messages, versions;
    private final JsonObject home, vegetables, identities;

    private BackendServer(int port) throws IOException {
        dir = Files.createTempDirectory("backend").toFile();
        JsonObject a = load("apps.json").getAsJsonObject(), people = load("people.json").getAsJsonObject();
        JsonObject news = load("news.json").getAsJsonObject();
        apps = sorted(list(a.get("apps")), "app_index", false);
        groups = sorted(list(a.get("groups")), "iindex", false);
        a.getAsJsonObject("hot").entrySet().forEach(e -> hot.put(e.getKey(), e.getValue().getAsInt()));
        home = load("home.json").getAsJsonObject();
        vegetables = load("vegetables.json").getAsJsonObject();
        identities = people.getAsJsonObject("identities");
        appraisals.addAll(sorted(list(people.get("appraisals")), "create_time", true));
        feedback.addAll(sorted(list(people.get("feedback")), "create_time", true));
        columns = list(news.get("columns"));
        articles = list(news.get("articles"));
        for (int i = 0; i < articles.size(); i++) {
            fill(articles.get(i), "articleId", i + 1, "articleUrl", "https://news-cms.example/cbnews-cms/article/" + (i + 1) + ".html",
                    "cover", "https://news-cms.example/cbnews-cms/cover/" + (i + 1) + ".jpg", "commentNum", 0, "praiseNum", 0,
                    "readNum", 0, "shareNum", 0, "styleFlag", 1, "subjectId", 0, "typeFlag", 1);
        }
        messages = list(load("messages.json"));
        for (int i = 0; i < messages.size(); i++) {
            JsonObject m = messages.get(i);
            fill(m, "id", i + 1, "back_msg", "", "back_state", 0, "imgurl", "", "sendtime", m.get("createtime").getAsString(),
                    "sendtype_id", 1, "server_flag", 0, "state", 1, "turntype_id", 1);
        }
        sorted(messages, "createtime", true);
        versions = list(load("versions.json"));
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port (0 = any free port), bound to 127.0.0.1, with a fresh data dir. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS gateway's log: one line `SMS to <phone>: <code>` per code sent. */
    public File smsLog() {
        return new File(dir, "sms.log");
    }

    /** The last code the log shows for the phone, or null. */
    public String lastSmsCode(String phone) {
        String code = null;
        try {
            for (String line : Files.readAllLines(smsLog().toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("SMS to " + phone + ": ")) code = line.substring(line.indexOf(": ") + 2);
            }
        } catch (IOException e) {
            return null;
        }
        return code;
    }

    /** A client that sends every request to http://127.0.0.1:port, path and query kept. */
    /** Clients made by client(port) share this one's dispatcher, so a run can wait for all their calls. */
    private static final OkHttpClient BASE = new OkHttpClient();

    public static OkHttpClient client(int port) {
        return BASE.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in at http://127.0.0.1:" + backend.port() + " (data in " + backend.dir + ")");
    }

    private void routes() {
        String u = "/preapi/user/", a = "/preapi/app/", x = "/preapi/app/exclude/", v = x + "vegetables/", c = "/preapi/cloudauth/";
        on(u + "sms/sendCode", NONE, this::sendCode);
        on(u + "sms/verifyCode", NONE, this::verifyCode);
        on(u + "getUserInfo", TOKEN, r -> ok(r.user));
        on(u + "checkToken", NONE, r -> user(r, TOKEN) != null ? ok(null) : fail("登录已失效"));
        on(a + "getTrackId", TOKEN, r -> {
            if (!r.user.has("trackid")) r.user.addProperty("trackid", random.nextLong() & Long.MAX_VALUE);
            return ok(m("trackid", r.user.get("trackid")));
        });
        on(a + "addfeedback", TOKEN, r -> {
            feedback.add(0, m("message_des", r.arg("message_des"), "device_type", r.arg("device_type"),
                    "userid", r.user.get("id"), "create_time", now()));
            return ok(null);
        });
        on(a + "viewmessagelist", TOKEN, r -> page(appraisals, r));
        on(a + "addviewmessage", TOKEN, r -> {
            appraisals.add(0, m("nickName", r.user.get("nickName").getAsString(), "create_time", now(),
                    "message_des", r.arg("message_des"), "service_manner", r.num(5, "service_manner")));
            return ok(null);
        });
        on(a + "sceneslist", TOKEN, r -> page(usable("listSpecial"), r));
        on(a + "appclickcount", TOKEN, r -> ok(clicks.merge(r.arg("appid"), 1, Integer::sum)));
        // The keys and token are random hex that no storage service accepts; only Expiration, one
        // hour ahead, has a real meaning.
        on(a + "photoupload/getsign", TOKEN, r -> m("StatusCode", "200", "AccessKeyId", "STS." + hex(8), "AccessKeySecret", hex(16),
                "SecurityToken", hex(32), "Expiration", Instant.now().plusSeconds(3600).toString()));
        on(a + "photoupload/callback", TOKEN, r -> {
            if (!r.user.get("uuid").getAsString().equals(r.arg("uuid"))) return fail("用户不存在");
            r.user.addProperty("imgurl", r.arg("filename"));
            return ok(null);
        });
        on(a + "photoupload/upload", TOKEN, this::upload);
        on(x + "resuorceimage/listStartupHomepage", NONE, r -> ok(usable("startupHomepageList")));
        on(x + "resuorceimage/listResourceImage", NONE, r -> {
            Map<String, Object> images = new LinkedHashMap<>();
            for (String key : home.getAsJsonObject("images").keySet()) images.put(key, usable(key));
            return ok(images);
        });
        on(x + "searchhistory/listTopicSearchHistory", NONE, r -> ok(hot.entrySet().stream()
                .sorted((p, q) -> q.getValue() - p.getValue()).limit(10)
                .map(e -> m("searchcontent", e.getKey())).collect(Collectors.toList())));
        on(x + "appinfolist", NONE, r -> {
            String name = r.arg("appName") == null ? "" : r.arg("appName").trim();
            if (!name.isEmpty()) hot.merge(name, 1, Integer::sum);
            return page(apps.stream().filter(app -> app.get("app_name").getAsString().contains(name)).collect(Collectors.toList()), r);
        });
        on(x + "listappinfogroup/", NONE, r -> ok(groups.stream().map(g -> {
            JsonObject group = g.deepCopy();
            group.add("appinfolist", GSON.toJsonTree(apps.stream().filter(app -> app.get("groupid").equals(g.get("id"))).collect(Collectors.toList())));
            return group;
        }).collect(Collectors.toList())));
        on(x + "getConfig", NONE, r -> {
            JsonObject config = home.getAsJsonObject("config").getAsJsonObject(r.arg("key"));
            return config == null ? fail("配置不存在") : ok(m("des", config.get("des"), "istoken", config.get("istoken"),
                    "key", r.arg("key"), "value", GSON.toJson(config.get("value"))));
        });
        on(x + "checkAppVersion/", NONE, r -> versions.stream().filter(ver -> ver.get("devicetype").getAsString().equals(r.tail))
                .max(Comparator.comparingInt(ver -> ver.get("code").getAsInt())).map(ver -> {
                    JsonObject latest = ver.deepCopy();
                    // The offered url points at this server's /download/ route, not at any release
                    // host.
                    latest.addProperty("url", "http://127.0.0.1:" + port() + "/download/city_" + ver.get("version").getAsString() + ".apk");
                    return ok(latest);
                }).orElse(fail("暂无版本信息")));
        on("/download/", NONE, this::download);
        on(x + "weather/info", NONE, r -> ok(home.get("weather")));
        on(x + "listMessageBroadcast", NONE, r -> page(messages, r));
        on(x + "listMessageBroadcastDetail/", NONE, r -> messages.stream().filter(m -> m.get("id").getAsString().equals(r.tail))
                .findFirst().<Object>map(BackendServer::ok).orElse(fail("消息不存在")));
        on(v + "getlist", NONE, r -> page(goods().stream().map(g -> {
            double sum = 0;
            for (JsonElement p : g.getAsJsonArray("prices")) sum += p.getAsDouble();
            return m("avg_price", Math.round(sum * 100 / g.getAsJsonArray("prices").size()) / 100.0, "goods_name", g.get("goods_name"),
                    "goods_spec", g.get("goods_spec"), "goods_unit", g.get("goods_unit"));
        }).collect(Collectors.toList()), r));
        on(v + "price", NONE, r -> ok(vegetables.get("index")));
        on(v + "catalog/list", NONE, r -> ok(list(vegetables.get("catalogs")).stream().map(cat -> m("name", cat.get("name"))).collect(Collectors.toList())));
        on(v + "namelist", NONE, r -> ok(list(vegetables.get("catalogs")).stream().filter(cat -> cat.get("name").getAsString().equals(r.arg("name")))
                .flatMap(cat -> list(cat.get("goods")).stream()).map(g -> m("goods_name", g.get("goods_name"))).collect(Collectors.toList())));
        on(v + "getByName", NONE, r -> {
            List<Object> rows = new ArrayList<>();
            JsonArray markets = vegetables.getAsJsonArray("markets");
            for (JsonObject g : goods()) {
                if (!g.get("goods_name").getAsString().equals(r.arg("goodsName"))) continue;
                for (int i = 0; i < markets.size(); i++) {
                    rows.add(m("market_name", markets.get(i), "goods_name", g.get("goods_name"), "price",
                            String.format(Locale.ROOT, "%.2f", g.getAsJsonArray("prices").get(i).getAsDouble()),
                            "goods_unit", g.get("goods_unit"), "updatetime", vegetables.get("updatetime")));
                }
            }
            return page(rows, r);
        });
        // No identity check runs: the bizId is only tied to the user's phone, and the result route
        // below passes whenever that phone has an entry in identities.
        on(c + "rpmanual/token", TOKEN, r -> {
            String bizId = hex(12);
            bizIds.put(bizId, r.user.get("telephone").getAsString());
            return ok(m("token", "fv-" + hex(16), "bizId", bizId));
        });
        on(c + "rpmanual/result/", TOKEN, r -> {
            String phone = r.user.get("telephone").getAsString();
            if (!phone.equals(bizIds.get(r.tail))) return fail("认证记录不存在");
            JsonObject identity = identities.getAsJsonObject(phone);
            return identity == null ? fail("未找到身份信息") : ok(m("passed", true, "name", identity.get("name"), "idCard", identity.get("idCard")));
        });
        // The id is random hex and no speech service is behind it; expireTime is one day ahead, in
        // seconds.
        on(c + "nls/token", NONE, r -> ok(m("expireTime", (int) (System.currentTimeMillis() / 1000) + 86400, "id", "nls-" + hex(16))));
        on("/health2/user/api/v1/oauth2/userInfo/modify", USER_TOKEN, r -> {
            r.user.addProperty("userName", r.arg("name"));
            r.user.addProperty("idCard", r.arg("idCard"));
            return ok(null);
        });
        on("/cbnews-cms/api/column/list", NONE, r -> ok(slice(columns.stream()
                .filter(col -> col.get("parentId").getAsString().equals(r.arg("parentId"))).collect(Collectors.toList()), r)));
        on("/cbnews-cms/api/article/list", NONE, r -> ok(slice(sorted(articles.stream()
                .filter(art -> art.get("columnId").getAsString().equals(r.arg("columnId"))).collect(Collectors.toList()), "pubTime", true), r)));
    }

    private void on(String path, int login, Route route) {
        routes.put(path, new Endpoint(login, route));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Endpoint endpoint = routes.get(path);
        String tail = "";
        if (endpoint == null) { // paths ending in a value: .../result/{bizId}, .../download/{file}
            int i = path.lastIndexOf('/') + 1;
            endpoint = routes.get(path.substring(0, i));
            tail = path.substring(i);
        }
        int status = 200;
        Object answer = null;
        try {
            if (endpoint != null) {
                Req r = new Req(ex, tail);
                r.user = endpoint.login == NONE ? null : user(r, endpoint.login);
                if (endpoint.login != NONE && r.user == null) {
                    status = 401;
                    answer = m("success", false, "code", 401, "message", "登录已失效");
                } else {
                    answer = endpoint.route.answer(r);
                }
            }
            if (answer == null) {
                status = 404;
                answer = fail("not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = fail(String.valueOf(e));
        }
        boolean apk = answer instanceof byte[];
        byte[] out = apk ? (byte[]) answer : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", apk ? "application/vnd.android.package-archive" : "application/json; charset=utf-8");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (apk && status == 200 && range != null && range.startsWith("bytes=")) { // one range: bytes=from- or bytes=from-to
            String[] ends = range.substring(6).split("-", -1);
            int from = Integer.parseInt(ends[0].trim());
            int to = ends[1].trim().isEmpty() ? out.length - 1 : Math.min(Integer.parseInt(ends[1].trim()), out.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + out.length);
            out = Arrays.copyOfRange(out, from, to + 1);
            status = 206;
        }
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** The logged-in user the request's headers name, or null. */
    private JsonObject user(Req r, int login) {
        String[] session = sessions.get(r.header(login == USER_TOKEN ? "user-token" : "token"));
        if (session == null) return null;
        JsonObject user = users.get(session[0]);
        boolean match = login == USER_TOKEN || user.get("id").getAsString().equals(r.header("userid")) && session[1].equals(r.header("code"));
        return match ? user : null;
    }

    private Object sendCode(Req r) throws IOException {
        String phone = r.arg("phoneNo");
        if (phone == null || !phone.matches("\\d{11}")) return fail("手机号格式错误");
        // Instead of a text message, the code goes to sms.log in the data dir and to stdout, where
        // lastSmsCode reads it back.
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        String line = "SMS to " + phone + ": " + code;
        Files.write(smsLog().toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        System.out.println(line);
        return ok(null);
    }

    private Object verifyCode(Req r) {
        String phone = r.arg("phoneNo"), code = r.arg("code");
        if (code == null || !code.equals(smsCodes.get(phone))) return fail("验证码错误");
        smsCodes.remove(phone);
        JsonObject user = users.computeIfAbsent(phone, p -> {
            JsonObject created = new JsonObject();
            created.addProperty("id", users.size() + 1);
            created.addProperty("nickName", "市民" + p.substring(p.length() - 4));
            created.addProperty("telephone", p);
            created.addProperty("uuid", UUID.randomUUID().toString());
            created.addProperty("imgurl", "");
            return created;
        });
        String token = hex(16), sessionCode = hex(4);
        sessions.put(token, new String[]{phone, sessionCode});
        return ok(m("id", user.get("id").getAsString(), "nickName", user.get("nickName"),
                "tokenDTO", m("userToken", token, "refreshToken", hex(16), "code", sessionCode)));
    }

    /** Multipart field "file": stored in the data dir, becomes the user's imgurl. */
    private Object upload(Req r) throws IOException {
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"file\"")) continue;
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
            File file = new File(dir, "photos/" + r.user.get("id").getAsString() + "-" + (name.find() ? new File(name.group(1)).getName() : "upload"));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            r.user.addProperty("imgurl", file.getPath());
            return ok(file.getPath());
        }
        return fail("未收到文件");
    }

    /** A placeholder apk (a zip with one entry) for a version the update check offers. */
    private Object download(Req r) throws IOException {
        if (versions.stream().noneMatch(ver -> r.tail.equals("city_" + ver.get("version").getAsString() + ".apk"))) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("AndroidManifest.xml");
            entry.setTime(0); // the same bytes for every request, so ranges of it fit together
            zip.putNextEntry(entry);
            zip.write(("placeholder " + r.tail).getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private List<JsonObject> goods() {
        return list(vegetables.get("catalogs")).stream().flatMap(cat -> list(cat.get("goods")).stream()).collect(Collectors.toList());
    }

    /** Images of one slot that are in use and not deleted, in display order. */
    private List<JsonObject> usable(String key) {
        return sorted(list(home.getAsJsonObject("images").get(key)).stream()
                .filter(i -> i.get("isuse").getAsInt() == 1 && i.get("isdel").getAsInt() == 0).collect(Collectors.toList()), "iindex", false);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonElement load(String name) throws IOException {
        try (InputStreamReader in = new InputStreamReader(BackendServer.class.getResourceAsStream("/backend/" + name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in);
        }
    }

    private static List<JsonObject> list(JsonElement array) {
        List<JsonObject> list = new ArrayList<>();
        array.getAsJsonArray().forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    /** Sorts in place by a field (numbers or text), newest/highest first when descending. */
    private static List<JsonObject> sorted(List<JsonObject> list, String field, boolean descending) {
        Comparator<JsonObject> order = Comparator.comparing(o -> o.get(field).getAsString());
        if (list.stream().allMatch(o -> o.get(field).getAsJsonPrimitive().isNumber())) order = Comparator.comparingDouble(o -> o.get(field).getAsDouble());
        list.sort(descending ? order.reversed() : order);
        return list;
    }

    private static void fill(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Object ok(Object data) {
        return m("success", true, "code", 200, "message", "ok", "data", data);
    }

    private static Object fail(String message) {
        return m("success", false, "code", 500, "message", message);
    }

    private static Object page(List<?> all, Req r) {
        return m("success", true, "code", 200, "message", "ok", "rows", slice(all, r), "total", all.size());
    }

    /** One page: pageindex/pageIndex/page (from 1) and pagesize/pageNum/limit (default 10). */
    private static <T> List<T> slice(List<T> all, Req r) {
        int size = r.num(10, "pagesize", "pageNum", "limit"), from = (r.num(1, "pageindex", "pageIndex", "page") - 1) * size;
        from = Math.max(0, Math.min(all.size(), from));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** One request: its headers, the value after a prefix path, and its arguments (JSON body, form or query). */
    private static final class Req {
        final HttpExchange ex;
        final String tail;
        final byte[] body;
        final JsonObject json;
        final Map<String, String> params = new HashMap<>();
        JsonObject user;

        Req(HttpExchange ex, String tail) throws IOException {
            this.ex = ex;
            this.tail = tail;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            body = bytes.toByteArray();
            String text = new String(body, StandardCharsets.UTF_8).trim(), type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            json = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
            String form = ex.getRequestURI().getRawQuery() + (type.contains("x-www-form-urlencoded") ? "&" + text : "");
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        String header(String name) {
            String value = ex.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        String arg(String name) {
            JsonElement value = json.get(name);
            return value != null && !value.isJsonNull() ? value.getAsString() : params.get(name);
        }

        int num(int fallback, String... names) {
            for (String name : names) if (arg(name) != null) return Integer.parseInt(arg(name).trim());
            return fallback;
        }
    }
}
