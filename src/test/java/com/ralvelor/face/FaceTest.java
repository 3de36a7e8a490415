/*
 * Drives the face component only through CC calls by action name and checks both the screens it
 * opens and what the server from IotTestSupport stores. Each test first calls face_init and waits
 * for it, then registers a user whose url points at that server. The tests walk OpenRegActivity
 * and FaceDetectActivity by clicks, capture a generated picture, and pass the camera screen's
 * result back by hand. The shared result slot carries each asynchronous CC answer to the test.
 */
package com.ralvelor.face;

import static com.ralvelor.iot.IotTestSupport.app;
import static com.ralvelor.iot.IotTestSupport.await;
import static com.ralvelor.iot.IotTestSupport.next;
import static com.ralvelor.iot.IotTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.cjt2325.cameralibrary.JCameraView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.StandInServer;

/**
 * The face component through CC (face_init as the drawer's face row calls it, face_register,
 * face_login), with the camera stand-in taking the given picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceTest {

    private StandInServer server;
    /**
     * A one-element array so the callback lambda can store the answer; call clears it and
     * awaitResult polls it.
     */
    private final CCResult[] result = new CCResult[1];

    @Before
    public void setUp() {
        server = server();
        // Granted up front so the permission is already held when the capture screens open.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
    }

    private void call(String action, Object... params) {
        // Cleared first so that awaitResult waits for this call's answer and not for one left by
        // an earlier call.
        result[0] = null;
        CC.Builder builder = CC.obtainBuilder("ComponentFace").setActionName(action);
        // params alternate key and value: call("face_register", "uid", "E001") adds uid=E001. An
        // odd count throws ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < params.length; i += 2) builder.addParam((String) params[i], params[i + 1]);
        builder.build().callAsyncCallbackOnMainThread((cc, r) -> result[0] = r);
    }

    private CCResult awaitResult() {
        await(() -> result[0] != null);
        return result[0];
    }

    /** A picture file with a face-sized, not flat, content; seed tells pictures apart. */
    private static String picture(int seed) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            // Each channel varies with x, y or the seed, so the image is not flat. At x=100, y=10,
            // seed 3 gives rgb(44, 13, 90) and seed 5 gives rgb(244, 15, 90).
            for (int x = 0; x < 200; x++) bitmap.setPixel(x, y, Color.rgb((x * seed) % 256, (y + seed) % 256, 90));
        }
        // A new temp file on each call, so two calls with the same seed still give two paths with
        // equal content.
        File file = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void capture(Activity screen, String picture) {
        ((JCameraView) screen.findViewById(R.id.face_camera)).capture(picture);
    }

    @Test
    public void initGetsToken() {
        call("face_init");
        CCResult r = awaitResult();
        assertTrue(r.isSuccess());
        assertFalse(r.<String>getDataItem("data").isEmpty());
    }

    @Test
    public void registerUpdateDelete() throws IOException {
        call("face_init");
        awaitResult();
        // url is the test server's address, so the face store checked below is the one this server
        // keeps.
        call("face_register", "userName", "张三", "uid", "E001", "url", server.url());
        assertTrue(awaitResult().isSuccess());
        OpenRegActivity reg = next(OpenRegActivity.class);
        View detect = reg.findViewById(R.id.detect_btn);
        detect.performClick();
        FaceDetectActivity camera = next(FaceDetectActivity.class);
        capture(camera, picture(3));
        // Waiting for the screen to finish ensures its result intent is set before it is read.
        await(camera::isFinishing);
        Intent done = shadowOf(camera).getResultIntent();
        // Robolectric does not route results by itself, so the request reg started is answered
        // here with RESULT_OK and the camera screen's result.
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK, done);
        // The server keeps faces under iot, then faces, then the Config.groupID group, then the
        // uid.
        JsonObject user = server.data("iot").getAsJsonObject("faces").getAsJsonObject(Config.groupID).getAsJsonObject("E001");
        assertEquals("张三", user.get("user_info").getAsString());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.update_btn).getVisibility());

        reg.findViewById(R.id.update_btn).performClick();
        FaceDetectActivity again = next(FaceDetectActivity.class);
        capture(again, picture(5));
        await(again::isFinishing);
        user = server.data("iot").getAsJsonObject("faces").getAsJsonObject(Config.groupID).getAsJsonObject("E001");
        // After the update the user still has one face: the new picture replaced the old one
        // rather than being added.
        assertEquals(1, user.getAsJsonArray("faces").size());
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(again).getResultIntent());

        reg.findViewById(R.id.delete_btn).performClick();
        await(() -> reg.findViewById(R.id.detect_btn).getVisibility() == View.VISIBLE);
        assertFalse(server.data("iot").getAsJsonObject("faces").getAsJsonObject(Config.groupID).has("E001"));
    }

    /** Opened again by a new intent for another user, the screen works for that user: its capture goes out with his uid. */
    @Test
    public void newIntentTakesTheNewUser() {
        call("face_init");
        awaitResult();
        call("face_register", "userName", "张三", "uid", "E001", "url", server.url());
        awaitResult();
        // Runs the queued main-thread work so the activity started by the registration is recorded
        // before it is read below.
        shadowOf(Looper.getMainLooper()).idle();
        // Built from the started intent by hand so the same instance can later receive the second
        // user's intent through newIntent.
        ActivityController<OpenRegActivity> reg = Robolectric.buildActivity(OpenRegActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        call("face_register", "userName", "李四", "uid", "E002", "url", server.url());
        awaitResult();
        shadowOf(Looper.getMainLooper()).idle();
        reg.newIntent(shadowOf(app()).getNextStartedActivity());
        reg.get().findViewById(R.id.detect_btn).performClick();
        // The intent from the detect click must carry the second user's uid and name, not those
        // the screen was created with.
        Intent detect = shadowOf(reg.get()).getNextStartedActivityForResult().intent;
        assertEquals("E002", detect.getStringExtra("uid"));
        assertEquals("李四", detect.getStringExtra("userName"));
    }

    /** A delete the face service fails (a server error) says so and keeps the face's buttons. */
    @Test
    public void failedDeleteSaysSo() throws IOException {
        call("face_init");
        awaitResult();
        call("face_register", "userName", "张三", "uid", "E001", "url", server.url());
        awaitResult();
        OpenRegActivity reg = next(OpenRegActivity.class);
        reg.findViewById(R.id.detect_btn).performClick();
        FaceDetectActivity camera = next(FaceDetectActivity.class);
        capture(camera, picture(3));
        await(camera::isFinishing);
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());

        // the face store is gone: the delete answers HTTP 500
        server.data("iot").remove("faces");
        reg.findViewById(R.id.delete_btn).performClick();
        await(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        // The delete button stays visible because the face was not removed.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.delete_btn).getVisibility());
    }

    @Test
    public void loginKnownAndUnknownFace() throws IOException {
        call("face_init");
        awaitResult();
        // Kept so the very same file is registered and later shown at login.
        String known = picture(7);
        call("face_register", "userName", "李四", "uid", "E002", "url", server.url());
        awaitResult();
        next(OpenRegActivity.class).findViewById(R.id.detect_btn).performClick();
        FaceDetectActivity camera = next(FaceDetectActivity.class);
        capture(camera, known);
        await(camera::isFinishing);

        call("face_login");
        // The login screen is given the registered picture, so the service must match it to E002.
        capture(next(DetectLoginActivity.class), known);
        CCResult login = awaitResult();
        assertTrue(login.isSuccess());
        assertEquals("E002", login.<String>getDataItem("uid"));

        call("face_login");
        // A seed never registered gives a different picture, and login must fail.
        capture(next(DetectLoginActivity.class), picture(11));
        assertFalse(awaitResult().isSuccess());
    }
}
