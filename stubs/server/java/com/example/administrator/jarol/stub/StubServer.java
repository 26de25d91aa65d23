// REST server stand-in for the platform the app talks to: not the platform itself, just enough of its
// REST API for the app to run. Users, SMS codes, tokens, devices and display points live in memory
// (an SMS is printed on the console, as the phone would receive it);
// banners, news, the app version and the companies are read from /seed.json on the classpath, and
// /img/<name>.png is served from the classpath too. Every answer is HTTP 200 with a JSON body
// {"success":true,...} or {"success":false,"errmsg":"..."}. Binds a loopback address only; URLs it hands
// out are built from the request's Host header.
package com.example.administrator.jarol.stub;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static final String[] DEVICE_FIELDS =
            {"sn", "name", "type", "status", "address", "location", "protocol", "commands", "station"};
    private static final Pattern DTU = Pattern.compile("/v1/dtu/([^/]+)");
    private static final Pattern DISPLAY = Pattern.compile("/v1/dtu/displaydata/([^/]+)");
    // objects read as LinkedHashMap in their order, whole numbers as Integer/Long
    private static final ObjectMapper JSON = new ObjectMapper().enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS);

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Object> seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> passwords = new HashMap<>();   // username (phone) -> password
    private final Map<String, String> smsCodes = new HashMap<>();    // phone -> last code sent
    private final Map<String, String> tokens = new HashMap<>();      // token -> username
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>(); // sn -> device
    private final Map<String, String> owners = new HashMap<>();      // sn -> username
    private final List<String> commands = new ArrayList<>();         // accepted "sn:command"

    @SuppressWarnings("unchecked")
    private StubServer(String host, int port) throws IOException {
        seed = (Map<String, Object>) parse(new String(resource("seed.json"), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Binds host:port (a loopback address), starts serving and returns the running server. */
    public static StubServer start(String host, int port) throws IOException {
        StubServer s = new StubServer(host, port);
        s.http.start();
        return s;
    }

    /** Commands accepted by POST /v1/cmd, in order, as "sn:command". */
    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
    }

    /** The phone's inbox: the last SMS code sent to it (the code goes by SMS, never in the answer). */
    public synchronized String sms(String phone) {
        return smsCodes.get(phone);
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/" + name)) {
            if (in == null) throw new IOException("missing classpath resource /" + name);
            return in.readAllBytes();
        }
    }

    /** Parses one JSON value; throws IllegalArgumentException on malformed input. */
    private static Object parse(String text) {
        try {
            return JSON.readValue(text, Object.class);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Writes a value as compact JSON. */
    private static String write(Object v) {
        try {
            return JSON.writeValueAsString(v);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) host = http.getAddress().getHostString() + ":" + http.getAddress().getPort();
            byte[] in = ex.getRequestBody().readAllBytes();
            if (ex.getRequestMethod().equals("GET") && path.matches("/img/[A-Za-z0-9_-]+\\.png")) {
                byte[] png = null;
                try { png = resource(path.substring(5)); } catch (IOException missing) { /* answered below */ }
                if (png != null) { send(ex, "image/png", png); return; }
            }
            Object answer;
            try {
                Map<String, Object> body = body(new String(in, StandardCharsets.UTF_8).trim());
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                synchronized (this) {
                    answer = route(ex.getRequestMethod(), path, query, body, auth, host);
                }
            } catch (IllegalArgumentException bad) {
                answer = fail("请求格式有误");
            } catch (RuntimeException e) {
                answer = fail("服务器错误: " + e);
            }
            send(ex, "application/json; charset=utf-8",
                    write(answer).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** A JSON object body, or else a urlencoded form (the app sends JSON even under a form content-type). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(String text) {
        if (text.startsWith("{")) {
            return (Map<String, Object>) parse(text);
        }
        return new HashMap<>(query(text));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Deep copy with "{host}" in seed strings replaced by the request's Host. */
    private static Object withHost(Object v, String host) {
        if (v instanceof String) return ((String) v).replace("{host}", host);
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) l.add(withHost(o, host));
            return l;
        }
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put((String) e.getKey(), withHost(e.getValue(), host));
            return m;
        }
        return v;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("success", true);
        m.putAll(obj(kv));
        return m;
    }

    private static Map<String, Object> fail(String errmsg) {
        return obj("success", false, "errmsg", errmsg);
    }

    /** A field as text: "" when absent, JSON text for non-strings. */
    private static String str(Map<String, ?> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v instanceof String ? (String) v : write(v);
    }

    private static int intOr(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    private static List<Object> page(List<?> all, Map<String, String> q) {
        int page = Math.max(0, intOr(q.getOrDefault("page", ""), 0));
        int limit = Math.max(1, intOr(q.getOrDefault("limit", ""), 10));
        long from = (long) page * limit;
        List<Object> out = new ArrayList<>();
        for (long k = from; k < Math.min(all.size(), from + limit); k++) out.add(all.get((int) k));
        return out;
    }

    // ---------------------------------------------------------------- routes

    private Object route(String method, String path, Map<String, String> q, Map<String, Object> b, String auth,
                         String host) {
        String key = method + " " + path;
        switch (key) {
            case "GET /v1/banner/list": return ok("data", withHost(seed.get("banners"), host));
            case "GET /v1/news/list": return ok("data", withHost(page((List<?>) seed.get("news"), q), host));
            case "GET /v1/company/count": return ok("data", ((List<?>) seed.get("companies")).size());
            case "GET /v1/app/version/android": return ok("data", withHost(seed.get("version"), host));
            case "POST /v1/sms/signup":
            case "POST /v1/sms": return sendCode(str(b, "phone").trim());
            case "POST /v1/user/register": return register(b);
            case "POST /v1/user/inspect":
                return codeMatches(str(b, "phone").trim(), str(b, "code")) ? ok() : fail("验证码错误");
            case "PUT /v1/user/password": return resetPassword(b);
            case "POST /v1/user/login": return login(b);
            case "POST /v1/user/token/inspect": {
                String user = user(b, auth);
                return user == null ? fail("token无效") : ok("data", obj("username", user));
            }
            default: break;
        }
        if (!path.startsWith("/v1/dtu") && !path.equals("/v1/cmd")) return fail("not found");
        String user = user(b, auth);
        if (user == null) return fail("token无效");
        if (key.equals("POST /v1/dtu")) return createDevice(user, b);
        if (key.equals("GET /v1/dtu/list")) return listDevices(user, q);
        if (key.equals("POST /v1/cmd")) return command(user, b);
        Matcher m = DISPLAY.matcher(path);
        if (m.matches()) return displayData(method, device(user, m.group(1)), b);
        m = DTU.matcher(path);
        if (!m.matches()) return fail("not found");
        Map<String, Object> dev = device(user, m.group(1));
        switch (method) {
            case "GET": return dev == null ? fail("设备不存在") : ok("data", write(view(dev)));
            case "PUT": return dev == null ? fail("设备不存在") : updateDevice(dev, b);
            case "DELETE":
                if (dev == null) return fail("设备不存在");
                devices.remove(m.group(1));
                owners.remove(m.group(1));
                return ok();
            default: return fail("not found");
        }
    }

    // ---------------------------------------------------------------- users

    private Object sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) return fail("手机号格式有误");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok();
    }

    private boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.trim().equals(smsCodes.get(phone));
    }

    private Object register(Map<String, Object> b) {
        String username = str(b, "username").trim(), password = str(b, "password");
        if (username.isEmpty()) username = str(b, "phone").trim();
        if (!username.matches("1\\d{10}")) return fail("手机号格式有误");
        if (passwords.containsKey(username)) return fail("用户已存在");
        if (!codeMatches(username, str(b, "code"))) return fail("验证码错误");
        if (password.isEmpty()) return fail("密码不能为空");
        smsCodes.remove(username);
        passwords.put(username, password);
        return ok();
    }

    private Object resetPassword(Map<String, Object> b) {
        String username = str(b, "username").trim(), password = str(b, "password");
        if (!passwords.containsKey(username)) return fail("用户不存在");
        if (!codeMatches(username, str(b, "code"))) return fail("验证码错误");
        if (password.isEmpty()) return fail("密码不能为空");
        if (!password.equals(str(b, "repassword"))) return fail("两次输入的密码不一致");
        smsCodes.remove(username);
        passwords.put(username, password);
        return ok();
    }

    private Object login(Map<String, Object> b) {
        String username = str(b, "username").trim();
        String known = passwords.get(username);
        if (known == null || !known.equals(str(b, "password"))) return fail("用户名或密码错误");
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte x : raw) token.append(String.format("%02x", x));
        tokens.put(token.toString(), username);
        return ok("token", token.toString(), "data", obj("token", token.toString(), "username", username));
    }

    /** The user of the token in the Authorization header (optionally "Bearer ...") or the body's "token". */
    private String user(Map<String, Object> b, String auth) {
        if (auth != null) {
            String t = auth.trim().startsWith("Bearer ") ? auth.trim().substring(7).trim() : auth.trim();
            if (tokens.containsKey(t)) return tokens.get(t);
        }
        return tokens.get(str(b, "token"));
    }

    // ---------------------------------------------------------------- devices

    private Map<String, Object> device(String user, String sn) {
        return user.equals(owners.get(sn)) ? devices.get(sn) : null;
    }

    /** The device as the app sees it: every stored field but the password, display_data as a JSON string. */
    private static Map<String, Object> view(Map<String, Object> dev) {
        Map<String, Object> v = new LinkedHashMap<>(dev);
        v.remove("password");
        v.put("display_data", write(dev.get("display_data")));
        return v;
    }

    private Object createDevice(String user, Map<String, Object> b) {
        String sn = str(b, "sn").trim();
        if (sn.isEmpty()) return fail("设备SN不能为空");
        if (devices.containsKey(sn)) return fail("设备已存在");
        Map<String, Object> dev = new LinkedHashMap<>();
        for (String f : DEVICE_FIELDS) dev.put(f, "");
        dev.put("display_data", new ArrayList<>());
        String err = apply(dev, b);
        if (err != null) return fail(err);
        dev.put("sn", sn);
        dev.put("status", "offline");
        if (str(dev, "type").isEmpty()) dev.put("type", "DTU");
        dev.put("createAt", Instant.now().toString());
        devices.put(sn, dev);
        owners.put(sn, user);
        return ok("data", view(dev));
    }

    private Object updateDevice(Map<String, Object> dev, Map<String, Object> b) {
        Map<String, Object> copy = new LinkedHashMap<>(dev);
        String err = apply(copy, b);
        if (err != null) return fail(err);
        copy.put("sn", dev.get("sn"));
        copy.put("status", dev.get("status"));
        copy.put("createAt", dev.get("createAt"));
        dev.putAll(copy);
        return ok("data", view(dev));
    }

    /** Stores the body's fields on the device; null or an error message. */
    private static String apply(Map<String, Object> dev, Map<String, Object> b) {
        for (Map.Entry<String, Object> e : b.entrySet()) {
            if (e.getKey().equals("token")) continue;
            if (!e.getKey().equals("display_data")) { dev.put(e.getKey(), str(b, e.getKey())); continue; }
            List<Object> points = new ArrayList<>();
            Object v = e.getValue();
            try {
                if (v instanceof String) v = ((String) v).trim().isEmpty() ? List.of() : parse((String) v);
            } catch (IllegalArgumentException bad) {
                return "显示数据格式有误";
            }
            for (Object o : v instanceof List ? (List<?>) v : List.of(v)) {
                if (!(o instanceof Map)) return "显示数据格式有误";
                Map<String, Object> p = point(o);
                String err = check(p);
                if (err != null) return err;
                points.add(p);
            }
            dev.put("display_data", points);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> point(Object o) {
        Map<String, Object> src = (Map<String, Object>) o, p = new LinkedHashMap<>();
        for (String f : new String[]{"name", "addr", "unit", "digits"}) p.put(f, str(src, f).trim());
        return p;
    }

    private static String check(Map<String, Object> p) {
        if (str(p, "addr").isEmpty()) return "数据地址不能为空";
        if (!str(p, "digits").matches("\\d{0,2}")) return "小数位数必须是整数";
        return null;
    }

    private Object listDevices(String user, Map<String, String> q) {
        String type = q.getOrDefault("type", "");
        List<Object> mine = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : devices.entrySet())
            if (user.equals(owners.get(e.getKey())) && (type.isEmpty() || type.equals(e.getValue().get("type"))))
                mine.add(view(e.getValue()));
        return ok("data", page(mine, q));
    }

    @SuppressWarnings("unchecked")
    private static Object displayData(String method, Map<String, Object> dev, Map<String, Object> b) {
        if (dev == null) return fail("设备不存在");
        List<Object> points = (List<Object>) dev.get("display_data");
        Map<String, Object> p;
        if (method.equals("DELETE")) {
            p = point(b);
        } else {
            Object v = b.containsKey("display_data") ? b.get("display_data") : b;
            if (v instanceof String) v = parse((String) v);   // malformed -> "请求格式有误"
            if (!(v instanceof Map)) return fail("显示数据格式有误");
            p = point(v);
            String err = check(p);
            if (err != null) return fail(err);
        }
        int at = -1;
        for (int k = 0; k < points.size(); k++)
            if (str((Map<String, Object>) points.get(k), "addr").equals(p.get("addr"))) at = k;
        switch (method) {
            case "POST":
                if (at >= 0) return fail("数据地址已存在");
                points.add(p);
                return ok("data", points);
            case "PUT":
                if (at < 0) return fail("数据点不存在");
                points.set(at, p);
                return ok("data", points);
            case "DELETE":
                if (at < 0) return fail("数据点不存在");
                points.remove(at);
                return ok("data", points);
            default: return fail("not found");
        }
    }

    private Object command(String user, Map<String, Object> b) {
        String sn = str(b, "sn").trim(), command = str(b, "command").trim();
        if (device(user, sn) == null) return fail("设备不存在");
        if (command.isEmpty()) return fail("命令不能为空");
        commands.add(sn + ":" + command);
        return ok("data", "ok");
    }
}
