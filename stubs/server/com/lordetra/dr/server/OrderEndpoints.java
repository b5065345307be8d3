// Part of the backend stand-in (see BackendStub): consultation orders and chat, wallet, withdrawals, bank cards, pay password.
package com.lordetra.dr.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class OrderEndpoints {

    /** Rows a workbench "more" page holds (the workbench itself shows three of each kind). */
    private static final int WORKBENCH_PAGE = 3;

    private OrderEndpoints() {
    }

    static void register(final BackendStub server) {
        // The order list of Mine by tab: "3" all, "1" waiting, "6" in consultation, "2" done, "4" cancelled.
        server.signedIn("my_orderlist", call -> {
            String tab = call.param("status");
            JsonArray list = new JsonArray();
            for (JsonObject order : orders(server, call)) {
                if (inTab(order, tab)) {
                    JsonObject item = pick(order, "orderid", "type", "price", "status", "is_dispose");
                    item.addProperty("orderno", order.get("order_no").getAsString());
                    item.addProperty("head", order.get("patient_head").getAsString());
                    list.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });

        server.signedIn("orderdetail", call -> pick(order(server, call, "orderid", call.param("orderid")),
                "oiid", "orderid", "order_no", "type", "price", "status", "is_dispose", "payfrom", "createtime", "paytime"));

        // Hidden orders leave the doctor's lists; only a finished one may go.
        server.signedIn("ordershide", call -> {
            JsonObject order = order(server, call, "orderid", call.param("orderid"));
            String status = order.get("status").getAsString();
            if (status.equals("0") || status.equals("1")) {
                throw new BackendStub.Answer(0, "订单进行中，不能删除");
            }
            order.addProperty("hidden", "1");
            return null;
        });

        // The patient's question with every message of the consultation, oldest first.
        server.signedIn("ordersteletext", call -> {
            JsonObject order = order(server, call, "oiid", call.param("oiid"));
            JsonObject data = pick(order, "orderid", "type", "title", "content", "pics", "patient_name", "patient_head",
                    "sex_name", "age", "is_allergy", "illness_time", "createtime");
            data.addProperty("doctor_head", call.doctor.get("head").getAsString());
            data.add("anwser", answers(server, order, 0));
            return data;
        });

        // The messages after the one the chat shows last.
        server.signedIn("interrogation_awser_info", call -> {
            JsonObject order = order(server, call, "orderid", call.param("orderid"));
            long aid = number(call.param("aid"));
            if (aid < 0) {
                throw new BackendStub.Answer(0, "消息不存在");
            }
            return answers(server, order, aid);
        });

        server.signedIn("ordersreplygo", call -> {
            JsonObject order = order(server, call, "oiid", call.param("oiid"));
            String text = call.param("anwser");
            if (!order.get("status").getAsString().equals("1")) {
                throw new BackendStub.Answer(0, "订单已结束，不能回复");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("aid", Endpoints.nextId(server, "answers", "aid"));
            answer.addProperty("oiid", order.get("oiid").getAsString());
            answer.addProperty("type", "2");
            answer.addProperty("content", text);
            answer.addProperty("pics", "");
            answer.addProperty("phone", "");
            answer.addProperty("createtime", Endpoints.now());
            server.table("answers").add(answer);
            // The first answer takes the order in.
            order.addProperty("is_dispose", "1");
            return null;
        });

        // Reading a consultation clears the unread marks of its messages.
        server.signedIn("orders_read", call -> {
            JsonObject order = order(server, call, "orderid", call.param("orderid"));
            for (JsonElement row : Endpoints.where(server, "order_msgs", "orderid", order.get("orderid").getAsString())) {
                row.getAsJsonObject().addProperty("isread", "1");
            }
            return null;
        });

        // The doctor's order messages, newest first, page by page ("2" is unread).
        server.signedIn("orderlist_msg", call -> {
            int num = Math.max(call.intParam("num", 20), 1);
            int page = Math.max(call.intParam("page", 1), 1);
            JsonArray list = new JsonArray();
            for (JsonElement row : Endpoints.page(newestFirst(mine(server, call, "order_msgs")), page, num)) {
                JsonObject msg = row.getAsJsonObject();
                JsonObject order = Endpoints.get(server, "orders", "orderid", msg.get("orderid").getAsString());
                JsonObject item = pick(msg, "typename", "date", "isread");
                item.addProperty("oiid", order.get("oiid").getAsString());
                item.addProperty("username", order.get("patient_name").getAsString());
                item.addProperty("head", order.get("patient_head").getAsString());
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });

        server.signedIn("systemmessage", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement row : newestFirst(mine(server, call, "system_msgs"))) {
                list.add(pick(row.getAsJsonObject(), "content", "createtime"));
            }
            JsonObject data = new JsonObject();
            data.add("dataArray", list);
            return data;
        });

        // The workbench: the doctor's orders of one status, by kind, with their counts.
        server.signedIn("orderlist", call -> {
            String status = call.param("status");
            JsonObject data = new JsonObject();
            String[] kinds = {"pic_list", "tel_list", "pai_list"};
            for (int type = 1; type <= kinds.length; type++) {
                JsonArray list = new JsonArray();
                for (JsonObject order : orders(server, call)) {
                    if (order.get("status").getAsString().equals(status)
                            && order.get("type").getAsString().equals(String.valueOf(type))) {
                        list.add(workItem(order));
                    }
                }
                JsonObject kind = new JsonObject();
                kind.addProperty("count", list.size());
                kind.add("list", list);
                data.add(kinds[type - 1], kind);
            }
            return data;
        });

        // All orders of one kind, newest first; lastid (beside code and msg) is where the next page starts, 0 at the end.
        server.signedIn("workbench_more", call -> {
            String type = call.param("type");
            long lastid = call.intParam("pageflag", 0) == 1 ? call.intParam("lastid", 0) : 0;
            JsonArray rows = new JsonArray();
            java.util.List<JsonObject> orders = orders(server, call);
            orders.sort((a, b) -> Long.compare(number(b.get("oiid").getAsString()), number(a.get("oiid").getAsString())));
            for (JsonObject order : orders) {
                if (order.get("type").getAsString().equals(type)
                        && (lastid <= 0 || number(order.get("oiid").getAsString()) < lastid)) {
                    rows.add(order);
                }
            }
            JsonArray page = new JsonArray();
            for (JsonElement row : Endpoints.slice(rows, 0, WORKBENCH_PAGE)) {
                page.add(workItem(row.getAsJsonObject()));
            }
            call.beside.addProperty("lastid", rows.size() > WORKBENCH_PAGE
                    ? number(page.get(page.size() - 1).getAsJsonObject().get("oiid").getAsString()) : 0);
            return page;
        });

        // The doctor's orders whose patient, title, question, number or phone holds the keyword.
        server.signedIn("orderssearch", call -> {
            String keyword = call.param("keyword").trim();
            JsonArray list = new JsonArray();
            for (JsonObject order : orders(server, call)) {
                for (String field : new String[]{"patient_name", "title", "content", "order_no", "phone"}) {
                    if (order.get(field).getAsString().contains(keyword)) {
                        list.add(workItem(order));
                        break;
                    }
                }
            }
            return list;
        });

        // The wallet: the doctor's balance records, newest first.
        server.signedIn("getamountdetail", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement row : newestFirst(mine(server, call, "amount_records"))) {
                list.add(pick(row.getAsJsonObject(), "prid", "recharge_money", "createtime"));
            }
            return list;
        });

        server.signedIn("purchaserecord_detail", call -> pick(mineRow(server, call, "amount_records", "prid", call.param("prid"), "记录不存在"),
                "order_no", "serial_no", "recharge_money", "surplus_money", "createtime"));

        // The cards to withdraw to: the number's last four digits.
        server.signedIn("choicecar", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement row : mine(server, call, "bank_cards")) {
                JsonObject item = pick(row.getAsJsonObject(), "bcid", "bank_name");
                String cardnum = row.getAsJsonObject().get("cardnum").getAsString();
                item.addProperty("cardnum", cardnum.substring(cardnum.length() - 4));
                list.add(item);
            }
            return list;
        });

        // The bound cards, the number masked but for its first and last four digits.
        server.signedIn("carlist", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement row : mine(server, call, "bank_cards")) {
                JsonObject item = pick(row.getAsJsonObject(), "bcid", "bank_name", "bank_next_name", "name");
                String cardnum = row.getAsJsonObject().get("cardnum").getAsString();
                item.addProperty("cardnum", cardnum.substring(0, 4) + " **** **** " + cardnum.substring(cardnum.length() - 4));
                list.add(item);
            }
            return list;
        });

        // The code that binds a card goes to the phone the bank holds.
        server.signedIn("carcode", call -> Endpoints.sendCode(server, call.param("phone")));

        server.signedIn("inscar", call -> {
            String cardnum = call.param("cardnum");
            JsonObject card = new JsonObject();
            card.addProperty("bcid", Endpoints.nextId(server, "bank_cards", "bcid"));
            card.addProperty("did", call.doctor.get("did").getAsString());
            card.addProperty("name", call.param("name"));
            card.addProperty("cardnum", cardnum);
            card.addProperty("bank_name", call.param("bank_name"));
            card.addProperty("bank_next_name", call.param("bank_next_name"));
            card.addProperty("phone", call.param("phone"));
            if (!cardnum.matches("\\d{12,19}")) {
                throw new BackendStub.Answer(0, "银行卡卡号输入错误");
            }
            for (JsonElement row : mine(server, call, "bank_cards")) {
                if (row.getAsJsonObject().get("cardnum").getAsString().equals(cardnum)) {
                    throw new BackendStub.Answer(0, "该银行卡已绑定");
                }
            }
            Endpoints.checkCode(server, call.param("phone"), call.param("code"));
            server.table("bank_cards").add(card);
            return pick(card, "bcid");
        });

        // Unbinds the cards whose ids the comma-separated list names.
        server.signedIn("relieve", call -> {
            JsonArray cards = new JsonArray();
            for (String bcid : call.param("bcid").split(",")) {
                cards.add(mineRow(server, call, "bank_cards", "bcid", bcid.trim(), "银行卡不存在"));
            }
            for (JsonElement card : cards) {
                server.table("bank_cards").remove(card);
            }
            return null;
        });

        // A new pay password for the doctor's own phone, with the code sent to it.
        server.signedIn("edit_paypassword", call -> {
            String phone = call.param("phone");
            String password = call.param("pay_password");
            if (!phone.equals(call.doctor.get("phone").getAsString())) {
                throw new BackendStub.Answer(0, "手机号与账号不符");
            }
            if (!password.matches("\\d{6}")) {
                throw new BackendStub.Answer(0, "支付密码必须是六位数字");
            }
            Endpoints.checkCode(server, phone, call.param("code"));
            call.doctor.addProperty("pay_password", password);
            return null;
        });

        // Money leaves the balance for one of the doctor's cards, and the record says so.
        server.signedIn("withdrawals_record", call -> {
            if (!call.doctor.has("pay_password")) {
                throw new BackendStub.Answer(0, "请先设置支付密码");
            }
            if (!call.doctor.get("pay_password").getAsString().equals(call.param("password"))) {
                throw new BackendStub.Answer(0, "支付密码错误");
            }
            mineRow(server, call, "bank_cards", "bcid", call.param("carid"), "银行卡不存在");
            BigDecimal price;
            try {
                price = new BigDecimal(call.param("price")).setScale(2, RoundingMode.HALF_UP);
            } catch (NumberFormatException e) {
                throw new BackendStub.Answer(0, "请输入提现金额");
            }
            if (price.signum() <= 0) {
                throw new BackendStub.Answer(0, "请输入提现金额");
            }
            Endpoints.spend(server, call.doctor, price, "提现金额大于可提现金额");
            return null;
        });
    }

    /** Whether the order belongs in the list tab of Mine's order screen. */
    private static boolean inTab(JsonObject order, String tab) throws BackendStub.Answer {
        String status = order.get("status").getAsString();
        boolean taken = order.get("is_dispose").getAsString().equals("1");
        switch (tab) {
            case "3":
                return true;
            case "1":
                return status.equals("1") && !taken;
            case "6":
                return status.equals("1") && taken;
            case "2":
                return status.equals("3");
            case "4":
                return status.equals("-1");
            default:
                throw new BackendStub.Answer(0, "订单状态错误");
        }
    }

    /** The signed-in doctor's orders that are not hidden, newest first. */
    private static java.util.List<JsonObject> orders(BackendStub server, BackendStub.Call call) {
        java.util.List<JsonObject> orders = new java.util.ArrayList<>();
        for (JsonElement row : mine(server, call, "orders")) {
            if (!row.getAsJsonObject().get("hidden").getAsString().equals("1")) {
                orders.add(row.getAsJsonObject());
            }
        }
        orders.sort((a, b) -> b.get("createtime").getAsString().compareTo(a.get("createtime").getAsString()));
        return orders;
    }

    /** One of the signed-in doctor's orders (a hidden one too), else the screen's refusal. */
    private static JsonObject order(BackendStub server, BackendStub.Call call, String key, String value)
            throws BackendStub.Answer {
        return mineRow(server, call, "orders", key, value, "订单不存在");
    }

    /** The messages of the order's consultation after the given aid, oldest first. */
    private static JsonArray answers(BackendStub server, JsonObject order, long after) {
        JsonArray list = new JsonArray();
        for (JsonElement row : Endpoints.where(server, "answers", "oiid", order.get("oiid").getAsString())) {
            if (number(row.getAsJsonObject().get("aid").getAsString()) > after) {
                list.add(pick(row.getAsJsonObject(), "aid", "type", "content", "pics", "phone"));
            }
        }
        return list;
    }

    /** An order as the workbench, its "more" lists and the search read it. */
    private static JsonObject workItem(JsonObject order) {
        JsonObject item = pick(order, "oiid", "orderid", "type", "sex", "age", "phone", "title", "content", "status", "is_dispose");
        item.addProperty("username", order.get("patient_name").getAsString());
        item.addProperty("date", order.get("createtime").getAsString());
        return item;
    }

    /** The signed-in doctor's rows of the table. */
    private static JsonArray mine(BackendStub server, BackendStub.Call call, String table) {
        return Endpoints.where(server, table, "did", call.doctor.get("did").getAsString());
    }

    /** The signed-in doctor's row whose field holds the value; else the refusal with the message. */
    private static JsonObject mineRow(BackendStub server, BackendStub.Call call, String table, String key, String value,
                                      String missing) throws BackendStub.Answer {
        for (JsonElement row : mine(server, call, table)) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        throw new BackendStub.Answer(0, missing);
    }

    /** Rows are stored oldest first, so the newest are last. */
    private static JsonArray newestFirst(JsonArray rows) {
        JsonArray copy = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            copy.add(rows.get(i));
        }
        return copy;
    }

    /** A copy of the named fields of the row. */
    private static JsonObject pick(JsonObject row, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            if (row.has(key)) {
                copy.add(key, row.get(key));
            }
        }
        return copy;
    }

    private static long number(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
