/*
 * Serves the app's JSON API from an HttpServer bound to 127.0.0.1. The constructor reads the data
 * file once, then binds and starts, so edits to the file show only after a restart. Each request
 * goes through handle, which routes by path, builds the answer afresh from the loaded data, and
 * turns any exception into a 500 carrying the exception text. Query strings and analytics bodies
 * share one form decoder, and accepted uploads build up in a synchronized list that code in the
 * same process can read. getBase gives the bound port, so port 0, which asks for a free one, still
 * yields usable absolute addresses.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the app's server, on this machine only. It works out each answer from the request
 * and its data file (channels with their lines, the ad, the latest version, the viewer count and
 * a location table):
 * GET /api/1.0/channels, /api/1.0/channel?id=, /api/1.0/ad, /api/1.0/version, /location, the
 * images beside the data file, and POST /api/1.0/analytics (gzip). Addresses in the data that
 * start with "/" are answered under the server's own address.
 */
public class LiveServer {
    public static final int DEFAULT_PORT = 8866;
    public static final String DATA_FILE = "stubs/server/data.json";

    private final HttpServer http;
    private final JSONObject data;
    private final File dir;
    private final String secret;
    /** The analytics uploads received: each {"fields": {...}, "data": [...]}. */
    public final List<JSONObject> uploads = Collections.synchronizedList(new ArrayList<JSONObject>());

    public LiveServer(int port, File dataFile, String secret) throws Exception {
        this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        this.dir = dataFile.getAbsoluteFile().getParentFile();
        this.secret = secret;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String getBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Starts on the port given (default 8866) with stubs/server/data.json and the live.secret setting. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        LiveServer server = new LiveServer(port, new File(DATA_FILE), System.getProperty("live.secret", ""));
        System.out.println("stand-in server at " + server.getBase());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            switch (path) {
                case "/api/1.0/channels":
                    send(exchange, 200, channels());
                    break;
                case "/api/1.0/channel":
                    JSONObject channel = findChannel(query.get("id"));
                    if (channel == null) {
                        send(exchange, 404, new JSONObject().put("code", 404));
                    } else {
                        send(exchange, 200, channel);
                    }
                    break;
                case "/api/1.0/ad":
                    send(exchange, 200, new JSONObject().put("ad", absolute(data.optString("ad"))));
                    break;
                case "/api/1.0/version":
                    send(exchange, 200, version(query));
                    break;
                case "/location":
                    String remote = query.containsKey("ip") ? query.get("ip")
                            : exchange.getRemoteAddress().getAddress().getHostAddress();
                    send(exchange, 200, new JSONObject().put("remote", remote)
                            .put("desc", data.getJSONObject("locations").optString(remote)));
                    break;
                case "/api/1.0/analytics":
                    send(exchange, 200, new JSONObject().put("code", upload(exchange.getRequestBody())));
                    break;
                default:
                    File file = new File(dir, path.substring(1));
                    if (path.endsWith(".png") && file.isFile() && file.getParentFile().equals(dir)) {
                        sendBytes(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                    } else {
                        send(exchange, 404, new JSONObject().put("code", 404));
                    }
            }
        } catch (Exception e) {
            sendBytes(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The groups with their channels' ids and names, and the viewer count. */
    private JSONObject channels() throws Exception {
        JSONArray groups = new JSONArray();
        JSONArray source = data.getJSONArray("groups");
        for (int i = 0; i < source.length(); i++) {
            JSONObject group = source.getJSONObject(i);
            JSONArray channels = new JSONArray();
            JSONArray list = group.getJSONArray("channels");
            for (int j = 0; j < list.length(); j++) {
                JSONObject channel = list.getJSONObject(j);
                channels.put(new JSONObject().put("id", channel.getString("id")).put("name", channel.getString("name")));
            }
            groups.put(new JSONObject().put("name", group.getString("name")).put("channels", channels));
        }
        return new JSONObject().put("count", data.optString("viewers")).put("groups", groups);
    }

    private JSONObject findChannel(String id) throws Exception {
        JSONArray groups = data.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray list = groups.getJSONObject(i).getJSONArray("channels");
            for (int j = 0; j < list.length(); j++) {
                JSONObject channel = list.getJSONObject(j);
                if (channel.getString("id").equals(id)) {
                    JSONArray lines = new JSONArray();
                    JSONArray source = channel.getJSONArray("lines");
                    for (int k = 0; k < source.length(); k++) {
                        lines.put(new JSONObject().put("url", absolute(source.getString(k))));
                    }
                    return new JSONObject().put("id", id).put("name", channel.getString("name")).put("lines", lines);
                }
            }
        }
        return null;
    }

    /** 403 unless validate is the MD5 of time and the shared secret; else whether version is older than the latest. */
    private JSONObject version(Map<String, String> query) throws Exception {
        String validate = md5(query.get("time") + secret);
        if (!validate.equals(query.get("validate"))) {
            return new JSONObject().put("code", 403);
        }
        JSONObject latest = data.getJSONObject("latest");
        return new JSONObject().put("code", 200)
                .put("update", compare(String.valueOf(query.get("version")), latest.getString("version")) < 0)
                .put("version", latest.getString("version"))
                .put("url", absolute(latest.getString("url")))
                .put("desc", latest.optString("desc"));
    }

    /** 200 for a gzip body of fields with uuid and a last data= JSON array of events; 400 otherwise. */
    private int upload(InputStream body) {
        try {
            String text = new String(readAll(new GZIPInputStream(body)), StandardCharsets.UTF_8);
            int at = text.startsWith("data=") ? 0 : text.indexOf("&data=") + 1;
            if (at == 0 && !text.startsWith("data=")) {
                return 400;
            }
            Map<String, String> fields = parse(at == 0 ? "" : text.substring(0, at - 1));
            JSONArray events = new JSONArray(text.substring(at + "data=".length()));
            if (!fields.containsKey("uuid") || events.length() == 0) {
                return 400;
            }
            uploads.add(new JSONObject().put("fields", new JSONObject(fields)).put("data", events));
            return 200;
        } catch (Exception e) {
            return 400;
        }
    }

    private String absolute(String address) {
        return address.startsWith("/") ? getBase() + address : address;
    }

    /** Dotted versions compared number by number: negative when a is older than b. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseOrZero(x[i]) : 0, q = i < y.length ? parseOrZero(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseOrZero(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parse(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buff = new byte[4096];
        int len;
        while ((len = in.read(buff)) != -1) {
            out.write(buff, 0, len);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, JSONObject body) throws IOException {
        sendBytes(exchange, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
