package com.syvanix.oa.features.work;

import static com.syvanix.oa.OaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.JMessageStandIn;

import com.google.gson.JsonObject;
import com.ralvelor.platform.dsbridge.lib_dsbridge.DWebView;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.api.entity.ProcessDetailEntity;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.im.activity.ChatActivity;
import com.syvanix.oa.features.main.FragmentHome;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.main.MainTabs;
import com.syvanix.oa.features.web.H5ContainerActivity;
import com.syvanix.oa.features.work.activity.ProcessDetailActivity;
import com.syvanix.oa.features.work.activity.ProcessListActivity;
import com.syvanix.oa.features.work.activity.ProcessMailWriteActivity;
import com.syvanix.oa.features.work.activity.ProcessMultipleMemberListActivity;
import com.syvanix.oa.features.work.activity.ProcessSingleMemberListActivity;
import com.syvanix.oa.utils.DaoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/** The process lists (paging, filter, search, detail page), a transfer from the detail screen, and mail to its members. */
@RunWith(RobolectricTestRunner.class)
public class ProcessTest {

    /**
     * The list lives in the activity's first fragment. getView is only usable once that fragment
     * has built its view, which happens during open.
     */
    private static RecyclerView list(ProcessListActivity screen) {
        Fragment page = screen.getSupportFragmentManager().getFragments().get(0);
        return page.getView().findViewById(R.id.rv_process);
    }

    /** The rows a list holds (its adapter's count adds the load-more footer). */
    private static int size(RecyclerView list) {
        // Returns -1 while no adapter is set, so a wait for any count keeps polling instead of
        // throwing. The data list's size leaves out the load-more footer that getItemCount
        // includes.
        return list.getAdapter() == null ? -1 : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** The first process of the to-do list (P1001, 李四's leave request). */
    private static ProcessDetailEntity firstTodo() {
        RecyclerView rows = list(openList(ProcessListActivity.TYPE_MY_TODO));
        // Waits for all three to-do rows before reading item 0.
        waitUntil("the to-do list", () -> size(rows) == 3);
        return (ProcessDetailEntity) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getItem(0);
    }

    private static ProcessListActivity openList(int type) {
        return WorkTestSupport.open(ProcessListActivity.class, new Intent().putExtra(ProcessListActivity.EXTRA_TYPE, type));
    }

    /** Done list pages by ten; the to-do list filters by type and date in the popup and searches by text; a row opens the H5 detail. */
    @Test
    public void listsPageFilterSearchAndOpenDetail() {
        WorkTestSupport.startMain();
        RecyclerView done = list(openList(ProcessListActivity.TYPE_MY_DONE));
        // Uses getItemCount here, which counts the footer too, so 10 means at least a full first
        // page of rows.
        waitUntil("the first page", () -> done.getAdapter() != null && done.getAdapter().getItemCount() >= 10);
        done.scrollToPosition(9);
        waitUntil("the second page", () -> {
            // Each poll measures and lays the list out at 1080 by 1920, so it has real bounds.
            // Scrolling to the last position can then bring the footer into view and load the next
            // page.
            done.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            done.layout(0, 0, 1080, 1920);
            done.scrollToPosition(done.getAdapter().getItemCount() - 1);
            // 11 data rows means the ten of page one plus one from page two.
            return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) done.getAdapter()).getData().size() == 11;
        });

        ProcessListActivity todo = openList(ProcessListActivity.TYPE_MY_TODO);
        RecyclerView rows = list(todo);
        waitUntil("the to-do list", () -> size(rows) == 3);
        todo.findViewById(R.id.rightBtn).performClick();
        View popup = WorkTestSupport.popup();
        ViewGroup types = popup.findViewById(R.id.tfl_type);
        // The type tags in the popup load asynchronously, and three are expected.
        waitUntil("the process types", () -> types.getChildCount() == 3);
        // The first tag narrows the list to leave requests, leaving only P1001 after confirming.
        types.getChildAt(0).performClick();
        popup.findViewById(R.id.tv_confirm).performClick();
        waitUntil("leave requests only", () -> size(rows) == 1);
        assertEquals("P1001", ((ProcessDetailEntity) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getItem(0)).getProcessID());

        todo.findViewById(R.id.rightBtn).performClick();
        // Resetting the filter brings the list back to all three rows.
        WorkTestSupport.popup().findViewById(R.id.tv_reset).performClick();
        waitUntil("the whole list again", () -> size(rows) == 3);
        EditText search = todo.findViewById(R.id.search);
        search.setText("报销");
        // The search is triggered through the keyboard's search action, and "报销" should leave just
        // P1002.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search result", () -> size(rows) == 1);
        WorkTestSupport.clickRow(rows, 0);
        Intent detail = OaTestSupport.nextIntent(H5ContainerActivity.class.getName());
        // The detail page's URL carries processId=P1002, and the same process goes along as the
        // extra_process entity.
        assertTrue(((H5ModuleResponse.Module) detail.getParcelableExtra("H5Module")).getWebUrl().contains("processId=P1002"));
        assertEquals("P1002", ((ProcessDetailEntity) detail.getSerializableExtra("extra_process")).getProcessID());
    }

    /** The detail screen's 操作 → 转办: the person picked in the address book gets the task, with the reason given. */
    @Test
    public void detailTransfersTaskToPickedPerson() {
        WorkTestSupport.startMain();
        // The first to-do item is P1001, 李四's leave request.
        ProcessDetailEntity entity = firstTodo();
        ProcessDetailActivity detail = WorkTestSupport.open(ProcessDetailActivity.class,
                new Intent().putExtra(ProcessDetailActivity.EXTRA_PROCESS, entity).putExtra("extra_from", ProcessListActivity.TYPE_MY_TODO));
        detail.findViewById(R.id.rightBtn).performClick();
        View popup = WorkTestSupport.popup();
        // Opened from the to-do list, the menu hides its revocation entry.
        assertEquals(View.GONE, popup.findViewById(R.id.tv_revocation).getVisibility());
        popup.findViewById(R.id.tv_transfer).performClick();
        // Answers the address book pick with 10003 as the only id; the reason dialog appears after
        // this.
        WorkTestSupport.answer(detail, android.app.Activity.RESULT_OK, new Intent().putExtra("idArr", new String[]{"10003"}));
        ((EditText) WorkTestSupport.dialog().findViewById(R.id.et_input)).setText("出差中");
        WorkTestSupport.dialog().findViewById(R.id.tv_positive).performClick();
        waitUntil("the transfer", detail::isFinishing);
        // The first recorded process is P1001, and its chain should now start with the picked
        // 10003.
        JsonObject p = WorkTestSupport.data().getAsJsonArray("processes").get(0).getAsJsonObject();
        assertEquals("P1001", p.get("processID").getAsString());
        assertEquals("10003", p.getAsJsonArray("chain").get(0).getAsString());
    }

    /** Members of a process: 邮件 → pick members → the process mail is written and sent to them. */
    @Test
    public void mailToProcessMembersIsSent() {
        WorkTestSupport.startMain();
        waitUntil("the staff table", () -> DaoHelper.getSession().getStaffBeanDao().count() >= 3);
        ProcessDetailEntity entity = firstTodo();
        ProcessMultipleMemberListActivity members = WorkTestSupport.open(ProcessMultipleMemberListActivity.class,
                new Intent().putExtra(ProcessMultipleMemberListActivity.EXTRA_TYPE, ProcessMultipleMemberListActivity.TYPE_EMAIL)
                        .putExtra(ProcessMultipleMemberListActivity.EXTRA_PROCESS, entity));
        RecyclerView memberList = members.findViewById(R.id.rv_member);
        // At least four member rows are waited for, then row 1 is picked before confirming.
        waitUntil("the members", () -> memberList.getAdapter() != null && size(memberList) >= 4);
        WorkTestSupport.clickRow(memberList, 1);
        members.findViewById(R.id.rightBtn).performClick();
        Intent write = OaTestSupport.nextIntent(ProcessMailWriteActivity.class.getName());
        ProcessMailWriteActivity mail = WorkTestSupport.open(ProcessMailWriteActivity.class, write);
        // The mail body is filled in from the process and includes its leave text 事假 1 天.
        assertTrue(((TextView) mail.findViewById(R.id.et_content)).getText().toString().contains("事假 1 天"));
        mail.findViewById(R.id.rightBtn).performClick();
        waitUntil("the mail sent", mail::isFinishing);
        // Exactly one mail is recorded as sent.
        assertEquals(1, WorkTestSupport.data().getAsJsonArray("sentMails").size());
    }
    /** The detail page's 同意: the page approves on the server and closes; the to-do list reloads without it and, back on the main screen, the count and the home badge drop. */
    @Test
    public void approvingOnDetailPageRefreshesListAndCount() throws Exception {
        MainActivity main = WorkTestSupport.startMain();
        // PROCESS_TODO_COUNT is a static field, polled until the login has loaded the starting
        // count of 3.
        waitUntil("the to-do count", () -> JMessageManager.PROCESS_TODO_COUNT == 3);
        ProcessListActivity todo = openList(ProcessListActivity.TYPE_MY_TODO);
        RecyclerView rows = list(todo);
        waitUntil("the to-do list", () -> size(rows) == 3);
        WorkTestSupport.clickRow(rows, 0);
        Intent open = OaTestSupport.nextIntent(H5ContainerActivity.class.getName());
        // The page is built from a copy, and the original intent is later passed to receiveResult
        // as the request.
        H5ContainerActivity page = WorkTestSupport.open(H5ContainerActivity.class, new Intent(open));
        WebView web = (WebView) ((DWebView) page.findViewById(R.id.webview)).getView();
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is passed as the failure message, so a mismatch shows what was loaded.
        assertTrue(url, url.contains("processId=P1001&taskId=P1001-0"));

        // what the page's 同意 button does: its request to the server, then it closes itself through the bridge
        HttpURLConnection approve = (HttpURLConnection) new URL(url.replace("/detail?", "/approve?") + "&result=agree").openConnection();
        // The approve URL is the detail URL with "/detail?" changed to "/approve?" and
        // "&result=agree" appended. For example, a URL containing
        // "detail?processId=P1001&taskId=P1001-0" becomes one containing
        // "approve?processId=P1001&taskId=P1001-0", with the result at its end.
        approve.setRequestMethod("POST");
        assertEquals(200, approve.getResponseCode());
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The closeWebview message nests app_key, Version and an empty data object, like the
        // page's other calls.
        call.invoke(bridge, "UIApi.closeWebview", "{\"data\":{\"app_key\":\"oa\",\"Version\":\"1.0\",\"data\":{}},\"_dscbstub\":\"cb\"}");
        waitUntil("the page closed", page::isFinishing);
        // Hands the page's result code and intent to the list as the result of the request open,
        // which makes the list reload.
        shadowOf(todo).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitUntil("the list without it", () -> size(rows) == 2);

        // Runs the main screen's onResume, as coming back to it would; the count is then polled.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        waitUntil("the count without it", () -> JMessageManager.PROCESS_TODO_COUNT == 2);
        // a new count reloads the home grid's apps, 流程审批's badge with it
        View grid = MainTabs.<FragmentHome>tab(main, "首页").getView().findViewById(R.id.app_gridpager);
        // The badge is found as any view in the grid showing "2".
        waitUntil("the badge without it", () -> MainTabs.withText(grid, "2") != null);
    }

    /** A unioa:// link reaching the running app opens that process's page in the H5 container, with the token. */
    @Test
    public void deepLinkOpensProcessPage() {
        MainActivity main = WorkTestSupport.startMain();
        // The link is the server base URL plus the bpm-web detail path for P1002.
        String link = JMessageManager.BASE_URL + "bpm-web/detail?processDefId=expense&processId=P1002&taskId=P1002-0";
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(Intent.ACTION_VIEW, Uri.parse("unioa://url=" + link)));
        Intent open = OaTestSupport.nextIntent(H5ContainerActivity.class.getName());
        assertEquals("P1002", ((ProcessDetailEntity) open.getSerializableExtra("extra_process")).getProcessID());
        H5ContainerActivity page = WorkTestSupport.open(H5ContainerActivity.class, open);
        // The page loads the link with "&token=" and the current token appended.
        assertEquals(link + "&token=" + DataManager.getToken(),
                shadowOf((WebView) ((DWebView) page.findViewById(R.id.webview)).getView()).getLastLoadedUrl());
    }
    /** Members of a process: 电话 → a member's row → 确定 dials that member. */
    @Test
    public void phoneOneProcessMember() {
        WorkTestSupport.startMain();
        waitUntil("the staff table", () -> DaoHelper.getSession().getStaffBeanDao().count() >= 3);
        ProcessSingleMemberListActivity members = WorkTestSupport.open(ProcessSingleMemberListActivity.class,
                new Intent().putExtra(ProcessSingleMemberListActivity.EXTRA_TYPE, ProcessSingleMemberListActivity.TYPE_PHONE)
                        .putExtra(ProcessSingleMemberListActivity.EXTRA_PROCESS, firstTodo()));
        RecyclerView memberList = members.findViewById(R.id.rv_member);
        waitUntil("the members", () -> size(memberList) >= 3);
        WorkTestSupport.clickRow(memberList, 1);
        WorkTestSupport.dialog().findViewById(R.id.tv_positive).performClick();
        Intent[] dial = new Intent[1];
        waitUntil("the dialer", () -> {
            // Drains every started intent, keeping the last one whose action is ACTION_DIAL and
            // passing over any others.
            for (Intent next; (next = shadowOf(OaTestSupport.app()).getNextStartedActivity()) != null; ) {
                dial[0] = Intent.ACTION_DIAL.equals(next.getAction()) ? next : dial[0];
            }
            return dial[0] != null;
        });
        // Picking row 1 and confirming dials that member's number.
        assertEquals("tel:13800000002", dial[0].getDataString());
    }

    /** Members of a process: 聊天 → pick a member → a group chat with them opens. */
    @Test
    public void chatWithProcessMembers() {
        WorkTestSupport.startMain();
        waitUntil("the staff table", () -> DaoHelper.getSession().getStaffBeanDao().count() >= 3);
        ProcessMultipleMemberListActivity members = WorkTestSupport.open(ProcessMultipleMemberListActivity.class,
                new Intent().putExtra(ProcessMultipleMemberListActivity.EXTRA_TYPE, ProcessMultipleMemberListActivity.TYPE_CHAT)
                        .putExtra(ProcessMultipleMemberListActivity.EXTRA_PROCESS, firstTodo()));
        RecyclerView memberList = members.findViewById(R.id.rv_member);
        waitUntil("the members", () -> memberList.getAdapter() != null && size(memberList) >= 4);
        WorkTestSupport.clickRow(memberList, 1);
        members.findViewById(R.id.rightBtn).performClick();
        Intent chat = OaTestSupport.nextIntent(ChatActivity.class.getName());
        // The group id comes from the chat intent, with 0 if the extra is absent.
        GroupInfo group = JMessageStandIn.group(chat.getLongExtra("groupId", 0));
        // The group is named after the process, 李四的请假申请, and must include lisi.
        assertEquals("李四的请假申请", group.getGroupName());
        assertTrue(group.getGroupMembers().stream().anyMatch(u -> "lisi".equals(u.getUserName())));
    }
}
