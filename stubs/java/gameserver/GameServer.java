/*
 * Runs a loopback HTTP server that serves the game's data, its package, video and icon files, and
 * takes statistics POSTs. start() binds the port, then load() builds the data with that address
 * and registers each file under its URL path, and only then does the server take requests.
 * handle() routes every request: it records statistics, answers the data path with the stored JSON
 * plus any override fields, sends known files through sendFile(), and gives 404 for anything else.
 */
package gameserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.qs.kuaibao.qsmy.GameConstant;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's server, on 127.0.0.1. Data from stubs/gameserver/game.json ("{base}"
 * becomes baseUrl()); the package file is generated from a fixed seed and its md5 put in the data.
 * System properties: gameserver.port (0/unset = a free port), gameserver.data ("missing" = 404 for
 * the data), gameserver.rate (bytes per second for files, 0/unset = unlimited), gameserver.result
 * (a JSON object whose fields replace those of the data's result, e.g. {"status":1}).
 */
public class GameServer {
    static final Path DIR = Path.of("stubs/gameserver");

    private final HttpServer server;
    /**
     * Daemon threads keep a stuck or throttled download from holding the JVM open, and a cached
     * pool keeps a slow file from blocking the data or statistics requests.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "gameserver");
        t.setDaemon(true);
        return t;
    });
    /**
     * Requests are matched on their paths alone, so the host and port in the constants need not be
     * this server's.
     */
    private final String dataPath = URI.create(GameConstant.GET_INSTALL_PACKAGE_URL).getPath();
    private final String statsPath = URI.create(GameConstant.POST_STATISTICS_URL).getPath();
    /**
     * Filled by load() before the server starts, and afterwards only read by handler threads.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();
    /**
     * Handler threads append while the test thread reads, hence a copy-on-write list.
     */
    private final List<String> stats = new CopyOnWriteArrayList<>();
    private String data;
    private String packagePath;
    private String fileName;

    private GameServer() throws IOException {
        // Creating the server binds it, so a port of 0 has already become a free port here and
        // baseUrl() works before start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("gameserver.port", 0)), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static GameServer start() throws Exception {
        GameServer s = new GameServer();
        // load() has to come after binding, because {base} needs the real port, and before
        // server.start(), so that no request sees null data or missing files.
        s.load();
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        // stop(0) does not wait for open exchanges, and shutdownNow interrupts the workers, which
        // ends any throttled sendFile loop.
        server.stop(0);
        executor.shutdownNow();
    }

    /** Bodies of the statistics POSTs, in order. */
    public List<String> getStats() {
        return stats;
    }

    private void load() throws Exception {
        String text = Files.readString(DIR.resolve("game.json")).replace("{base}", baseUrl());
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        JsonObject result = root.getAsJsonObject("result");
        byte[] pkg = new byte[result.get("size").getAsInt()];
        // A fixed seed gives the same bytes, and so the same md5, on every run.
        new Random(151743L).nextBytes(pkg);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(pkg)) {
            md5.append(String.format("%02x", b));
        }
        result.addProperty("file_md5", md5.toString());
        // Serialized after the md5 is added, so every data reply carries it.
        data = root.toString();
        fileName = result.get("file_name").getAsString();
        packagePath = URI.create(result.get("down_url").getAsString()).getPath();
        put(packagePath, pkg, "application/octet-stream");
        put(URI.create(result.get("video_url").getAsString()).getPath(), Files.readAllBytes(DIR.resolve("video.mp4")), "video/mp4");
        put(URI.create(result.getAsJsonObject("guide_link").get("icon").getAsString()).getPath(), Files.readAllBytes(DIR.resolve("icon.png")), "image/png");
    }

    private void put(String path, byte[] bytes, String type) {
        files.put(path, bytes);
        types.put(path, type);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.equals(statsPath) && ex.getRequestMethod().equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("[gameserver] stats: " + body);
                stats.add(body);
                ex.sendResponseHeaders(200, -1);
            } else if (path.equals(dataPath) && !"missing".equals(System.getProperty("gameserver.data"))) {
                // The stored text is parsed afresh for each request, so overrides never change it,
                // and the property is read each time as well; with {"topic_id":""}, only that
                // field of result changes.
                JsonObject root = JsonParser.parseString(data).getAsJsonObject();
                JsonParser.parseString(System.getProperty("gameserver.result", "{}")).getAsJsonObject().entrySet()
                        .forEach(e -> root.getAsJsonObject("result").add(e.getKey(), e.getValue()));
                byte[] body = root.toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                // The length is counted in UTF-8 bytes, which differs from the string's length for
                // any non-ASCII text.
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } else if (files.containsKey(path)) {
                sendFile(ex, path);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        }
    }

    /** Answers Range requests ("bytes=a-b", "bytes=a-") with 206, writing at gameserver.rate. */
    private void sendFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = files.get(path);
        int from = 0, to = bytes.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            // The -1 limit keeps a trailing empty piece, so "bytes=100-" splits into "100" and "",
            // which on a 1000-byte file sends bytes 100 to 999; "bytes=0-5000" is cut down to 999.
            String[] r = range.substring(6).split("-", -1);
            from = Integer.parseInt(r[0].trim());
            if (!r[1].isBlank()) to = Math.min(to, Integer.parseInt(r[1].trim()));
            // A start past the end, such as "bytes=1000-" on 1000 bytes, gets 416 along with the
            // total size.
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        int length = to - from + 1;
        ex.getResponseHeaders().set("Content-Type", types.get(path));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (path.equals(packagePath)) {
            // Only the package carries a download name, taken from file_name in the data.
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
        }
        int code = partial ? 206 : 200;
        if (ex.getRequestMethod().equals("HEAD")) {
            // For HEAD the length is set by hand, because -1 tells the server to send no body.
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, length);
        long rate = Long.getLong("gameserver.rate", 0L);
        OutputStream out = ex.getResponseBody();
        // Writes in chunks of 8192 bytes, the last one shorter. With a rate set, each chunk is
        // flushed and then followed by a sleep of n*1000/rate ms, so at 8192 bytes per second a
        // full chunk takes one second.
        for (int off = from; off <= to; off += 8192) {
            int n = Math.min(8192, to + 1 - off);
            out.write(bytes, off, n);
            if (rate > 0) {
                out.flush();
                try {
                    Thread.sleep(n * 1000L / rate);
                } catch (InterruptedException e) {
                    // An interrupt from stop() ends the write early, leaving the response shorter
                    // than its declared length.
                    return;
                }
            }
        }
    }
}
