package com.syvanix.oa.features.work;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.app.DataManager;
import com.syvanix.oa.features.SplashActivity;
import com.syvanix.oa.features.main.MainActivity;

import org.robolectric.Robolectric;

import standin.StandInServer;

/**
 * Shared steps of the work area's tests (processes, attendance, cards, feedback): the app started the
 * way its user starts it (stand-in server, saved login of 张三 10001, splash, main screen), and rows of
 * the lists tapped as a finger would.
 */
public final class WorkTestSupport {
    private WorkTestSupport() {
    }

    /** Starts the OA app from its launcher screen with a saved login, up to the main screen. */
    public static MainActivity startMain() {
        StandInServer server = OaTestSupport.useStandIn();
        OaTestSupport.app().getSharedPreferences("is_first_in_data", 0).edit().putBoolean("isFirstIn", false).commit();
        DataManager.setLoginAccounts("10001", "abc123");
        DataManager.setIsLogined(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = OaTestSupport.next(MainActivity.class);
        OaTestSupport.waitUntil("the main tabs", () -> main.getSupportFragmentManager().getFragments().size() > 0);
        return main;
    }

    /** The stand-in's data of this area (stubs/server/data/oa_work.json as the requests changed it). */
    public static com.google.gson.JsonObject data() {
        return StandInServer.start().data("oa_work");
    }

    /** Taps the row at position of a list whose rows are laid out. */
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
}
