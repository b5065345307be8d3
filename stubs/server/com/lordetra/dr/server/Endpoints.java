// Part of the backend stand-in (see BackendStub): what each address of the app's ApiConstant does.
package com.lordetra.dr.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class Endpoints {

    private Endpoints() {
    }

    static void register(final BackendStub server) {
        AccountEndpoints.register(server);
        PatientEndpoints.register(server);
        PostEndpoints.register(server);
        LiveEndpoints.register(server);
        MeetingEndpoints.register(server);
        OrderEndpoints.register(server);
        MineEndpoints.register(server);

        // Banners of one column of the app (0 home, 1 lives, 2 meetings, 3 workbench, 4 posts).
        server.open("getbannerlist", call -> where(server, "banners", "column", call.param("column")));

        // The doctor's pay password, as the pay and withdraw screens ask it.
        server.signedIn("repassword", call -> {
            if (!call.doctor.has("pay_password")) {
                throw new BackendStub.Answer(0, "请先设置支付密码");
            }
            if (!call.doctor.get("pay_password").getAsString().equals(call.param("password"))) {
                throw new BackendStub.Answer(0, "支付密码错误");
            }
            return null;
        });

        server.open("app_version", call -> server.store.get("app_version"));

        // A phone and its Base64 password; a third-party openid that a doctor bound earlier; or an
        // openid with a phone and the code sent to it, which binds the openid to that doctor first.
        // The answer carries the doctor's login_status and approval_status, which the screens route by.
        server.open("login", call -> {
            JsonObject doctor;
            if (call.params.containsKey("openid") && call.params.containsKey("code")) {
                doctor = find(server, "doctors", "phone", call.param("phone"));
                if (doctor == null) {
                    throw new BackendStub.Answer(0, "该手机号未注册");
                }
                checkCode(server, call.param("phone"), call.param("code"));
                AccountEndpoints.bind(server, call.param("type"), call.param("openid"), doctor);
            } else if (call.params.containsKey("openid")) {
                doctor = AccountEndpoints.boundDoctor(server, call.param("type"), call.param("openid"));
                if (doctor == null) {
                    throw new BackendStub.Answer(0, "该账号未绑定");
                }
            } else {
                doctor = find(server, "doctors", "phone", call.param("phone"));
                if (doctor == null || !doctor.get("password").getAsString()
                        .equals(BackendStub.decodePassword(call.param("password")))) {
                    throw new BackendStub.Answer(0, "手机号或密码错误");
                }
            }
            return AccountEndpoints.signIn(server, doctor);
        });

        // The verification code goes to the phone; the SMS gateway's stand-in is this log.
        server.open("regcode", call -> sendCode(server, call.param("phone")));
        server.open("send_code", call -> sendCode(server, call.param("phone")));

        // A new login password for the phone, with the code that was sent to it.
        server.open("password_reset", call -> {
            checkCode(server, call.param("phone"), call.param("code"));
            JsonObject doctor = find(server, "doctors", "phone", call.param("phone"));
            if (doctor == null) {
                throw new BackendStub.Answer(0, "该手机号未注册");
            }
            doctor.addProperty("password", BackendStub.decodePassword(call.param("password")));
            return null;
        });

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

    /** The first row of the table whose field holds the value, or null. */
    static JsonObject find(BackendStub server, String table, String key, String value) {
        JsonArray rows = where(server, table, key, value);
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    /** The first row of the table whose field holds the value; else the screen's refusal. */
    static JsonObject get(BackendStub server, String table, String key, String value) throws BackendStub.Answer {
        JsonObject row = find(server, table, key, value);
        if (row == null) {
            throw new BackendStub.Answer(0, "数据不存在");
        }
        return row;
    }

    /** The rows of the table whose field holds the value, in stored order (the rows themselves). */
    static JsonArray where(BackendStub server, String table, String key, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : server.table(table)) {
            JsonElement field = row.getAsJsonObject().get(key);
            if (field != null && !field.isJsonNull() && value.equals(field.getAsString())) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** At most count rows from the index from on. */
    static JsonArray slice(JsonArray rows, int from, int count) {
        JsonArray part = new JsonArray();
        for (int i = Math.max(from, 0); i < rows.size() && part.size() < count; i++) {
            part.add(rows.get(i));
        }
        return part;
    }

    /** The rows of one page (numbered from 1) of size rows. */
    static JsonArray page(JsonArray rows, int page, int size) {
        return slice(rows, (page - 1) * size, size);
    }

    /** One more than the largest numeric id under the key in the table. */
    static String nextId(BackendStub server, String table, String key) {
        long max = 0;
        for (JsonElement row : server.table(table)) {
            JsonElement id = row.getAsJsonObject().get(key);
            if (id != null && !id.isJsonNull()) {
                max = Math.max(max, Long.parseLong(id.getAsString()));
            }
        }
        return String.valueOf(max + 1);
    }

    /** Takes the money from the doctor's balance into a record of the wallet; refuses more than the balance. */
    static void spend(BackendStub server, JsonObject doctor, BigDecimal money, String tooMuch) throws BackendStub.Answer {
        BigDecimal balance = new BigDecimal(doctor.get("surplus_money").getAsString());
        if (money.compareTo(balance) > 0) {
            throw new BackendStub.Answer(0, tooMuch);
        }
        String left = balance.subtract(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
        doctor.addProperty("surplus_money", left);
        String prid = nextId(server, "amount_records", "prid");
        String stamp = now().replaceAll("\\D", "");
        JsonObject record = new JsonObject();
        record.addProperty("prid", prid);
        record.addProperty("did", doctor.get("did").getAsString());
        record.addProperty("order_no", stamp + prid);
        record.addProperty("serial_no", "SN" + stamp + prid);
        record.addProperty("recharge_money", money.negate().toPlainString());
        record.addProperty("surplus_money", left);
        record.addProperty("createtime", now());
        server.table("amount_records").add(record);
    }

    /** The server's clock as the app shows times. */
    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
    }

    static JsonElement sendCode(BackendStub server, String phone) {
        String code = String.format("%06d", server.random.nextInt(1000000));
        server.codes.put(phone, code);
        System.out.println("[sms] code " + code + " sent to " + phone);
        return null;
    }

    /** Refuses a code other than the last one sent to the phone; a code is good once. */
    static void checkCode(BackendStub server, String phone, String code) throws BackendStub.Answer {
        if (!code.equals(server.codes.get(phone))) {
            throw new BackendStub.Answer(0, "验证码错误");
        }
        server.codes.remove(phone);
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
