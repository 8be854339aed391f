/*
 * Stand-in for the GIF maker's own server (the *.example hosts: api.example, service.example,
 * gifboard.example, gifshare.example, gifmaker.example), written from what the app's callers send
 * and read. One backend answers every host by path, keeps its state in memory, and serves http on
 * port 80 and https on 443 (a self-signed certificate made with keytool at start, trusted by this
 * JVM's clients). Hosts reach it through -Djdk.net.hosts.file=stubs/data/hosts.
 *
 * State: members per login type (e-mail + password, Facebook, Google, Kakao), the latest release
 * (version code/name, normal/force, optional APK), the SNS share event and its entries, push
 * registrations, health-check and feedback reports.
 */
package com.quasatia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class GifMakerServer {

    /** Must equal the resource strings in src/main/res/values/server_urls.xml. */
    public static final String UPDATE_PATH = "/update/app_update.php";
    public static final String UPDATE_JSON_HEADER = "app_update";
    public static final String APK_PATH = "/apk/";
    private static final String APK_HOST = "http://gifmaker.example";
    private static final String STORE_PASS = "changeit";

    private static GifMakerServer instance;

    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;

    /** "sumzzal:email", "fb:email", "gg:email", "kko:kakaoId" -> fields (secret, name, ...). */
    private final Map<String, Map<String, String>> members = new LinkedHashMap<>();
    private final List<String> webLogins = new ArrayList<>();
    /** Each request as scheme://host/path, in order. */
    private final List<String> requests = new ArrayList<>();

    private int releaseCode;
    private String releaseName = "";
    private String releaseCheck = "";
    private String releasePackage = "com.quasatia.gif.maker";
    private String releaseMarket = "";
    private String releaseOldPackage = "";
    private byte[] releaseApk;

    private Map<String, String> event;
    private final List<Map<String, String>> eventEntries = new ArrayList<>();

    private final Map<String, Map<String, String>> pushRegistrations = new LinkedHashMap<>();
    private final List<Map<String, String>> healthChecks = new ArrayList<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();

    public static synchronized GifMakerServer start() {
        if (instance == null) {
            GifMakerServer server = new GifMakerServer();
            server.listen();
            instance = server;
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            if (instance.http != null) instance.http.stop(0);
            if (instance.https != null) instance.https.stop(0);
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    public static void main(String[] args) throws Exception {
        GifMakerServer server = start();
        System.out.println("GifMakerServer: http " + (server.http != null ? "on 80" : "not started")
                + ", https " + (server.https != null ? "on 443" : "not started"));
        Thread.currentThread().join();
    }

    private void listen() {
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "GifMakerServer");
            t.setDaemon(true);
            return t;
        });
        try {
            http = HttpServer.create(new InetSocketAddress(80), 0);
            http.createContext("/", this::handle);
            http.setExecutor(executor);
            http.start();
        } catch (BindException e) {
            System.err.println("GifMakerServer: port 80 is taken: " + e.getMessage());
            http = null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            SSLContext ssl = tlsContext();
            https = HttpsServer.create(new InetSocketAddress(443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this::handle);
            https.setExecutor(executor);
            https.start();
        } catch (BindException e) {
            System.err.println("GifMakerServer: port 443 is taken: " + e.getMessage());
            https = null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes a key pair for the *.example hosts with the JDK's keytool, serves it, and makes this JVM trust it:
     * a trust store of the JDK's CAs plus this certificate becomes javax.net.ssl.trustStore (read by
     * Apache HttpClient's SSLContexts.createDefault) and the default SSLContext (HttpsURLConnection).
     */
    private static SSLContext tlsContext() throws Exception {
        File dir = Files.createTempDirectory("gifmaker-stub-tls").toFile();
        File keyFile = new File(dir, "server.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=api.example",
                "-ext", "SAN=dns:api.example,dns:service.example,dns:gifboard.example,dns:gifshare.example,dns:gifmaker.example,dns:localhost,ip:127.0.0.1",
                "-keystore", keyFile.getPath(), "-storetype", "PKCS12",
                "-storepass", STORE_PASS, "-keypass", STORE_PASS)
                .redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyFile)) {
            keys.load(in, STORE_PASS.toCharArray());
        }
        Certificate cert = keys.getCertificate("stub");

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
        if (cacerts.isFile()) {
            KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(cacerts)) {
                jdk.load(in, null);
            }
            for (String alias : Collections.list(jdk.aliases())) {
                if (jdk.isCertificateEntry(alias)) trust.setCertificateEntry(alias, jdk.getCertificate(alias));
            }
        }
        trust.setCertificateEntry("gifmaker-stub", cert);
        File trustFile = new File(dir, "trust.p12");
        try (OutputStream o = new FileOutputStream(trustFile)) {
            trust.store(o, STORE_PASS.toCharArray());
        }
        dir.deleteOnExit(); // deleted last: files registered later are deleted first
        keyFile.deleteOnExit();
        trustFile.deleteOnExit();
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASS.toCharArray());
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);
        return server;
    }

    // ------------------------------------------------------------------ state set and read by tests

    /** Clears every record; the release goes back to none. */
    public synchronized void reset() {
        members.clear();
        webLogins.clear();
        requests.clear();
        releaseCode = 0;
        releaseName = "";
        releaseCheck = "";
        releasePackage = "com.quasatia.gif.maker";
        releaseMarket = "";
        releaseOldPackage = "";
        releaseApk = null;
        event = null;
        eventEntries.clear();
        pushRegistrations.clear();
        healthChecks.clear();
        feedbacks.clear();
    }

    /** An e-mail member (joined on the web join page, which the app does not call). */
    public synchronized void addMember(String email, String password) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("pw", password);
        members.put("sumzzal:" + email, m);
    }

    /** type: "sumzzal", "fb", "gg" or "kko"; key: e-mail, or the Kakao id. Null if not a member. */
    public synchronized Map<String, String> member(String type, String key) {
        Map<String, String> m = members.get(type + ":" + key);
        return m == null ? null : new LinkedHashMap<>(m);
    }

    public synchronized List<String> webLogins() {
        return new ArrayList<>(webLogins);
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** type: "normal" or "force"; the version name is the code as text. */
    public synchronized void setLatestVersion(int code, String type) {
        setLatestVersion(code, String.valueOf(code), type);
    }

    public synchronized void setLatestVersion(int code, String name, String type) {
        releaseCode = code;
        releaseName = name;
        releaseCheck = type;
    }

    /** Package of the release, its market id ("" = download the APK), and a package it replaces. */
    public synchronized void setReleasePackage(String packageName, String marketId, String oldPackage) {
        releasePackage = packageName;
        releaseMarket = marketId;
        releaseOldPackage = oldPackage;
    }

    /** The release's APK, served at apkfileurl; null serves none. */
    public synchronized void setReleaseApk(byte[] apk) {
        releaseApk = apk;
    }

    /** Starts the SNS share event: popup title, popup page URL, detail page URL, popup on start, share text. */
    public synchronized void setEvent(String title, String pageUrl, String detailUrl, boolean popOpen, String shareText) {
        event = new LinkedHashMap<>();
        event.put("title", title);
        event.put("text", pageUrl);
        event.put("button", detailUrl);
        event.put("pop_open", popOpen ? "y" : "n");
        event.put("share_text", shareText);
    }

    public synchronized void endEvent() {
        event = null;
    }

    /** Each entry: sns, os, id, number. */
    public synchronized List<Map<String, String>> eventEntries() {
        return copy(eventEntries);
    }

    /** reg_id -> sender_id, program_name, package_name, version, uuid. */
    public synchronized Map<String, Map<String, String>> pushRegistrations() {
        Map<String, Map<String, String>> c = new LinkedHashMap<>();
        pushRegistrations.forEach((k, v) -> c.put(k, new LinkedHashMap<>(v)));
        return c;
    }

    /** Each report: the form fields it was sent with. */
    public synchronized List<Map<String, String>> healthChecks() {
        return copy(healthChecks);
    }

    public synchronized List<Map<String, String>> feedbacks() {
        return copy(feedbacks);
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        List<Map<String, String>> c = new ArrayList<>();
        for (Map<String, String> m : list) c.add(new LinkedHashMap<>(m));
        return c;
    }

    // ------------------------------------------------------------------ requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = form(ex);
            synchronized (this) {
                requests.add((ex instanceof HttpsExchange ? "https://" : "http://") + ex.getRequestHeaders().getFirst("Host") + path);
                switch (path) {
                    case "/API/login_chk.php": json(ex, loginCheck(form)); break;
                    case "/API/register_member.php":
                        json(ex, register("fb", form.get("fb_email"), form.get("fb_id"), form, "fb_name", "fb_gender"));
                        break;
                    case "/API/register_goo_mb.php":
                        json(ex, register("gg", form.get("gg_email"), form.get("gg_id"), form, "gg_name", "gg_gender", "gg_picture"));
                        break;
                    case "/API/register_kko_mb.php":
                        // The app URL-encodes these values before the form encodes them again.
                        Map<String, String> kko = new LinkedHashMap<>();
                        for (String k : new String[] {"kko_id", "kko_name", "kko_picture"}) kko.put(k, urlDecode(form.get(k)));
                        json(ex, register("kko", kko.get("kko_id"), kko.get("kko_id"), kko, "kko_name", "kko_picture"));
                        break;
                    case "/API/login_web.php": loginWeb(ex, form); break;
                    case "/API/register_view.php":
                        // The stand-in board holds no articles (nothing in the app uploads one to it).
                        html(ex, 404, "<p>No article " + escape(form.get("res_seq")) + ".</p>");
                        break;
                    case "/API/event/sns_event.api.php": json(ex, snsEvent(form)); break;
                    case "/version.php": json(ex, version()); break;
                    case UPDATE_PATH: json(ex, updateList()); break;
                    case "/push/register.php": json(ex, pushRegister(form)); break;
                    case "/push/unregister.php": json(ex, pushUnregister(form)); break;
                    case "/push/health_check.php": json(ex, report(healthChecks, form)); break;
                    case "/push/feedback.php": json(ex, report(feedbacks, form)); break;
                    default:
                        if (path.startsWith(APK_PATH) && releaseApk != null && path.equals(apkPath())) {
                            send(ex, 200, "application/vnd.android.package-archive", releaseApk);
                        } else {
                            html(ex, 404, "<p>Not found.</p>");
                        }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            html(ex, 500, "<p>" + escape(String.valueOf(e)) + "</p>");
        } finally {
            ex.close();
        }
    }

    /**
     * data={"email":<URL-encoded>, "pw"|"fid"|"gid":...} or {"kkoid":<URL-encoded>}. Answers the
     * type's own pair: msg/leaveDate (ok, no, fail), fb_msg/fb_leaveDate (fb_ok, fb_no, fb_fail),
     * gg_..., kko_...; and "result" success/fail for whether the request could be checked at all.
     */
    private JsonObject loginCheck(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        JsonObject data = parseObject(form.get("data"));
        String type = null;
        String key = null;
        String secret = null;
        if (data != null) {
            if (data.has("kkoid")) {
                type = "kko";
                key = urlDecode(string(data, "kkoid"));
                secret = key;
            } else {
                key = urlDecode(string(data, "email"));
                if (data.has("pw")) { type = "sumzzal"; secret = string(data, "pw"); }
                else if (data.has("fid")) { type = "fb"; secret = string(data, "fid"); }
                else if (data.has("gid")) { type = "gg"; secret = string(data, "gid"); }
            }
        }
        if (type == null || key == null || key.isEmpty()) {
            reply.addProperty("result", "fail");
            reply.addProperty("msg", "fail");
            reply.addProperty("leaveDate", "");
            return reply;
        }
        Map<String, String> m = members.get(type + ":" + key);
        String outcome = m == null ? "no" : m.get(type.equals("sumzzal") ? "pw" : "id").equals(secret) ? "ok" : "fail";
        String prefix = type.equals("sumzzal") ? "" : type + "_";
        reply.addProperty("result", "success");
        reply.addProperty(prefix.isEmpty() ? "msg" : prefix + "msg", prefix + outcome);
        reply.addProperty(prefix.isEmpty() ? "leaveDate" : prefix + "leaveDate", "");
        return reply;
    }

    /** Joins an SNS member once: result success, or fail with msg (missing fields, already joined). */
    private JsonObject register(String type, String key, String id, Map<String, String> form, String... profile) {
        JsonObject reply = new JsonObject();
        if (key == null || key.isEmpty() || id == null || id.isEmpty()) {
            reply.addProperty("result", "fail");
            reply.addProperty("msg", "missing");
        } else if (members.containsKey(type + ":" + key)) {
            reply.addProperty("result", "fail");
            reply.addProperty("msg", "joined");
        } else {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("id", id);
            for (String f : profile) m.put(f, form.getOrDefault(f, ""));
            members.put(type + ":" + key, m);
            reply.addProperty("result", "success");
        }
        return reply;
    }

    /** aes_email (the app's stored, encrypted id) and lang: opens a board session for that id. */
    private void loginWeb(HttpExchange ex, Map<String, String> form) throws IOException {
        String id = form.getOrDefault("aes_email", "");
        if (id.isEmpty()) {
            html(ex, 200, "<p>Not signed in.</p>");
        } else {
            webLogins.add(id);
            html(ex, 200, "<p>Signed in (session " + webLogins.size() + ", lang " + escape(form.get("lang")) + ").</p>");
        }
    }

    /**
     * type=start&api_lang: {state, progress, pop_open, text, title, button}.
     * type=share&sns&os&id: an entry while the event runs and the id is known: {state ok, number, text};
     * else {state fail, number "", text ""}.
     */
    private JsonObject snsEvent(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        String type = form.getOrDefault("type", "");
        if (type.equals("start")) {
            reply.addProperty("state", "ok");
            reply.addProperty("progress", event != null ? "y" : "n");
            reply.addProperty("pop_open", event != null ? event.get("pop_open") : "n");
            reply.addProperty("text", event != null ? event.get("text") : "");
            reply.addProperty("title", event != null ? event.get("title") : "");
            reply.addProperty("button", event != null ? event.get("button") : "");
        } else if (type.equals("share") && event != null && !form.getOrDefault("id", "").isEmpty()) {
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("sns", form.getOrDefault("sns", ""));
            entry.put("os", form.getOrDefault("os", ""));
            entry.put("id", form.get("id"));
            entry.put("number", String.valueOf(eventEntries.size() + 1));
            eventEntries.add(entry);
            reply.addProperty("state", "ok");
            reply.addProperty("number", entry.get("number"));
            reply.addProperty("text", event.get("share_text"));
        } else {
            reply.addProperty("state", "fail");
            reply.addProperty("number", "");
            reply.addProperty("text", "");
        }
        return reply;
    }

    /** {version: name, update_url: the APK URL or "", package_name}; all "" while nothing is released. */
    private JsonObject version() {
        JsonObject reply = new JsonObject();
        boolean released = releaseCode > 0;
        reply.addProperty("version", released ? releaseName : "");
        reply.addProperty("update_url", released ? apkUrl() : "");
        reply.addProperty("package_name", released ? releasePackage : "");
        return reply;
    }

    /** {app_update: [{packagename, version, apkfileurl, apkmarketurl, oldpackage, check}]}, [] if none. */
    private JsonObject updateList() {
        JsonObject reply = new JsonObject();
        JsonArray list = new JsonArray();
        if (releaseCode > 0) {
            JsonObject p = new JsonObject();
            p.addProperty("packagename", releasePackage);
            p.addProperty("version", releaseCode);
            p.addProperty("apkfileurl", apkUrl());
            p.addProperty("apkmarketurl", releaseMarket);
            p.addProperty("oldpackage", releaseOldPackage);
            p.addProperty("check", releaseCheck);
            list.add(p);
        }
        reply.add(UPDATE_JSON_HEADER, list);
        return reply;
    }

    private String apkPath() {
        return APK_PATH + releasePackage + "-" + releaseCode + ".apk";
    }

    private String apkUrl() {
        return releaseApk != null ? APK_HOST + apkPath() : "";
    }

    private JsonObject pushRegister(Map<String, String> form) {
        String regId = form.getOrDefault("reg_id", "");
        JsonObject reply = new JsonObject();
        if (regId.isEmpty()) {
            reply.addProperty("result", "fail");
        } else {
            Map<String, String> r = new LinkedHashMap<>(form);
            r.remove("reg_id");
            pushRegistrations.put(regId, r);
            reply.addProperty("result", "success");
        }
        return reply;
    }

    private JsonObject pushUnregister(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", pushRegistrations.remove(form.getOrDefault("reg_id", "")) != null ? "success" : "fail");
        return reply;
    }

    /** A health-check or feedback report for one push (feedkey, feedno, etc_code1..5, ...). */
    private JsonObject report(List<Map<String, String>> records, Map<String, String> form) {
        JsonObject reply = new JsonObject();
        if (form.getOrDefault("feedkey", "").isEmpty()) {
            reply.addProperty("result", "fail");
        } else {
            records.add(new LinkedHashMap<>(form));
            reply.addProperty("result", "success");
        }
        return reply;
    }

    // ------------------------------------------------------------------ plumbing

    /** Query and x-www-form-urlencoded body fields; a name without '=' gets "". */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), fields);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        }
        return fields;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.trim().isEmpty()) return;
        for (String pair : raw.trim().split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(urlDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : urlDecode(pair.substring(eq + 1)));
        }
    }

    private static String urlDecode(String s) {
        if (s == null) return null;
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static JsonObject parseObject(String s) {
        if (s == null) return null;
        try {
            JsonElement e = new JsonParser().parse(s);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** JSON with non-ASCII as \\u escapes: PushURLConn and MakeGifUtil read with the platform charset. */
    private static void json(HttpExchange ex, JsonObject reply) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (char c : reply.toString().toCharArray()) {
            if (c < 0x80) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        send(ex, 200, "application/json; charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/html; charset=UTF-8",
                ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
