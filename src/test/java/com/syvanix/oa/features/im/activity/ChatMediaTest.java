/*
 * Exercises media messages in ChatActivity. The logged-in user picks and sends images and files,
 * and the peer sends location, custom file, video and voice messages. Picks go through
 * Robolectric's for-result intents: the test reads the intent the chat started, builds the
 * picker's answer or takes it from a picker activity, and hands it back with receiveResult. Files
 * are written to the app's cache or external storage, and the test server serves a custom file's
 * bytes. Outcomes are checked on the peer's side through JMessageStandIn, on the next started
 * activity, in toasts and in the file a download writes.
 */
package com.syvanix.oa.features.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.syvanix.oa.R;
import com.syvanix.oa.features.im.ImTestBase;
import com.syvanix.oa.features.im.viewpager.PhotoViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.syvanix.oa.app.DataManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.content.VideoContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.LocationContent;
import com.syvanix.oa.features.map.LocationDetailActivity;
import com.syvanix.oa.OaTestSupport;
import cn.jpush.im.android.api.model.JMessageStandIn;

/** Images, files and locations sent in a chat. */
public class ChatMediaTest extends ImTestBase {

    @Test
    public void pickedImageReachesThePeerAndOpensInThePager() throws IOException {
        loginAs("10001", "abc123");
        ChatActivity chat = chatWith("lisi", "李四");
        // A real 40x30 PNG, so the sent image has a width the IM content can report. That width is
        // checked below as 40.
        File png = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The add button opens the function panel. The looper is drained so the photo button
        // exists before it is clicked.
        chat.findViewById(R.id.emotionAdd).performClick();
        idle();
        chat.findViewById(R.id.im_func_photo).performClick();
        // The chat starts the gallery for a result. Nothing runs that activity, so the result is
        // delivered by hand with the file's URI as its data.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle();

        // Read as the peer, whose latest message must be the image.
        ImageContent received = JMessageStandIn.getAs("lisi",
                () -> (ImageContent) JMessageClient.getSingleConversation("zhangsan").getLatestMessage().getContent());
        assertEquals(40, received.getWidth());
        chat.findViewById(R.id.im_picture).performClick();
        // Opening the picture from the chat shows a pager with only the one image in the
        // conversation.
        ViewImageListActivity pager = next(ViewImageListActivity.class);
        assertEquals(1, ((PhotoViewPager) pager.findViewById(R.id.view_pager_image)).getAdapter().getCount());
    }

    @Test
    public void fileSentFromStorageIsDownloadedAndOpenedByThePeer() throws IOException {
        loginAs("10001", "abc123");
        // Written to external storage before the chat opens, so the file picker lists it.
        File doc = new File(Environment.getExternalStorageDirectory(), "周报.txt");
        Files.write(doc.toPath(), "本周完成".getBytes(StandardCharsets.UTF_8));
        ChatActivity chat = chatWith("lisi", "李四");
        chat.findViewById(R.id.emotionAdd).performClick();
        idle();
        chat.findViewById(R.id.im_func_file).performClick();
        Intent pickFile = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Built from the intent the chat started, so the picker gets the same extras.
        SendFileActivity files = Robolectric.buildActivity(SendFileActivity.class, pickFile).setup().get();
        ListView list = files.findViewById(R.id.im_file_list);
        // Clicks the row whose item is the written file. Items are compared with File.equals, so
        // the paths must match.
        for (int i = 0; i < list.getCount(); i++) {
            if (doc.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
            }
        }
        // The right button finishes the picker with the selection. Its result intent is then
        // passed back to the chat.
        files.findViewById(R.id.rightBtn).performClick();
        shadowOf(chat).receiveResult(pickFile, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        shown(chat, "周报.txt");

        // Switches the IM session to the peer to check the message from the receiving side.
        JMessageClient.logout();
        JMessageClient.login("lisi", "ls123456", null);
        ChatActivity peer = chatWith("zhangsan", "张三");
        shown(peer, "周报.txt");
        // The state button downloads the file, and the success toast is expected right after the
        // click.
        peer.findViewById(R.id.im_file_state).performClick();
        assertEquals("文件下载成功", toast());
        peer.findViewById(R.id.im_file_block).performClick();
        // Opening is asynchronous, so peek waits without using up the intent.
        // getNextStartedActivity then takes it to check its data.
        OaTestSupport.waitUntil("the file opened", () -> {
            Intent view = shadowOf(app).peekNextStartedActivity();
            return view != null && Intent.ACTION_VIEW.equals(view.getAction());
        });
        assertEquals("周报.txt", shadowOf(app).getNextStartedActivity().getData().getLastPathSegment());
    }

    @Test
    public void locationMessageShowsAndOpensItsLocationScreen() {
        loginAs("10001", "abc123");
        ChatActivity chat = chatWith("lisi", "李四");
        // Arguments are latitude, longitude, zoom scale and address. The detail screen is checked
        // to receive this longitude.
        sendAs("lisi", "zhangsan", new LocationContent(39.98, 116.31, 16, "北京市海淀区中关村大街1号"));
        shown(chat, "北京市海淀区中关村大街1号");
        chat.findViewById(R.id.im_location_picture).performClick();
        LocationDetailActivity detail = next(LocationDetailActivity.class);
        shown(detail, "北京市海淀区中关村大街1号");
        assertEquals(116.31, detail.getIntent().getDoubleExtra("longitude", 0), 1e-9);
    }
    /** A custom file message opens DownLoadActivity, which downloads the file and opens it. */
    @Test
    public void customFileMessageIsDownloadedInDownLoadActivity() throws Exception {
        // FileProvider keeps the roots of the first test's directories in a static cache: drop them
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is made accessible before being cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        loginAs("10001", "abc123");
        // The server's oa data maps this path to base64 file content, and the media_url below
        // points at it.
        server.data("oa").addProperty("files/im/plan.txt", Base64.getEncoder().encodeToString("第一季度计划".getBytes(StandardCharsets.UTF_8)));
        ChatActivity chat = chatWith("lisi", "李四");
        Map<String, String> values = new HashMap<>();
        values.put("msg_type", "file");
        values.put("fname", "plan.txt");
        // The content's UTF-8 byte count: six Chinese characters at three bytes each make 18.
        values.put("fsize", "18");
        values.put("media_url", server.url() + "files/im/plan.txt");
        CustomContent file = new CustomContent();
        file.setAllValues(values);
        sendAs("lisi", "zhangsan", file);
        shown(chat, "plan.txt");
        chat.findViewById(R.id.im_file_block).performClick();
        // Tapping a custom file message opens DownLoadActivity rather than downloading in place.
        DownLoadActivity download = next(DownLoadActivity.class);
        download.findViewById(R.id.btn_down).performClick();
        OaTestSupport.waitUntil("the file opened", () -> {
            Intent view = shadowOf(app).peekNextStartedActivity();
            return view != null && Intent.ACTION_VIEW.equals(view.getAction());
        });
        // The download is saved in the JMessage cache directory under the message's fname.
        assertEquals("第一季度计划", new String(Files.readAllBytes(
                new File(DataManager.getJMessageCacheFile(app), "plan.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** Tapping a received video whose download fails (the IM server lost its file) says so; the chat stays up. */
    @Test
    public void videoWhoseDownloadFailsSaysSo() throws IOException {
        loginAs("10001", "abc123");
        File mp4 = new File(app.getCacheDir(), "clip.mp4");
        // The clip is 64 zero bytes. It is never played; only its download is tried.
        Files.write(mp4.toPath(), new byte[64]);
        File thumb = new File(app.getCacheDir(), "clip.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatActivity chat = chatWith("lisi", "李四");
        sendAs("lisi", "zhangsan", new VideoContent(mp4, thumb));
        idle();
        // Deletes the IM server's stored copy, whose name ends in _clip.mp4, so the download
        // behind the tap fails.
        for (File stored : new File(app.getFilesDir(), "jmessage/server").listFiles()) {
            if (stored.getName().endsWith("_clip.mp4")) {
                stored.delete();
            }
        }
        chat.findViewById(R.id.im_picture).performClick();
        // The toast is expected right after the tap, with the chat still open.
        assertEquals("文件下载失败", toast());
    }

    /** A received voice message plays through the chat's player once it is prepared. */
    @Test
    public void voiceMessagePlaysThroughThePlayer() throws IOException {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a 2000 ms duration, so the shadow player can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Collects the shadow of each player created, since the chat's player is not reachable
        // otherwise.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        loginAs("10001", "abc123");
        File amr = new File(app.getCacheDir(), "voice.amr");
        Files.write(amr.toPath(), new byte[64]);
        ChatActivity chat = chatWith("lisi", "李四");
        // A two-second voice message, which the bubble labels 2".
        sendAs("lisi", "zhangsan", new VoiceContent(amr, 2));
        shown(chat, "2\"");
        chat.findViewById(R.id.im_voice_bubble).performClick();
        players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.PREPARED).findFirst().get()
                .invokePreparedListener(); // the platform reports a prepared player on the looper
        // The prepared player started once the prepared callback ran.
        assertEquals(true, players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
    }
}
