// Part of the backend stand-in (see BackendStub): posts: lists, detail, comments, likes, favourites, forwards, reports, plays.
package com.lordetra.dr.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Posts ("forums": type 1 image-text, 2 consult, 3 text, 4 video, 5 article, 6 knowledge) by the
 * doctors, their comments ("forum_comments", pid "0" or the comment replied to), and one row per
 * like, favourite, forward, view and report of a doctor. Every count and flag a screen shows is
 * counted from these rows for the token's doctor.
 */
final class PostEndpoints {

    /** The kinds of post the app's create screens send; articles and knowledge come from the platform. */
    private static final List<String> CREATED_TYPES = Arrays.asList("1", "2", "3", "4");

    private PostEndpoints() {
    }

    static void register(final BackendStub server) {
        // The post home's tabs and the home feed: newest first, or hottest, or one type; paged by page/num.
        server.signedIn("forum_list_index", call -> {
            List<JsonObject> posts = posts(server, post -> !call.params.containsKey("type")
                    || call.params.get("type").equals(post.get("type").getAsString()));
            if ("1".equals(call.params.get("ishot"))) {
                posts.sort(Comparator.comparingInt((JsonObject post) -> heat(server, post)).reversed());
            }
            return page(server, call, posts);
        });

        server.signedIn("forum_forum_list_doctor", call -> {
            String did = Endpoints.get(server, "doctors", "did", call.param("did")).get("did").getAsString();
            return page(server, call, posts(server, post -> did.equals(post.get("did").getAsString())));
        });

        server.signedIn("forum_forum_list_my", call -> {
            String did = call.doctor.get("did").getAsString();
            return page(server, call, posts(server, post -> did.equals(post.get("did").getAsString())));
        });

        // The doctor's favourites, the last one kept first.
        server.signedIn("forum_forum_list_mycollection", call -> {
            List<JsonObject> posts = new ArrayList<>();
            JsonArray kept = mine(server, "forum_collections", call);
            for (int i = kept.size() - 1; i >= 0; i--) {
                JsonObject post = Endpoints.find(server, "forums", "id", kept.get(i).getAsJsonObject().get("fid").getAsString());
                if (post != null) {
                    posts.add(post);
                }
            }
            return page(server, call, posts);
        });

        // Consultations of one department, for its doctors' workbench; CountStr is how many of them the doctor has not opened.
        server.signedIn("forum_list_private", call -> {
            String ctname = call.param("ctname");
            List<JsonObject> posts = posts(server, post -> "2".equals(post.get("type").getAsString())
                    && ctname.equals(post.get("ctname").getAsString()));
            JsonObject data = page(server, call, posts);
            int unread = 0;
            for (JsonObject post : posts) {
                if (!done(server, "forum_plays", post, call)) {
                    unread++;
                }
            }
            data.addProperty("CountStr", unread);
            data.addProperty("status", "1");
            return data;
        });

        // Posts whose title, text or author's name holds the keyword; "offset" is the page number, "limit" its size.
        server.signedIn("forum_list_search", call -> {
            String keyword = call.param("keyword");
            List<JsonObject> posts = posts(server, post -> {
                JsonObject author = Endpoints.find(server, "doctors", "did", post.get("did").getAsString());
                return post.get("title").getAsString().contains(keyword) || post.get("contents").getAsString().contains(keyword)
                        || author != null && author.get("doctor_name").getAsString().contains(keyword);
            });
            return list(server, call, posts, call.intParam("offset", 1), call.intParam("limit", 20));
        });

        server.signedIn("forum_get", call -> view(server, post(server, call.param("id")), call));

        server.signedIn("forum_add", call -> {
            String type = call.param("type");
            if (!CREATED_TYPES.contains(type)) {
                throw new BackendStub.Answer(0, "帖子类型错误");
            }
            JsonObject post = new JsonObject();
            post.addProperty("id", Endpoints.nextId(server, "forums", "id"));
            post.addProperty("did", call.doctor.get("did").getAsString());
            post.addProperty("type", type);
            post.addProperty("title", call.param("title"));
            post.addProperty("contents", "4".equals(type) ? call.param("contents", "") : call.param("contents"));
            post.addProperty("pics", "1".equals(type) || "2".equals(type) ? call.param("pics") : "");
            post.addProperty("cover_pic", call.param("cover_pic", ""));
            post.addProperty("video_url", "4".equals(type) ? call.param("video_url") : "");
            post.addProperty("h5url", "");
            post.addProperty("ctname", "2".equals(type) ? call.param("ctname") : "");
            post.addProperty("is_private", "2".equals(type) ? call.param("is_private", "2") : "2");
            post.addProperty("ctime", Endpoints.now());
            for (String count : new String[]{"play", "pre", "collection", "forward"}) {
                post.addProperty("artificial_num_" + count, "0");
            }
            server.table("forums").add(post);
            JsonObject data = new JsonObject();
            data.addProperty("id", post.get("id").getAsString());
            return data;
        });

        // Only the author deletes a post; its comments and the doctors' rows about it go with it.
        server.signedIn("forum_del", call -> {
            JsonObject post = post(server, call.param("id"));
            if (!post.get("did").getAsString().equals(call.doctor.get("did").getAsString())) {
                throw new BackendStub.Answer(0, "只能删除自己的帖子");
            }
            String id = post.get("id").getAsString();
            server.table("forums").remove(post);
            for (String table : new String[]{"forum_comments", "forum_likes", "forum_collections", "forum_forwards",
                    "forum_plays", "forum_reports"}) {
                removeWhere(server.table(table), row -> id.equals(row.get("fid").getAsString()));
            }
            return null;
        });

        // A post's comments (pid 0, newest first, each with its replies) or one comment's replies (oldest first).
        server.signedIn("forum_list_comment", call -> {
            JsonObject post = post(server, call.param("id"));
            String pid = call.param("pid", "0");
            if (!"0".equals(pid)) {
                comment(server, post, pid);
            }
            List<JsonObject> comments = comments(server, post, pid);
            if ("0".equals(pid)) {
                Collections.reverse(comments);
            }
            JsonArray rows = new JsonArray();
            for (JsonElement comment : page(comments, call.intParam("page", 1), call.intParam("num", 20))) {
                JsonObject row = commentView(server, comment.getAsJsonObject(), post, call);
                if ("0".equals(pid)) {
                    JsonArray replies = new JsonArray();
                    for (JsonObject reply : comments(server, post, row.get("id").getAsString())) {
                        replies.add(commentView(server, reply, post, call));
                    }
                    row.add("plist", replies);
                }
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("dataArray", rows);
            return data;
        });

        server.signedIn("forum_add_comment", call -> {
            JsonObject post = post(server, call.param("id"));
            String content = call.param("content");
            String pid = call.param("pid", "0");
            if (!"0".equals(pid)) {
                comment(server, post, pid);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", Endpoints.nextId(server, "forum_comments", "id"));
            comment.addProperty("fid", post.get("id").getAsString());
            comment.addProperty("did", call.doctor.get("did").getAsString());
            comment.addProperty("pid", pid);
            comment.addProperty("content", content);
            comment.addProperty("ctime", Endpoints.now());
            server.table("forum_comments").add(comment);
            return null;
        });

        // One's own comment, or any comment under one's own post; its replies go with it.
        server.signedIn("forum_del_comment", call -> {
            JsonObject comment = Endpoints.get(server, "forum_comments", "id", call.param("id"));
            JsonObject post = Endpoints.find(server, "forums", "id", comment.get("fid").getAsString());
            String did = call.doctor.get("did").getAsString();
            if (!did.equals(comment.get("did").getAsString()) && (post == null || !did.equals(post.get("did").getAsString()))) {
                throw new BackendStub.Answer(0, "只能删除自己的评论");
            }
            String id = comment.get("id").getAsString();
            removeWhere(server.table("forum_comments"), row -> id.equals(row.get("id").getAsString())
                    || id.equals(row.get("pid").getAsString()));
            return null;
        });

        toggle(server, "forum_add_pre", "forum_del_pre", "forum_likes", "点赞", "已点赞", "还未点赞");
        toggle(server, "forum_add_collection", "forum_del_collection", "forum_collections", "收藏", "已收藏", "还未收藏");

        // Each forward after a share that the share SDK reported done, and each opening of the post, counts once.
        server.signedIn("forum_add_forward", call -> record(server, "forum_forwards", post(server, call.param("id")), call, "转发成功"));
        server.signedIn("forum_add_play", call -> record(server, "forum_plays", post(server, call.param("id")), call, "浏览成功"));

        server.signedIn("forum_add_report", call -> {
            JsonObject post = post(server, call.param("id"));
            JsonObject report = row(post, call);
            report.addProperty("content", call.param("content"));
            server.table("forum_reports").add(report);
            return null;
        });
    }

    /** A like or a favourite: once per doctor and post, taken back only when given. */
    private static void toggle(BackendStub server, String add, String del, String table, String what, String already,
            String notYet) {
        server.signedIn(add, call -> {
            JsonObject post = post(server, call.param("id"));
            if (done(server, table, post, call)) {
                throw new BackendStub.Answer(0, already);
            }
            return record(server, table, post, call, what + "成功");
        });
        server.signedIn(del, call -> {
            JsonObject post = post(server, call.param("id"));
            if (!done(server, table, post, call)) {
                throw new BackendStub.Answer(0, notYet);
            }
            removeWhere(server.table(table), row -> sameRow(row, post, call));
            JsonObject data = new JsonObject();
            data.addProperty("message", "取消" + what + "成功");
            return data;
        });
    }

    private static JsonObject post(BackendStub server, String id) throws BackendStub.Answer {
        JsonObject post = Endpoints.find(server, "forums", "id", id);
        if (post == null) {
            throw new BackendStub.Answer(0, "帖子不存在");
        }
        return post;
    }

    /** The posts that pass the test, newest first. */
    private static List<JsonObject> posts(BackendStub server, Predicate<JsonObject> test) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement row : server.table("forums")) {
            if (test.test(row.getAsJsonObject())) {
                posts.add(row.getAsJsonObject());
            }
        }
        posts.sort(Comparator.comparing((JsonObject post) -> post.get("ctime").getAsString())
                .thenComparingLong(post -> Long.parseLong(post.get("id").getAsString())).reversed());
        return posts;
    }

    /** How much a post was read, liked, kept and answered: the order of the hottest tab. */
    private static int heat(BackendStub server, JsonObject post) {
        String id = post.get("id").getAsString();
        return Endpoints.where(server, "forum_plays", "fid", id).size() + Endpoints.where(server, "forum_likes", "fid", id).size()
                + Endpoints.where(server, "forum_collections", "fid", id).size()
                + Endpoints.where(server, "forum_comments", "fid", id).size();
    }

    private static JsonObject page(BackendStub server, BackendStub.Call call, List<JsonObject> posts) {
        return list(server, call, posts, call.intParam("page", 1), call.intParam("num", 20));
    }

    /** {dataArray: [posts as the doctor sees them]} of one page (1-based) of size rows. */
    private static JsonObject list(BackendStub server, BackendStub.Call call, List<JsonObject> posts, int page, int size) {
        JsonArray rows = new JsonArray();
        for (JsonElement post : page(posts, page, size)) {
            rows.add(view(server, post.getAsJsonObject(), call));
        }
        JsonObject data = new JsonObject();
        data.add("dataArray", rows);
        return data;
    }

    /** The rows of one page (1-based) of size rows. */
    private static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        return Endpoints.page(all, page, size);
    }

    /** The post as ForumBean reads it: its author's name, share address, counts and the doctor's own flags. */
    private static JsonObject view(BackendStub server, JsonObject post, BackendStub.Call call) {
        JsonObject data = post.deepCopy();
        String id = post.get("id").getAsString();
        JsonObject author = Endpoints.find(server, "doctors", "did", post.get("did").getAsString());
        data.addProperty("name", author == null ? "" : author.get("doctor_name").getAsString());
        data.addProperty("forwardUrl", post.get("h5url").getAsString().isEmpty()
                ? server.url("files/post.html?id=" + id) : post.get("h5url").getAsString());
        JsonArray comments = Endpoints.where(server, "forum_comments", "fid", id);
        String ltime = "";
        for (JsonElement comment : comments) {
            String ctime = comment.getAsJsonObject().get("ctime").getAsString();
            ltime = ctime.compareTo(ltime) > 0 ? ctime : ltime;
        }
        data.addProperty("ltime", ltime);
        data.addProperty("num_comment", String.valueOf(comments.size()));
        data.addProperty("num_play", String.valueOf(Endpoints.where(server, "forum_plays", "fid", id).size()));
        data.addProperty("num_pre", String.valueOf(Endpoints.where(server, "forum_likes", "fid", id).size()));
        data.addProperty("num_collection", String.valueOf(Endpoints.where(server, "forum_collections", "fid", id).size()));
        data.addProperty("num_forward", String.valueOf(Endpoints.where(server, "forum_forwards", "fid", id).size()));
        data.addProperty("is_collection", done(server, "forum_collections", post, call) ? 1 : 0);
        data.addProperty("is_pre", done(server, "forum_likes", post, call) ? 1 : 0);
        data.addProperty("is_play", done(server, "forum_plays", post, call) ? 1 : 0);
        data.addProperty("isauthor", post.get("did").getAsString().equals(call.doctor.get("did").getAsString()) ? 1 : 0);
        return data;
    }

    /** The post's comment of this id; else the screen's refusal. */
    private static JsonObject comment(BackendStub server, JsonObject post, String id) throws BackendStub.Answer {
        JsonObject comment = Endpoints.find(server, "forum_comments", "id", id);
        if (comment == null || !comment.get("fid").getAsString().equals(post.get("id").getAsString())) {
            throw new BackendStub.Answer(0, "评论不存在");
        }
        return comment;
    }

    /** The comments of the post under the parent pid, oldest first. */
    private static List<JsonObject> comments(BackendStub server, JsonObject post, String pid) {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement row : Endpoints.where(server, "forum_comments", "fid", post.get("id").getAsString())) {
            if (pid.equals(row.getAsJsonObject().get("pid").getAsString())) {
                comments.add(row.getAsJsonObject());
            }
        }
        return comments;
    }

    /** A comment as ForumReplayCommentListItem reads it: its writer, and whether that is the doctor or the post's author. */
    private static JsonObject commentView(BackendStub server, JsonObject comment, JsonObject post, BackendStub.Call call) {
        JsonObject data = comment.deepCopy();
        JsonObject writer = Endpoints.find(server, "doctors", "did", comment.get("did").getAsString());
        data.addProperty("uname", writer == null ? "" : writer.get("doctor_name").getAsString());
        data.addProperty("head", writer == null || !writer.has("head") ? "" : writer.get("head").getAsString());
        data.addProperty("isme", comment.get("did").getAsString().equals(call.doctor.get("did").getAsString()) ? 1 : 0);
        data.addProperty("isauthor", comment.get("did").getAsString().equals(post.get("did").getAsString()) ? 1 : 0);
        return data;
    }

    /** The table's rows of the token's doctor. */
    private static JsonArray mine(BackendStub server, String table, BackendStub.Call call) {
        return Endpoints.where(server, table, "did", call.doctor.get("did").getAsString());
    }

    /** Whether the table holds a row of the token's doctor about the post. */
    private static boolean done(BackendStub server, String table, JsonObject post, BackendStub.Call call) {
        for (JsonElement row : mine(server, table, call)) {
            if (sameRow(row.getAsJsonObject(), post, call)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameRow(JsonObject row, JsonObject post, BackendStub.Call call) {
        return row.get("fid").getAsString().equals(post.get("id").getAsString())
                && row.get("did").getAsString().equals(call.doctor.get("did").getAsString());
    }

    private static JsonObject row(JsonObject post, BackendStub.Call call) {
        JsonObject row = new JsonObject();
        row.addProperty("fid", post.get("id").getAsString());
        row.addProperty("did", call.doctor.get("did").getAsString());
        row.addProperty("ctime", Endpoints.now());
        return row;
    }

    /** Adds the doctor's row about the post and answers {message}, as LivesAddPreApiBean reads it. */
    private static JsonObject record(BackendStub server, String table, JsonObject post, BackendStub.Call call, String message) {
        server.table(table).add(row(post, call));
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        return data;
    }

    private static void removeWhere(JsonArray rows, Predicate<JsonObject> test) {
        for (Iterator<JsonElement> it = rows.iterator(); it.hasNext(); ) {
            if (test.test(it.next().getAsJsonObject())) {
                it.remove();
            }
        }
    }
}
