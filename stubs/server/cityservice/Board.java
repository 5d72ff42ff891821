/*
 * The city service's message board (stand-in): messages, votes and replies.
 */
package cityservice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Board {
    /**
     * One posted message; voters holds every user who voted on it, up or down, so each user gets a
     * single vote per message.
     */
    private static class Message {
        String messageId;
        Users.User user;
        String createdDate, content;
        int upCount, downCount;
        final List<String> replies = new ArrayList<>();
        /** The users who voted on it, either way. */
        final Set<Users.User> voters = new HashSet<>();
    }

    /** Oldest first. */
    private final List<Message> messages = new ArrayList<>();

    /**
     * Registers the board's routes on the server; both list routes page their rows 20 at a time
     * through req.page.
     */
    Board(CityServer server) {
        server.route("message/list", req -> req.page(list(null), 20));
        // Needs a signed-in user and keeps only that user's messages, matched by identity (==),
        // not by name.
        server.route("message/myList", req -> req.page(list(server.users.require(req)), 20));
        server.route("message/submit", req -> {
            Users.User user = server.users.require(req);
            String content = req.need("content");
            Message m = new Message();
            synchronized (this) {
                // The id is the count plus one, taken under the lock; messages are only ever
                // added, so ids run "1", "2", "3" and stay unique.
                m.messageId = String.valueOf(messages.size() + 1);
                m.user = user;
                m.createdDate = CityServer.now();
                m.content = content;
                messages.add(m);
            }
            // Points are awarded outside the lock, after the message is already stored.
            server.points.award(user, "message");
            return m.messageId;
        });
        server.route("message/upDown", req -> {
            Users.User user = server.users.require(req);
            String upDown = req.need("upDown");
            synchronized (this) {
                Message m = byId(req.need("messageId"));
                // The message is looked up first, so an unknown id and an upDown other than "1" or
                // "0" both end in Fail(2).
                if (!upDown.equals("1") && !upDown.equals("0")) {
                    throw new CityServer.Fail(2);
                }
                // A second vote by the same user, in either direction, fails with 108 and leaves
                // both counts unchanged.
                if (!m.voters.add(user)) {
                    throw new CityServer.Fail(108);
                }
                if (upDown.equals("1")) {
                    m.upCount++;
                } else {
                    m.downCount++;
                }
                // Returns the new count of the side voted, e.g. a second up vote on a message with
                // upCount 1 returns "2".
                return String.valueOf(upDown.equals("1") ? m.upCount : m.downCount);
            }
        });
    }

    /** Newest first; all messages, or one user's. */
    private synchronized List<Map<String, Object>> list(Users.User user) {
        return CityServer.newest(messages, m -> user == null || m.user == user, Board::bean);
    }

    private static Map<String, Object> bean(Message m) {
        List<Map<String, Object>> replies = new ArrayList<>();
        for (String reply : m.replies) {
            replies.add(CityServer.bean("replyContent", reply));
        }
        // The counts go out as strings, and replies as a list of one-key maps under replyContent.
        return CityServer.bean("messageId", m.messageId, "userName", m.user.username, "userLogo", m.user.portrait,
                "createdDate", m.createdDate, "content", m.content, "upCount", String.valueOf(m.upCount),
                "downCount", String.valueOf(m.downCount), "replyBody", replies);
    }

    /**
     * A linear scan that takes no lock itself; every caller shown holds the board's monitor while
     * calling it.
     */
    private Message byId(String messageId) {
        for (Message m : messages) {
            if (m.messageId.equals(messageId)) {
                return m;
            }
        }
        throw new CityServer.Fail(2);
    }

    // ---- The back office (stand-in), for tests and tries; an unknown message throws Fail(2). ----

    /** Records the city's reply to a message. */
    public synchronized void reply(String messageId, String replyContent) {
        byId(messageId).replies.add(replyContent);
    }

    /** What the server holds, newest first, as the app's list shows it (upCount, downCount, replyBody, ...). */
    public List<Map<String, Object>> all() {
        // Goes through the synchronized list, so it reads a consistent snapshot of all messages.
        return list(null);
    }
}
