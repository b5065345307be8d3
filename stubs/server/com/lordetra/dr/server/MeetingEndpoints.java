// Part of the backend stand-in (see BackendStub): meetings: lists, follows, sign-ups and their orders.
package com.lordetra.dr.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;

final class MeetingEndpoints {

    /** The merchant the WeChat prepay orders are made for. */
    private static final String MCH_ID = "1000000001";

    private MeetingEndpoints() {
    }

    static void register(final BackendStub server) {
        // One page of the notices (type 1) or the bulletins (type 2); offset is the page number from 1.
        server.signedIn("getconferencelist", call -> {
            JsonArray rows = Endpoints.where(server, "conferences", "type", call.param("type"));
            JsonObject data = new JsonObject();
            data.addProperty("total", String.valueOf(rows.size()));
            data.add("list", page(server, call, rows));
            return data;
        });

        // The meetings whose subject, description or speaker hold the keyword, paged as above.
        server.signedIn("conference_search", call -> {
            String keyword = call.param("keyword");
            JsonArray rows = new JsonArray();
            for (JsonElement row : server.table("conferences")) {
                JsonObject meeting = row.getAsJsonObject();
                for (String field : new String[]{"subject", "description", "speaker"}) {
                    if (meeting.get(field).getAsString().contains(keyword)) {
                        rows.add(meeting);
                        break;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", page(server, call, rows));
            return data;
        });

        // One meeting as the doctor sees it; each look counts as a click.
        server.signedIn("conferenceinfo", call -> {
            JsonObject meeting = meeting(server, call.param("id"));
            meeting.addProperty("clicks", String.valueOf(meeting.get("clicks").getAsInt() + 1));
            JsonArray data = new JsonArray();
            data.add(view(server, meeting, call.doctor));
            return data;
        });

        server.signedIn("conferencefollow", call -> {
            String cid = meeting(server, call.param("cid")).get("id").getAsString();
            if (mine(server, "conference_follows", cid, call.doctor) != null) {
                throw new BackendStub.Answer(0, "您已关注该会议");
            }
            server.table("conference_follows").add(mark(cid, call.doctor));
            server.table("conference_removed").remove(mine(server, "conference_removed", cid, call.doctor));
            return null;
        });

        server.signedIn("conferencefollowcancel", call -> {
            JsonObject follow = mine(server, "conference_follows", call.param("cid"), call.doctor);
            if (follow == null) {
                throw new BackendStub.Answer(0, "您未关注该会议");
            }
            server.table("conference_follows").remove(follow);
            return null;
        });

        // The meetings the doctor follows or signed up for, less those taken off the list.
        server.signedIn("conference_getmylist", call -> {
            JsonArray data = new JsonArray();
            for (JsonElement row : server.table("conferences")) {
                if (inMyList(server, row.getAsJsonObject().get("id").getAsString(), call.doctor)) {
                    data.add(view(server, row.getAsJsonObject(), call.doctor));
                }
            }
            return data;
        });

        server.signedIn("conferenremovefrommylist", call -> {
            String cid = call.param("cid");
            if (!inMyList(server, cid, call.doctor)) {
                throw new BackendStub.Answer(0, "该会议不在您的清单中");
            }
            server.table("conference_follows").remove(mine(server, "conference_follows", cid, call.doctor));
            server.table("conference_removed").add(mark(cid, call.doctor));
            return null;
        });

        // A sign-up of number people at the meeting's fee: payment 2 pays from the balance at once
        // (free meetings too), payment 1 makes a WeChat prepay order that stays unpaid until paid.
        server.signedIn("conference_create_order", call -> {
            JsonObject meeting = meeting(server, call.param("cid"));
            String cid = meeting.get("id").getAsString();
            if (meeting.get("state").getAsInt() != 1) {
                throw new BackendStub.Answer(0, "会议已结束");
            }
            if (!"1".equals(meeting.get("allow_apply").getAsString())) {
                throw new BackendStub.Answer(0, "会议报名截止日期已到");
            }
            if (applied(server, cid, call.doctor)) {
                throw new BackendStub.Answer(0, "您已报名该会议");
            }
            int number = call.intParam("number", 0);
            if (number < 1) {
                throw new BackendStub.Answer(0, "请输入正确的参会人数");
            }
            BigDecimal money = new BigDecimal(meeting.get("entryfee").getAsString())
                    .multiply(BigDecimal.valueOf(number)).setScale(2, RoundingMode.HALF_UP);
            String payment = call.param("payment");
            JsonObject order = mark(cid, call.doctor);
            order.addProperty("orderid", Endpoints.nextId(server, "conference_orders", "orderid"));
            order.addProperty("name", call.param("name"));
            order.addProperty("tel", call.param("tel"));
            order.addProperty("number", String.valueOf(number));
            order.addProperty("payment", payment);
            order.addProperty("money", money.toPlainString());
            order.addProperty("createtime", Endpoints.now());
            if ("2".equals(payment)) {
                Endpoints.spend(server, call.doctor, money, "您的余额不足");
                order.addProperty("paid", "1");
                server.table("conference_orders").add(order);
                server.table("conference_removed").remove(mine(server, "conference_removed", cid, call.doctor));
                return null;
            }
            if (!"1".equals(payment)) {
                throw new BackendStub.Answer(0, "支付方式有误");
            }
            order.addProperty("paid", "0");
            // The prepay id is made up here from a random UUID, and no request goes to WeChat Pay,
            // which issues real prepay ids from its own unified-order service, so a client that
            // takes this id to WeChat Pay should not expect it to be recognised.
            order.addProperty("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
            server.table("conference_orders").add(order);
            JsonObject data = new JsonObject();
            data.addProperty("mch_id", MCH_ID);
            data.addProperty("prepay_id", order.get("prepay_id").getAsString());
            data.addProperty("nonce_str", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
            return data;
        });
    }

    private static JsonObject meeting(BackendStub server, String id) throws BackendStub.Answer {
        JsonObject meeting = Endpoints.find(server, "conferences", "id", id);
        if (meeting == null) {
            throw new BackendStub.Answer(0, "会议不存在");
        }
        return meeting;
    }

    /** The page (offset, from 1) of limit rows, as the lists read them. */
    private static JsonArray page(BackendStub server, BackendStub.Call call, JsonArray rows) {
        int limit = call.intParam("limit", 20);
        JsonArray list = new JsonArray();
        for (JsonElement row : Endpoints.page(rows, call.intParam("offset", 1), limit)) {
            list.add(view(server, row.getAsJsonObject(), call.doctor));
        }
        return list;
    }

    /** The meeting with the doctor's marks and the counts from the rows. */
    private static JsonObject view(BackendStub server, JsonObject meeting, JsonObject doctor) {
        String cid = meeting.get("id").getAsString();
        int applicants = 0;
        for (JsonElement order : Endpoints.where(server, "conference_orders", "cid", cid)) {
            if ("1".equals(order.getAsJsonObject().get("paid").getAsString())) {
                applicants += order.getAsJsonObject().get("number").getAsInt();
            }
        }
        JsonObject view = meeting.deepCopy();
        view.addProperty("isAllowApply", meeting.get("allow_apply").getAsInt());
        view.addProperty("isapply", applied(server, cid, doctor) ? 1 : 0);
        view.addProperty("isfollow", mine(server, "conference_follows", cid, doctor) == null ? 0 : 1);
        view.addProperty("follownum_r", String.valueOf(Endpoints.where(server, "conference_follows", "cid", cid).size()));
        view.addProperty("applynum_r", String.valueOf(applicants));
        view.addProperty("forwardnum_r", meeting.get("forwards").getAsString());
        view.addProperty("clicknum_r", meeting.get("clicks").getAsString());
        return view;
    }

    private static boolean applied(BackendStub server, String cid, JsonObject doctor) {
        for (JsonElement order : Endpoints.where(server, "conference_orders", "cid", cid)) {
            JsonObject row = order.getAsJsonObject();
            if (row.get("did").equals(doctor.get("did")) && "1".equals(row.get("paid").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static boolean inMyList(BackendStub server, String cid, JsonObject doctor) {
        return mine(server, "conference_removed", cid, doctor) == null
                && (mine(server, "conference_follows", cid, doctor) != null || applied(server, cid, doctor));
    }

    /** The doctor's row of the table for the meeting, or null. */
    private static JsonObject mine(BackendStub server, String table, String cid, JsonObject doctor) {
        for (JsonElement row : Endpoints.where(server, table, "cid", cid)) {
            if (row.getAsJsonObject().get("did").equals(doctor.get("did"))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject mark(String cid, JsonObject doctor) {
        JsonObject row = new JsonObject();
        row.addProperty("cid", cid);
        row.addProperty("did", doctor.get("did").getAsString());
        return row;
    }
}
