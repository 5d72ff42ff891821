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
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("sumScore", String.valueOf(sum(user, null, null)));
            bean.put("monthScore", String.valueOf(sum(user, req.get("startTime"), req.get("endTime"))));
            return bean;
        });
        server.route("userIntegral/details", req -> req.page(details(server.users.require(req)), 20));
        server.route("userIntegral/rankingList", req ->
                ranking(req.getInt("topNum", 20), req.get("startTime"), req.get("endTime")));
    }

    /** Records the points a user earns for an action named in data.json's pointRules. */
    public synchronized void award(Users.User user, String action) {
        Integer points = server.data.getJSONObject("pointRules").getInteger(action);
        if (points != null) {
            records.add(new Record(String.valueOf(records.size() + 1), user, Cases.now(), action, points));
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
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = records.get(i);
            if (r.user == user) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("integralId", r.integralId);
                bean.put("createdDate", r.time);
                bean.put("integralWay", WAYS.getOrDefault(r.action, r.action));
                bean.put("score", String.valueOf(r.points));
                list.add(bean);
            }
        }
        return list;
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
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("userName", e.getKey().username);
            bean.put("telphone", e.getKey().telphone);
            bean.put("portrait", e.getKey().portrait);
            bean.put("countSocre", String.valueOf(e.getValue()));
            list.add(bean);
        }
        return list;
    }

    /** Whether a time (yyyy-MM-dd HH:mm:ss) falls on a day between two days (yyyy-MM-dd), ends included. */
    static boolean within(String time, String startTime, String endTime) {
        String day = time.substring(0, 10);
        return (startTime == null || startTime.isEmpty() || day.compareTo(startTime) >= 0)
                && (endTime == null || endTime.isEmpty() || day.compareTo(endTime) <= 0);
    }
}
