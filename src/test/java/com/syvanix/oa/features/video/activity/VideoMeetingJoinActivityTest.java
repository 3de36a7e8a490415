/*
 * Logs in, searches the join screen for meeting number 880002 and waits until the meeting's title
 * is shown and the join button is enabled. It then joins through the password dialog and checks
 * the JanusActivity intent this starts for the room id and the user name 张三.
 */
package com.syvanix.oa.features.video.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.features.video.JanusActivity;
import com.syvanix.oa.features.im.ImTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Join a meeting by its number and password. */
public class VideoMeetingJoinActivityTest extends ImTestBase {

    @Test
    public void meetingFoundByNumberIsJoinedWithItsPassword() {
        loginAs("10001", "abc123");
        VideoMeetingJoinActivity join = Robolectric.buildActivity(VideoMeetingJoinActivity.class).setup().get();
        ((EditText) join.findViewById(R.id.edit_meet_num)).setText("880002");
        join.findViewById(R.id.btn_meeting_search).performClick();
        // The search result arrives asynchronously. The button's enabled state is polled too, so
        // the tap below is not made on a disabled button.
        OaTestSupport.waitUntil("the meeting", () -> find(join.getWindow().getDecorView(), "需求评审") != null
                && join.findViewById(R.id.meeting_join_Btn).isEnabled());

        join.findViewById(R.id.meeting_join_Btn).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_input)).setText("666888");
        // Confirming the password dialog starts JanusActivity, whose room id is the meeting number
        // followed by ":1".
        password.findViewById(R.id.tv_positive).performClick();
        Intent room = OaTestSupport.nextIntent(JanusActivity.class.getName());
        assertEquals("880002:1", room.getStringExtra("roomID"));
        assertEquals("张三", room.getStringExtra("userName"));
    }
}
