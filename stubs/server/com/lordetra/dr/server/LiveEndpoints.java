// Part of the backend stand-in (see BackendStub): lives: lists, promotion, reservations, reminders, rooms, replays and comments.
package com.lordetra.dr.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

/**
 * A live's status: "0" waiting for review, "1" approved and upcoming, "2" live now, "3"/"4" replays,
 * "5" rejected (with a reason), "6" cancelled after its time ran out. What a live means to the
 * asking doctor (reserved, reminded, favourite, own) and its counts come from the rows that link
 * it to doctors: live_reservations, live_reminders, live_favorites, live_plays, live_rooms (who
 * entered its room) and live_comments.
 */
final class LiveEndpoints {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private LiveEndpoints() {
    }

    static void register(final BackendStub server) {
        // The home's and the lists' rows: live now, upcoming (soonest first), replays (newest first; the
        // full list's type "1" and the home's none both mean every replay).
        server.signedIn("liveing", call -> page(server, call, lives(server, live -> is(live, "2"), true)));
        server.signedIn("livepre", call -> page(server, call, lives(server, live -> is(live, "1"), false)));
        server.signedIn("lived", call -> page(server, call, lives(server, live -> is(live, "3", "4"), true)));

        server.signedIn("livesget", call -> {
            JsonObject live = live(server, call.param("id"));
            if (!mine(live, call.doctor) && is(live, "0", "5", "6")) {
                throw new BackendStub.Answer(0, "数据不存在");
            }
            return view(server, live, call.doctor);
        });

        // The doctor's own lives, every status unless one is asked for ("-1" is all).
        server.signedIn("lives_list_my", call -> {
            String status = call.param("status", "-1");
            String select = call.param("is_select", "-1");
            return page(server, call, byId(server, live -> mine(live, call.doctor)
                    && ("-1".equals(status) || is(live, status))
                    && ("-1".equals(select) || select.equals(field(live, "is_select")))));
        });

        // Another doctor's lives as everybody sees them.
        server.signedIn("lives_list_doctor", call -> {
            String did = Endpoints.get(server, "doctors", "did", call.param("did")).get("did").getAsString();
            return page(server, call, lives(server, live -> did.equals(field(live, "did")) && is(live, "1", "2", "3", "4"), true));
        });

        // The lives of one status that the doctor reserved.
        server.signedIn("lives_list_mypre", call -> {
            String status = call.param("status");
            return page(server, call, lives(server, live -> is(live, status)
                    && link(server, "live_reservations", live, call.doctor) != null, false));
        });

        // The doctor's favourite lives, the latest favourite first.
        server.signedIn("lives_list_mycollection", call -> {
            List<JsonObject> lives = new ArrayList<>();
            for (JsonElement row : Endpoints.where(server, "live_favorites", "did", did(call.doctor))) {
                JsonObject live = Endpoints.find(server, "lives", "id", field(row.getAsJsonObject(), "lid"));
                if (live != null) {
                    lives.add(0, live);
                }
            }
            return page(server, call, lives);
        });

        // Title, speaker or intro holding the keyword, among the lives everybody sees and one's own;
        // paged by limit and offset (the page).
        server.signedIn("lives_search", call -> {
            String keyword = call.param("keyword");
            List<JsonObject> lives = byId(server, live -> (mine(live, call.doctor) || is(live, "1", "2", "3", "4"))
                    && (field(live, "title").contains(keyword) || field(live, "author").contains(keyword)
                    || field(live, "contents").contains(keyword)));
            JsonArray data = new JsonArray();
            int limit = call.intParam("limit", 20);
            for (JsonElement row : Endpoints.page(array(lives), call.intParam("offset", 1), limit)) {
                JsonObject item = view(server, row.getAsJsonObject(), call.doctor);
                item.addProperty("num_online", field(item, "num_onlines"));
                data.add(item);
            }
            return dataArray(data);
        });

        // A new live waits for review.
        server.signedIn("lives_add", call -> {
            JsonObject live = new JsonObject();
            live.addProperty("id", Endpoints.nextId(server, "lives", "id"));
            live.addProperty("did", did(call.doctor));
            live.addProperty("status", "0");
            live.addProperty("platform", "2");
            live.addProperty("is_select", "0");
            live.addProperty("ctime", Endpoints.now());
            form(call, live);
            server.table("lives").add(live);
            return null;
        });

        // A pending or rejected live, changed by its doctor, goes back to review.
        server.signedIn("lives_edit", call -> {
            JsonObject live = own(server, call);
            if (!is(live, "0", "5")) {
                throw new BackendStub.Answer(0, "该直播不能修改");
            }
            form(call, live);
            live.addProperty("status", "0");
            live.addProperty("reason", "");
            live.addProperty("mtime", Endpoints.now());
            return null;
        });

        server.signedIn("lives_del", call -> {
            JsonObject live = own(server, call);
            if (is(live, "2")) {
                throw new BackendStub.Answer(0, "直播中，不能删除");
            }
            server.table("lives").remove(live);
            return null;
        });

        // Reserving turns the reminder on; cancelling drops both.
        server.signedIn("livesadd_pre", call -> {
            JsonObject live = live(server, call.param("id"));
            if (!is(live, "1")) {
                throw new BackendStub.Answer(0, "该直播不能预约");
            }
            if (link(server, "live_reservations", live, call.doctor) != null) {
                throw new BackendStub.Answer(0, "您已预约该直播");
            }
            addLink(server, "live_reservations", live, call.doctor);
            addLink(server, "live_reminders", live, call.doctor);
            return message("预约成功，开播前将提醒您");
        });
        server.signedIn("livesdel_pre", call -> {
            JsonObject live = live(server, call.param("id"));
            if (!removeLink(server, "live_reservations", live, call.doctor)) {
                throw new BackendStub.Answer(0, "您未预约该直播");
            }
            removeLink(server, "live_reminders", live, call.doctor);
            return message("取消预约成功");
        });
        server.signedIn("add_remind", call -> {
            JsonObject live = live(server, call.param("id"));
            if (link(server, "live_reservations", live, call.doctor) == null) {
                throw new BackendStub.Answer(0, "请先预约该直播");
            }
            if (link(server, "live_reminders", live, call.doctor) == null) {
                addLink(server, "live_reminders", live, call.doctor);
            }
            return message("设置提醒成功");
        });
        server.signedIn("del_remind", call -> {
            if (!removeLink(server, "live_reminders", live(server, call.param("id")), call.doctor)) {
                throw new BackendStub.Answer(0, "您未设置提醒");
            }
            return message("取消提醒成功");
        });

        // The room of a live: its doctor starts it when its time has come; others enter it while it
        // is live. Each entry is kept.
        server.signedIn("lives_add_room", call -> {
            JsonObject live = live(server, call.param("id"));
            boolean publisher = mine(live, call.doctor);
            if (publisher) {
                if (!is(live, "1", "2")) {
                    throw new BackendStub.Answer(0, "该直播不能开始");
                }
                if (!"-1".equals(timeTxt(live))) {
                    throw new BackendStub.Answer(0, "非直播时间，无法直播");
                }
                if (is(live, "1")) {
                    live.addProperty("status", "2");
                    live.addProperty("push_start", Endpoints.now());
                }
            } else if (!is(live, "2")) {
                throw new BackendStub.Answer(0, is(live, "1") ? "直播尚未开始" : "直播已结束");
            }
            if (!live.has("roomid")) {
                live.addProperty("roomid", "room" + field(live, "id"));
                live.addProperty("userid", "user" + field(live, "did"));
                live.addProperty("publisherpass", String.valueOf(100000 + server.random.nextInt(900000)));
                live.addProperty("assistantpass", String.valueOf(100000 + server.random.nextInt(900000)));
            }
            JsonObject entry = addLink(server, "live_rooms", live, call.doctor);
            entry.addProperty("role", publisher ? "publisher" : "viewer");
            entry.addProperty("platform", call.param("platform", "2"));
            JsonObject data = new JsonObject();
            data.addProperty("roomid", field(live, "roomid"));
            data.addProperty("userid", field(live, "userid"));
            data.addProperty("publisherpass", Integer.parseInt(field(live, "publisherpass")));
            data.addProperty("assistantpass", Integer.parseInt(field(live, "assistantpass")));
            data.addProperty("publishurl", "rtmp://localhost/live/" + field(live, "roomid"));
            return data;
        });

        // The most viewers the push counted, kept when more than known.
        server.signedIn("add_online", call -> {
            JsonObject live = own(server, call);
            int num = Math.max(call.intParam("num", 0), Integer.parseInt(field(live, "num_onlines", "0")));
            live.addProperty("num_onlines", String.valueOf(num));
            return null;
        });

        // The end of the doctor's live: it becomes a replay; how long it ran and how many watched.
        server.signedIn("get_livend", call -> {
            JsonObject live = own(server, call);
            if (!live.has("push_start")) {
                throw new BackendStub.Answer(0, "直播未开始");
            }
            if (is(live, "2")) {
                live.addProperty("status", "3");
                live.addProperty("end_time", Endpoints.now());
                live.addProperty("liveid", "live" + field(live, "id"));
                live.addProperty("record_id", "record" + field(live, "id"));
            }
            JsonObject doctor = Endpoints.get(server, "doctors", "did", field(live, "did"));
            JsonObject data = new JsonObject();
            data.addProperty("times", (int) ((date(field(live, "end_time")) - date(field(live, "push_start"))) / 1000));
            data.addProperty("num_online", onlines(server, live));
            data.addProperty("name", field(doctor, "doctor_name"));
            data.addProperty("head", field(doctor, "head"));
            return data;
        });

        // Comments of a live (pid "0", newest first, with their replies) or the replies of one.
        server.signedIn("lives_list_comment", call -> {
            JsonObject live = live(server, call.param("id"));
            String pid = call.param("pid", "0");
            List<JsonObject> rows = comments(server, live, pid);
            if ("0".equals(pid)) {
                Collections.reverse(rows);
            } else if (Endpoints.find(server, "live_comments", "id", pid) == null) {
                throw new BackendStub.Answer(0, "评论不存在");
            }
            int num = call.intParam("num", 20);
            JsonArray data = new JsonArray();
            for (JsonElement row : Endpoints.page(array(rows), call.intParam("page", 1), num)) {
                JsonObject item = comment(server, live, row.getAsJsonObject(), call.doctor);
                if ("0".equals(pid)) {
                    JsonArray replies = new JsonArray();
                    for (JsonObject reply : comments(server, live, field(item, "id"))) {
                        replies.add(comment(server, live, reply, call.doctor));
                    }
                    item.add("plist", replies);
                }
                data.add(item);
            }
            return dataArray(data);
        });

        // A comment on a live, or a reply (pid) to one of its comments.
        server.signedIn("lives_add_comment", call -> {
            JsonObject live = live(server, call.param("id"));
            String pid = call.param("pid", "0");
            JsonObject parent = Endpoints.find(server, "live_comments", "id", pid);
            if (!"0".equals(pid) && (parent == null || !field(live, "id").equals(field(parent, "lid"))
                    || !"0".equals(field(parent, "pid")))) {
                throw new BackendStub.Answer(0, "评论不存在");
            }
            JsonObject row = addLink(server, "live_comments", live, call.doctor);
            row.addProperty("id", Endpoints.nextId(server, "live_comments", "id"));
            row.addProperty("pid", pid);
            row.addProperty("content", call.param("content"));
            return null;
        });

        // Its writer or the live's doctor deletes a comment, with its replies.
        server.signedIn("lives_del_comment", call -> {
            JsonObject comment = Endpoints.get(server, "live_comments", "id", call.param("id"));
            JsonObject live = Endpoints.find(server, "lives", "id", field(comment, "lid"));
            if (!did(call.doctor).equals(field(comment, "did")) && (live == null || !mine(live, call.doctor))) {
                throw new BackendStub.Answer(0, "无权删除该评论");
            }
            server.table("live_comments").remove(comment);
            for (JsonElement reply : Endpoints.where(server, "live_comments", "pid", field(comment, "id"))) {
                server.table("live_comments").remove(reply);
            }
            return null;
        });

        server.signedIn("lives_add_collection", call -> {
            JsonObject live = live(server, call.param("id"));
            if (link(server, "live_favorites", live, call.doctor) != null) {
                throw new BackendStub.Answer(0, "您已收藏该直播");
            }
            addLink(server, "live_favorites", live, call.doctor);
            return message("收藏成功");
        });
        server.signedIn("lives_del_collection", call -> {
            if (!removeLink(server, "live_favorites", live(server, call.param("id")), call.doctor)) {
                throw new BackendStub.Answer(0, "您未收藏该直播");
            }
            return message("取消收藏成功");
        });

        server.signedIn("lives_add_report", call -> {
            JsonObject live = live(server, call.param("id"));
            String content = call.param("content");
            addLink(server, "live_reports", live, call.doctor).addProperty("content", content);
            return null;
        });

        // One more play of a replay.
        server.signedIn("lives_add_play", call -> {
            addLink(server, "live_plays", live(server, call.param("id")), call.doctor);
            return null;
        });
    }

    /** The live of the id; else the screen's refusal. */
    private static JsonObject live(BackendStub server, String id) throws BackendStub.Answer {
        return Endpoints.get(server, "lives", "id", id);
    }

    /** The asking doctor's own live of the id; else the refusal. */
    private static JsonObject own(BackendStub server, BackendStub.Call call) throws BackendStub.Answer {
        JsonObject live = live(server, call.param("id"));
        if (!mine(live, call.doctor)) {
            throw new BackendStub.Answer(0, "无权操作该直播");
        }
        return live;
    }

    /** The fields of the create and edit form, each required; the first-air time to the minute. */
    private static void form(BackendStub.Call call, JsonObject live) throws BackendStub.Answer {
        for (String name : new String[]{"title", "author", "times", "contents", "cover_pic", "poster_pic"}) {
            live.addProperty(name, call.param(name));
        }
        try {
            SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            minutes.setLenient(false);
            live.addProperty("begin_time", new SimpleDateFormat(TIME, Locale.CHINA).format(minutes.parse(call.param("begin_time"))));
        } catch (ParseException e) {
            throw new BackendStub.Answer(0, "首播时间格式错误");
        }
    }

    /** The live as the asking doctor sees it: its counts and what it is to him. */
    private static JsonObject view(BackendStub server, JsonObject live, JsonObject doctor) {
        JsonObject item = live.deepCopy();
        item.remove("push_start");
        item.remove("end_time");
        item.addProperty("num_pre", String.valueOf(Endpoints.where(server, "live_reservations", "lid", field(live, "id")).size()));
        item.addProperty("num_collection", String.valueOf(Endpoints.where(server, "live_favorites", "lid", field(live, "id")).size()));
        item.addProperty("num_play", String.valueOf(Endpoints.where(server, "live_plays", "lid", field(live, "id")).size()));
        item.addProperty("num_onlines", onlines(server, live));
        item.addProperty("is_pre", link(server, "live_reservations", live, doctor) == null ? "3"
                : link(server, "live_reminders", live, doctor) == null ? "2" : "1");
        item.addProperty("is_collection", link(server, "live_favorites", live, doctor) == null ? "0" : "1");
        item.addProperty("isauthor", mine(live, doctor) ? 1 : 0);
        item.addProperty("time_txt", timeTxt(live));
        item.addProperty("forwardUrl", server.url("live/" + field(live, "id")));
        return item;
    }

    /** Viewers who entered the room, or the most the push counted when that is more. */
    private static String onlines(BackendStub server, JsonObject live) {
        Set<String> viewers = new HashSet<>();
        for (JsonElement row : Endpoints.where(server, "live_rooms", "lid", field(live, "id"))) {
            if ("viewer".equals(field(row.getAsJsonObject(), "role"))) {
                viewers.add(field(row.getAsJsonObject(), "did"));
            }
        }
        return String.valueOf(Math.max(viewers.size(), Integer.parseInt(field(live, "num_onlines", "0"))));
    }

    /** "-1" once the first-air time has come, else how long until it. */
    private static String timeTxt(JsonObject live) {
        long left = date(field(live, "begin_time")) - System.currentTimeMillis();
        if (left <= 0) {
            return "-1";
        }
        long minutes = (left + 59999) / 60000;
        return "距离开播还有" + minutes / 1440 + "天" + minutes % 1440 / 60 + "小时" + minutes % 60 + "分钟";
    }

    private static JsonObject comment(BackendStub server, JsonObject live, JsonObject row, JsonObject doctor) {
        JsonObject writer = Endpoints.find(server, "doctors", "did", field(row, "did"));
        JsonObject item = new JsonObject();
        item.addProperty("id", field(row, "id"));
        item.addProperty("pid", field(row, "pid"));
        item.addProperty("content", field(row, "content"));
        item.addProperty("ctime", field(row, "ctime"));
        item.addProperty("uname", writer == null ? "" : field(writer, "doctor_name"));
        item.addProperty("head", writer == null ? "" : field(writer, "head"));
        item.addProperty("isme", did(doctor).equals(field(row, "did")) ? 1 : 0);
        item.addProperty("isauthor", field(live, "did").equals(field(row, "did")) ? 1 : 0);
        return item;
    }

    /** The comments of the live under the pid, oldest first. */
    private static List<JsonObject> comments(BackendStub server, JsonObject live, String pid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : Endpoints.where(server, "live_comments", "lid", field(live, "id"))) {
            if (pid.equals(field(row.getAsJsonObject(), "pid"))) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The lives that pass, by first-air time (latest first when asked). */
    private static List<JsonObject> lives(BackendStub server, Predicate<JsonObject> test, boolean latestFirst) {
        List<JsonObject> lives = byId(server, test);
        Comparator<JsonObject> byTime = Comparator.comparing(live -> field(live, "begin_time"));
        lives.sort(latestFirst ? byTime.reversed() : byTime);
        return lives;
    }

    /** The lives that pass, the latest created first. */
    private static List<JsonObject> byId(BackendStub server, Predicate<JsonObject> test) {
        List<JsonObject> lives = new ArrayList<>();
        for (JsonElement row : server.table("lives")) {
            if (test.test(row.getAsJsonObject())) {
                lives.add(0, row.getAsJsonObject());
            }
        }
        return lives;
    }

    /** One page (page, num) of the lives as the asking doctor sees them. */
    private static JsonObject page(BackendStub server, BackendStub.Call call, List<JsonObject> lives) {
        int num = call.intParam("num", 20);
        JsonArray data = new JsonArray();
        for (JsonElement row : Endpoints.page(array(lives), call.intParam("page", 1), num)) {
            data.add(view(server, row.getAsJsonObject(), call.doctor));
        }
        return dataArray(data);
    }

    private static JsonObject dataArray(JsonArray rows) {
        JsonObject data = new JsonObject();
        data.add("dataArray", rows);
        return data;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    private static JsonObject message(String message) {
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        return data;
    }

    /** The row of the table that links the live to the doctor, or null. */
    private static JsonObject link(BackendStub server, String table, JsonObject live, JsonObject doctor) {
        for (JsonElement row : Endpoints.where(server, table, "lid", field(live, "id"))) {
            if (did(doctor).equals(field(row.getAsJsonObject(), "did"))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject addLink(BackendStub server, String table, JsonObject live, JsonObject doctor) {
        JsonObject row = new JsonObject();
        row.addProperty("lid", field(live, "id"));
        row.addProperty("did", did(doctor));
        row.addProperty("ctime", Endpoints.now());
        server.table(table).add(row);
        return row;
    }

    private static boolean removeLink(BackendStub server, String table, JsonObject live, JsonObject doctor) {
        JsonObject row = link(server, table, live, doctor);
        return row != null && server.table(table).remove(row);
    }

    private static boolean mine(JsonObject live, JsonObject doctor) {
        return did(doctor).equals(field(live, "did"));
    }

    private static boolean is(JsonObject live, String... statuses) {
        for (String status : statuses) {
            if (status.equals(field(live, "status"))) {
                return true;
            }
        }
        return false;
    }

    private static String did(JsonObject doctor) {
        return field(doctor, "did");
    }

    private static String field(JsonObject row, String name) {
        return field(row, name, "");
    }

    private static String field(JsonObject row, String name, String fallback) {
        JsonElement value = row.get(name);
        return value == null || value.isJsonNull() ? fallback : value.getAsString();
    }

    private static long date(String time) {
        try {
            return new SimpleDateFormat(TIME, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }
}
