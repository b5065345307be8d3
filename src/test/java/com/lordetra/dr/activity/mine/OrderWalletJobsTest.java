/*
 * Robolectric tests drive the doctor's wallet, withdrawal, bank card binding, pay and login
 * password, order list, chat, order message and order search screens against the BackendStub that
 * AppDriver returns. Each test first calls signIn, which logs in and stores the home data in the
 * shared static Constants.homepageApiBean. A flow moves from screen to screen by clicking a view,
 * taking the Intent that AppDriver.nextStarted reports, and starting it with AppDriver.start.
 * Helper methods post API requests through NetJSONManager and AppDriver.call, so a test can check
 * what the server holds after a screen acts. Popups that live outside an activity's view tree are
 * reached through topWindow.
 */
package com.lordetra.dr.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordetra.dr.AppDriver;
import com.lordetra.dr.R;
import com.lordetra.dr.activity.account.WithDrawActivity;
import com.lordetra.dr.activity.account.WithDrawInfoActivity;
import com.lordetra.dr.activity.account.WithDrawResultActivity;
import com.lordetra.dr.activity.other.MorePhotoActivity;
import com.lordetra.dr.activity.search.SearchOrderListActivity;
import com.lordetra.dr.bean.apiBean.HomepageApiBean;
import com.lordetra.dr.bean.apiBean.InscarApiBean;
import com.lordetra.dr.bean.apiBean.OrderListApiBean;
import com.lordetra.dr.bean.apiBean.OrderMsgListApiBean;
import com.lordetra.dr.bean.apiBean.RegcodeApiBean;
import com.lordetra.dr.bean.apiBean.ResetPasswordApiBean;
import com.lordetra.dr.bean.apiBean.WorkbenchMoreApiBean;
import com.lordetra.dr.bean.OrderItemBean;
import com.lordetra.dr.bean.OrderMsgListItemBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.constant.Constants;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.server.BackendStub;
import com.lordetra.dr.ui.view.ItemMaskLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Mine's wallet and withdrawal, bank cards, pay and login passwords, and consultation orders with their chat and messages. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so every row of the seeded lists is laid out.
@Config(qualifiers = "w360dp-h1600dp")
public class OrderWalletJobsTest {

    /**
     * Runs after every test and hands the closing of the screens that test opened to AppDriver.
     */
    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }


    // Job 25: the wallet, a withdrawal to a chosen card, and the wallet again.
    @Test
    public void aWithdrawalToAChosenCardLowersTheBalanceAndIsTheNewestRecord() throws Exception {
        // Signing in first puts the home data into Constants before the wallet opens.
        signIn();
        // The controller is kept so that pause().resume() can later make the wallet reload its
        // data.
        ActivityController<MyWalletActivity> wallet = AppDriver.open(MyWalletActivity.class, new Intent(app(), MyWalletActivity.class));
        View list = wallet.get().findViewById(R.id.recyclerview);
        // Waits for the seeded record to appear before the balance is read.
        AppDriver.runUntil(() -> AppDriver.texts(list).contains("-30.00元"));
        assertEquals("120.50", text(list, R.id.tv_amount));

        // The withdraw button is a view inside the recycler list, so it is found through the list
        // and not the activity.
        list.findViewById(R.id.tv_withdraw_money).performClick();
        Activity withdraw = AppDriver.start(AppDriver.nextStarted());
        // Waits until the latest dialog, which the withdraw screen shows while it loads, has
        // closed, so the card picker can be opened.
        AppDriver.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        withdraw.findViewById(R.id.tv_card_info).performClick();
        // The card picker is a popup window outside the activity's view tree, so it is taken from
        // the newest window.
        ListView cards = topWindow().findViewById(R.id.popup_list);
        assertEquals(2, cards.getCount());
        // Position 1 is the second of the two cards; the field then shows its bank and a masked
        // number ending in its last four digits.
        clickItem(cards, 1);
        assertEquals("中国建设银行  (**** **** **** 0122)", text(withdraw.getWindow().getDecorView(), R.id.tv_card_info));
        ((EditText) withdraw.findViewById(R.id.et_money)).setText("50");
        withdraw.findViewById(R.id.bt_ok).performClick();
        // The pay password keypad sits in a further popup, which is now the newest window.
        typePayPassword(topWindow(), "123456");
        // The withdraw screen finishing is the sign that the server accepted the withdrawal.
        AppDriver.runUntil(withdraw::isFinishing);

        Intent result = AppDriver.nextStarted();
        assertEquals(WithDrawResultActivity.class.getName(), result.getComponent().getClassName());
        AppDriver.start(result).findViewById(R.id.bt_ok).performClick();
        // Pausing and resuming makes the wallet reload: 120.50 minus the 50 withdrawn gives 70.50.
        wallet.pause().resume();
        AppDriver.runUntil(() -> "70.50".equals(text(list, R.id.tv_amount)));
        AppDriver.runUntil(() -> AppDriver.texts(list).contains("-50.00元"));
        List<String> texts = AppDriver.texts(list);
        // The new record must be among the three texts that start at the records heading, so it is
        // listed first and not buried further down.
        assertTrue(texts.subList(texts.indexOf("收支明细"), texts.indexOf("收支明细") + 3).contains("-50.00元"));
    }

    @Test
    public void aWithdrawalNeedsACardAnAmountWithinTheBalanceAndThePayPassword() throws Exception {
        signIn();
        // Passes the available amount as a float extra, so the withdraw screen is tested without
        // the wallet.
        Intent intent = new Intent(app(), WithDrawActivity.class).putExtra(WithDrawActivity.KEY_MONEY, 120.5f);
        Activity withdraw = AppDriver.start(intent);
        AppDriver.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        EditText money = withdraw.findViewById(R.id.et_money);
        money.setText("50");
        withdraw.findViewById(R.id.bt_ok).performClick();
        // With an amount but no card, the card check fails first; the next steps check an empty
        // amount, then an amount above the balance.
        assertEquals("请选择或者输入银行卡信息", ShadowToast.getTextOfLatestToast());

        withdraw.findViewById(R.id.tv_card_info).performClick();
        clickItem(topWindow().findViewById(R.id.popup_list), 0);
        money.setText("");
        withdraw.findViewById(R.id.bt_ok).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // 120.51 is one cent over the 120.5 passed in the extra, enough to be refused.
        money.setText("120.51");
        withdraw.findViewById(R.id.bt_ok).performClick();
        assertEquals("提现金额大于了可提现金额", ShadowToast.getTextOfLatestToast());

        withdraw.findViewById(R.id.tv_withdraw_money_all).performClick();
        // The withdraw-all button copies the float extra as "120.5", its plain float text, not the
        // two-decimal "120.50".
        assertEquals("120.5", money.getText().toString());
        withdraw.findViewById(R.id.bt_ok).performClick();
        // "111111" is not the pay password: the screen stays open and the server balance is
        // unchanged.
        typePayPassword(topWindow(), "111111");
        AppDriver.runUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());
        assertEquals("120.50", homepage().getData().getSurplus_money());
    }

    @Test
    public void aRecordOpensItsDetailAndAnEmptyBalanceCannotBeWithdrawn() throws Exception {
        signIn();
        ActivityController<MyWalletActivity> wallet = AppDriver.open(MyWalletActivity.class, new Intent(app(), MyWalletActivity.class));
        View list = wallet.get().findViewById(R.id.recyclerview);
        AppDriver.runUntil(() -> AppDriver.texts(list).contains("-30.00元"));
        // Tapping the record starts the detail screen with the record's id as the "prid" extra.
        AppDriver.row(list, "-30.00元").performClick();
        Intent detail = AppDriver.nextStarted();
        assertEquals(WithDrawInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("prid"));
        View screen = AppDriver.start(detail).getWindow().getDecorView();
        AppDriver.runUntil(() -> AppDriver.texts(screen).contains("-30.00元"));
        assertTrue(AppDriver.texts(screen).containsAll(List.of("2024021009000002", "70.50", "SN202402100900002", "2024-02-10 09:00:00")));

        // Switches to a second seeded account with no balance and replaces the shared home data
        // with that account's data.
        AppDriver.login("13800000002", "abc123");
        Constants.homepageApiBean = homepage();
        Activity empty = AppDriver.start(new Intent(app(), MyWalletActivity.class));
        // With nothing to withdraw, the click shows a toast, and the null check below proves no
        // screen was started.
        empty.findViewById(R.id.tv_withdraw_money).performClick();
        assertEquals("你没有可以提现的余额", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted());
    }

    // Job 26: a card is bound after the pay password and the SMS code, and unbound from the list.
    @Test
    public void aCardBoundWithThePayPasswordAndTheSmsCodeShowsInTheListAndUnbindingRemovesIt() throws Exception {
        // signIn returns the server so the test can read the SMS codes it sends.
        BackendStub server = signIn();
        ActivityController<BankListActivity> bankList = AppDriver.open(BankListActivity.class, new Intent(app(), BankListActivity.class));
        View screen = bankList.get().getWindow().getDecorView();
        AppDriver.runUntil(() -> AppDriver.texts(screen).contains("中国工商银行"));
        assertTrue(AppDriver.texts(screen).contains("6217 **** **** 0122"));

        // Adding a card runs through three screens in order: pay password check, card form, then
        // phone code.
        screen.findViewById(R.id.bt_add).performClick();
        Activity verify = AppDriver.start(AppDriver.nextStarted());
        typePayPassword(verify.getWindow().getDecorView(), "123456");
        AppDriver.runUntil(verify::isFinishing);
        Activity form = AppDriver.start(AppDriver.nextStarted());
        ((EditText) form.findViewById(R.id.et_user_name)).setText("王医生");
        ((EditText) form.findViewById(R.id.et_card_num)).setText("6214837654321012340");
        ((EditText) form.findViewById(R.id.et_bank)).setText("招商银行");
        ((EditText) form.findViewById(R.id.et_card_bank_branch)).setText("科技园支行");
        form.findViewById(R.id.tv_next).performClick();
        Activity mobile = AppDriver.start(AppDriver.nextStarted());
        // The phone number arrives prefilled and masked, with only its last four digits shown.
        assertEquals("*******0001", ((EditText) mobile.findViewById(R.id.et_input_mobile)).getText().toString());
        mobile.findViewById(R.id.bt_regist_code).performClick();
        // The code exists on the server only after the send button's request has run, so the test
        // waits for it.
        AppDriver.runUntil(() -> server.codeSentTo("13800000001") != null);
        ((EditText) mobile.findViewById(R.id.et_input_verfy_code)).setText(server.codeSentTo("13800000001"));
        mobile.findViewById(R.id.bt_ok).performClick();
        AppDriver.runUntil(mobile::isFinishing);
        assertEquals("添加银行卡成功", ShadowToast.getTextOfLatestToast());
        // The phone screen hands this result code back to the screen that started it.
        assertEquals(BindBankCardVerifyMobileActivity.RESULT_CODE_VERIFYMOBILE, shadowOf(mobile).getResultCode());

        // Pausing and resuming reloads the list; the new card's number shows only its first and
        // last four digits.
        bankList.pause().resume();
        AppDriver.runUntil(() -> AppDriver.texts(screen).contains("招商银行"));
        assertTrue(AppDriver.texts(screen).containsAll(List.of("科技园支行", "6214 **** **** 2340")));
        // The first tap on the title's right button turns on selection; the second, with a box
        // checked, asks to unbind and shows a confirm dialog.
        screen.findViewById(R.id.tv_title_right).performClick();
        ((CheckBox) AppDriver.row(screen, "招商银行").findViewById(R.id.cb_sel)).setChecked(true);
        screen.findViewById(R.id.tv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        AppDriver.runUntil(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.runUntil(() -> !AppDriver.texts(screen).contains("招商银行"));
        assertTrue(AppDriver.texts(screen).contains("中国工商银行"));
    }

    // A short screen, so the list of eight cards scrolls and its rows are reused.
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aCheckedCardScrolledOutOfViewLeavesNoOtherRowChecked() throws Exception {
        // Adds six cards straight through the API, each with a fresh code sent just before, so
        // with the two seeded cards the list holds eight.
        BackendStub server = signIn();
        for (int i = 0; i < 6; i++) {
            Request<String> code = NetJSONManager.post(ApiConstant.POST_CARCODE);
            code.add("phone", "13800000001");
            AppDriver.call(code, RegcodeApiBean.class);
            Request<String> card = NetJSONManager.post(ApiConstant.POST_INSCAR);
            card.add("name", "王医生");
            // The suffix i gives six different card numbers, ending 0 to 5.
            card.add("cardnum", "621483765432101234" + i);
            card.add("bank_name", "招商银行");
            card.add("bank_next_name", "科技园支行");
            card.add("phone", "13800000001");
            card.add("code", server.codeSentTo("13800000001"));
            assertEquals(1, AppDriver.call(card, InscarApiBean.class).getCode());
        }
        Activity bankList = AppDriver.start(new Intent(app(), BankListActivity.class));
        ListView list = bankList.findViewById(R.id.list);
        AppDriver.runUntil(() -> AppDriver.texts(list).contains("中国工商银行"));
        bankList.findViewById(R.id.tv_title_right).performClick();
        ((CheckBox) AppDriver.row(list, "中国工商银行").findViewById(R.id.cb_sel)).setChecked(true);

        // Jumping to position 7, the last of eight, scrolls the checked first row off the short
        // screen, so reused rows must not carry its checked state.
        list.setSelection(7);
        AppDriver.runUntil(() -> !AppDriver.texts(list).contains("中国工商银行"));
        // Every row still on screen must be unchecked.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(((CheckBox) list.getChildAt(i).findViewById(R.id.cb_sel)).isChecked());
        }
    }

    @Test
    public void bindingACardRefusesAWrongPayPasswordABadNumberAndAWrongCode() throws Exception {
        BackendStub server = signIn();
        Activity verify = AppDriver.start(new Intent(app(), BindBankCardVerifyPayPasswordActivity.class));
        // "654321" is not the current pay password, so the verify screen stays open.
        typePayPassword(verify.getWindow().getDecorView(), "654321");
        AppDriver.runUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(verify.isFinishing());

        Activity form = AppDriver.start(new Intent(app(), BindBankCardActivity.class));
        ((EditText) form.findViewById(R.id.et_user_name)).setText("王医生");
        ((EditText) form.findViewById(R.id.et_card_num)).setText("6214837654321012341");
        form.findViewById(R.id.tv_next).performClick();
        assertEquals("银行卡卡号输入错误", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted());

        // The extras the card form would pass are built by hand, so the phone step is tested
        // alone.
        Intent card = new Intent(app(), BindBankCardVerifyMobileActivity.class)
                .putExtra(BindBankCardActivity.KEY_NAME, "王医生").putExtra(BindBankCardActivity.KEY_CARDNUM, "6214837654321012340")
                .putExtra(BindBankCardActivity.KEY_CARDBANKNAME, "招商银行").putExtra(BindBankCardActivity.KEY_CARDBANKBRANCH, "科技园支行");
        Activity mobile = AppDriver.start(card);
        mobile.findViewById(R.id.bt_regist_code).performClick();
        AppDriver.runUntil(() -> server.codeSentTo("13800000001") != null);
        ((EditText) mobile.findViewById(R.id.et_input_verfy_code)).setText("1" + server.codeSentTo("13800000001"));
        mobile.findViewById(R.id.bt_ok).performClick();
        AppDriver.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mobile.isFinishing());

        // putExtra changes the same Intent and returns it, so only the card number differs; the
        // code already sent is reused without a new send.
        Activity again = AppDriver.start(card.putExtra(BindBankCardActivity.KEY_CARDNUM, "6222020200112233446"));
        ((EditText) again.findViewById(R.id.et_input_verfy_code)).setText(server.codeSentTo("13800000001"));
        again.findViewById(R.id.bt_ok).performClick();
        // The server refuses this card as one already bound.
        AppDriver.runUntil(() -> "该银行卡已绑定".equals(ShadowToast.getTextOfLatestToast()));
    }

    // Job 27: a new pay password and a new login password, each with the SMS code.
    @Test
    public void newPayAndLoginPasswordsSetWithTheSmsCodeAreTheOnesThatWork() throws Exception {
        BackendStub server = signIn();
        Activity pay = AppDriver.start(new Intent(app(), SetPayPasswordActivity.class));
        // A null code means the helper types the code the server really sent.
        submitPasswords(server, pay, null, "654321", "654321");
        AppDriver.runUntil(pay::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The server now accepts the new pay password (code 1) and refuses the old one with the
        // wrong-password message.
        assertEquals(1, repassword("654321").getCode());
        assertEquals("支付密码错误", repassword("123456").getMsg());

        Activity login = AppDriver.start(new Intent(app(), SetPasswordActivity.class));
        // The title shows this is the login password screen and not the pay password screen.
        assertEquals("修改登录密码", text(login.getWindow().getDecorView(), R.id.tv_title_center));
        submitPasswords(server, login, null, "newpass1", "newpass1");
        AppDriver.runUntil(login::isFinishing);
        // A login with the new password returns a non-null result.
        assertNotNull(AppDriver.login("13800000001", "newpass1"));
    }

    @Test
    public void aPasswordChangeRefusesAWrongCodeAndTwoEntriesThatDiffer() throws Exception {
        BackendStub server = signIn();
        Activity pay = AppDriver.start(new Intent(app(), SetPayPasswordActivity.class));
        // Two entries that differ are refused at once, with no server wait, which shows the check
        // runs before any request.
        submitPasswords(server, pay, null, "654321", "654320");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // "999999x" cannot match a sent code; the pay password stays the old one, as the
        // repassword check below proves.
        submitPasswords(server, pay, "999999x", "654321", "654321");
        AppDriver.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals(1, repassword("123456").getCode());

        Activity login = AppDriver.start(new Intent(app(), SetPasswordActivity.class));
        submitPasswords(server, login, "999999x", "newpass1", "newpass1");
        AppDriver.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused change the old login password still logs in.
        assertNotNull(AppDriver.login("13800000001", "abc123"));
    }

    // Job 28: an order from Mine's list, its detail, and its chat where a reply comes back once.
    @Test
    public void anOrderOpensItsDetailAndChatWhereASentReplyShowsOnce() throws Exception {
        signIn();
        Activity orders = AppDriver.start(new Intent(app(), OrderListActivity.class));
        View pager = orders.findViewById(R.id.pager);
        // Waits for the first order's number, then checks that each status label and the phone
        // consult type appear in the pager.
        AppDriver.runUntil(() -> AppDriver.texts(pager).contains("2024030110000101"));
        assertTrue(AppDriver.texts(pager).containsAll(List.of("待付款", "问诊中", "待接诊", "已完成", "已取消", "订单过期", "电话问诊")));
        AppDriver.row(pager, "2024030110000101").performClick();

        Intent detail = AppDriver.nextStarted();
        // The detail screen gets the order id, while the chat below gets a different id, "201",
        // for the same order.
        assertEquals("101", detail.getStringExtra("order_id"));
        Activity info = AppDriver.start(detail);
        View infoScreen = info.getWindow().getDecorView();
        AppDriver.runUntil(() -> "问诊中".equals(text(infoScreen, R.id.tv_order_status)));
        assertEquals("图文问诊", text(infoScreen, R.id.tv_order_type));
        assertEquals("￥20", text(infoScreen, R.id.tv_order_price));
        assertTrue(AppDriver.texts(infoScreen).containsAll(List.of("2024030110000101", "微信支付", "2024-03-01 10:00:00", "2024-03-01 10:01:00")));
        info.findViewById(R.id.tv_look_info).performClick();

        Intent chatIntent = AppDriver.nextStarted();
        assertEquals("201", chatIntent.getStringExtra(ChatActivity.KEY_OIID));
        Activity chat = AppDriver.start(chatIntent);
        View list = chat.findViewById(R.id.recyclerview);
        AppDriver.runUntil(() -> AppDriver.texts(list).contains("有高血压五年"));
        List<String> shown = AppDriver.texts(list);
        assertTrue(shown.containsAll(List.of("胸闷气短一周", "最近一周爬楼梯时胸闷气短，休息后缓解", "有没有高血压或糖尿病史？")));
        // The complaint text must show exactly once, not repeated in the chat.
        assertEquals(1, count(shown, "最近一周爬楼梯时胸闷气短，休息后缓解"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_send_msg).getVisibility());

        EditText message = chat.findViewById(R.id.et_msg);
        // Focus is set on the view and on the activity's shadow so the activity reports the edit
        // box as focused, as after a real tap.
        message.requestFocus();
        shadowOf(chat).setCurrentFocus(message);
        for (String reply : List.of("先做个心脏彩超", "结果出来再发给我")) {
            message.setText(reply);
            chat.findViewById(R.id.tv_send_msg).performClick();
            // An emptied box is the sign that the send went through; the loop then waits for the
            // reply in the list before sending the next.
            AppDriver.runUntil(() -> message.getText().length() == 0);
            AppDriver.runUntil(() -> AppDriver.texts(list).contains(reply));
        }
        shown = AppDriver.texts(list);
        // Each reply shows once, and the second sits right after the first.
        assertEquals(1, count(shown, "先做个心脏彩超"));
        assertEquals(shown.indexOf("先做个心脏彩超") + 1, shown.indexOf("结果出来再发给我"));
    }

    @Test
    public void tabsFilterByStatusAndAHiddenFinishedOrderLeavesTheLists() throws Exception {
        signIn();
        // Status "3" returns all eight orders; the other statuses return subsets in the server's
        // order.
        assertEquals(8, myOrders("3").size());
        assertEquals(List.of("103", "102"), ids(myOrders("1")));
        assertEquals(List.of("101"), ids(myOrders("6")));
        assertEquals(List.of("104", "105"), ids(myOrders("2")));
        assertEquals(List.of("106"), ids(myOrders("4")));

        Activity orders = AppDriver.start(new Intent(app(), OrderListActivity.class));
        View pager = orders.findViewById(R.id.pager);
        AppDriver.runUntil(() -> AppDriver.texts(pager).contains("2024022014000104"));
        // A long press on an order that is in progress adds no mask row, which mask reports as
        // null.
        AppDriver.row(pager, "2024030110000101").performLongClick();
        assertNull(mask(AppDriver.row(pager, "2024030110000101")));
        View finished = AppDriver.row(pager, "2024022014000104");
        finished.performLongClick();
        // The mask's first child on a finished order hides it, after which it leaves the "2" list
        // and the full list drops from 8 to 7.
        mask(finished).getChildAt(0).performClick();
        AppDriver.runUntil(() -> !AppDriver.texts(pager).contains("2024022014000104"));
        assertTrue(AppDriver.texts(pager).contains("2024030110000101"));
        assertEquals(List.of("105"), ids(myOrders("2")));
        assertEquals(7, myOrders("3").size());
    }

    @Test
    public void aPhoneOrderShowsTheCallButtonAndMorePicturesOpenTheirScreen() throws Exception {
        signIn();
        // The CALL_PHONE permission is granted so the call button starts the call Intent instead
        // of asking for permission.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity phone = AppDriver.start(new Intent(app(), ChatActivity.class).putExtra(ChatActivity.KEY_OIID, "203"));
        AppDriver.runUntil(() -> AppDriver.texts(phone.findViewById(R.id.recyclerview)).contains("13900000013"));
        assertEquals(View.VISIBLE, phone.findViewById(R.id.tv_call).getVisibility());
        // A phone order shows the call button and hides the message bar.
        assertEquals(View.GONE, phone.findViewById(R.id.rl_send_msg).getVisibility());
        phone.findViewById(R.id.tv_call).performClick();
        Intent call = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000013", call.getDataString());

        Activity text = AppDriver.start(new Intent(app(), ChatActivity.class).putExtra(ChatActivity.KEY_OIID, "201"));
        View more = text.findViewById(R.id.iv_more);
        // The layout shows the button before the order's pictures arrive.
        AppDriver.runUntil(() -> AppDriver.texts(text.findViewById(R.id.recyclerview)).contains("胸闷气短一周"));
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent photos = AppDriver.nextStarted();
        assertEquals(MorePhotoActivity.class.getName(), photos.getComponent().getClassName());
        // The extra carries the order's four picture addresses.
        assertEquals(4, photos.getStringArrayExtra("pics").length);

        Activity other = AppDriver.start(new Intent(app(), ChatActivity.class).putExtra(ChatActivity.KEY_OIID, "209"));
        // For order id 209 the server answers that the order does not exist, and no order content
        // is shown.
        AppDriver.runUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppDriver.texts(other.findViewById(R.id.recyclerview)).contains("偏头痛反复发作"));
    }

    @Test
    public void orderMessagesLoseTheirUnreadMarkOnceTheChatIsReadAndSystemMessagesOpen() throws Exception {
        signIn();
        ActivityController<MyMsgActivity> messages = AppDriver.open(MyMsgActivity.class, new Intent(app(), MyMsgActivity.class));
        View screen = messages.get().getWindow().getDecorView();
        View list = messages.get().findViewById(R.id.recyclerview);
        // The order messages and the system messages come in two answers.
        AppDriver.runUntil(() -> AppDriver.texts(list).contains("李四")
                && "提现已到账，请注意查收".equals(text(screen, R.id.tv_system_msg_count)));
        List<String> rows = AppDriver.texts(list);
        // The three senders' rows come in the server's order.
        assertTrue(rows.indexOf("王五") < rows.indexOf("李四") && rows.indexOf("李四") < rows.indexOf("赵六"));
        assertTrue(AppDriver.texts(AppDriver.row(list, "王五")).contains("新的电话问诊"));
        // The red point marks an unread order message and is hidden on a read one.
        assertEquals(View.VISIBLE, AppDriver.row(list, "李四").findViewById(R.id.iv_red_point).getVisibility());
        assertEquals(View.GONE, AppDriver.row(list, "赵六").findViewById(R.id.iv_red_point).getVisibility());

        AppDriver.row(list, "李四").performClick();
        Intent chat = AppDriver.nextStarted();
        assertEquals("202", chat.getStringExtra("oiid"));
        AppDriver.start(chat);
        // Opening the chat marks its messages read on the server; the test waits until two unread
        // ones remain among the first 20.
        AppDriver.runUntil(() -> unread(orderMessages(1, 20)).size() == 2);
        messages.pause().resume();
        AppDriver.runUntil(() -> AppDriver.row(list, "李四").findViewById(R.id.iv_red_point).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, AppDriver.row(list, "王五").findViewById(R.id.iv_red_point).getVisibility());
        // With three per page, page 1 holds three messages and page 2 starts with orders 201 and
        // 204.
        assertEquals(3, orderMessages(1, 3).size());
        List<OrderMsgListItemBean> second = orderMessages(2, 3);
        assertEquals(List.of("201", "204"), List.of(second.get(0).getOiid(), second.get(1).getOiid()));

        screen.findViewById(R.id.view_system_msg).performClick();
        View system = AppDriver.start(AppDriver.nextStarted()).getWindow().getDecorView();
        AppDriver.runUntil(() -> AppDriver.texts(system).contains("您的认证资料已审核通过"));
        // In the system messages the withdrawal notice comes before the approval notice.
        assertTrue(AppDriver.texts(system).indexOf("提现已到账，请注意查收") < AppDriver.texts(system).indexOf("您的认证资料已审核通过"));
    }

    @Test
    public void anOrderSearchListsTheOrdersHoldingTheKeywordAndOpensTheirChat() throws Exception {
        signIn();
        // The keyword comes in as an extra, so the search runs when the screen opens.
        Activity search = AppDriver.start(new Intent(app(), SearchOrderListActivity.class).putExtra(SearchOrderListActivity.KEY_SEARCH, "胸"));
        View list = search.findViewById(R.id.recyclerview);
        AppDriver.runUntil(() -> AppDriver.texts(list).contains("左胸偶发刺痛"));
        assertTrue(AppDriver.texts(list).containsAll(List.of("胸闷气短一周", "已取消")));
        // An order without the keyword is left out.
        assertFalse(AppDriver.texts(list).contains("夜间心悸，入睡困难"));
        AppDriver.row(list, "胸闷气短一周").performClick();
        assertEquals("201", AppDriver.nextStarted().getStringExtra("oiid"));

        EditText input = search.findViewById(R.id.et_input);
        input.requestFocus();
        shadowOf(search).setCurrentFocus(input);
        input.setText("没有这个病");
        // Calls the editor action as the keyboard's search key would, starting a new search that
        // finds nothing and shows the empty view.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        AppDriver.runUntil(() -> search.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);

        // Pageflag 0 with lastid 0 asks for the first page; pageflag 1 with the lastid it returned
        // asks for the next, and 0 comes back after the last.
        WorkbenchMoreApiBean first = workbenchMore(0, 0);
        assertEquals(List.of("207", "206", "204"), oiids(first.getData()));
        WorkbenchMoreApiBean next = workbenchMore(1, first.getLastid());
        assertEquals(List.of("202", "201"), oiids(next.getData()));
        assertEquals(0, next.getLastid());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Resets the stand-in and signs the seeded doctor in, with the home data the Mine tab loads. */
    private static BackendStub signIn() throws Exception {
        // The server is fetched before login, and signIn returns it to tests that need its SMS
        // codes.
        BackendStub server = AppDriver.server();
        AppDriver.login();
        Constants.homepageApiBean = homepage();
        return server;
    }

    private static HomepageApiBean homepage() {
        // Asks the server for the signed-in doctor's home data; the withdrawal tests also use it
        // to read the server's balance.
        return AppDriver.call(NetJSONManager.post(ApiConstant.POST_INFO_HOMEPAGE), HomepageApiBean.class);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list row that shows the text. */
    private static ItemMaskLayout mask(View row) {
        // A row's mask, when present, is its last child; any other last child gives null, which
        // tests use to show no mask was added.
        View last = ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
        return last instanceof ItemMaskLayout ? (ItemMaskLayout) last : null;
    }

    /** The window shown last: the popup on top. */
    private static View topWindow() {
        // The shadow window manager lists every view added to the app's windows; the last one
        // added is the newest popup.
        ShadowWindowManagerImpl windows = Shadow.extract((WindowManagerImpl) app().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        return views.get(views.size() - 1);
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // getView with a null convertView builds a fresh row for the position, and the position
        // doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps the digits on the pay password keypad (1-9, then 0 below 8). */
    private static void typePayPassword(View root, String digits) {
        GridView keypad = root.findViewById(R.id.gv_keybord);
        for (char digit : digits.toCharArray()) {
            // Keys 1 to 9 sit at positions 0 to 8 and 0 sits at 10, so "123456" taps 0, 1, 2, 3,
            // 4, 5 and "654321" taps 5, 4, 3, 2, 1, 0.
            int position = digit == '0' ? 10 : digit - '1';
            keypad.performItemClick(null, position, position);
        }
    }

    /** Fills a password form: the code sent to the phone (or the given one), the two entries, and submits it. */
    private static void submitPasswords(BackendStub server, Activity form, String code, String password, String again) {
        // Sends a new code first even when a code is given, so the server always holds a sent code
        // before the form is submitted.
        form.findViewById(R.id.bt_regist_code).performClick();
        AppDriver.runUntil(() -> server.codeSentTo("13800000001") != null);
        ((EditText) form.findViewById(R.id.et_input_verfy_code)).setText(code == null ? server.codeSentTo("13800000001") : code);
        ((EditText) form.findViewById(R.id.et_input_passwrd)).setText(password);
        ((EditText) form.findViewById(R.id.et_input_passwrd_again)).setText(again);
        form.findViewById(R.id.bt_ok).performClick();
    }

    private static ResetPasswordApiBean repassword(String password) {
        // Posts only a password; tests read code 1 as accepted and the message as the reason for a
        // refusal.
        Request<String> request = NetJSONManager.post(ApiConstant.POST_REPASSWORD);
        request.add("password", password);
        return AppDriver.call(request, ResetPasswordApiBean.class);
    }

    private static List<OrderItemBean> myOrders(String status) {
        Request<String> request = NetJSONManager.post(ApiConstant.POST_MY_ORDERLIST);
        // The status value picks which orders the list returns, with "3" returning all of them.
        request.add("status", status);
        return AppDriver.call(request, OrderListApiBean.class).getData().getList();
    }

    private static List<String> ids(List<OrderItemBean> orders) {
        // Keeps the order numbers in the server's order so lists can be compared exactly.
        List<String> ids = new ArrayList<>();
        for (OrderItemBean order : orders) {
            ids.add(order.getOrderid());
        }
        return ids;
    }

    /** A page of the workbench's text orders, as its "more" list asks for it. */
    private static WorkbenchMoreApiBean workbenchMore(int pageflag, int lastid) {
        // Type 1 asks for text orders; pageflag and lastid pick the page, as in workbenchMore's
        // callers.
        Request<String> request = NetJSONManager.get(ApiConstant.POST_WORKBENCH_MORE);
        request.add("type", 1);
        request.add("pageflag", pageflag);
        request.add("lastid", lastid);
        return AppDriver.call(request, WorkbenchMoreApiBean.class);
    }

    private static List<String> oiids(List<WorkbenchMoreApiBean.DataBean> orders) {
        List<String> oiids = new ArrayList<>();
        for (WorkbenchMoreApiBean.DataBean order : orders) {
            oiids.add(order.getOiid());
        }
        return oiids;
    }

    private static List<OrderMsgListItemBean> orderMessages(int page, int num) {
        Request<String> request = NetJSONManager.post(ApiConstant.POST_ORDERLIST_MSG);
        // Pages start at 1, as the callers use them, with num rows on each.
        request.add("page", page);
        request.add("num", num);
        return AppDriver.call(request, OrderMsgListApiBean.class).getData().getList();
    }

    private static List<OrderMsgListItemBean> unread(List<OrderMsgListItemBean> messages) {
        List<OrderMsgListItemBean> unread = new ArrayList<>();
        for (OrderMsgListItemBean message : messages) {
            // Only the value "2" counts as unread; "2".equals also treats a null value as read
            // instead of failing.
            if ("2".equals(message.getIsread())) {
                unread.add(message);
            }
        }
        return unread;
    }

    /**
     * Counts exact matches so a test can tell one shown copy from a repeated one.
     */
    private static int count(List<String> texts, String text) {
        int count = 0;
        for (String shown : texts) {
            if (shown.equals(text)) {
                count++;
            }
        }
        return count;
    }
}
