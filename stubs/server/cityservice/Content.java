/*
 * The city service's published content (stand-in), read from data.json: banner, parks, topics, news, the power
 * list and information library, penalty decisions, hotlines, service points, videos and the app's versions.
 * Lists are read from the data at each call, so a test may change what is published through server.data.
 * A value in the data that starts with "/" is a file under stubs/server/files/ and goes out as its address.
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
            List<JSONObject> topic = items(data, "topics", o -> o.getString("topicId").equals(req.rest) && open(o));
            if (topic.isEmpty()) {
                throw new CityServer.Fail(111);
            }
            return Collections.singletonMap("link", address(topic.get(0).getString("page")));
        });
        server.route("news/channel", req -> rows(items(data, "newsChannels", o -> true), "channelId", "channelName"));
        server.route("news/list", req -> {
            String channel = req.need("channelId");
            return rows(req.page(newest(items(data, "news", o -> channel.equals(o.getString("channelId"))),
                    "publishTime"), 20), "recordId", "title", "publishTime");
        });
        for (String kind : new String[]{"power", "archives"}) {
            String key = kind.equals("power") ? "power" : "archive";
            server.route(kind + "/channels", req -> rows(items(data, key + "Channels", o -> true), "typeId", "typeName"));
            server.route(kind + "/list", req -> {
                String channel = req.need("channelId");
                return rows(req.page(newest(items(data, key + "Items", o -> channel.equals(o.getString("channelId"))),
                        "publishTime"), 20), "projectName", "projectCode", "attachPath");
            });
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
        server.route("convenience/list", req -> {
            String type = req.need("convenienceType");
            return rows(items(data, "conveniences", o -> type.equals(o.getString("convenienceType"))),
                    "convenienceName", "address", "convenienceDesc", "latitude", "longitude");
        });
        // Never called by the app; its request builder sends the point's id as channelId.
        server.route("convenience/detail", req -> {
            String id = req.need("channelId");
            return rows(items(data, "conveniences", o -> id.equals(o.getString("convenienceId"))), "convenienceId",
                    "convenienceType", "convenienceName", "address", "convenienceDesc", "latitude", "longitude");
        });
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
