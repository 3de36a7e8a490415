package com.syvanix.oa.features.work;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.main.MainTabs;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Shared steps of the work area's tests (processes, attendance, cards, feedback, invoices): the app
 * started the way its user starts it (stand-in server, login of 张三 10001, main screen), screens
 * opened with the intent their caller sends, and rows of the lists tapped as a finger would.
 */
public final class WorkTestSupport {
    private WorkTestSupport() {
    }

    /** Starts the OA app from its launcher screen and logs in, up to the main screen. */
    public static MainActivity startMain() {
        MainTabs.server();
        return MainTabs.login();
    }

    /** The stand-in's data of this area (stubs/server/data/oa_work.json as the requests changed it). */
    public static com.google.gson.JsonObject data() {
        return StandInServer.start().data("oa_work");
    }

    /** Builds and shows a screen with this intent, as the system does for its caller. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(OaTestSupport.app(), type)).setup().get();
    }

    /** Taps the row at position of a list once its rows are laid out. */
    public static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position);
        }
        holder.itemView.performClick();
    }

    /** The activity started for a result from activity, answered by the screen it opened. */
    public static Intent answer(Activity activity, int resultCode, Intent data) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError("nothing started for a result");
        }
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    /** The content of the popup shown last. */
    public static View popup() {
        return shadowOf(OaTestSupport.app()).getLatestPopupWindow().getContentView();
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
