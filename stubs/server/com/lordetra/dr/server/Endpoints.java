// Part of the backend stand-in (see BackendStub): what each address of the app's ApiConstant does.
package com.lordetra.dr.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Endpoints {

    private Endpoints() {
    }

    static void register(final BackendStub server) {
        server.open("app_version", call -> server.store.get("app_version"));

        // A phone and its Base64 password, or a third-party openid that a doctor bound earlier.
        server.open("login", call -> {
            JsonObject doctor;
            if (call.params.containsKey("openid")) {
                doctor = find(server, "openid", call.param("openid"));
                if (doctor == null) {
                    throw new BackendStub.Answer(0, "该账号未绑定");
                }
            } else {
                doctor = find(server, "phone", call.param("phone"));
                if (doctor == null || !doctor.get("password").getAsString()
                        .equals(BackendStub.decodePassword(call.param("password")))) {
                    throw new BackendStub.Answer(0, "手机号或密码错误");
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", server.newToken(doctor));
            data.addProperty("phone", doctor.get("phone").getAsString());
            data.addProperty("login_status", doctor.get("login_status").getAsString());
            data.addProperty("approval_status", doctor.get("approval_status").getAsString());
            return data;
        });

        // The verification code goes to the phone; the SMS gateway's stand-in is this log.
        server.open("regcode", call -> sendCode(server, call.param("phone")));
        server.open("send_code", call -> sendCode(server, call.param("phone")));

        server.signedIn("synpush", call -> {
            call.doctor.addProperty("push_id", call.param("push_id"));
            return null;
        });

        server.signedIn("info_homepage", call -> profile(call.doctor));

        // Keeps the bytes and answers the address it serves them from.
        server.signedIn("upfiles", call -> {
            if (call.files.isEmpty()) {
                throw new BackendStub.Answer(0, "没有文件");
            }
            String name = call.files.keySet().iterator().next();
            String path = "files/" + System.nanoTime() + "_" + call.fileNames.get(name);
            server.uploads.put(path, call.files.get(name));
            JsonArray data = new JsonArray();
            data.add(server.url(path));
            return data;
        });
    }

    static JsonObject find(BackendStub server, String key, String value) {
        for (JsonElement row : server.table("doctors")) {
            JsonObject doctor = row.getAsJsonObject();
            if (doctor.has(key) && value.equals(doctor.get(key).getAsString())) {
                return doctor;
            }
        }
        return null;
    }

    private static JsonElement sendCode(BackendStub server, String phone) {
        String code = String.format("%06d", server.random.nextInt(1000000));
        server.codes.put(phone, code);
        System.out.println("[sms] code " + code + " sent to " + phone);
        return null;
    }

    /** The doctor as the profile screens read it, without the secrets. */
    private static JsonObject profile(JsonObject doctor) {
        JsonObject data = doctor.deepCopy();
        data.remove("password");
        data.remove("token");
        data.remove("openid");
        return data;
    }
}
