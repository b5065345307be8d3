// Part of the backend stand-in (see BackendStub): Mine's other lists and settings: comments, followed doctors, a
// doctor's profile and the doctor search, feedback, service prices.
package com.lordetra.dr.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class MineEndpoints {

    /** The services a doctor offers, by the name the screens match, with the package type DoctorInfo reads. */
    private static final String[][] SERVICES = {
            {"tw", "1655", "图文问诊", "1"},
            {"dh", "1656", "电话问诊", "2"},
            {"pd", "1657", "派单", "3"},
            {"yz", "1658", "义诊", null},
    };

    private MineEndpoints() {
    }

    static void register(final BackendStub server) {
        // The comments patients left on the signed-in doctor, newest first.
        server.signedIn("evaluate_index", call -> comments(server, call.doctor.get("did").getAsString()));

        // The comments on another doctor.
        server.signedIn("evaluate_listbydid", call -> {
            String did = Endpoints.get(server, "doctors", "did", call.param("did")).get("did").getAsString();
            return comments(server, did);
        });

        // The doctors the signed-in doctor follows, in the order they were followed.
        server.signedIn("myfollowdoctors", call -> {
            JsonArray data = new JsonArray();
            for (JsonElement row : Endpoints.where(server, "follows", "did", call.doctor.get("did").getAsString())) {
                JsonObject doctor = Endpoints.find(server, "doctors", "did", row.getAsJsonObject().get("fdid").getAsString());
                if (doctor != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("did", doctor.get("did").getAsString());
                    item.addProperty("name", text(doctor, "doctor_name"));
                    item.addProperty("head", text(doctor, "head"));
                    item.addProperty("position", text(doctor, "position"));
                    data.add(item);
                }
            }
            return data;
        });

        // A doctor's public profile, with the counts of the rows that belong to them.
        server.signedIn("doctorinfo", call -> {
            JsonObject doctor = Endpoints.get(server, "doctors", "did", call.param("did"));
            String did = doctor.get("did").getAsString();
            JsonObject data = new JsonObject();
            for (String key : new String[]{"did", "doctor_name", "head", "qrcode", "position", "hospital_name", "keshi",
                    "praise_rate", "forwardUrl", "approval_status"}) {
                data.addProperty(key, text(doctor, key));
            }
            // The specialty the doctor gave for certification.
            JsonObject certification = Endpoints.find(server, "certifications", "did", did);
            data.addProperty("abstract", certification == null ? text(doctor, "abstract") : text(certification, "abstract"));
            data.addProperty("follow_num", text(doctor, "follow_num").isEmpty() ? "0" : text(doctor, "follow_num"));
            data.addProperty("jiezhen_num", doctor.has("jiezhen_num") ? doctor.get("jiezhen_num").getAsInt() : 0);
            data.addProperty("evalutae_num", String.valueOf(Endpoints.where(server, "evaluations", "did", did).size()));
            int lives = 0;
            for (JsonElement live : Endpoints.where(server, "lives", "did", did)) {
                // The lives the doctor's live list shows: reserved, on air, ended and replays.
                if (Arrays.asList("1", "2", "3", "4").contains(text(live.getAsJsonObject(), "status"))) {
                    lives++;
                }
            }
            data.addProperty("live_num", String.valueOf(lives));
            data.addProperty("postmsg_num", String.valueOf(Endpoints.where(server, "forums", "did", did).size()));
            data.addProperty("is_follow", following(server, call.doctor, did) == null ? 0 : 1);
            JsonArray packages = new JsonArray();
            for (JsonElement row : Endpoints.where(server, "services", "did", did)) {
                JsonObject service = row.getAsJsonObject();
                String type = service(service.get("name").getAsString())[3];
                if (type != null && "1".equals(service.get("status").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", type);
                    item.addProperty("price", service.get("price").getAsString());
                    packages.add(item);
                }
            }
            data.add("package", packages);
            return data;
        });

        // Follows another doctor; the followed doctor's follower count goes up by one.
        server.signedIn("doctor_follow", call -> {
            JsonObject doctor = Endpoints.get(server, "doctors", "did", call.param("fdid"));
            String fdid = doctor.get("did").getAsString();
            if (fdid.equals(call.doctor.get("did").getAsString())) {
                throw new BackendStub.Answer(0, "不能关注自己");
            }
            if (following(server, call.doctor, fdid) != null) {
                throw new BackendStub.Answer(0, "已关注该医生");
            }
            JsonObject row = new JsonObject();
            row.addProperty("did", call.doctor.get("did").getAsString());
            row.addProperty("fdid", fdid);
            row.addProperty("time", Endpoints.now());
            server.table("follows").add(row);
            addFollower(doctor, 1);
            JsonObject data = new JsonObject();
            data.addProperty("isfollow", 1);
            return data;
        });

        // Stops following; the follower count goes down by one.
        server.signedIn("doctor_followcancel", call -> {
            JsonObject doctor = Endpoints.get(server, "doctors", "did", call.param("fdid"));
            JsonObject row = following(server, call.doctor, doctor.get("did").getAsString());
            if (row == null) {
                throw new BackendStub.Answer(0, "未关注该医生");
            }
            server.table("follows").remove(row);
            addFollower(doctor, -1);
            return null;
        });

        // Certified doctors whose name holds the keyword.
        server.signedIn("doctor_search", call -> {
            String keyword = call.param("keyword").trim();
            JsonArray list = new JsonArray();
            for (JsonElement row : Endpoints.where(server, "doctors", "approval_status", "1")) {
                JsonObject doctor = row.getAsJsonObject();
                if (!keyword.isEmpty() && text(doctor, "doctor_name").contains(keyword)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("did", doctor.get("did").getAsString());
                    item.addProperty("name", text(doctor, "doctor_name"));
                    item.addProperty("doc_pic", text(doctor, "head"));
                    item.addProperty("hospital", text(doctor, "hospital_name"));
                    item.addProperty("category", text(doctor, "keshi"));
                    item.addProperty("position", text(doctor, "position"));
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });

        // Keeps what the doctor wrote and answers the stored row.
        server.signedIn("feedback", call -> {
            String content = call.param("content", "");
            if (content.trim().isEmpty()) {
                throw new BackendStub.Answer(0, "请填写反馈内容");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", Endpoints.nextId(server, "feedbacks", "id"));
            row.addProperty("did", call.doctor.get("did").getAsString());
            row.addProperty("content", content);
            row.addProperty("time", Endpoints.now());
            server.table("feedbacks").add(row);
            return row;
        });

        // The signed-in doctor's services with their prices and switches.
        server.signedIn("gettaocanlist", call -> {
            JsonObject data = new JsonObject();
            data.add("dataArray", Endpoints.where(server, "services", "did", call.doctor.get("did").getAsString()));
            return data;
        });

        // New prices and switches ("1" on, "2" off); a service that is on needs a price above zero.
        server.signedIn("offer_save", call -> {
            String did = call.doctor.get("did").getAsString();
            String[][] values = new String[SERVICES.length][];
            for (int i = 0; i < SERVICES.length; i++) {
                String[] service = SERVICES[i];
                String status = call.param(service[0] + "_status");
                if (!"1".equals(status) && !"2".equals(status)) {
                    throw new BackendStub.Answer(0, service[2] + "状态错误");
                }
                String price = service[3] == null ? null : call.param(service[0] + "_price");
                if (price != null) {
                    double amount;
                    try {
                        amount = Double.parseDouble(price);
                    } catch (NumberFormatException e) {
                        throw new BackendStub.Answer(0, service[2] + "价格格式错误");
                    }
                    if (amount < 0 || ("1".equals(status) && amount == 0)) {
                        throw new BackendStub.Answer(0, service[2] + "价格不能为0");
                    }
                }
                values[i] = new String[]{status, price};
            }
            JsonArray config = new JsonArray();
            for (int i = 0; i < SERVICES.length; i++) {
                JsonObject row = null;
                for (JsonElement each : Endpoints.where(server, "services", "did", did)) {
                    if (service(each.getAsJsonObject().get("name").getAsString()) == SERVICES[i]) {
                        row = each.getAsJsonObject();
                    }
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("did", did);
                    row.addProperty("coid", SERVICES[i][1]);
                    row.addProperty("name", SERVICES[i][2]);
                    row.addProperty("price", "0");
                    server.table("services").add(row);
                }
                row.addProperty("status", values[i][0]);
                if (values[i][1] != null) {
                    row.addProperty("price", values[i][1]);
                }
                JsonObject entry = new JsonObject();
                for (String key : new String[]{"coid", "name", "status", "price"}) {
                    entry.add(key, row.get(key));
                }
                config.add(entry);
            }
            // The profile the home and QR screens read shows the same prices.
            call.doctor.add("interrogation_config", config);
            return null;
        });
    }

    /** The comments on the doctor, the latest first. */
    private static JsonArray comments(BackendStub server, String did) {
        List<JsonElement> rows = new ArrayList<>();
        Endpoints.where(server, "evaluations", "did", did).forEach(rows::add);
        rows.sort(Comparator.comparing((JsonElement row) -> text(row.getAsJsonObject(), "time")).reversed());
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        return data;
    }

    /** The follow row from the doctor to the followed one, or null. */
    private static JsonObject following(BackendStub server, JsonObject doctor, String fdid) {
        for (JsonElement row : Endpoints.where(server, "follows", "did", doctor.get("did").getAsString())) {
            if (fdid.equals(row.getAsJsonObject().get("fdid").getAsString())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The follower count (patients and doctors) kept on the doctor row. */
    private static void addFollower(JsonObject doctor, int change) {
        int count = text(doctor, "follow_num").isEmpty() ? 0 : Integer.parseInt(text(doctor, "follow_num"));
        doctor.addProperty("follow_num", String.valueOf(Math.max(0, count + change)));
    }

    /** The service whose name the stored one holds, as the screens match them. */
    private static String[] service(String name) {
        for (String[] service : SERVICES) {
            if (name.contains(service[2].substring(0, 2))) {
                return service;
            }
        }
        return new String[4];
    }

    private static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
