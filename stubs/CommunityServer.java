/*
 * Stand-in for the game community's server, which cannot be had: a small HTTP server on this
 * machine (JDK only, data in memory, seeded with a few players, messages, challenges and scores at
 * start). It answers the client in unnamed.GameContext with lines of tab-separated fields; a list
 * starts with a line of page count and page index, and the page asked for is clamped to the pages
 * there are. Start: java stubs/CommunityServer.java [port] (8765 by default, 0 picks a free one).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommunityServer {

    static class Message {
        int id; String to; String from; long time; int unread; String box; String text;
    }

    static class Challenge {
        int id; int type; String challenger; String target; String level; String name;
        List<String> players = new ArrayList<>();
    }

    static final Map<String, String> players = new LinkedHashMap<>();
    static final Map<String, List<String>> friends = new HashMap<>();
    static final List<Message> messages = new ArrayList<>();
    static final List<Challenge> challenges = new ArrayList<>();
    /** uid, page code, score */
    static final List<String[]> scores = new ArrayList<>();
    static final Map<String, int[]> record = new HashMap<>();
    static int nextId = 1;

    public static void main(String[] args) throws Exception {
        seed();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8765), 0);
        server.createContext("/", CommunityServer::handle);
        server.start();
        System.out.println("community stand-in listening on " + server.getAddress().getPort());
    }

    static void seed() {
        String[] names = { "玩家", "小明", "小红", "阿强" };
        for (int i = 0; i < names.length; i++) {
            players.put(String.valueOf(i + 1), names[i]);
        }
        friends.put("1", new ArrayList<>(List.of("2", "3", "4")));
        long now = System.currentTimeMillis();
        for (int i = 0; i < 12; i++) {
            message("1", names[1 + i % 3], now - i * 3600000L, i < 3 ? 1 : 0, "inbox", "第" + (i + 1) + "条消息：来比一比谁的分数高吧！");
        }
        message("1", "系统", now, 0, "system", "欢迎来到宝石魔法阵社区！");
        message("1", "系统", now - 86400000L, 0, "system", "本周挑战赛已经开始。");
        for (int i = 0; i < 3; i++) {
            message("1", names[1 + i], now - i * 7200000L, 0, "friend", names[1 + i] + "加你为好友了。");
        }
        for (int i = 0; i < 13; i++) {
            challenge(5, "4", null, String.valueOf(10885 + i % 10), "魔法大赛第" + (i + 1) + "场");
        }
        for (int i = 0; i < 3; i++) {
            challenges.get(i).players.add("1");
        }
        challenges.get(0).players.add("2");
        challenge(0, "2", "1", "10884", "小明的挑战");
        challenge(0, "1", "3", "10883", "向小红发起的挑战");
        scores.add(new String[] { "2", "10883", "120" });
        scores.add(new String[] { "3", "10884", "90" });
        scores.add(new String[] { "4", "10885", "300" });
        record.put("1", new int[] { 3, 1 });
        record.put("2", new int[] { 5, 5 });
    }

    static void message(String to, String from, long time, int unread, String box, String text) {
        Message m = new Message();
        m.id = nextId++; m.to = to; m.from = from; m.time = time; m.unread = unread; m.box = box; m.text = text;
        messages.add(m);
    }

    static void challenge(int type, String challenger, String target, String level, String name) {
        Challenge c = new Challenge();
        c.id = nextId++; c.type = type; c.challenger = challenger; c.target = target; c.level = level; c.name = name;
        challenges.add(c);
    }

    static synchronized void handle(HttpExchange exchange) {
        try {
            Map<String, String> q = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String path = exchange.getRequestURI().getPath().substring(1);
            List<String> out = answer(path, q);
            byte[] body = String.join("\n", out == null ? List.of("unknown") : out).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(out == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    static List<String> answer(String path, Map<String, String> q) {
        String uid = q.getOrDefault("uid", "");
        List<String> out = new ArrayList<>();
        switch (path) {
        case "login": {
            String name = q.getOrDefault("name", "玩家");
            String found = null;
            for (Map.Entry<String, String> p : players.entrySet()) {
                if (p.getValue().equals(name)) {
                    found = p.getKey();
                }
            }
            if (found == null) {
                found = String.valueOf(players.size() + 1);
                players.put(found, name);
            }
            out.add(found + "\t" + name);
            return out;
        }
        case "stats": {
            int[] r = record.getOrDefault(uid, new int[2]);
            int games = r[0] + r[1];
            out.add(r[0] + "\t" + r[1] + "\t" + (games == 0 ? 0 : r[0] * 100 / games) + "%\t" + r[0] * 10);
            return out;
        }
        case "score":
            scores.add(new String[] { uid, q.get("page"), q.get("score") });
            return out;
        case "messages": {
            String box = q.getOrDefault("box", "inbox");
            List<String> rows = new ArrayList<>();
            List<Message> shown = new ArrayList<>();
            for (Message m : messages) {
                if (m.to.equals(uid) && m.box.equals(box)) {
                    rows.add(m.id + "\t" + m.from + "\t" + (box.equals("inbox") ? String.valueOf(m.time) : new java.text.SimpleDateFormat("MM-dd HH:mm").format(m.time)) + "\t" + m.unread + "\t" + m.text);
                    shown.add(m);
                }
            }
            List<String> page = page(rows, q, out);
            // A new message is new only once: it is delivered with the flag on the page it is listed.
            for (int i = 0; i < shown.size(); i++) {
                if (page.contains(rows.get(i))) {
                    shown.get(i).unread = 0;
                }
            }
            return out;
        }
        case "delmessage":
            return messages.removeIf(m -> m.to.equals(uid) && String.valueOf(m.id).equals(q.get("id"))) ? out : null;
        case "send": {
            if (!players.containsKey(q.get("to"))) {
                return null;
            }
            message(q.get("to"), players.get(uid), System.currentTimeMillis(), 1, "inbox", q.get("text"));
            return out;
        }
        case "challenges":
        case "results": {
            List<String> rows = new ArrayList<>();
            for (Challenge c : challenges) {
                boolean mine = uid.equals(c.challenger) || uid.equals(c.target);
                boolean listed = path.equals("challenges") ? (c.type == 0 && mine) || (c.type == 5 && !c.players.contains(uid)) : c.players.contains(uid);
                if (listed) {
                    rows.add(c.id + "\t" + c.type + "\t" + c.challenger + "\t" + c.level + "\t" + c.name);
                }
            }
            page(rows, q, out);
            return out;
        }
        case "delchallenge":
            return challenges.removeIf(c -> String.valueOf(c.id).equals(q.get("id")) && (uid.equals(c.challenger) || uid.equals(c.target))) ? out : null;
        case "accept":
            for (Challenge c : challenges) {
                if (String.valueOf(c.id).equals(q.get("id")) && !c.players.contains(uid)) {
                    c.players.add(uid);
                }
            }
            return out;
        case "section":
            return section(q.getOrDefault("name", ""), uid, q.get("id"));
        default:
            return null;
        }
    }

    /** Writes the page line and the rows of the page asked for; returns those rows. */
    static List<String> page(List<String> rows, Map<String, String> q, List<String> out) {
        int size = Math.max(1, Integer.parseInt(q.getOrDefault("size", "10")));
        int count = Math.max(1, (rows.size() + size - 1) / size);
        int index = Math.max(1, Math.min(count, Integer.parseInt(q.getOrDefault("page", "1"))));
        List<String> page = rows.subList((index - 1) * size, Math.min(rows.size(), index * size));
        out.add(count + "\t" + index);
        out.addAll(page);
        return page;
    }

    static List<String> section(String name, String uid, String id) {
        List<String> out = new ArrayList<>();
        switch (name) {
        case "home": {
            int[] r = record.getOrDefault(uid, new int[2]);
            out.add(players.getOrDefault(uid, "") + "\t胜" + r[0] + "\t负" + r[1]);
            for (Message m : messages) {
                if (m.to.equals(uid) && m.box.equals("friend")) {
                    out.add(m.text);
                }
            }
            return out;
        }
        case "ranking": {
            List<String[]> sorted = new ArrayList<>(scores);
            sorted.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
            for (int i = 0; i < sorted.size(); i++) {
                out.add((i + 1) + "\t" + players.get(sorted.get(i)[0]) + "\t" + sorted.get(i)[2]);
            }
            return out;
        }
        case "achievements": {
            int best = 0;
            int count = 0;
            for (String[] s : scores) {
                if (s[0].equals(uid)) {
                    best = Math.max(best, Integer.parseInt(s[2]));
                    count++;
                }
            }
            out.add("提交成绩\t" + (count > 0 ? "已达成" : "未达成"));
            out.add("单局百分\t" + (best >= 100 ? "已达成" : "未达成"));
            out.add("连胜三场\t" + (record.getOrDefault(uid, new int[2])[0] >= 3 ? "已达成" : "未达成"));
            return out;
        }
        case "friends":
            for (String f : friends.getOrDefault(uid, List.of())) {
                out.add(f + "\t" + players.get(f));
            }
            return out;
        case "browse":
            out.add("宝石魔法阵\t益智");
            out.add("魔法迷宫\t冒险");
            out.add("泡泡龙\t休闲");
            return out;
        case "share":
            out.add("把宝石魔法阵推荐给好友");
            out.add("好友数\t" + friends.getOrDefault(uid, List.of()).size());
            return out;
        case "detail":
            for (Challenge c : challenges) {
                if (String.valueOf(c.id).equals(id)) {
                    out.add("关卡\t" + c.level);
                    for (String p : c.players) {
                        int best = 0;
                        for (String[] s : scores) {
                            if (s[0].equals(p) && s[1].equals(c.level)) {
                                best = Math.max(best, Integer.parseInt(s[2]));
                            }
                        }
                        out.add(players.get(p) + "\t" + best);
                    }
                }
            }
            return out;
        default:
            return null;
        }
    }
}
