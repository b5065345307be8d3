/*
 * Drives the patient screens: creating a group, adding and removing group members, deleting a
 * group, moving one patient to another group, and refusals for another doctor's patient and group.
 * After the UI steps, the tests read the server state back through names and groups, which post
 * straight to the group APIs with AppDriver.call, so they check what was stored and not only what
 * the screen shows. logIn clears MyPatientFragment.needRefresh, so a later assertTrue on it can
 * only pass if the test's own action set it.
 */
package com.lordetra.dr.activity.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lordetra.dr.AppDriver;
import com.lordetra.dr.R;
import com.lordetra.dr.bean.GroupBean;
import com.lordetra.dr.bean.PatientBean;
import com.lordetra.dr.bean.apiBean.GroupDetailApiBean;
import com.lordetra.dr.bean.apiBean.GroupListApiBean;
import com.lordetra.dr.constant.ApiConstant;
import com.lordetra.dr.nohttp.rest.Request;
import com.lordetra.dr.nohttpjson.NetJSONManager;
import com.lordetra.dr.ui.fragment.MyPatientFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The doctor's patient groups, a group's members and one patient's group, from the patients tab. */
@RunWith(RobolectricTestRunner.class)
public class PatientJobsTest {

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }

    @Before
    public void logIn() throws Exception {
        AppDriver.server();
        AppDriver.login();
        // The flag is static, so it is cleared before each test; otherwise a value left by an
        // earlier test would satisfy the later assertTrue.
        MyPatientFragment.needRefresh = false;
    }

    /**
     * Builds the intent for the screen, adds the single string extra only when key is non-null,
     * and starts it.
     */
    private static Activity open(Class<?> screen, String key, String value) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (key != null) {
            intent.putExtra(key, value);
        }
        return AppDriver.start(intent);
    }

    /**
     * Posts the group detail request for pgid and returns the patient names in the order the
     * server lists them, which the list asserts depend on.
     */
    private static List<String> names(String pgid) {
        Request<String> request = NetJSONManager.post(ApiConstant.POST_GROUPDETAIL);
        request.add("pgid", pgid);
        List<String> names = new ArrayList<>();
        for (PatientBean patient : AppDriver.call(request, GroupDetailApiBean.class).getData().getList()) {
            names.add(patient.getPatient_name());
        }
        return names;
    }

    /**
     * Sends is_need_init as "0" with the group list request and returns the group names in server
     * order.
     */
    private static List<String> groups() {
        Request<String> request = NetJSONManager.post(ApiConstant.POST_GROUP_LIST);
        request.add("is_need_init", "0");
        List<String> groups = new ArrayList<>();
        for (GroupBean group : AppDriver.call(request, GroupListApiBean.class).getData().getDataArray()) {
            groups.add(group.getContent());
        }
        return groups;
    }

    @Test
    public void aNewGroupListsOnceCreatedAndAnEmptyNameIsAskedFor() throws Exception {
        Activity screen = open(PatientGroupListActivity.class, null, null);
        ViewGroup list = screen.findViewById(R.id.recyclerview);
        // The list fills in the background, so the test waits for a seeded group before opening
        // the create dialog.
        AppDriver.runUntil(() -> AppDriver.texts(list).contains("冠心病"));

        screen.findViewById(R.id.tv_create_group).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        // With an empty input, OK only toasts and the dialog stays open.
        assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.dlg_input)).setText("糖尿病");
        dialog.findViewById(R.id.btn_ok).performClick();
        // Once a name is given, the list must show it and the patients tab must be flagged for
        // refresh.
        AppDriver.runUntil(() -> AppDriver.texts(list).contains("糖尿病"));
        assertTrue(MyPatientFragment.needRefresh);
        // On the server the new group comes after the two seeded ones.
        assertEquals(List.of("高血压", "冠心病", "糖尿病"), groups());
    }

    @Test
    public void patientsAddedToAGroupListInItAndRemovedOnesLeaveIt() throws Exception {
        Activity screen = open(PatientGroupInfoActivity.class, PatientGroupInfoActivity.KEY_PGID, "1");
        ViewGroup grid = screen.findViewById(R.id.gridview);
        AppDriver.runUntil(() -> AppDriver.texts(grid).contains("刘秀英"));
        assertEquals("高血压", ((TextView) screen.findViewById(R.id.tv_group_name)).getText().toString());

        // The grid's add cell is found by its label; tapping its head opens the candidate list.
        AppDriver.row(grid, "添加").findViewById(R.id.view_head).performClick();
        ViewGroup candidates = screen.findViewById(R.id.lv_addPatient);
        AppDriver.runUntil(() -> AppDriver.texts(candidates).contains("孙丽"));
        // Ticking one candidate and confirming must add that patient to the grid and toast
        // success.
        AppDriver.row(candidates, "赵明").findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.tv_ok).performClick();
        AppDriver.runUntil(() -> AppDriver.texts(grid).contains("赵明"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Tapping the delete cell puts the grid into a removal state; 100 ms of run time lets that
        // apply before a patient's head is tapped.
        AppDriver.row(grid, "删除").findViewById(R.id.view_head).performClick();
        AppDriver.run(100);
        AppDriver.row(grid, "张建国").findViewById(R.id.view_head).performClick();
        AppDriver.runUntil(() -> !AppDriver.texts(grid).contains("张建国"));
        assertTrue(MyPatientFragment.needRefresh);
        // Group 1 now keeps its remaining member plus the added one, and the removed patient heads
        // the "010" list, where the delete test also finds patients that have no group.
        assertEquals(List.of("刘秀英", "赵明"), names("1"));
        assertEquals(List.of("张建国", "孙丽"), names("010"));
    }

    @Test
    public void aDeletedGroupIsGoneAndItsPatientsAreInNoGroup() throws Exception {
        Activity screen = open(PatientGroupInfoActivity.class, PatientGroupInfoActivity.KEY_PGID, "2");
        // Waits for a member of group 2, so the delete acts on a loaded screen.
        AppDriver.runUntil(() -> AppDriver.texts(screen.findViewById(R.id.gridview)).contains("陈志强"));
        screen.findViewById(R.id.tv_del_group).performClick();
        AppDriver.runUntil(screen::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting closes the screen and raises both the group list's and the patients tab's
        // refresh flags.
        assertTrue(PatientGroupListActivity.needRefData);
        assertTrue(MyPatientFragment.needRefresh);
        assertEquals(List.of("高血压"), groups());
        // Only one group is left, and group 2's members now come first in "010", ahead of the
        // patients already there.
        assertEquals(List.of("陈志强", "张丽华", "赵明", "孙丽"), names("010"));
    }

    @Test
    public void aMovedPatientListsUnderTheNewGroup() throws Exception {
        Activity screen = open(PatientInfoActivity.class, PatientInfoActivity.KEY_PID, "5");
        TextView group = screen.findViewById(R.id.tv_group);
        // The patient's details arrive in the background, so the test waits for the name before
        // checking sex, age and group.
        AppDriver.runUntil(() -> ((TextView) screen.findViewById(R.id.tv_name)).getText().toString().equals("赵明"));
        assertEquals("男", ((TextView) screen.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("41", ((TextView) screen.findViewById(R.id.tv_age)).getText().toString());
        assertEquals("未分组", group.getText().toString());

        // AppDriver.settle is called before the group text is tapped, so the chooser opens on an
        // idle screen.
        AppDriver.settle();
        group.performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ViewGroup list = choice.findViewById(R.id.list);
        AppDriver.runUntil(() -> AppDriver.texts(list).contains("冠心病"));
        // Ticking the second seeded group and confirming must change the shown group, and the
        // patient then lists among group 2's members.
        AppDriver.row(list, "冠心病").findViewById(R.id.checkbox).performClick();
        choice.findViewById(R.id.btn_ok).performClick();
        AppDriver.runUntil(() -> group.getText().toString().equals("冠心病"));
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(MyPatientFragment.needRefresh);
        assertEquals(List.of("陈志强", "张丽华", "赵明"), names("2"));
    }

    @Test
    public void anotherDoctorsPatientAndGroupAreRefused() throws Exception {
        // Patient 7 is not this doctor's, so the screen only toasts and leaves the name empty.
        Activity patient = open(PatientInfoActivity.class, PatientInfoActivity.KEY_PID, "7");
        AppDriver.runUntil(() -> "患者不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) patient.findViewById(R.id.tv_name)).getText().toString());

        Activity group = open(PatientGroupInfoActivity.class, PatientGroupInfoActivity.KEY_PGID, "3");
        // Group 3 is not this doctor's: the delete is refused with a toast and the screen stays
        // open.
        group.findViewById(R.id.tv_del_group).performClick();
        AppDriver.runUntil(() -> "分组不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(group.isFinishing());
        // Signing in as the other doctor shows that group still in their list, so the refused
        // delete changed nothing on the server.
        AppDriver.login("13800000002", "abc123");
        assertEquals(List.of("术后随访"), groups());
    }

    @Test
    public void aSecondAddSendsOnlyThePatientsTickedAgain() throws Exception {
        Activity screen = open(PatientGroupInfoActivity.class, PatientGroupInfoActivity.KEY_PGID, "1");
        ViewGroup grid = screen.findViewById(R.id.gridview);
        ViewGroup candidates = screen.findViewById(R.id.lv_addPatient);
        AppDriver.runUntil(() -> AppDriver.texts(grid).contains("刘秀英"));
        AppDriver.row(grid, "添加").findViewById(R.id.view_head).performClick();
        AppDriver.runUntil(() -> AppDriver.texts(candidates).contains("赵明"));
        // First round: add one patient and then remove that patient again, so the candidate list
        // has been used once before the second add.
        AppDriver.row(candidates, "赵明").findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.tv_ok).performClick();
        AppDriver.runUntil(() -> AppDriver.texts(grid).contains("赵明"));
        AppDriver.row(grid, "删除").findViewById(R.id.view_head).performClick();
        AppDriver.run(100);
        AppDriver.row(grid, "赵明").findViewById(R.id.view_head).performClick();
        AppDriver.runUntil(() -> !AppDriver.texts(grid).contains("赵明"));

        AppDriver.row(grid, "添加").findViewById(R.id.view_head).performClick();
        // Waits until the candidate list has no pending layout and shows both patients, so the
        // checkboxes read below belong to bound rows.
        AppDriver.runUntil(() -> !candidates.isLayoutRequested() && AppDriver.texts(candidates).containsAll(List.of("赵明", "孙丽")));
        // Every candidate must start unticked, so nothing ticked in the first round can be sent
        // again.
        for (int i = 0; i < candidates.getChildCount(); i++) {
            assertFalse(((CheckBox) candidates.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
        }
        AppDriver.row(candidates, "孙丽").findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.tv_ok).performClick();
        AppDriver.runUntil(() -> AppDriver.texts(grid).contains("孙丽"));
        // Only the newly ticked patient is added: group 1 ends with its two seeded members and
        // that one, while the patient removed earlier stays out.
        assertEquals(List.of("张建国", "刘秀英", "孙丽"), names("1"));
    }
}
