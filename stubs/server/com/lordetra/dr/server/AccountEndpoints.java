// Part of the backend stand-in (see BackendStub): accounts, sign-in, certification and logout.
package com.lordetra.dr.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AccountEndpoints {

    /** The qualifications by their code "1".."5", as the certification screens send them. */
    private static final String[] POSITIONS = {"专家", "主任医师", "副主任医师", "主治医师", "住院医师"};

    private AccountEndpoints() {
    }

    static void register(final BackendStub server) {
        // A new doctor: by phone, code and password, or also bound to a third-party openid. The
        // doctor starts uncertified and signed in.
        server.open("register", call -> {
            String phone = call.param("phone");
            if (Endpoints.find(server, "doctors", "phone", phone) != null) {
                throw new BackendStub.Answer(0, "该手机号已注册");
            }
            Endpoints.checkCode(server, phone, call.param("code"));
            JsonObject doctor = new JsonObject();
            doctor.addProperty("did", Endpoints.nextId(server, "doctors", "did"));
            doctor.addProperty("phone", phone);
            doctor.addProperty("password", BackendStub.decodePassword(call.param("password")));
            doctor.addProperty("login_status", "1");
            doctor.addProperty("approval_status", "0");
            doctor.addProperty("doctor_name", "");
            doctor.addProperty("surplus_money", "0.00");
            server.table("doctors").add(doctor);
            if (call.params.containsKey("openid")) {
                bind(server, call.param("type"), call.param("openid"), doctor);
            }
            return signIn(server, doctor);
        });

        // Whether a third-party account is bound; a bound one signs its doctor in.
        server.open("getdocbindbyopenid", call -> {
            JsonObject doctor = boundDoctor(server, call.param("type"), call.param("openid"));
            JsonObject data = new JsonObject();
            if (doctor == null) {
                data.addProperty("is_bind", 0);
                return data;
            }
            data = signIn(server, doctor);
            data.addProperty("is_bind", 1);
            data.addProperty("name", doctor.get("doctor_name").getAsString());
            for (String key : new String[]{"head", "sex", "push_id"}) {
                if (doctor.has(key)) {
                    data.add(key, doctor.get(key));
                }
            }
            return data;
        });

        server.open("getisregbyphone", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("is_reg", Endpoints.find(server, "doctors", "phone", call.param("phone")) == null ? 0 : 1);
            return data;
        });

        // The places a doctor picks a hospital from, each level by the one picked above it.
        server.open("province", call -> server.table("provinces"));
        server.open("city", call -> below(server, "provinces", "code", "cities", "province_code", call.param("province_code")));
        server.open("town", call -> below(server, "cities", "code", "towns", "city_code", call.param("city_code")));
        server.open("hospitalbycate", call -> below(server, "towns", "code", "hospitals", "town_code", call.param("town_code")));
        server.open("catebytown", call -> below(server, "hospitals", "hid", "sections", "hid", call.param("hospital_id")));

        // The certification form; it replaces the doctor's earlier one and waits for approval.
        server.signedIn("uploaddoctorinfo", call -> {
            int position = call.intParam("position", 0);
            if (position < 1 || position > POSITIONS.length) {
                throw new BackendStub.Answer(0, "请选择资质");
            }
            JsonObject city = Endpoints.get(server, "cities", "code", call.param("city_code"));
            JsonObject section = Endpoints.get(server, "sections", "ctid", call.param("ctid"));
            if (!city.get("province_code").getAsString().equals(call.param("province_code"))
                    || !section.get("hid").getAsString().equals(call.param("hid"))) {
                throw new BackendStub.Answer(0, "医院信息有误");
            }
            JsonObject hospital = Endpoints.get(server, "hospitals", "hid", call.param("hid"));
            JsonObject form = new JsonObject();
            form.addProperty("did", call.doctor.get("did").getAsString());
            for (String key : new String[]{"name", "sex", "idnumber", "education", "pic"}) {
                form.addProperty(key, call.param(key));
            }
            form.addProperty("position", String.valueOf(position));
            form.addProperty("province_code", call.param("province_code"));
            form.addProperty("city_code", call.param("city_code"));
            form.addProperty("town_code", hospital.get("town_code").getAsString());
            form.addProperty("hid", call.param("hid"));
            form.addProperty("ctid", call.param("ctid"));
            form.addProperty("abstract", call.param("abstract", ""));
            server.table("certifications").remove(Endpoints.find(server, "certifications", "did", form.get("did").getAsString()));
            server.table("certifications").add(form);
            call.doctor.addProperty("login_status", "3");
            call.doctor.addProperty("approval_status", "0");
            call.doctor.remove("remark");
            return null;
        });

        // The doctor's certification as submitted, with its approval state.
        server.signedIn("enterinfo", call -> {
            JsonObject form = Endpoints.find(server, "certifications", "did", call.doctor.get("did").getAsString());
            if (form == null) {
                throw new BackendStub.Answer(0, "尚未提交认证信息");
            }
            JsonObject data = new JsonObject();
            data.addProperty("name", form.get("name").getAsString());
            data.addProperty("sex", form.get("sex").getAsString());
            data.addProperty("approval_status", call.doctor.get("approval_status").getAsString());
            if (call.doctor.has("remark")) {
                data.add("remark", call.doctor.get("remark"));
            }
            data.addProperty("abstract", form.get("abstract").getAsString());
            JsonArray pics = new JsonArray();
            pics.add(form.get("pic").getAsString());
            data.add("doc_pic", pics);
            data.add("position", named("name", POSITIONS[Integer.parseInt(form.get("position").getAsString()) - 1]));
            data.add("province", place(server, "provinces", "code", form.get("province_code").getAsString(), "code", "name"));
            data.add("city", place(server, "cities", "code", form.get("city_code").getAsString(), "code", "name"));
            data.add("hospital", place(server, "hospitals", "hid", form.get("hid").getAsString(), "id", "content"));
            data.add("department", place(server, "sections", "ctid", form.get("ctid").getAsString(), "id", "content"));
            return data;
        });

        // The token the app sends is forgotten, so it no longer signs anyone in.
        server.open("logout", call -> {
            JsonObject doctor = Endpoints.find(server, "doctors", "token", call.param("token"));
            if (doctor == null) {
                throw new BackendStub.Answer(0, "未登录");
            }
            doctor.remove("token");
            return null;
        });

        // The texts DisclaimerActivity shows: ApiConstant.POST_SYSTEM_GET followed by the text's id.
        server.page("system/get/", id -> {
            JsonObject text = Endpoints.find(server, "system_texts", "id", id);
            if (text == null) {
                return null;
            }
            String title = text.get("title").getAsString();
            return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                    + "</h3><p>" + text.get("content").getAsString() + "</p></body></html>";
        });
    }

    /** Signs the doctor in with a new token, answering what the login screens route by. */
    static JsonObject signIn(BackendStub server, JsonObject doctor) {
        JsonObject data = new JsonObject();
        data.addProperty("token", server.newToken(doctor));
        data.addProperty("phone", doctor.get("phone").getAsString());
        data.addProperty("login_status", doctor.get("login_status").getAsString());
        data.addProperty("approval_status", doctor.get("approval_status").getAsString());
        return data;
    }

    /** The doctor that the platform's ("qq", "wx", "wb") openid is bound to, or null. */
    static JsonObject boundDoctor(BackendStub server, String type, String openid) throws BackendStub.Answer {
        platform(type);
        for (JsonElement row : Endpoints.where(server, "bindings", "openid", openid)) {
            if (row.getAsJsonObject().get("type").getAsString().equals(type)) {
                return Endpoints.find(server, "doctors", "did", row.getAsJsonObject().get("did").getAsString());
            }
        }
        return null;
    }

    /** Binds the openid to the doctor, in place of what either was bound to on that platform. */
    static void bind(BackendStub server, String type, String openid, JsonObject doctor) throws BackendStub.Answer {
        platform(type);
        String did = doctor.get("did").getAsString();
        JsonArray bindings = server.table("bindings");
        for (int i = bindings.size() - 1; i >= 0; i--) {
            JsonObject row = bindings.get(i).getAsJsonObject();
            if (row.get("type").getAsString().equals(type)
                    && (row.get("openid").getAsString().equals(openid) || row.get("did").getAsString().equals(did))) {
                bindings.remove(i);
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("type", type);
        row.addProperty("openid", openid);
        row.addProperty("did", did);
        bindings.add(row);
    }

    private static void platform(String type) throws BackendStub.Answer {
        if (!type.equals("qq") && !type.equals("wx") && !type.equals("wb")) {
            throw new BackendStub.Answer(0, "不支持的登录方式");
        }
    }

    /** The rows of the lower table under the value, once the upper table is seen to hold it. */
    private static JsonArray below(BackendStub server, String upper, String upperKey, String lower, String lowerKey,
                                   String value) throws BackendStub.Answer {
        Endpoints.get(server, upper, upperKey, value);
        return Endpoints.where(server, lower, lowerKey, value);
    }

    /** A place as the certification bean reads it: its id under idKey and its name. */
    private static JsonObject place(BackendStub server, String table, String key, String value, String idKey,
                                    String nameKey) {
        JsonObject row = Endpoints.find(server, table, key, value);
        JsonObject place = named("name", row.get(nameKey).getAsString());
        place.addProperty(idKey, value);
        return place;
    }

    private static JsonObject named(String key, String name) {
        JsonObject object = new JsonObject();
        object.addProperty(key, name);
        return object;
    }
}
