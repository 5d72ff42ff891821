/*
 * The city service's complaint cases (stand-in), with the back office's handling as a small call for tests
 * and tries.
 */
package cityservice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static cityservice.CityServer.bean;
import static cityservice.CityServer.newest;

public class Cases {
    /** Case statuses as the app reads them: 0 handling, 1 cancelled, 2 solved, 3 suspended. */
    private static final String HANDLING = "0", SOLVED = "2";
    /** The statuses' names, by code: the detail screen shows the status as the server words it. */
    private static final String[] STATUS_NAMES = {"处理中", "已撤销", "已办结", "已挂起"};

    private static class Case {
        final String caseId = UUID.randomUUID().toString().replace("-", "");
        String caseCode;
        Users.User user;
        String caseDesc, addressDesc, geoX, geoY, reportedTime;
        String caseStatus = HANDLING;
        String evaScore;
        boolean disclosed;
        final List<String> images = new ArrayList<>();
        final List<String> audios = new ArrayList<>();
        final List<String> afterImages = new ArrayList<>();
        final List<Map<String, Object>> steps = new ArrayList<>();
    }

    private final CityServer server;
    /** Oldest first. */
    private final List<Case> cases = new ArrayList<>();
    private int seq;

    Cases(CityServer server) {
        this.server = server;
        server.route("case/upload", this::upload);
        server.route("case/history", req -> history(server.users.require(req), req));
        server.route("case/detail", req -> detail(byId(req.need("caseId"))));
        server.route("case/query", req -> detail(byIdOrCode(req.need("caseId"))));
        server.route("case/process", req -> {
            server.users.require(req);
            synchronized (this) {
                return new ArrayList<>(byIdOrCode(req.need("caseId")).steps);
            }
        });
        server.route("case/evaluate", req -> evaluate(server.users.require(req), req));
        server.route("case/publicCase", req -> {
            server.users.require(req);
            return publicCases(req);
        });
    }

    private Object upload(Req req) throws Exception {
        Users.User user = server.users.require(req);
        Case c = new Case();
        c.user = user;
        c.caseDesc = req.need("caseDesc");
        c.addressDesc = req.need("addressDesc");
        c.geoX = req.get("geoX");
        c.geoY = req.get("geoY");
        for (Req.Part part : req.files("images")) {
            c.images.add(server.saveUpload(part));
        }
        for (Req.Part part : req.files("audios")) {
            c.audios.add(server.saveUpload(part));
        }
        synchronized (this) {
            c.reportedTime = CityServer.now();
            c.caseCode = c.reportedTime.substring(0, 10).replace("-", "") + String.format("%04d", ++seq);
            c.steps.add(step("案件上报", user.username, "提交", c.caseDesc));
            cases.add(c);
        }
        server.points.award(user, "case");
        return bean("caseId", c.caseId, "caseCode", c.caseCode);
    }

    /** The user's cases, newest first, by keywords and report date (yyyy-MM-dd, both ends included). */
    private synchronized List<Map<String, Object>> history(Users.User user, Req req) {
        String keywords = req.get("keywords"), start = req.get("startTime"), end = req.get("endTime");
        return req.page(newest(cases, c -> c.user == user && CityServer.within(c.reportedTime, start, end)
                && (keywords == null || c.caseDesc.contains(keywords) || c.addressDesc.contains(keywords)), c -> {
            Map<String, Object> row = brief(c);
            row.put("caseCode", c.caseCode);
            row.put("caseStatus", c.caseStatus);
            row.put("evaScore", c.evaScore);
            return row;
        }), 20);
    }

    private synchronized Map<String, Object> detail(Case c) {
        return bean("caseCode", c.caseCode, "caseDesc", c.caseDesc, "addressDesc", c.addressDesc,
                "reportedTime", c.reportedTime, "caseStatus", STATUS_NAMES[Integer.parseInt(c.caseStatus)],
                "evaScore", c.evaScore, "beforeImages", new ArrayList<>(c.images),
                "afterImages", new ArrayList<>(c.afterImages), "geoX", c.geoX, "geoY", c.geoY);
    }

    /** Only the reporter rates, only a solved case, once, with 1 to 4 stars; any other call is refused with 2. */
    private String evaluate(Users.User user, Req req) {
        int score = req.getInt("score", 0);
        synchronized (this) {
            Case c = byId(req.need("caseId"));
            if (c.user != user || !SOLVED.equals(c.caseStatus) || c.evaScore != null || score < 1 || score > 4) {
                throw new CityServer.Fail(2);
            }
            c.evaScore = String.valueOf(score);
        }
        server.points.award(user, "evaluate");
        return String.valueOf(score);
    }

    private synchronized Map<String, Object> publicCases(Req req) {
        List<Map<String, Object>> list = newest(cases, c -> c.disclosed, Cases::brief);
        return bean("totalCount", String.valueOf(list.size()), "caseList", req.page(list, 20));
    }

    private static Map<String, Object> brief(Case c) {
        return bean("caseId", c.caseId, "caseDesc", c.caseDesc, "addressDesc", c.addressDesc,
                "reportedTime", c.reportedTime, "reportUserName", c.user.username);
    }

    private static Map<String, Object> step(String name, String assignee, String transitionName, String comment) {
        return bean("name", name, "startTime", CityServer.now(), "assignee", assignee,
                "transitionName", transitionName, "comment", comment);
    }

    private synchronized Case byId(String caseId) {
        for (Case c : cases) {
            if (c.caseId.equals(caseId)) {
                return c;
            }
        }
        throw new CityServer.Fail(106);
    }

    private synchronized Case byIdOrCode(String idOrCode) {
        for (Case c : cases) {
            if (c.caseCode.equals(idOrCode.trim())) {
                return c;
            }
        }
        return byId(idOrCode.trim());
    }

    // ---- The back office (stand-in), for tests and tries; an unknown case throws Fail(106). ----

    /** Records a handling step, timed now. */
    public synchronized void handle(String caseId, String name, String assignee, String transitionName,
                                    String comment) {
        byIdOrCode(caseId).steps.add(step(name, assignee, transitionName, comment));
    }

    /** Marks the case solved, with the photos taken after the work. */
    public synchronized void solve(String caseId, List<String> afterImages) {
        Case c = byIdOrCode(caseId);
        c.caseStatus = SOLVED;
        c.afterImages.addAll(afterImages);
    }

    /** Lists the case among the publicly disclosed ones. */
    public synchronized void disclose(String caseId) {
        byIdOrCode(caseId).disclosed = true;
    }

    /** What the server holds for a case (by caseId or caseCode), or null when there is none. */
    public synchronized Map<String, Object> find(String caseId) {
        try {
            return view(byIdOrCode(caseId));
        } catch (CityServer.Fail f) {
            return null;
        }
    }

    /** Every case, newest first, as find shows them. */
    public synchronized List<Map<String, Object>> all() {
        return newest(cases, c -> true, this::view);
    }

    private Map<String, Object> view(Case c) {
        Map<String, Object> m = detail(c);
        m.putAll(bean("caseId", c.caseId, "caseStatus", c.caseStatus, "telphone", c.user.telphone,
                "images", new ArrayList<>(c.images), "audios", new ArrayList<>(c.audios),
                "steps", new ArrayList<>(c.steps), "disclosed", c.disclosed));
        return m;
    }
}
