/*
 * The city service's points (stand-in): a user earns them by what the server sees the user do; the amounts
 * are the server's rules, in data.json ("pointRules").
 */
package cityservice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cityservice.CityServer.bean;
import static cityservice.CityServer.within;

public class Points {
    /** How an action shows in the points detail. */
    private static final Map<String, String> WAYS = Map.of("case", "上报投诉", "message", "留言", "evaluate", "评价案件");

    private static class Record {
        final String integralId;
        final Users.User user;
        final String time, action;
        final int points;

        Record(String integralId, Users.User user, String time, String action, int points) {
            this.integralId = integralId;
            this.user = user;
            this.time = time;
            this.action = action;
            this.points = points;
        }
    }

    private final CityServer server;
    /** Oldest first. */
    private final List<Record> records = new ArrayList<>();

    Points(CityServer server) {
        this.server = server;
        server.route("userIntegral/statistics", req -> {
            Users.User user = server.users.require(req);
            return bean("sumScore", String.valueOf(sum(user, null, null)),
                    "monthScore", String.valueOf(sum(user, req.get("startTime"), req.get("endTime"))));
        });
        server.route("userIntegral/details", req -> req.page(details(server.users.require(req)), 20));
        server.route("userIntegral/rankingList", req ->
                ranking(req.getInt("topNum", 20), req.get("startTime"), req.get("endTime")));
    }

    /** Records the points a user earns for an action named in data.json's pointRules. */
    public synchronized void award(Users.User user, String action) {
        Integer points = server.data.getJSONObject("pointRules").getInteger(action);
        if (points != null) {
            records.add(new Record(String.valueOf(records.size() + 1), user, CityServer.now(), action, points));
        }
    }

    /** A user's points earned between two days (yyyy-MM-dd, both included; null or empty leaves that end open). */
    public synchronized int sum(Users.User user, String startTime, String endTime) {
        int sum = 0;
        for (Record r : records) {
            if (r.user == user && within(r.time, startTime, endTime)) {
                sum += r.points;
            }
        }
        return sum;
    }

    private synchronized List<Map<String, Object>> details(Users.User user) {
        return CityServer.newest(records, r -> r.user == user, r -> bean("integralId", r.integralId,
                "createdDate", r.time, "integralWay", WAYS.getOrDefault(r.action, r.action),
                "score", String.valueOf(r.points)));
    }

    private synchronized List<Map<String, Object>> ranking(int topNum, String startTime, String endTime) {
        Map<Users.User, Integer> sums = new LinkedHashMap<>();
        for (Record r : records) {
            if (within(r.time, startTime, endTime)) {
                sums.merge(r.user, r.points, Integer::sum);
            }
        }
        List<Map.Entry<Users.User, Integer>> order = new ArrayList<>(sums.entrySet());
        order.sort(Map.Entry.<Users.User, Integer>comparingByValue(Comparator.reverseOrder()));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Users.User, Integer> e : order.subList(0, Math.min(Math.max(topNum, 0), order.size()))) {
            list.add(bean("userName", e.getKey().username, "telphone", e.getKey().telphone,
                    "portrait", e.getKey().portrait, "countSocre", String.valueOf(e.getValue())));
        }
        return list;
    }
}
