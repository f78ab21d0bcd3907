/*
 * Runs one HTTP server per JVM. start builds it from the data file, indexes each JSON array by id
 * and seeds live comments with times counted back from now. Each request goes through serve, which
 * logs it; answer then reads or changes the in-memory maps under the instance lock. Tests read
 * requests() and heartbeats() through the same lock. Nothing is persisted, so all state lasts only
 * until stop.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * Stand-in for the content server behind NetManager.URL_GENERIC: serves every URL_* endpoint from
 * the data set in stubs/server/data.json (folder from the system property "stubs.dir", default
 * "stubs"), keeps users, tokens, collections, comments, suggestions and heartbeats in memory while
 * it runs, and draws a one-colour PNG for every image URL it hands out (/img/&lt;name&gt;.png).
 * Media and APK URLs (/media/..., /apk/...) are not served (404).
 * Requests are form posts or query strings; header "authentication" carries "userToken=...;...".
 */
public final class ContentServer {
    private static final String HOST = "inf.gamevideo.example";
    private static final String PREFIX = "/AKYXHttpInterface/";
    private static final String OK = "0";
    private static final String FAILED = "1";

    private static ContentServer sRunning;

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final String mBase;
    private final JSONObject mData;
    private final Map<String, JSONObject> mGames = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> mAlbums = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> mVideos = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> mLives = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String> mTypeNames = new LinkedHashMap<String, String>();

    private final List<String> mRequests = new ArrayList<String>();
    private boolean mDown;
    /** "openType:openID" to customer. */
    private final Map<String, Customer> mCustomers = new HashMap<String, Customer>();
    private final Map<String, Customer> mTokens = new HashMap<String, Customer>();
    /** Live id to its comments, newest first. */
    private final Map<String, List<String[]>> mComments = new HashMap<String, List<String[]>>();
    /** customerID, customerMobile, content, id of the logged-in customer (or null). */
    private final List<String[]> mSuggestions = new ArrayList<String[]>();
    /** Live id to its heartbeats: uuid, time. */
    private final Map<String, List<String[]>> mHeartbeats = new HashMap<String, List<String[]>>();

    /** A user of the server, made by the first login of an open account. */
    private static final class Customer {
        final int id;
        String nick;
        /** "type:id" keys, newest first. */
        final LinkedList<String> collections = new LinkedList<String>();

        Customer(int id) {
            this.id = id;
        }
    }

    private ContentServer(int port) throws IOException, JSONException {
        mBase = "http://" + HOST + ":" + port;
        String dir = System.getProperty("stubs.dir", "stubs");
        mData = new JSONObject(new String(Files.readAllBytes(Paths.get(dir, "server", "data.json")),
                StandardCharsets.UTF_8));
        index(mData.getJSONArray("games"), mGames);
        index(mData.getJSONArray("albums"), mAlbums);
        index(mData.getJSONArray("videos"), mVideos);
        index(mData.getJSONArray("lives"), mLives);
        JSONArray types = mData.getJSONArray("videoTypes");
        for (int i = 0; i < types.length(); i++) {
            mTypeNames.put(String.valueOf(types.getJSONObject(i).getInt("id")), types.getJSONObject(i).getString("name"));
        }
        long now = new Date().getTime();
        for (JSONObject live : mLives.values()) {
            List<String[]> comments = new ArrayList<String[]>();
            JSONArray seeds = live.getJSONArray("comments");
            for (int i = 0; i < seeds.length(); i++) {
                JSONObject seed = seeds.getJSONObject(i);
                comments.add(new String[] { seed.getString("customerName"), seed.getString("comment"),
                        format(new Date(now - seed.getLong("minutesAgo") * 60000L)) });
            }
            // Times are formatted as yyyy-MM-dd HH:mm:ss, so string order is time order. Sorting
            // descending puts seeds 5 and 30 minutes old in the order 5 then 30.
            Collections.sort(comments, (a, b) -> b[2].compareTo(a[2]));
            mComments.put(String.valueOf(live.getInt("id")), comments);
        }

        mServer = HttpServer.create(new InetSocketAddress(localAddress(), port), 0);
        mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ContentServer");
                t.setDaemon(true);
                return t;
            }
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.start();
    }

    /**
     * The address the app's host name has on this machine (the hosts-file setting); loopback when
     * the name is not set there.
     */
    private static InetAddress localAddress() {
        try {
            return InetAddress.getByName(HOST);
        } catch (java.net.UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    /** Starts the server on the port, or returns the one already running. */
    public static synchronized ContentServer start(int port) {
        if (sRunning == null) {
            try {
                sRunning = new ContentServer(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (JSONException e) {
                throw new IllegalStateException("bad data.json", e);
            }
        }
        return sRunning;
    }

    public void stop() {
        synchronized (ContentServer.class) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            if (sRunning == this) {
                sRunning = null;
            }
        }
    }

    /** Path and decoded parameters of every request received, in order ("path?k=v&amp;k=v"). */
    public synchronized List<String> requests() {
        return new ArrayList<String>(mRequests);
    }

    public synchronized void clearRequests() {
        mRequests.clear();
    }

    /** While down, every request is answered with HTTP 503. */
    public synchronized void setDown(boolean down) {
        mDown = down;
    }

    /** Number of liveHeartbeat.do calls received for the live. */
    public synchronized int heartbeats(String liveId) {
        List<String[]> beats = mHeartbeats.get(liveId);
        return beats == null ? 0 : beats.size();
    }

    public static void main(String[] args) throws InterruptedException {
        start(9000);
        new CountDownLatch(1).await();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<String, String>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Object answer;
            boolean down;
            // Logging and answering happen in one locked step, so the order of the request log
            // matches the order in which state changed.
            synchronized (this) {
                StringBuilder line = new StringBuilder(path);
                for (Map.Entry<String, String> e : params.entrySet()) {
                    line.append(line.length() == path.length() ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
                }
                mRequests.add(line.toString());
                down = mDown;
                // Paths outside PREFIX give null here and fall through to the image or 404
                // branches below.
                answer = down || !path.startsWith(PREFIX) ? null
                        : answer(path.substring(PREFIX.length()), params, user(exchange.getRequestHeaders().getFirst("authentication")));
            }
            if (down) {
                send(exchange, 503, null, new byte[0]);
            } else if (answer instanceof JSONObject) {
                send(exchange, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof String) {
                send(exchange, 200, "text/html;charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", png(path.substring(5, path.length() - 4)));
            } else {
                send(exchange, 404, null, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON (or HTML page) for an endpoint below PREFIX, or null when there is no such endpoint. */
    private Object answer(String endpoint, Map<String, String> p, Customer user) throws JSONException {
        switch (endpoint) {
            case "customer/homePage.do": {
                JSONArray adverts = new JSONArray();
                JSONArray ads = mData.getJSONArray("adverts");
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.getJSONObject(i);
                    adverts.put(new JSONObject().put("adType", ad.getInt("type")).put("adOriginID", ad.getString("origin"))
                            .put("adTitle", ad.getString("title")).put("adImage", img(ad.getString("image"))));
                }
                JSONObject live = mLives.values().iterator().next();
                JSONArray schedule = live.getJSONArray("schedule");
                JSONObject liveSchedule = new JSONObject().put("id", live.getInt("id")).put("image", img(live.getString("image")))
                        .put("pvs", live.getString("pvs"))
                        .put("currentSchedule", schedule.length() > 0 ? new JSONObject().put("name", schedule.getString(0)) : JSONObject.NULL)
                        .put("scheduleName", schedule.optString(0, "")).put("originName", live.getString("originName"))
                        .put("originType", live.getString("originType")).put("percent", live.getInt("percent"));
                // Without videoNumber there is no per-type limit, since Integer.MAX_VALUE is never
                // reached.
                int videoNumber = p.containsKey("videoNumber") ? Integer.parseInt(p.get("videoNumber")) : Integer.MAX_VALUE;
                JSONArray typeList = new JSONArray();
                for (String typeId : page(new ArrayList<String>(mTypeNames.keySet()), p)) {
                    JSONArray videos = new JSONArray();
                    for (JSONObject v : videosWhere("type", typeId)) {
                        if (videos.length() < videoNumber) {
                            videos.put(video(v));
                        }
                    }
                    typeList.put(new JSONObject().put("videoTypeID", Integer.parseInt(typeId))
                            .put("videoTypeName", mTypeNames.get(typeId)).put("videoList", videos));
                }
                JSONObject hotGame = mGames.get(String.valueOf(mData.getInt("hotGameID")));
                return ok().put("advertList", adverts).put("liveSchedule", liveSchedule).put("videoTypeList", typeList)
                        .put("hotGameID", hotGame.getInt("id")).put("hotGameName", hotGame.getString("name"))
                        .put("currentTime", format(new Date()));
            }
            case "album/albumList.do": {
                JSONArray list = new JSONArray();
                for (JSONObject a : page(new ArrayList<JSONObject>(mAlbums.values()), p)) {
                    list.put(new JSONObject().put("albumID", a.getInt("id")).put("albumTitle", a.getString("title"))
                            .put("albumImage", img(a.getString("image"))).put("albumVideoNumbers", a.getJSONArray("videos").length()));
                }
                return ok().put("albumList", list);
            }
            case "game/gameList.do": {
                JSONArray list = new JSONArray();
                for (JSONObject g : page(new ArrayList<JSONObject>(mGames.values()), p)) {
                    list.put(new JSONObject().put("gameID", g.getInt("id")).put("gameName", g.getString("name"))
                            .put("gameImage", img(g.getString("image"))));
                }
                return ok().put("gameList", list);
            }
            case "live/liveList.do": {
                int scheduleNumber = p.containsKey("scheduleNumber") ? Integer.parseInt(p.get("scheduleNumber")) : Integer.MAX_VALUE;
                JSONArray list = new JSONArray();
                for (JSONObject live : page(new ArrayList<JSONObject>(mLives.values()), p)) {
                    JSONArray schedule = live.getJSONArray("schedule");
                    JSONArray items = new JSONArray();
                    for (int i = 0; i < schedule.length() && i < scheduleNumber; i++) {
                        items.put(new JSONObject().put("name", schedule.getString(i)));
                    }
                    list.put(new JSONObject().put("id", live.getInt("id")).put("name", live.getString("name"))
                            .put("image", img(live.getString("image"))).put("pvs", live.getString("pvs"))
                            .put("scheduleListSize", items.length()).put("scheduleList", items));
                }
                return ok().put("liveList", list);
            }
            case "video/videoList.do": {
                String type = p.get("type");
                String origin = p.get("originID");
                List<JSONObject> videos;
                if ("1".equals(type) && mGames.containsKey(origin)) {
                    videos = videosWhere("game", origin);
                } else if ("3".equals(type) && mTypeNames.containsKey(origin)) {
                    videos = videosWhere("type", origin);
                } else if ("2".equals(type) && mAlbums.containsKey(origin)) {
                    videos = new ArrayList<JSONObject>();
                    JSONArray ids = mAlbums.get(origin).getJSONArray("videos");
                    for (int i = 0; i < ids.length(); i++) {
                        videos.add(mVideos.get(String.valueOf(ids.getInt(i))));
                    }
                } else {
                    return fail();
                }
                return ok().put("videoList", videos(page(videos, p)));
            }
            case "search/searchGameVideo.do": {
                String term = p.containsKey("searchTerm") ? p.get("searchTerm").toLowerCase(Locale.ROOT) : "";
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject v : mVideos.values()) {
                    String text = v.getString("title") + "\n" + mGames.get(String.valueOf(v.getInt("game"))).getString("name")
                            + "\n" + typeName(v);
                    if (text.toLowerCase(Locale.ROOT).contains(term)) {
                        found.add(v);
                    }
                }
                return ok().put("videoList", videos(page(found, p)));
            }
            case "search/searchTermList.do": {
                JSONArray games = new JSONArray();
                for (JSONObject g : mGames.values()) {
                    games.put(new JSONObject().put("gameName", g.getString("name")).put("gameImage", img(g.getString("image"))));
                }
                return ok().put("gameList", games).put("termList", mData.getJSONArray("hotWords"));
            }
            case "video/videoPlayPage.do": {
                JSONObject v = mVideos.get(p.get("videoID"));
                if (v == null) {
                    return fail();
                }
                JSONObject video = video(v).put("videoDescription", v.getString("description"))
                        .put("playUrl", media(v, p.get("quality")));
                List<JSONObject> related = videosWhere("game", String.valueOf(v.getInt("game")));
                related.remove(v);
                return ok().put("collectionFlag", collected(user, "1", p.get("videoID")) ? "1" : "0").put("video", video)
                        .put("videoList", videos(related));
            }
            case "video/videoPlayUrl.do": {
                JSONObject v = mVideos.get(p.get("videoID"));
                return v == null ? fail() : ok().put("playUrl", media(v, p.get("quality")));
            }
            case "live/livePlayPage.do": {
                JSONObject live = mLives.get(p.get("liveID"));
                if (live == null) {
                    return fail();
                }
                JSONObject liveSchedule = new JSONObject().put("id", live.getInt("id")).put("name", live.getString("name"))
                        .put("scheduleName", live.getJSONArray("schedule").optString(0, "")).put("image", img(live.getString("image")))
                        .put("pvs", live.getString("pvs")).put("originName", live.getString("originName"))
                        .put("livePlayUrl", media(live, p.get("quality")));
                return ok().put("liveSchedule", liveSchedule).put("currentTime", format(new Date()))
                        .put("commentTotal", String.valueOf(mComments.get(p.get("liveID")).size()))
                        .put("collectionFlag", collected(user, "2", p.get("liveID")) ? "1" : "0");
            }
            case "live/livePlayUrl.do": {
                JSONObject live = mLives.get(p.get("liveID"));
                return live == null ? fail() : ok().put("playUrl", media(live, p.get("quality")));
            }
            case "live/searchForComment.do": {
                List<String[]> comments = mComments.get(p.get("liveID"));
                if (comments == null) {
                    return fail();
                }
                String searchTime = p.get("searchTime");
                List<String[]> shown = new ArrayList<String[]>();
                for (String[] c : comments) {
                    // Times compare as strings, and a comment stamped exactly at searchTime is
                    // kept.
                    if (searchTime == null || c[2].compareTo(searchTime) <= 0) {
                        shown.add(c);
                    }
                }
                JSONArray list = new JSONArray();
                for (String[] c : page(shown, p)) {
                    list.put(new JSONObject().put("customerName", c[0]).put("liveComment", c[1]).put("createTime", c[2]));
                }
                return ok().put("currentTime", format(new Date())).put("listComment", list);
            }
            case "live/addLiveComment.do": {
                List<String[]> comments = mComments.get(p.get("liveID"));
                if (user == null || comments == null || isEmpty(p.get("comment"))) {
                    return fail();
                }
                // Inserting at 0 keeps the list newest first, and livePlayPage's commentTotal
                // counts the new entry.
                comments.add(0, new String[] { user.nick, p.get("comment"), format(new Date()) });
                return ok();
            }
            case "customer/login.do": {
                if (isEmpty(p.get("openType")) || isEmpty(p.get("openID"))) {
                    return fail();
                }
                String key = p.get("openType") + ":" + p.get("openID");
                Customer customer = mCustomers.get(key);
                if (customer == null) {
                    // Ids follow first-login order: 1, 2, 3. A repeated openType:openID reuses its
                    // customer, overwrites the nick and gets a fresh token, while older tokens
                    // stay valid.
                    customer = new Customer(mCustomers.size() + 1);
                    mCustomers.put(key, customer);
                }
                customer.nick = p.get("openNick");
                String token = UUID.randomUUID().toString().replace("-", "");
                mTokens.put(token, customer);
                return ok().put("customer", new JSONObject().put("userToken", token));
            }
            case "collections/addCollections.do":
            case "collections/deleteCollections.do": {
                String type = p.get("type");
                String id = p.get("videoOrliveID");
                boolean known = "1".equals(type) ? mVideos.containsKey(id) : "2".equals(type) && mLives.containsKey(id);
                if (user == null || !known) {
                    return fail();
                }
                // Removing first means re-adding moves an item to the front. Deleting an item that
                // was never collected still answers ok.
                user.collections.remove(type + ":" + id);
                if (endpoint.startsWith("collections/add")) {
                    user.collections.addFirst(type + ":" + id);
                }
                return ok();
            }
            case "collections/queryCollections.do": {
                if (user == null) {
                    return fail();
                }
                JSONArray list = new JSONArray();
                for (String key : page(new ArrayList<String>(user.collections), p)) {
                    String type = key.substring(0, 1);
                    String id = key.substring(2);
                    JSONObject item = new JSONObject().put("originalID", Integer.parseInt(id)).put("type", type);
                    if ("1".equals(type)) {
                        JSONObject v = mVideos.get(id);
                        item.put("title", v.getString("title")).put("image", img(v.getString("image")))
                                .put("viewNumber", v.getString("pvs")).put("belongType", typeName(v));
                    } else {
                        JSONObject live = mLives.get(id);
                        item.put("title", live.getString("name")).put("image", img(live.getString("image")))
                                .put("viewNumber", live.getString("pvs")).put("belongType", live.getString("originName"));
                    }
                    list.put(item);
                }
                return ok().put("collectionsDisplayBeanList", list);
            }
            case "suggestion/addSuggestion.do": {
                if (isEmpty(p.get("content"))) {
                    return fail();
                }
                mSuggestions.add(new String[] { p.get("customerID"), p.get("customerMobile"), p.get("content"),
                        user == null ? null : String.valueOf(user.id) });
                return ok();
            }
            case "appSys/getNewestApp.do": {
                JSONObject app = mData.getJSONObject("app");
                return ok().put("app", new JSONObject().put("appVersion", app.getString("version"))
                        .put("appSize", String.valueOf(app.getLong("size"))).put("appUrl", apk(app.getString("apk")))
                        .put("appDescription", app.getString("description")));
            }
            case "game/gameAppListByGameIDs.do": {
                List<String> packages = new ArrayList<String>();
                for (String pkg : (p.containsKey("packages") ? p.get("packages") : "").split(",")) {
                    packages.add(pkg.trim());
                }
                List<JSONObject> known = new ArrayList<JSONObject>();
                for (JSONObject g : mGames.values()) {
                    if (packages.contains(g.getString("package"))) {
                        known.add(g);
                    }
                }
                JSONArray list = new JSONArray();
                for (JSONObject g : page(known, p)) {
                    list.put(new JSONObject().put("gameName", g.getString("name")).put("gameImage", img(g.getString("image")))
                            .put("gamePackage", g.getString("package")).put("gameSize", String.valueOf(g.getLong("size")))
                            .put("gameUrl", apk(g.getString("apk"))).put("gameVersion", g.getString("version")));
                }
                return ok().put("gameList", list);
            }
            case "game/gameNewNum.do": {
                JSONObject game = mGames.get(p.get("gameID"));
                if (game == null) {
                    return fail();
                }
                String lastDate = p.get("lastDate");
                JSONArray items = game.getJSONArray("newItems");
                int number = 0;
                for (int i = 0; i < items.length(); i++) {
                    // With no lastDate every item counts. Otherwise only item dates that sort
                    // strictly after lastDate are counted.
                    if (lastDate == null || items.getString(i).compareTo(lastDate) > 0) {
                        number++;
                    }
                }
                return ok().put("number", String.valueOf(number));
            }
            case "appSys/getSysConfig.do": {
                JSONArray list = new JSONArray();
                JSONArray config = mData.getJSONArray("sysConfig");
                for (int i = 0; i < config.length(); i++) {
                    list.put(new JSONObject().put("configKey", config.getJSONObject(i).getString("key"))
                            .put("configValue", config.getJSONObject(i).getString("value")));
                }
                return ok().put("sysConfigList", list);
            }
            case "appSys/appHeartbeat.do":
                return ok().put("appUUID", isEmpty(p.get("uuid")) ? UUID.randomUUID().toString() : p.get("uuid"));
            case "live/liveHeartbeat.do": {
                if (!mLives.containsKey(p.get("liveID"))) {
                    return fail();
                }
                List<String[]> beats = mHeartbeats.get(p.get("liveID"));
                if (beats == null) {
                    beats = new ArrayList<String[]>();
                    mHeartbeats.put(p.get("liveID"), beats);
                }
                beats.add(new String[] { p.get("uuid"), format(new Date()) });
                return ok();
            }
            case "sharevideo.do": {
                JSONObject v = mVideos.get(p.get("videoID"));
                return v == null ? null : sharePage(v.getString("title"), v.getString("description"), v.getString("image"));
            }
            case "sharelive.do": {
                JSONObject live = mLives.get(p.get("liveID"));
                return live == null ? null
                        : sharePage(live.getString("name"), live.getJSONArray("schedule").optString(0, ""), live.getString("image"));
            }
            default:
                return null;
        }
    }

    private Customer user(String authentication) {
        if (authentication != null) {
            for (String part : authentication.split(";")) {
                if (part.startsWith("userToken=")) {
                    // Only the first userToken part is used. An unknown token gives null, which is
                    // treated the same as not being logged in.
                    return mTokens.get(part.substring("userToken=".length()));
                }
            }
        }
        return null;
    }

    private static boolean collected(Customer user, String type, String id) {
        return user != null && user.collections.contains(type + ":" + id);
    }

    private List<JSONObject> videosWhere(String field, String id) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject v : mVideos.values()) {
            if (String.valueOf(v.getInt(field)).equals(id)) {
                list.add(v);
            }
        }
        return list;
    }

    private JSONArray videos(List<JSONObject> videos) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject v : videos) {
            list.put(video(v));
        }
        return list;
    }

    /** The fields of a video in every list. */
    private JSONObject video(JSONObject v) throws JSONException {
        return new JSONObject().put("videoID", v.getInt("id")).put("videoTitle", v.getString("title"))
                .put("videoImage", img(v.getString("image"))).put("videoPvs", v.getString("pvs"))
                .put("videoTypeName", typeName(v)).put("contentID", v.getString("contentID"))
                .put("originType", v.getString("originType"));
    }

    private String typeName(JSONObject v) throws JSONException {
        return mTypeNames.get(String.valueOf(v.getInt("type")));
    }

    private String img(String name) {
        return mBase + "/img/" + name + ".png";
    }

    private String apk(String name) {
        return mBase + "/apk/" + name + ".apk";
    }

    /** The play URL of a video or live for the quality "HD" or "SD" (anything else is HD). */
    private String media(JSONObject item, String quality) throws JSONException {
        return mBase + "/media/" + item.getString("media") + "_" + ("SD".equals(quality) ? "SD" : "HD") + ".mp4";
    }

    private String sharePage(String title, String text, String image) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                + html(title) + "</h1><p>" + html(text) + "</p><img src=\"" + img(image) + "\"></body></html>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Items page*pageSize .. page*pageSize+pageSize-1 (page is 0-based); all when pageSize is missing. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        // The offset is computed as a long, so page times size cannot overflow. With pageSize 10
        // and 25 items, page 2 yields items 20 to 24 and page 3 is empty. A pageSize of 0 or less,
        // or a negative page, also gives an empty list.
        int size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : all.size();
        long from = (p.containsKey("page") ? Long.parseLong(p.get("page")) : 0L) * size;
        if (size <= 0 || from < 0 || from >= all.size()) {
            return new ArrayList<T>();
        }
        return all.subList((int) from, (int) Math.min(all.size(), from + size));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("resultCode", OK);
    }

    private static JSONObject fail() throws JSONException {
        return new JSONObject().put("resultCode", FAILED);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    private static void index(JSONArray items, Map<String, JSONObject> map) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            map.put(String.valueOf(items.getJSONObject(i).getInt("id")), items.getJSONObject(i));
        }
    }

    private static void parse(String query, Map<String, String> params) throws IOException {
        if (query == null || query.length() == 0) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } else if (pair.length() > 0) {
                params.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A 160x90 PNG in one colour picked from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        // The hue comes from the low 16 bits of the name's hash, so the same name always gets the
        // same colour.
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        // Per HttpServer, a length of -1 sends no body, which is why empty bodies skip the write
        // below.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
