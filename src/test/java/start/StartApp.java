package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.ralvelor.mailprovider.MailTestRunner;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.app.DataManager;

import ralvelor.com.unicdesign.SignTestBase;

import standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app whose manifest this test set runs with: resolves its MAIN/LAUNCHER activity through the
 * PackageManager, runs it with the stand-in server running and saves the window as target/start-PACKAGE.png.
 * Its host is the runner the tests of the same screens share (MailTestRunner: the Exchange client's HttpClient, drawn views).
 */
@RunWith(MailTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        if ("com.ralvelor.oa".equals(app.getPackageName())) {
            // OA app: the stand-in is its server, the guide was seen and an account is saved, so the
            // start logs in by itself and opens the main screen
            OaTestSupport.pointAt(server.url());
            app.getSharedPreferences("is_first_in_data", 0).edit().putBoolean("isFirstIn", false).commit();
            DataManager.setLoginAccounts("10001", "abc123");
            DataManager.setIsLogined(true);
        } else if (app.getPackageName().equals("ralvelor.com.unicdesign")) {
            // sign: its settings pointing at the stand-ins; an account saved by an earlier login (张三)
            SignTestBase.pointAt(app, server);
            app.getSharedPreferences("share_ralvelor", 0).edit().putString("useraccount", "13800000001")
                    .putString("userpass", "e99a18c428cb38d5f260853678922e03").commit();
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals("launcher activities in the manifest", 1, launchers.size());
        ActivityInfo info = launchers.get(0).activityInfo;
        main.setClassName(info.packageName, info.name);
        Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        // follow the screens the start reaches by itself (splash -> next): Robolectric records
        // startActivity() but does not launch it, so build each started activity in turn
        for (int hop = 0; hop < 10; hop++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent next = shadowOf(app).getNextStartedActivity();
            for (int wait = 0; next == null && wait < 50; wait++) { // server replies arrive on other threads
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) break;
            System.out.println("start: " + activity.getClass().getName() + " -> " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target", "start-" + app.getPackageName() + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("started " + info.name + " -> " + out.getAbsolutePath()
                + " showing " + activity.getClass().getName() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }
}
