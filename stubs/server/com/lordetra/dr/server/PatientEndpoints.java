// Part of the backend stand-in (see BackendStub): patients and their groups, the profile head (the home tabs).
package com.lordetra.dr.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PatientEndpoints {

    /** The pgid the app asks for the patients in no group (a patient row's pgid is then ""). */
    private static final String UNGROUPED = "010";
    private static final String UNGROUPED_NAME = "未分组";

    private PatientEndpoints() {
    }

    static void register(final BackendStub server) {
        // The doctor's groups; is_need_init "1" puts the patients in no group first, as a group of their own.
        server.signedIn("group_list", call -> {
            JsonArray groups = new JsonArray();
            if ("1".equals(call.param("is_need_init", "0"))) {
                groups.add(group(UNGROUPED, UNGROUPED_NAME));
            }
            for (JsonElement row : Endpoints.where(server, "patient_groups", "did", did(call))) {
                groups.add(group(row.getAsJsonObject().get("pgid").getAsString(), name(row.getAsJsonObject())));
            }
            JsonObject data = new JsonObject();
            data.add("dataArray", groups);
            return data;
        });

        server.signedIn("groupdetail", call -> {
            String pgid = call.param("pgid");
            JsonObject info = UNGROUPED.equals(pgid) ? group(UNGROUPED, UNGROUPED_NAME)
                    : group(pgid, name(ownGroup(server, call, pgid)));
            JsonArray list = new JsonArray();
            for (JsonElement row : ownPatients(server, call)) {
                if (row.getAsJsonObject().get("pgid").getAsString().equals(UNGROUPED.equals(pgid) ? "" : pgid)) {
                    list.add(listed(row.getAsJsonObject(), "patient_name"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("info", info);
            data.add("list", list);
            return data;
        });

        server.signedIn("addgroup", call -> {
            String name = call.param("groupname").trim();
            for (JsonElement row : Endpoints.where(server, "patient_groups", "did", did(call))) {
                if (name.equals(name(row.getAsJsonObject()))) {
                    throw new BackendStub.Answer(0, "分组名称已存在");
                }
            }
            JsonObject group = new JsonObject();
            group.addProperty("pgid", Endpoints.nextId(server, "patient_groups", "pgid"));
            group.addProperty("did", did(call));
            group.addProperty("content", name);
            server.table("patient_groups").add(group);
            return group(group.get("pgid").getAsString(), name);
        });

        // Type "1" puts the patients (ids "a,b") into the group, type "2" takes them out of it.
        server.signedIn("managergroup", call -> {
            String pgid = call.param("pgid");
            ownGroup(server, call, pgid);
            String type = call.param("type");
            if (!type.equals("1") && !type.equals("2")) {
                throw new BackendStub.Answer(0, "操作类型错误");
            }
            JsonArray patients = new JsonArray();
            for (String pid : call.param("pid").split(",")) {
                JsonObject patient = ownPatient(server, call, pid.trim());
                if (type.equals("2") && !pgid.equals(patient.get("pgid").getAsString())) {
                    throw new BackendStub.Answer(0, "患者不在该分组");
                }
                patients.add(patient);
            }
            for (JsonElement patient : patients) {
                patient.getAsJsonObject().addProperty("pgid", type.equals("1") ? pgid : "");
            }
            JsonObject data = new JsonObject();
            data.addProperty("message", type.equals("1") ? "添加成功" : "移除成功");
            return data;
        });

        // The group goes; its patients stay, in no group.
        server.signedIn("patient_deletegroup", call -> {
            String pgid = call.param("pgid");
            JsonObject group = ownGroup(server, call, pgid);
            for (JsonElement row : ownPatients(server, call)) {
                if (pgid.equals(row.getAsJsonObject().get("pgid").getAsString())) {
                    row.getAsJsonObject().addProperty("pgid", "");
                }
            }
            server.table("patient_groups").remove(group);
            return null;
        });

        server.signedIn("patientdetail", call -> {
            JsonObject patient = ownPatient(server, call, call.param("pid"));
            JsonObject info = new JsonObject();
            info.addProperty("name", patient.get("patient_name").getAsString());
            info.addProperty("head", patient.get("head").getAsString());
            info.addProperty("sex", patient.get("sex").getAsString());
            info.addProperty("age", patient.get("age").getAsString());
            JsonObject group = new JsonObject();
            group.addProperty("group_name", groupName(server, patient));
            JsonObject data = new JsonObject();
            data.add("info", info);
            data.add("group", group);
            return data;
        });

        server.signedIn("changegroup", call -> {
            JsonObject patient = ownPatient(server, call, call.param("pid"));
            String pgid = call.param("pgid");
            ownGroup(server, call, pgid);
            patient.addProperty("pgid", pgid);
            return null;
        });

        // The doctor's patients whose name holds the keyword, page (from 1) of limit rows.
        server.signedIn("patient_patientlists", call -> {
            String keyword = call.param("kw");
            int limit = Math.max(call.intParam("limit", 20), 1);
            JsonArray found = new JsonArray();
            for (JsonElement row : ownPatients(server, call)) {
                if (row.getAsJsonObject().get("patient_name").getAsString().contains(keyword)) {
                    JsonObject patient = listed(row.getAsJsonObject(), "name");
                    patient.addProperty("group_name", groupName(server, row.getAsJsonObject()));
                    found.add(patient);
                }
            }
            return Endpoints.page(found, call.intParam("page", 1), limit);
        });

        // The new head picture: the stand-in keeps its bytes, serves them and the profile shows their address.
        server.signedIn("infoedithead", call -> {
            if (!call.files.containsKey("file")) {
                throw new BackendStub.Answer(0, "请选择头像图片");
            }
            String path = "files/" + System.nanoTime() + "_" + call.fileNames.get("file");
            server.uploads.put(path, call.files.get("file"));
            call.doctor.addProperty("head", server.url(path));
            JsonObject data = new JsonObject();
            data.addProperty("head", server.url(path));
            return data;
        });
    }

    private static String did(BackendStub.Call call) {
        return call.doctor.get("did").getAsString();
    }

    private static String name(JsonObject group) {
        return group.get("content").getAsString();
    }

    private static JsonObject group(String pgid, String name) {
        JsonObject group = new JsonObject();
        group.addProperty("pgid", pgid);
        group.addProperty("content", name);
        return group;
    }

    /** The signed-in doctor's group with this id; else the screen's refusal. */
    private static JsonObject ownGroup(BackendStub server, BackendStub.Call call, String pgid) throws BackendStub.Answer {
        JsonObject group = Endpoints.find(server, "patient_groups", "pgid", pgid);
        if (group == null || !did(call).equals(group.get("did").getAsString())) {
            throw new BackendStub.Answer(0, "分组不存在");
        }
        return group;
    }

    private static JsonArray ownPatients(BackendStub server, BackendStub.Call call) {
        return Endpoints.where(server, "patients", "did", did(call));
    }

    /** The signed-in doctor's patient with this id; else the screen's refusal. */
    private static JsonObject ownPatient(BackendStub server, BackendStub.Call call, String pid) throws BackendStub.Answer {
        JsonObject patient = Endpoints.find(server, "patients", "pid", pid);
        if (patient == null || !did(call).equals(patient.get("did").getAsString())) {
            throw new BackendStub.Answer(0, "患者不存在");
        }
        return patient;
    }

    private static String groupName(BackendStub server, JsonObject patient) {
        JsonObject group = Endpoints.find(server, "patient_groups", "pgid", patient.get("pgid").getAsString());
        return group == null ? UNGROUPED_NAME : name(group);
    }

    /** A patient as the lists show one: the name under the list's key, the sex as a word. */
    private static JsonObject listed(JsonObject patient, String nameKey) {
        JsonObject row = new JsonObject();
        row.addProperty("pid", patient.get("pid").getAsString());
        row.addProperty(nameKey, patient.get("patient_name").getAsString());
        row.addProperty("head", patient.get("head").getAsString());
        row.addProperty("sex", "1".equals(patient.get("sex").getAsString()) ? "女" : "男");
        row.addProperty("age", patient.get("age").getAsString());
        row.addProperty("title", patient.get("title").getAsString());
        row.addProperty("time", patient.get("time").getAsString());
        return row;
    }
}
