package com.syvanix.oa.features.feedback;

import static com.syvanix.oa.OaTestSupport.next;
import static com.syvanix.oa.OaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.google.gson.JsonObject;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.features.main.MainActivity;
import com.syvanix.oa.features.work.WorkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Feedback from the drawer: a type, the text (refused while empty), photos previewed and one dropped, submitted. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void typeTextPhotosPreviewSubmit() throws Exception {
        MainActivity main = WorkTestSupport.startMain();
        shadowOf(OaTestSupport.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.rl_feed_back).performClick();
        FeedbackMenuListActivity types = next(FeedbackMenuListActivity.class);
        RecyclerView list = types.findViewById(R.id.rv_feedback);
        waitUntil("the feedback types", () -> list.getAdapter().getItemCount() == 3);
        // Row 1 is the second of the three types, which gives the 问题反馈 title checked below and the
        // tid of 2 the server records.
        WorkTestSupport.clickRow(list, 1);
        FeedbackSubmitActivity submit = next(FeedbackSubmitActivity.class);
        assertEquals("问题类型：问题反馈", ((TextView) submit.findViewById(R.id.tv_feedback_type)).getText().toString());
        assertFalse(submit.findViewById(R.id.submit_btn).isEnabled());

        BGASortableNinePhotoLayout photos = submit.findViewById(R.id.snpl_moment_add_photos);
        for (String name : new String[]{"a.png", "b.png"}) {
            // Two files in the app's files directory give the picker's gallery the rows at
            // positions 0 and 1 tapped below.
            Files.write(new File(submit.getFilesDir(), name).toPath(), new byte[]{1, 2, 3});
        }
        // The last child of the nine-photo layout is its add cell, whose tap starts the picker for
        // a result.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
        BGAPhotoPickerActivity picker = Robolectric.buildActivity(BGAPhotoPickerActivity.class, pick).setup().get();
        ListView gallery = (ListView) find(picker.getWindow().getDecorView(), ListView.class, null);
        gallery.performItemClick(null, 0, 0);
        gallery.performItemClick(null, 1, 1);
        find(picker.getWindow().getDecorView(), Button.class, "确定").performClick();
        // Without passing the picker's result back, the form's photo data would stay empty and the
        // size check would fail.
        shadowOf(submit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A copy is taken, so the later removal in the preview does not change this list.
        ArrayList<String> chosen = new ArrayList<>(photos.getData());
        assertEquals(2, chosen.size());

        // Child 1 is the second picked photo, and its tap starts the preview for a result.
        photos.getChildAt(1).performClick();
        Intent preview = shadowOf(submit).getNextStartedActivityForResult().intent;
        FeedBackPreviewActivity previewScreen = Robolectric.buildActivity(FeedBackPreviewActivity.class, preview).setup().get();
        // Unticking 选择 and going back makes the preview's result drop that photo: with chosen as
        // [a, b], the form is left with [a].
        find(previewScreen.getWindow().getDecorView(), CheckBox.class, "选择").performClick();
        previewScreen.onBackPressed();
        shadowOf(submit).receiveResult(preview, shadowOf(previewScreen).getResultCode(), shadowOf(previewScreen).getResultIntent());
        assertEquals(chosen.subList(0, 1), photos.getData());

        ((EditText) submit.findViewById(R.id.edit_feedback)).setText("打卡页面偶尔无法定位");
        // The button is enabled only once the text field has content; it was disabled while the
        // text was empty.
        assertTrue(submit.findViewById(R.id.submit_btn).isEnabled());
        submit.findViewById(R.id.submit_btn).performClick();
        waitUntil("the feedback submitted", submit::isFinishing);
        JsonObject sent = WorkTestSupport.data().getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertEquals("打卡页面偶尔无法定位", sent.get("content").getAsString());
        assertEquals(2, sent.get("tid").getAsInt());
        // One funid entry is sent, matching the single photo left after the preview.
        assertEquals(1, sent.getAsJsonArray("funid").size());
    }

    /**
     * Depth-first search, with the view itself checked before its children, returning the first
     * view of the type whose text matches, or null. A null text matches any view of the type. A
     * non-null text needs a TextView type, because of the cast.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
