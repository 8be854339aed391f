/*
 * Stand-in for the music-video player's REST server (the one VideoService / VideoApi talk to), which
 * cannot be had. A small working replacement on the JDK's HttpServer: songs, genres and categories
 * come from video-api-data.json (class path, else stubs/data/); albums, their videos, likes and view
 * counts are kept in memory and every answer is computed from that state and the request.
 *
 * Wire form, as the app sends it: every argument is a query parameter (lists as repeated keys, a
 * null left off), POST/PATCH bodies are empty, paths are matched exactly (trailing slashes too).
 * Answers are {"result": bool, "msg": string, "obj": ...}; a missing or malformed parameter gets
 * HTTP 400, an unknown path 404, a known path with another method 405.
 *
 * Runs and tests point the app here with -Dvideo.api.url=<baseUrl()>.
 */
package com.beldazo.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class VideoApiServer {

    private static final String DATA_RESOURCE = "/video-api-data.json";
    private static final String DATA_FILE = "stubs/data/video-api-data.json";
    private static final int HOT_SIZE = 10;
    private static final int NEW_SIZE = 10;

    /** A stored video; catalog songs carry genre, release date, plays and last week's rank. */
    private static final class Video {
        String id, ytId, title, channelTitle, thumbnailUrl, released;
        Integer genreCode;
        long plays;
        int prevRank;
    }

    private static final class Album {
        String id, userUid, title, categoryCode, country;
        boolean isPublic, isDefault;
        long seq;
        int views;
        final List<String> videoIds = new ArrayList<>();
        final Set<String> likedBy = new LinkedHashSet<>();
    }

    /** Reply envelope; status is the HTTP status. */
    private static final class Reply {
        final int status;
        final boolean result;
        final String msg;
        final Object obj;

        Reply(int status, boolean result, String msg, Object obj) {
            this.status = status;
            this.result = result;
            this.msg = msg;
            this.obj = obj;
        }
    }

    private static Reply ok(String msg, Object obj) {
        return new Reply(200, true, msg, obj);
    }

    private static Reply fail(String msg) {
        return new Reply(200, false, msg, null);
    }

    /** A missing or malformed parameter. */
    private static final class BadRequest extends RuntimeException {
        BadRequest(String msg) {
            super(msg);
        }
    }

    private interface Handler {
        Reply handle(Query q);
    }

    private final Gson gson = new Gson();
    private final JsonArray genres;
    private final JsonArray categories;
    private final List<Video> catalog = new ArrayList<>();
    private final Map<String, Video> videos = new LinkedHashMap<>();
    private final Map<String, Album> albums = new LinkedHashMap<>();
    private final Map<String, Map<String, Handler>> routes = new HashMap<>();
    private long nextSeq = 1;
    private HttpServer server;

    private VideoApiServer(JsonObject data) {
        genres = data.getAsJsonArray("genres");
        categories = data.getAsJsonArray("categories");
        for (JsonElement e : data.getAsJsonArray("songs")) {
            JsonObject s = e.getAsJsonObject();
            Video v = new Video();
            v.id = s.get("_id").getAsString();
            v.ytId = s.get("yt_videoId").getAsString();
            v.title = s.get("title").getAsString();
            v.channelTitle = s.get("channelTitle").getAsString();
            v.thumbnailUrl = "https://i.ytimg.com/vi/" + v.ytId + "/mqdefault.jpg";
            v.genreCode = s.get("genre_code").getAsInt();
            v.released = s.get("released").getAsString();
            v.plays = s.get("plays").getAsLong();
            v.prevRank = s.get("prev_rank").getAsInt();
            catalog.add(v);
            videos.put(v.id, v);
        }
        route("GET", "genre-song/genre-entity", this::genreEntities);
        route("GET", "genre-song/", this::genreSongs);
        route("GET", "category-song/category-entity", this::categoryEntities);
        route("GET", "new-song/", this::newSongs);
        route("GET", "hot-song/", this::hotSongs);
        route("GET", "search-song", this::searchSongs);
        route("GET", "favorite-album", this::favoriteAlbums);
        route("POST", "favorite-album", this::createAlbum);
        route("DELETE", "favorite-album", this::deleteAlbum);
        route("PATCH", "favorite-album", this::modifyAlbum);
        route("GET", "favorite-album/public-album", this::publicAlbums);
        route("GET", "favorite-album/is-have-video", this::isHaveVideo);
        route("GET", "favorite-album/videos-in-album", this::videosInAlbum);
        route("PATCH", "favorite-album/modify-video", this::modifyVideos);
        route("PATCH", "favorite-album/add-video", this::addVideo);
        route("PATCH", "favorite-album/add-video-to-default-favorite-album", this::addVideoToDefault);
        route("PATCH", "favorite-album/remove-video-to-default-favorite-album", this::removeVideoFromDefault);
        route("PATCH", "favorite-album/copy-videos", q -> copyOrMove(q, false));
        route("PATCH", "favorite-album/move-videos", q -> copyOrMove(q, true));
        route("PATCH", "favorite-album/increase-cnt-view", this::increaseView);
        route("POST", "user-like-album/add", this::addLike);
        route("PATCH", "user-like-album/remove", this::removeLike);
    }

    private void route(String method, String path, Handler handler) {
        routes.computeIfAbsent(path, k -> new HashMap<>()).put(method, handler);
    }

    public static VideoApiServer start(int port) throws IOException {
        VideoApiServer s = new VideoApiServer(loadData());
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::serve);
        s.server.start();
        return s;
    }

    /** With the trailing slash Retrofit needs. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        VideoApiServer s = start(port);
        System.out.println("VideoApiServer at " + s.baseUrl() + " (run the app with -Dvideo.api.url=" + s.baseUrl() + ")");
        Thread.currentThread().join();
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = VideoApiServer.class.getResourceAsStream(DATA_RESOURCE);
        if (in == null) {
            in = new FileInputStream(new File(DATA_FILE));
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, JsonObject.class);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try (InputStream body = ex.getRequestBody()) {
            while (body.read() != -1) {
                // bodies are empty; drained for keep-alive
            }
        }
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            Map<String, Handler> byMethod = routes.get(path);
            if (byMethod == null) {
                reply = new Reply(404, false, "no such path: /" + path, null);
            } else if (!byMethod.containsKey(ex.getRequestMethod())) {
                reply = new Reply(405, false, ex.getRequestMethod() + " not allowed on /" + path, null);
            } else {
                Query q = new Query(ex.getRequestURI().getRawQuery());
                synchronized (this) {
                    reply = byMethod.get(ex.getRequestMethod()).handle(q);
                }
            }
        } catch (BadRequest e) {
            reply = new Reply(400, false, e.getMessage(), null);
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", reply.result);
        out.addProperty("msg", reply.msg);
        if (reply.obj != null) {
            out.add("obj", gson.toJsonTree(reply.obj));
        }
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Query parameters; a key may repeat (Retrofit's list form). */
    private static final class Query {
        private final Map<String, List<String>> values = new HashMap<>();

        Query(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                values.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                throw new BadRequest("bad encoding: " + s);
            }
        }

        String opt(String key) {
            List<String> l = values.get(key);
            return l == null ? null : l.get(l.size() - 1);
        }

        String str(String key) {
            String v = opt(key);
            if (v == null) {
                throw new BadRequest("missing parameter " + key);
            }
            return v;
        }

        List<String> list(String key) {
            List<String> l = values.get(key);
            return l == null ? Collections.<String>emptyList() : l;
        }

        Integer optInt(String key) {
            String v = opt(key);
            return v == null ? null : toInt(key, v);
        }

        int integer(String key) {
            return toInt(key, str(key));
        }

        Boolean optBool(String key) {
            String v = opt(key);
            if (v == null) {
                return null;
            }
            if (!v.equals("true") && !v.equals("false")) {
                throw new BadRequest(key + " is not a boolean: " + v);
            }
            return Boolean.valueOf(v);
        }

        boolean bool(String key) {
            str(key);
            return optBool(key);
        }

        /** A Number's toString(): "3", also "3.0" from a Double. */
        static int toInt(String key, String v) {
            try {
                return new BigDecimal(v).intValueExact();
            } catch (ArithmeticException | NumberFormatException e) {
                throw new BadRequest(key + " is not an integer: " + v);
            }
        }
    }

    // ---------------------------------------------------------------- JSON shapes

    private static String localName(JsonObject entity, String country) {
        JsonObject names = entity.getAsJsonObject("name");
        if (names.has(country)) {
            return names.get(country).getAsString();
        }
        return names.has("en") ? names.get("en").getAsString() : names.entrySet().iterator().next().getValue().getAsString();
    }

    private static Map<String, Object> videoJson(Video v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", v.id);
        m.put("title", v.title);
        m.put("channelTitle", v.channelTitle);
        m.put("thumbnailUrl", v.thumbnailUrl);
        m.put("yt_videoId", v.ytId);
        return m;
    }

    private List<Map<String, Object>> videosJson(List<Video> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Video v : list) {
            out.add(videoJson(v));
        }
        return out;
    }

    /** isLike is for the requesting user; null (no user known) leaves it false. */
    private Map<String, Object> albumJson(Album a, String requestingUser) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", a.id);
        m.put("user_uid", a.userUid);
        m.put("title", a.title);
        m.put("category_code", a.categoryCode);
        m.put("thumbnail_url", a.videoIds.isEmpty() ? "" : videos.get(a.videoIds.get(0)).thumbnailUrl);
        m.put("favorite_video_ids", new ArrayList<>(a.videoIds));
        m.put("is_public", a.isPublic);
        m.put("country", a.country);
        m.put("is_default_album", a.isDefault);
        m.put("cnt_like", a.likedBy.size());
        m.put("cnt_view", a.views);
        m.put("is_like", requestingUser != null && a.likedBy.contains(requestingUser));
        return m;
    }

    private List<Map<String, Object>> albumsJson(List<Album> list, String requestingUser) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Album a : list) {
            out.add(albumJson(a, requestingUser));
        }
        return out;
    }

    /** page is 1-based; an absent or 0 limit means all. */
    private static <T> List<T> page(List<T> all, Query q) {
        Integer page = q.optInt("page");
        Integer limit = q.optInt("limit");
        int p = page == null ? 1 : page;
        if (p < 1 || (limit != null && limit < 0)) {
            throw new BadRequest("page must be >= 1 and limit >= 0");
        }
        if (limit == null || limit == 0) {
            return all;
        }
        long from = (long) (p - 1) * limit;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + limit)));
    }

    // ---------------------------------------------------------------- state helpers

    private Album defaultAlbumOf(String userUid) {
        for (Album a : albums.values()) {
            if (a.isDefault && a.userUid.equals(userUid)) {
                return a;
            }
        }
        return null;
    }

    private Video findByYtId(String ytId) {
        for (Video v : videos.values()) {
            if (v.ytId.equals(ytId)) {
                return v;
            }
        }
        return null;
    }

    private boolean containsYt(Album a, String ytId) {
        for (String id : a.videoIds) {
            if (videos.get(id).ytId.equals(ytId)) {
                return true;
            }
        }
        return false;
    }

    /** The stored record for a YouTube id, created from the request's fields the first time. */
    private Video videoRecord(Query q) {
        String ytId = q.str("yt_video_id");
        String title = q.str("title");
        String channelTitle = q.str("channel_title");
        String thumbnailUrl = q.str("thumbnail_url");
        Video v = findByYtId(ytId);
        if (v == null) {
            v = new Video();
            v.id = "v" + (nextSeq++);
            v.ytId = ytId;
            v.title = title;
            v.channelTitle = channelTitle;
            v.thumbnailUrl = thumbnailUrl;
            videos.put(v.id, v);
        }
        return v;
    }

    private Reply addToAlbum(Album a, Query q) {
        Video v = videoRecord(q);
        if (a.videoIds.contains(v.id)) {
            return fail("video " + v.ytId + " is already in album " + a.id);
        }
        a.videoIds.add(v.id);
        return ok("video " + v.ytId + " added to album " + a.id, albumJson(a, a.userUid));
    }

    /** The album named by key, if it belongs to userUid; else a failed reply in why[0]. */
    private Album ownAlbum(String id, String userUid, Reply[] why) {
        Album a = albums.get(id);
        if (a == null) {
            why[0] = fail("no album " + id);
        } else if (!a.userUid.equals(userUid)) {
            why[0] = fail("album " + id + " does not belong to " + userUid);
            a = null;
        }
        return a;
    }

    // ---------------------------------------------------------------- songs

    private Reply genreEntities(Query q) {
        String country = q.str("country");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : genres) {
            JsonObject g = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", localName(g, country));
            m.put("code", g.get("code").getAsInt());
            m.put("imageUrl", g.get("imageUrl").getAsString());
            out.add(m);
        }
        return ok(out.size() + " genres", out);
    }

    private Reply genreSongs(Query q) {
        int code = q.integer("genre_code");
        boolean known = false;
        for (JsonElement e : genres) {
            known |= e.getAsJsonObject().get("code").getAsInt() == code;
        }
        if (!known) {
            return fail("no genre with code " + code);
        }
        List<Video> out = new ArrayList<>();
        for (Video v : catalog) {
            if (v.genreCode == code) {
                out.add(v);
            }
        }
        out.sort(Comparator.comparingLong((Video v) -> v.plays).reversed());
        return ok(out.size() + " songs in genre " + code, videosJson(out));
    }

    private Reply categoryEntities(Query q) {
        String country = q.str("country");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", localName(c, country));
            m.put("code", c.get("code").getAsString());
            out.add(m);
        }
        return ok(out.size() + " categories", out);
    }

    private Reply newSongs(Query q) {
        List<Video> all = new ArrayList<>(catalog);
        all.sort(Comparator.comparing((Video v) -> v.released).reversed());
        List<Video> out = all.subList(0, Math.min(NEW_SIZE, all.size()));
        return ok(out.size() + " new songs", videosJson(out));
    }

    /** Ranked by plays; ch_rank = last week's rank - this rank (> 0 climbed, < 0 fell). */
    private Reply hotSongs(Query q) {
        List<Video> all = new ArrayList<>(catalog);
        all.sort(Comparator.comparingLong((Video v) -> v.plays).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < Math.min(HOT_SIZE, all.size()); i++) {
            Video v = all.get(i);
            Map<String, Object> m = videoJson(v);
            m.put("rank", i + 1);
            m.put("ch_rank", v.prevRank - (i + 1));
            out.add(m);
        }
        return ok(out.size() + " hot songs", out);
    }

    private Reply searchSongs(Query q) {
        String word = q.str("search_word").trim().toLowerCase(Locale.ROOT);
        int limit = q.integer("limit");
        if (limit < 0) {
            throw new BadRequest("limit must be >= 0");
        }
        List<Video> out = new ArrayList<>();
        if (!word.isEmpty()) {
            for (Video v : catalog) {
                if ((limit == 0 || out.size() < limit)
                        && (v.title.toLowerCase(Locale.ROOT).contains(word) || v.channelTitle.toLowerCase(Locale.ROOT).contains(word))) {
                    out.add(v);
                }
            }
        }
        return ok(out.size() + " songs match", videosJson(out));
    }

    // ---------------------------------------------------------------- albums

    /** The user's own albums, default first, then in creation order. */
    private Reply favoriteAlbums(Query q) {
        String userUid = q.str("user_uid");
        q.str("country");
        Boolean isPublic = q.optBool("is_public");
        List<Album> mine = new ArrayList<>();
        for (Album a : albums.values()) {
            if (a.userUid.equals(userUid) && (isPublic == null || a.isPublic == isPublic)) {
                mine.add(a);
            }
        }
        mine.sort(Comparator.comparing((Album a) -> !a.isDefault).thenComparingLong(a -> a.seq));
        List<Album> out = page(mine, q);
        return ok(out.size() + " of " + mine.size() + " albums", albumsJson(out, userUid));
    }

    /** The default album is created once per user; asking again hands back the existing one. */
    private Reply createAlbum(Query q) {
        String userUid = q.str("user_uid");
        String title = q.str("title");
        String country = q.str("country");
        String categoryCode = q.str("category_code");
        boolean isPublic = q.bool("is_public");
        boolean isDefault = q.bool("is_default_album");
        if (isDefault) {
            Album existing = defaultAlbumOf(userUid);
            if (existing != null) {
                return ok("default album already exists", albumJson(existing, userUid));
            }
        }
        if (title.trim().isEmpty()) {
            return fail("title is blank");
        }
        Album a = new Album();
        a.seq = nextSeq++;
        a.id = "a" + a.seq;
        a.userUid = userUid;
        a.title = title;
        a.country = country;
        a.categoryCode = categoryCode;
        a.isPublic = isPublic;
        a.isDefault = isDefault;
        albums.put(a.id, a);
        return ok("album created", albumJson(a, userUid));
    }

    private Reply deleteAlbum(Query q) {
        Reply[] why = new Reply[1];
        Album a = ownAlbum(q.str("id"), q.str("user_uid"), why);
        if (a == null) {
            return why[0];
        }
        if (a.isDefault) {
            return fail("the default album cannot be deleted");
        }
        albums.remove(a.id);
        return ok("album " + a.id + " deleted", null);
    }

    private Reply modifyAlbum(Query q) {
        String userUid = q.str("user_uid");
        Reply[] why = new Reply[1];
        Album a = ownAlbum(q.str("id"), userUid, why);
        String title = q.str("title");
        String categoryCode = q.str("category_code");
        boolean isPublic = q.bool("is_public");
        if (a == null) {
            return why[0];
        }
        if (title.trim().isEmpty()) {
            return fail("title is blank");
        }
        a.title = title;
        a.categoryCode = categoryCode;
        a.isPublic = isPublic;
        return ok("album " + a.id + " modified", albumJson(a, userUid));
    }

    /** Public albums of the request's country; sort_code 0 = views, 1 = newest, 2 = likes (absent = 0). */
    private Reply publicAlbums(Query q) {
        String userUid = q.str("user_uid");
        String country = q.str("country");
        String category = q.opt("category_code");
        Integer sort = q.optInt("sort_code");
        int s = sort == null ? 0 : sort;
        if (s < 0 || s > 2) {
            throw new BadRequest("sort_code must be 0, 1 or 2");
        }
        List<Album> found = new ArrayList<>();
        for (Album a : albums.values()) {
            if (a.isPublic && a.country.equals(country) && (category == null || category.isEmpty() || category.equals(a.categoryCode))) {
                found.add(a);
            }
        }
        Comparator<Album> newest = Comparator.comparingLong((Album a) -> a.seq).reversed();
        if (s == 0) {
            found.sort(Comparator.comparingInt((Album a) -> a.views).reversed().thenComparing(newest));
        } else if (s == 1) {
            found.sort(newest);
        } else {
            found.sort(Comparator.comparingInt((Album a) -> a.likedBy.size()).reversed().thenComparing(newest));
        }
        List<Album> out = page(found, q);
        return ok(out.size() + " of " + found.size() + " public albums", albumsJson(out, userUid));
    }

    /** By album id, or without one the user's default album; obj is always a boolean. */
    private Reply isHaveVideo(Query q) {
        String id = q.opt("id");
        String userUid = q.opt("user_uid");
        String ytId = q.str("yt_video_id");
        Album a;
        if (id != null) {
            a = albums.get(id);
        } else if (userUid != null) {
            a = defaultAlbumOf(userUid);
        } else {
            return new Reply(200, false, "id or user_uid is needed", false);
        }
        if (a == null) {
            return new Reply(200, false, "no such album", false);
        }
        boolean has = containsYt(a, ytId);
        return ok("album " + a.id + (has ? " has " : " does not have ") + ytId, has);
    }

    private Reply videosInAlbum(Query q) {
        Album a = albums.get(q.str("id"));
        if (a == null) {
            return fail("no album " + q.str("id"));
        }
        List<Video> out = new ArrayList<>();
        for (String vid : a.videoIds) {
            out.add(videos.get(vid));
        }
        return ok(out.size() + " videos", videosJson(out));
    }

    /** Replaces the album's list and order; no favorite_video_ids empties it. */
    private Reply modifyVideos(Query q) {
        String userUid = q.str("user_uid");
        Reply[] why = new Reply[1];
        Album a = ownAlbum(q.str("id"), userUid, why);
        if (a == null) {
            return why[0];
        }
        Set<String> ids = new LinkedHashSet<>(q.list("favorite_video_ids"));
        for (String vid : ids) {
            if (!videos.containsKey(vid)) {
                return fail("unknown video id " + vid);
            }
        }
        a.videoIds.clear();
        a.videoIds.addAll(ids);
        return ok("album " + a.id + " now has " + ids.size() + " videos", albumJson(a, userUid));
    }

    private Reply addVideo(Query q) {
        Album a = albums.get(q.str("id"));
        if (a == null) {
            return fail("no album " + q.str("id"));
        }
        return addToAlbum(a, q);
    }

    private Reply addVideoToDefault(Query q) {
        String userUid = q.str("user_uid");
        Album a = defaultAlbumOf(userUid);
        if (a == null) {
            return fail(userUid + " has no default album");
        }
        return addToAlbum(a, q);
    }

    private Reply removeVideoFromDefault(Query q) {
        String userUid = q.str("user_uid");
        String ytId = q.str("yt_video_id");
        Album a = defaultAlbumOf(userUid);
        if (a == null) {
            return fail(userUid + " has no default album");
        }
        if (!a.videoIds.removeIf(vid -> videos.get(vid).ytId.equals(ytId))) {
            return fail("video " + ytId + " is not in the default album");
        }
        return ok("video " + ytId + " removed from the default album", albumJson(a, userUid));
    }

    /**
     * Indices are positions in the source album. Copy reads a public album or one's own; move needs
     * both albums one's own. Videos already in the destination are not added twice.
     */
    private Reply copyOrMove(Query q, boolean move) {
        String userUid = q.str("user_uid");
        String srcId = q.str("src_id");
        Reply[] why = new Reply[1];
        Album dest = ownAlbum(q.str("dest_id"), userUid, why);
        TreeSet<Integer> indices = new TreeSet<>();
        for (String s : q.list("src_video_indices")) {
            indices.add(Query.toInt("src_video_indices", s));
        }
        Album src = move ? ownAlbum(srcId, userUid, why) : albums.get(srcId);
        if (src == null && why[0] == null) {
            why[0] = fail("no album " + srcId);
        }
        if (!move && src != null && !src.isPublic && !src.userUid.equals(userUid)) {
            why[0] = fail("album " + srcId + " is private");
        }
        if (src == null || dest == null || why[0] != null) {
            return why[0];
        }
        if (src == dest) {
            return fail("source and destination are the same album");
        }
        if (indices.isEmpty()) {
            return fail("no src_video_indices");
        }
        if (indices.first() < 0 || indices.last() >= src.videoIds.size()) {
            return fail("index out of range 0.." + (src.videoIds.size() - 1));
        }
        int added = 0;
        for (int i : indices) {
            String vid = src.videoIds.get(i);
            if (!dest.videoIds.contains(vid)) {
                dest.videoIds.add(vid);
                added++;
            }
        }
        if (move) {
            for (int i : indices.descendingSet()) {
                src.videoIds.remove(i);
            }
        }
        return ok((move ? "moved " : "copied ") + indices.size() + " videos, " + added + " new in " + dest.id,
                albumJson(dest, userUid));
    }

    private Reply increaseView(Query q) {
        Album a = albums.get(q.str("id"));
        if (a == null) {
            return fail("no album " + q.str("id"));
        }
        a.views++;
        return ok("album " + a.id + " viewed " + a.views + " times", a.views);
    }

    private Reply addLike(Query q) {
        String userUid = q.str("user_uid");
        Album a = albums.get(q.str("album_id"));
        if (a == null) {
            return fail("no album " + q.str("album_id"));
        }
        if (!a.likedBy.add(userUid)) {
            return fail(userUid + " already likes album " + a.id);
        }
        return ok("liked", albumJson(a, userUid));
    }

    private Reply removeLike(Query q) {
        String userUid = q.str("user_uid");
        Album a = albums.get(q.str("album_id"));
        if (a == null) {
            return fail("no album " + q.str("album_id"));
        }
        if (!a.likedBy.remove(userUid)) {
            return fail(userUid + " does not like album " + a.id);
        }
        return ok("unliked", albumJson(a, userUid));
    }
}
