/*
 * The city service's published content (stand-in), read from data.json: banner, parks, topics, news, the power
 * list and information library, penalty decisions, hotlines, service points, videos and the app's versions.
 * Lists are read from the data at each call, so a test may change what is published through server.data.
 * A value in the data that starts with "/" is a file under stubs/server/files/ and goes out as its address.
 * A news item's page is made from its title, channel and day.
 */
package cityservice;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Content {
    /** The version the service publishes (upgrade): data.json's "version" at start; a test may put another. */
    public static volatile JSONObject version;
    /** A service point's fields, as the app reads them. */
    private static final String[] POINT = {"convenienceName", "address", "convenienceDesc", "latitude", "longitude"};
    /** A news item's page: title, channel and day go in. */
    private static final String NEWS_PAGE = "<!DOCTYPE html>\n<html lang=\"zh-CN\">\n<head>\n<meta charset=\"UTF-8\">\n"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n<title>%1$s</title>\n"
            + "<style>body{font-family:sans-serif;margin:16px;line-height:1.6;color:#333}h1{font-size:20px}"
            + ".sub{color:#888;font-size:13px}</style>\n</head>\n<body>\n<h1>%1$s</h1>\n"
            + "<div class=\"sub\">%2$s　发布时间：%3$s</div>\n<p>近日，%1$s。</p>\n"
            + "<p>相关部门表示，将以群众满意为标准，持续改进工作方式，提升城市精细化管理水平。</p>\n"
            + "<p>市民如发现城市管理方面的问题，可通过本客户端“投诉申请”功能随手拍上报，或拨打市民服务热线反映。</p>\n"
            + "</body>\n</html>\n";

    static void register(CityServer server) {
        JSONObject data = server.data;
        version = data.getJSONObject("version");
        server.route("upgrade", req -> version == null ? null : pick(version, "versionCode", "versionName", "apkUrl",
                "appRemark", "appSize", "publishTime", "isForce"));
        server.route("carousel/list", req -> rows(items(data, "carousel", o -> true), "picture", "name", "address"));
        server.route("park/list", req -> rows(items(data, "parks", o -> true), "picture", "name", "address"));
        server.route("topic/list", req -> rows(items(data, "topics", Content::open), "topicId", "title", "imagePath"));
        server.route("topic/link/", req -> {
            server.users.require(req);
            JSONObject topic = one(data, "topics", is("topicId", req.rest).and(Content::open), 111);
            return Collections.singletonMap("link", address(topic.getString("page")));
        });
        server.route("news/channel", req -> rows(items(data, "newsChannels", o -> true), "channelId", "channelName"));
        server.route("news/list", req -> rows(req.page(newest(items(data, "news",
                is("channelId", req.need("channelId"))), "publishTime"), 20), "recordId", "title", "publishTime"));
        server.route("news/detail/", req -> {
            JSONObject item = one(data, "news", is("recordId", req.rest), 2);
            JSONObject channel = one(data, "newsChannels", is("channelId", item.getString("channelId")), 2);
            return new CityServer.Page(String.format(NEWS_PAGE, item.getString("title"),
                    channel.getString("channelName"), item.getString("publishTime")));
        });
        for (String kind : new String[]{"power", "archives"}) {
            String key = kind.equals("power") ? "power" : "archive";
            server.route(kind + "/channels", req -> rows(items(data, key + "Channels", o -> true), "typeId", "typeName"));
            server.route(kind + "/list", req -> rows(req.page(newest(items(data, key + "Items",
                    is("channelId", req.need("channelId"))), "publishTime"), 20),
                    "projectName", "projectCode", "attachPath"));
        }
        server.route("punish/list", req -> {
            String words = req.get("keywords") == null ? "" : req.get("keywords").trim();
            return rows(req.page(newest(items(data, "punish", o -> o.getString("name").contains(words)
                    || o.getString("publishUnit").contains(words)), "time"), 20), "name", "time", "publishUnit", "attachPath");
        });
        server.route("hotline/list", req -> rows(items(data, "hotlines", o -> true), "hotlineName", "hotline"));
        server.route("convenience/types", req -> {
            JSONArray types = data.getJSONObject("dicts").getJSONArray(req.need("dictCode"));
            return types == null ? new ArrayList<>() : rows(types.toJavaList(JSONObject.class),
                    "typeId", "typeName", "typeIconNormal", "typeIconFocus");
        });
        server.route("convenience/list", req ->
                rows(items(data, "conveniences", is("convenienceType", req.need("convenienceType"))), POINT));
        // No screen calls it; its request builder sends the point's id as channelId.
        server.route("convenience/detail", req ->
                rows(items(data, "conveniences", is("convenienceId", req.need("channelId"))), POINT));
        server.route("zeroDistance/list", req -> rows(req.page(newest(items(data, "zeroDistance", o -> true),
                "publishTime"), 20), "title", "thumbnail", "videoUrl"));
        server.route("case/phrase", req -> {
            server.users.require(req);
            return data.getJSONArray("phrases").toJavaList(String.class);
        });
    }

    private static boolean open(JSONObject topic) {
        return topic.getBooleanValue("open");
    }

    private static Predicate<JSONObject> is(String key, String value) {
        return o -> o.getString(key).equals(value);
    }

    /** The first item that matches, else the status. */
    private static JSONObject one(JSONObject data, String key, Predicate<JSONObject> which, int status) {
        List<JSONObject> found = items(data, key, which);
        if (found.isEmpty()) {
            throw new CityServer.Fail(status);
        }
        return found.get(0);
    }

    private static List<JSONObject> items(JSONObject data, String key, Predicate<JSONObject> which) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : data.getJSONArray(key).toJavaList(JSONObject.class)) {
            if (which.test(o)) {
                list.add(o);
            }
        }
        return list;
    }

    private static List<JSONObject> newest(List<JSONObject> list, String timeKey) {
        list.sort(Comparator.comparing((JSONObject o) -> o.getString(timeKey)).reversed());
        return list;
    }

    private static List<Map<String, Object>> rows(List<JSONObject> list, String... keys) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject o : list) {
            rows.add(pick(o, keys));
        }
        return rows;
    }

    /** The named fields of an item, with file paths turned into addresses. */
    private static Map<String, Object> pick(JSONObject o, String... keys) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : keys) {
            row.put(key, o.get(key) instanceof String ? address(o.getString(key)) : o.get(key));
        }
        return row;
    }

    private static String address(String path) {
        return path.startsWith("/") ? CityServer.url(path.substring(1)) : path;
    }
}
