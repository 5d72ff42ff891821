/*
 * Stand-in for the city service that the app talks to over HTTP (a replacement written for tests and tries,
 * not the city's own server). One instance per JVM answers on port 80 at the address stubs/hosts gives
 * cityservice.example; stubs/hosts maps the app's hostnames to this machine. Every API reply is
 * {"status": int, "data": ...}, but for a route that gives a Page.
 * Reference data comes from stubs/server/data.json, static files from stubs/server/files/.
 */
package cityservice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

public class CityServer {
    private static final String API = "/publicservice/app/";
    private static final String HTML = "text/html;charset=UTF-8";
    /** Where the server's files live, relative to the project's folder. */
    public static final File HOME = new File("stubs/server");
    /** Where uploaded pictures and clips are kept; they are served back under /uploads/. */
    public static final File UPLOADS = new File("target/cityservice-uploads");

    /** A failed call: its status goes into the envelope. */
    public static class Fail extends RuntimeException {
        public final int status;

        public Fail(int status) {
            super("status " + status);
            this.status = status;
        }
    }

    /** A web page a route gives instead of an envelope. */
    static class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static CityServer instance;

    public final JSONObject data;
    public final Users users;
    public final Points points;
    public final Cases cases;
    public final Board board;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    /** Starts the server once per JVM and returns it. */
    public static synchronized CityServer start() {
        if (instance == null) {
            try {
                instance = new CityServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private CityServer() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(new File(HOME, "data.json").toPath()),
                StandardCharsets.UTF_8));
        UPLOADS.mkdirs();
        users = new Users(this);
        points = new Points(this);
        cases = new Cases(this);
        board = new Board(this);
        Content.register(this);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("cityservice.example"), 80), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        http.start();
    }

    /** Answers path with handler from now on; returns the handler it had. */
    public Handler route(String path, Handler handler) {
        return routes.put(path, handler);
    }

    /** A public address for a file this server serves, on the service's hostname. */
    public static String url(String path) {
        return "http://cityservice.example/" + path;
    }

    /** Now, as the service words times. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Whether a time (yyyy-MM-dd HH:mm:ss) falls on a day between two days (yyyy-MM-dd), ends included. */
    static boolean within(String time, String startTime, String endTime) {
        String day = time.substring(0, 10);
        return (startTime == null || startTime.isEmpty() || day.compareTo(startTime) >= 0)
                && (endTime == null || endTime.isEmpty() || day.compareTo(endTime) <= 0);
    }

    /** A reply's object from its names and values in turn. */
    static Map<String, Object> bean(Object... namesAndValues) {
        Map<String, Object> bean = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            bean.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return bean;
    }

    /** The items of a list kept oldest first that match, newest first, each as a reply shows it. */
    static <T> List<Map<String, Object>> newest(List<T> oldestFirst, Predicate<T> which,
                                                Function<T, Map<String, Object>> shown) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = oldestFirst.size() - 1; i >= 0; i--) {
            if (which.test(oldestFirst.get(i))) {
                list.add(shown.apply(oldestFirst.get(i)));
            }
        }
        return list;
    }

    /** A saved upload's address. */
    public String saveUpload(Req.Part part) throws IOException {
        String name = System.nanoTime() + "_" + new File(part.filename).getName();
        Files.write(new File(UPLOADS, name).toPath(), part.bytes);
        return url("uploads/" + name);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API)) {
                api(ex, path.substring(API.length()));
            } else {
                file(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws Exception {
        Handler handler = routes.get(path);
        String rest = null;
        if (handler == null) {
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                    handler = e.getValue();
                    rest = path.substring(e.getKey().length());
                }
            }
        }
        if (handler == null) {
            // Pages under the API's path (the registration terms) are files.
            file(ex, API + path);
            return;
        }
        Req req = new Req(ex, rest);
        Map<String, Object> reply;
        try {
            Object result = handler.handle(req);
            if (result instanceof Page) {
                send(ex, 200, HTML, ((Page) result).html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply = bean("status", 0, "data", result);
        } catch (Fail f) {
            reply = bean("status", f.status, "data", null);
        }
        String json = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
        send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex, String path) throws IOException {
        File f = path.startsWith("/uploads/") ? new File(UPLOADS, path.substring(9)) : new File(HOME, "files" + path);
        if (!f.isFile() && !f.getName().contains(".")) {
            f = new File(f.getPath() + ".html"); // a page addressed without its extension
        }
        if (path.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        if (f.getName().endsWith(".html")) {
            type = HTML;
        }
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
