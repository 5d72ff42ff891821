/*
 * The city service's accounts and sessions (stand-in). The SMS gateway is a stand-in too: a code is made per
 * number and request, kept, and printed on the console, which is how a tester reads it; a code is good once.
 */
package cityservice;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Users {
    public static class User {
        public final String userId;
        public final String telphone;
        public volatile String username;
        public volatile String portrait = "";
        /** The device that last signed in with a code: the only one allowed to sign in again without one. */
        volatile String codeDevice;
        volatile String token;

        User(String userId, String telphone, String username) {
            this.userId = userId;
            this.telphone = telphone;
            this.username = username;
        }

        public String getToken() {
            return token;
        }
    }

    private static class Session {
        final User user;
        final String deviceId;
        volatile long issued = System.currentTimeMillis();
        volatile String replacedBy;

        Session(User user, String deviceId) {
            this.user = user;
            this.deviceId = deviceId;
        }
    }

    /** How long a token stays good (-Dcityservice.tokenLifetime seconds, two hours unless set); a test or a try may set it short. */
    public volatile long tokenLifetimeMillis = Long.getLong("cityservice.tokenLifetime", 7200L) * 1000;

    private final Map<String, User> byPhone = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Users(CityServer server) {
        server.route("user/register/validate", req -> sendCode(unregistered(req)));
        server.route("user/login/validate", req -> sendCode(req.need("telphone")));
        server.route("user/register", req -> {
            String phone = unregistered(req);
            useCode(phone, req.need("captcha"));
            User user = new User(UUID.randomUUID().toString(), phone, req.need("userName"));
            byPhone.put(phone, user);
            return signIn(user, req.need("deviceId"), true);
        });
        server.route("user/login", req -> {
            User user = byPhone.get(req.need("telphone"));
            if (user == null) {
                throw new CityServer.Fail(104);
            }
            String device = req.need("deviceId");
            String captcha = req.get("captcha");
            if (captcha == null || captcha.isEmpty()) {
                if (!device.equals(user.codeDevice)) {
                    throw new CityServer.Fail(102);
                }
                return signIn(user, device, false);
            }
            useCode(user.telphone, captcha);
            return signIn(user, device, true);
        });
        server.route("user/update", req -> {
            User user = require(req);
            user.username = req.need("userName");
            return user.username;
        });
        server.route("user/upload", req -> {
            User user = require(req);
            if (req.files("image").isEmpty()) {
                throw new CityServer.Fail(2);
            }
            user.portrait = server.saveUpload(req.files("image").get(0));
            return user.portrait;
        });
    }

    /** The signed-in user of a call's token: 101 for an unknown or expired token, 107 when another device took over. */
    public User require(Req req) {
        String token = req.get("token");
        Session session = token == null ? null : sessions.get(token);
        if (session == null) {
            throw new CityServer.Fail(101);
        }
        if (session.replacedBy != null) {
            throw new CityServer.Fail(107);
        }
        if (System.currentTimeMillis() - session.issued > tokenLifetimeMillis) {
            throw new CityServer.Fail(101);
        }
        return session.user;
    }

    public User byPhone(String telphone) {
        return byPhone.get(telphone);
    }

    /** The code last sent to a number and not yet used, as the console shows it. */
    public String lastCode(String telphone) {
        return codes.get(telphone);
    }

    /** Makes a token given out earlier count as too old, as time would. */
    public void expire(String token) {
        Session session = sessions.get(token);
        if (session != null) {
            session.issued -= tokenLifetimeMillis + 1;
        }
    }

    /** The call's number, when no account has it yet; else 103. */
    private String unregistered(Req req) {
        String phone = req.need("telphone");
        if (byPhone.containsKey(phone)) {
            throw new CityServer.Fail(103);
        }
        return phone;
    }

    private String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[cityservice SMS] code for " + phone + ": " + code);
        return "";
    }

    private void useCode(String phone, String code) {
        if (!code.equals(codes.get(phone))) {
            throw new CityServer.Fail(102);
        }
        codes.remove(phone);
    }

    /** A new session; another device's live sessions are taken over (107), the same device's stay good. */
    private Map<String, Object> signIn(User user, String device, boolean withCode) {
        if (withCode) {
            user.codeDevice = device;
        }
        for (Session s : sessions.values()) {
            if (s.user == user && s.replacedBy == null && !s.deviceId.equals(device)) {
                s.replacedBy = device;
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(user, device));
        user.token = token;
        return CityServer.bean("userId", user.userId, "token", token, "telphone", user.telphone,
                "username", user.username, "portrait", user.portrait);
    }
}
