/*
 * Opens an app menu entry by routing on its link type and its title. Entries with link type "html"
 * open as web pages. Four titles go to a component call, and two titles open a dedicated activity
 * with the token in the URL. Every other web entry gets a normalised URL, wrapped in a module for
 * the H5 container activity. Non-web entries are matched by title to a native screen or a
 * component call, and a title with no matching case does nothing.
 */
package com.syvanix.oa.features.main.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.blankj.utilcode.util.LogUtils;
import com.ralvelor.base.utils.JsonFormat;
import com.syvanix.oa.api.response.AppMenusResponse;
import com.syvanix.oa.api.response.H5ModuleResponse;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.app.JMessageManager;
import com.syvanix.oa.features.addressbook.CompanyStructureActivity;
import com.syvanix.oa.features.attendance.activity.AttendanceActivity;
import com.syvanix.oa.features.attendance.activity.PlaceCheckInActivity;
import com.syvanix.oa.features.invoice.activity.ReceiptFolderListActivity;
import com.syvanix.oa.features.main.gen.GenH5Activity;
import com.syvanix.oa.features.map.AttendanceDistributionActivity;
import com.syvanix.oa.features.video.activity.VideoMeetingJoinActivity;
import com.syvanix.oa.features.web.H5ContainerActivity;

public class WorkHelper {
    public static void openApp( Context context, AppMenusResponse app) {
        int id = app.getMenuId();
        String name = app.getTitle();
        String showName = app.getName();
        String url = "";
        // Routing uses the title (getTitle); the display name (getName) is only passed along as a
        // screen title.
        if ("html".equals(app.getHrefType())) {
            if ("智能灯控".equals(name) || "智慧种植".equals(name) || "环境监测".equals(name) || "视频监控".equals(name)) {
                // Component "ComponentLock" with action "H5IotContainer" gets the href with the
                // user's mobile number appended as the username query parameter.
                CC.obtainBuilder("ComponentLock")
                        .setActionName("H5IotContainer")
                        .addParam("url", app.getHref() + "?username=" + DataManager.getUserInfo().getMobile())
                        .build()
                        .call();
                return;
            }
            if ("Gen".equals(name) || "福利商城".equals(name)) {
                url = app.getHref() + "?token=" + DataManager.getToken();
                Intent intent = new Intent(context, GenH5Activity.class);
                intent.putExtra("url", url);
                intent.putExtra("showCorner", app.getIsShowCornerMarkNum() == 1);
                context.startActivity(intent);
                return;
            }
            url = app.getHref();
            // A relative href is prefixed with JMessageManager.BASE_URL; anything starting with
            // "http", including "https", is kept as it is, and a null href throws here.
            if (!url.startsWith("http")) {
                url = JMessageManager.BASE_URL + url;
            }
            // Replaces the literal placeholder "employeeNo=?" with the current user's employee
            // number, so "a?employeeNo=?" becomes "a?employeeNo=1024".
            if (url.contains("employeeNo=?")) {
                url = url.replace("employeeNo=?", "employeeNo=" + DataManager.getUserInfo().getEmployeeNo());
            }
            H5ModuleResponse.Module module = new H5ModuleResponse.Module();
            module.setName(app.getName());
            module.setContent(app.getDescription());
            module.setId(app.getMenuId() + "");
            module.setImgUrl(app.getIcon());
            // Only URLs under BASE_URL get the token. It is joined with "&" when a query already
            // exists and with "?" otherwise, so "BASE/x?y=1" becomes "BASE/x?y=1&token=T" and
            // "BASE/x" becomes "BASE/x?token=T".
            if (url.startsWith(JMessageManager.BASE_URL)) {
                if (url.contains("?")) {
                    module.setWebUrl(url + "&token=" + DataManager.getToken());
                } else {
                    module.setWebUrl(url + "?token=" + DataManager.getToken());
                }
            } else {
                module.setWebUrl(url);
            }
            // The URL logged here is the one from before any token is added.
            Log.d("this is url:", url);
            Intent intent = new Intent(context, H5ContainerActivity.class);
            intent.putExtra("H5Module", module);
            intent.putExtra("showCorner", app.getIsShowCornerMarkNum() == 1);
            context.startActivity(intent);
            return;
        }

        // A null title makes this String switch throw NullPointerException; a title that matches
        // no case falls through and opens nothing.
        switch (name) {
            case "员工信息查询":
                Intent intent = new Intent(context, CompanyStructureActivity.class);
                context.startActivity(intent);
                break;
            case "领导视图":
                Intent distributionIntent = new Intent(context, AttendanceDistributionActivity.class);
                distributionIntent.putExtra("title", showName);
                context.startActivity(distributionIntent);
                break;
            case "考勤月度报表":
                Intent attendanceIntent = new Intent(context, AttendanceActivity.class);
                attendanceIntent.putExtra("menuId", id);
                attendanceIntent.putExtra("title", showName);
                context.startActivity(attendanceIntent);
                break;
            case "地点打卡":
                Intent placeCheckInIntent = new Intent(context, PlaceCheckInActivity.class);
                placeCheckInIntent.putExtra("title", showName);
                context.startActivity(placeCheckInIntent);
                break;
            case "智能门锁":
                CC cc = CC.obtainBuilder("ComponentLock")
                        .setActionName("lock")
                        .addParam("mobile", DataManager.getUserInfo().getMobile())
                        .build();
                // call() returns the component's result directly, and the result is then only
                // logged.
                CCResult result = cc.call();
                showResult(cc, result);
                break;
            case "发票夹":
                Intent receiptFolderIntent = new Intent(context, ReceiptFolderListActivity.class);
                context.startActivity(receiptFolderIntent);
                break;
            case "加入会议":
                Intent meetingJoinIntent = new Intent(context, VideoMeetingJoinActivity.class);
                context.startActivity(meetingJoinIntent);
                break;
        }
    }

    private static void showResult(CC cc, CCResult result) {
        // Builds one debug log entry from the formatted result, a dashed separator and then the
        // formatted call itself.
        String resultText = "result:\n" + JsonFormat.format(result.toString());
        String ccText = resultText + "\n\n---------------------\n\n";
        String ccResult = ccText + "cc:\n" + JsonFormat.format(cc.toString());

        LogUtils.d(ccResult);
    }
}
