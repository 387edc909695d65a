/*
 * Stand-in for the app's backend server, which can't be had: a small working HTTP server on 127.0.0.1:18080 (JDK
 * com.sun.net.httpserver) that answers every route of Api/ApiService.kt from state kept in memory (Backend), seeded
 * from stubs/server/seed.json. Also: uploaded files and the seed's placeholder images served back by GET, plain web
 * pages for the *.html addresses the app opens, and the reverse geocoder GET /geocoder?lat=&lon=. The SMS gateway's
 * stand-in is the log line carrying the code (kept for tests: lastSmsCode).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {

    public static final int PORT = 18080;
    static final Object LOCK = new Object();
    private static HttpServer server;
    static Backend backend;
    /** True when the port is held by this server as loaded by another class loader (e.g. another test sandbox). */
    private static boolean elsewhere;
    private static final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    private static volatile long lastDone;

    private StubServer() {
    }

    /** Starts the server once (later calls do nothing); its threads are daemons. */
    public static synchronized void start() {
        if (server != null || elsewhere) return;
        try {
            JSONObject seed = JSON.parseObject(new String(readSeed(), StandardCharsets.UTF_8));
            Map<String, byte[]> images = new HashMap<String, byte[]>();
            JSONArray list = seed.getJSONArray("images");
            for (int i = 0; i < list.size(); i++) {
                JSONObject im = list.getJSONObject(i);
                images.put(im.getString("path"), png(im.getIntValue("w"), im.getIntValue("h"), Integer.parseInt(im.getString("color").substring(1), 16)));
            }
            HttpServer s;
            try {
                s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 50);
            } catch (BindException e) {
                if (!"stubserver".equals(call("GET", "/__stub/ping"))) throw e;
                elsewhere = true;
                log("already running on port " + PORT);
                return;
            }
            backend = new Backend(seed, images);
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            // the dispatcher thread takes its daemon flag from the thread that starts it
            Thread starter = new Thread(s::start, "stubserver-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            log("listening on http://127.0.0.1:" + PORT + "/");
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    /** Starts the server and blocks. */
    public static void main(String[] args) throws InterruptedException {
        start();
        new CountDownLatch(1).await();
    }

    /** Clears accounts, listings, comments, favourites, promotions, uploads, orders and SMS codes back to the seed. */
    public static void reset() {
        start();
        if (elsewhere) {
            call("POST", "/__stub/reset");
            return;
        }
        synchronized (LOCK) {
            backend.reset();
        }
    }

    /** The last SMS code sent to a phone number (what the SMS gateway would have delivered), or null. */
    public static String lastSmsCode(String phone) {
        start();
        if (elsewhere) {
            String code = call("GET", "/__stub/sms?phone=" + phone);
            return code.isEmpty() ? null : code;
        }
        synchronized (LOCK) {
            return backend.lastCodes.get(phone);
        }
    }

    static void log(String s) {
        System.out.println("[stubserver] " + s);
    }

    private static byte[] readSeed() throws IOException {
        String prop = System.getProperty("stubserver.seed");
        File f = new File(prop != null ? prop : "stubs/server/seed.json");
        if (f.isFile()) return Files.readAllBytes(f.toPath());
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new FileNotFoundException(f.getAbsolutePath());
        try {
            return Req.readAll(in);
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    /** A request to the running server, for the class loaders that did not start it. */
    private static String call(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            InputStream in = c.getInputStream();
            try {
                return new String(Req.readAll(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** True when no request has been in progress for the last ms milliseconds. */
    public static boolean quiet(long ms) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastDone >= ms;
    }

    private static void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastDone = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private static void answer(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = Req.read(ex);
            synchronized (LOCK) {
                resp = respond(r);
            }
        } catch (Throwable t) {
            log("error on " + ex.getRequestURI() + ": " + t);
            t.printStackTrace(System.out);
            resp = json(500, Backend.fail(500, "服务器异常"));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(resp.body);
        out.close();
        ex.close();
    }

    private static Resp respond(Req r) throws Exception {
        String path = r.path;
        if (path.startsWith("/__stub/")) {
            if (path.equals("/__stub/reset")) backend.reset();
            String text = path.equals("/__stub/ping") ? "stubserver"
                    : path.equals("/__stub/sms") && backend.lastCodes.containsKey(r.f("phone")) ? backend.lastCodes.get(r.f("phone")) : "";
            return new Resp(200, "text/plain;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
        if (path.equals("/geocoder")) return geocoder(r);
        if (path.startsWith("/index.php")) {
            String route = path.substring("/index.php".length()).replaceFirst("^/+", "");
            if (route.isEmpty() && "getyanzheng".equals(r.query.get("a"))) route = "getyanzheng";
            Backend.Route h = backend.routes.get(route);
            if (h != null) {
                JSONObject reply = h.run(r);
                log(r.method + " " + path + " -> " + reply.get("code") + " " + reply.get("msg"));
                return json(200, reply);
            }
        }
        String rel = path.replaceFirst("^/+", "");
        byte[] file = rel.isEmpty() ? null : backend.file(rel);
        if (file != null) return new Resp(200, mime(rel), file);
        String name = rel.substring(rel.lastIndexOf('/') + 1);
        boolean html = name.endsWith(".html") || name.endsWith(".htm");
        if (html || (r.method.equals("GET") && !name.contains("."))) {
            String page = backend.page(html ? name.substring(0, name.lastIndexOf('.')) : name.isEmpty() ? "index" : name, r.f("id"));
            return new Resp(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
        log(r.method + " " + path + " -> 404");
        return json(404, Backend.fail(404, "接口不存在"));
    }

    private static Resp json(int status, JSONObject o) {
        String s = JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
        return new Resp(status, "application/json;charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /** {"status":"0","result":{"addressComponent":{"province","city","county"}}} for the nearest district. */
    private static Resp geocoder(Req r) {
        JSONObject o = new JSONObject(true);
        try {
            double lat = Double.parseDouble(r.f("lat")), lon = Double.parseDouble(r.f("lon").isEmpty() ? r.f("lng") : r.f("lon"));
            if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) throw new NumberFormatException();
            JSONObject place = backend.nearest(lat, lon);
            if (place == null) throw new IllegalStateException();
            o.put("status", "0");
            o.put("result", Backend.obj("addressComponent", place));
        } catch (NumberFormatException e) {
            o.put("status", "1");
            o.put("msg", "参数错误：需要有效的 lat 和 lon");
        } catch (IllegalStateException e) {
            o.put("status", "2");
            o.put("msg", "没有可用的区县数据");
        }
        log("GET /geocoder -> " + o.getString("status"));
        return json(200, o);
    }

    private static String mime(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        d.write(raw.toByteArray());
        d.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
}
