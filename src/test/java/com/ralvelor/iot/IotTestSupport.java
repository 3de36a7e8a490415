package com.ralvelor.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.function.BooleanSupplier;

import com.ralvelor.iot.lock.features.activity.control.LockDetailActivity;

import standin.StandInServer;

/**
 * Shared by the iot area's tests: the stand-in server with fresh data and the app pointed at it
 * (the "serverUrl" setting of the server screen), waiting for answers, and following the screens
 * the app starts.
 */
public final class IotTestSupport {

    private IotTestSupport() {
    }

    public static StandInServer server() {
        StandInServer server = StandInServer.start();
        server.reset();
        app().getSharedPreferences("serverUrl", Context.MODE_PRIVATE).edit()
                .putBoolean("urlDiy", true).putBoolean("urlSet", true).putString("url", server.url()).commit();
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, moving its clock, until done holds (the requests answer on other threads). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** Builds the activity the app started last, which must be of class cls. */
    public static <T extends Activity> T next(Class<T> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // the lock detail's option view pulses for ever: its frames run only when a test moves the clock
        if (cls == LockDetailActivity.class) ShadowChoreographer.setPaused(true);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // the first layout (view pagers make their pages in it)
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays out the list and clicks the view with id in its row at position. */
    public static void clickInRow(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        (id == 0 ? holder.itemView : holder.itemView.findViewById(id)).performClick();
    }

    /** A device of the stand-in's IoT platform. */
    public static JsonObject device(StandInServer server, String deviceName) {
        for (JsonElement e : server.data("iot").getAsJsonArray("devices")) {
            if (e.getAsJsonObject().get("deviceName").getAsString().equals(deviceName)) return e.getAsJsonObject();
        }
        throw new AssertionError("no device " + deviceName);
    }

    /** A property value of a device by its id or name. */
    public static String property(StandInServer server, String deviceName, String id) {
        for (JsonElement e : device(server, deviceName).getAsJsonArray("propertyList")) {
            JsonObject p = e.getAsJsonObject();
            if (id.equals(p.get("propertyId").getAsString()) || id.equals(p.get("propertyName").getAsString())) {
                return p.get("value").getAsString();
            }
        }
        throw new AssertionError("no property " + id);
    }
}
