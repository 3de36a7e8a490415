package ralvelor.com.unicdesign.starrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;
import ralvelor.com.unicdesign.activity.HomeActivity;
import ralvelor.com.unicdesign.activity.StaffListActivity;
import ralvelor.com.unicdesign.fragment.MeFragment;

/** Staff directory, star awards; my page. */
public class StaffAndMeTest extends SignTestBase {

    /** The staff directory's card of a person. */
    private Dialog staffCard(String name) {
        // The directory is opened from an ordinary account's home screen.
        HomeActivity home = home("13800000001", "abc123");
        openApp(home, "员工信息查询");
        StaffListActivity staff = next(StaffListActivity.class);
        waitFor("the staff", () -> find(staff.getWindow().getDecorView(), name) != null);
        clickRow(staff.getWindow().getDecorView(), name);
        // Clicking a row opens the person's card as a dialog, so the newest dialog is returned.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void staffDirectoryShowsAPersonAndDialsThem() {
        Dialog dialog = staffCard("王人事");
        assertEquals("13800000003", ((TextView) dialog.findViewById(R.id.staff_phone)).getText().toString());
        dialog.findViewById(R.id.staff_phone).performClick();
        // Tapping the number must start an activity whose data is a tel: URI of the shown number.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals("tel:13800000003", dial.getDataString());
    }

    @Test
    public void colleagueWithoutMobileIsNotDialled() {
        // The mobile is removed from the third user entry before the directory loads. The card
        // must then show the placeholder text, and tapping it must start nothing.
        server.data("sign").getAsJsonArray("users").get(2).getAsJsonObject().remove("mobile");
        Dialog dialog = staffCard("王人事");
        assertEquals("暂无", ((TextView) dialog.findViewById(R.id.staff_phone)).getText().toString());
        dialog.findViewById(R.id.staff_phone).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void myPageShowsTheProfileAPullBrings() {
        HomeActivity home = home("13800000001", "abc123");
        home.findViewById(R.id.main_navi_me).performClick();
        MeFragment me = (MeFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get();
        // The department is changed on the server only after the page has been shown, so the new
        // value can only come from the refresh that follows.
        server.data("sign").getAsJsonArray("users").get(0).getAsJsonObject().addProperty("deptName", "人事部");
        me.onRefresh();
        waitFor("the new department", () -> "部门：人事部".equals(
                ((TextView) me.getView().findViewById(R.id.user_dept_name)).getText().toString()));
    }

    @Test
    public void leaderAwardsStarsThatShowOnThePersonsPage() {
        // Awards need the leader account.
        HomeActivity home = home("13800000002", "leader123");
        openApp(home, "红黑榜");
        StarRankActivity menu = next(StarRankActivity.class);
        clickRow(menu.getWindow().getDecorView(), getString(R.string.star_rank_award));
        StarRankAwardActivity award = next(StarRankAwardActivity.class);
        award.findViewById(R.id.rl_person).performClick();
        pickStaff(award, "张三");
        ((EditText) award.findViewById(R.id.et_num)).setText("3");
        ((EditText) award.findViewById(R.id.et_approve_reason)).setText("帮助同事");
        award.findViewById(R.id.right).performClick();
        waitFor("the award", award::isFinishing);
        // After the award the stars array must hold three entries (2 + 1 in the assertion).
        assertEquals(2, server.data("sign").getAsJsonArray("stars").size() - 1);

        clickRow(menu.getWindow().getDecorView(), getString(R.string.star_rank_list));
        StarRankListActivity list = next(StarRankListActivity.class);
        waitFor("the season's red list", () -> find(list.getWindow().getDecorView(), "张三") != null);
        list.findViewById(R.id.right).performClick();
        pickStaff(list, "张三");
        StarRankMyActivity page = next(StarRankMyActivity.class);
        // The person's page must read 5 red stars after this award of 3 was entered.
        waitFor("the person's stars", () -> "5颗".equals(((TextView) page.findViewById(R.id.tv_red_star)).getText().toString()));
    }

    /**
     * Gives five staff (a new one, 孙五, last) stars of one kind this season, opens the ranking on that
     * kind's page and returns the icon of 孙五's row, the fifth.
     */
    private ImageView fifthRankIcon(int starType, int page) {
        // A fifth user, employee number 1005, is added so the ranking has a fifth row to show.
        JsonObject sun = new JsonObject();
        sun.addProperty("employeeNo", "1005");
        sun.addProperty("name", "孙五");
        server.data("sign").getAsJsonArray("users").add(sun);
        // Stars are dated now, so they fall inside the current season the list shows.
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // The user ids 1001 to 1005 get 9, 8, 7, 6 and 5 stars (10 - i). For i = 5 that is 1005
        // with 5 stars, the fewest, so the new user ranks fifth.
        for (int i = 1; i <= 5; i++) {
            JsonObject star = new JsonObject();
            star.addProperty("userId", "100" + i);
            star.addProperty("starType", starType);
            star.addProperty("starNum", 10 - i);
            star.addProperty("starCause", "本季度");
            star.addProperty("starDate", today);
            server.data("sign").getAsJsonArray("stars").add(star);
        }
        HomeActivity home = home("13800000002", "leader123");
        openApp(home, "红黑榜");
        StarRankActivity menu = next(StarRankActivity.class);
        clickRow(menu.getWindow().getDecorView(), getString(R.string.star_rank_list));
        StarRankListActivity list = next(StarRankListActivity.class);
        ((ViewPager) list.findViewById(R.id.vp_list)).setCurrentItem(page);
        waitFor("the fifth row", () -> find(list.getWindow().getDecorView(), "孙五") != null);
        // The name's parent view is the row, which holds the rank icon.
        View row = (View) find(list.getWindow().getDecorView(), "孙五").getParent();
        return row.findViewById(R.id.iv_rank);
    }

    @Test
    public void fifthOfTheRedListShowsTheFifthRankIcon() {
        // The drawable must have been created from the rank5 mipmap.
        assertEquals(R.mipmap.rank5, shadowOf(fifthRankIcon(1, 0).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fifthOfTheBlackListShowsTheFifthRankIcon() {
        assertEquals(R.mipmap.rank5, shadowOf(fifthRankIcon(0, 1).getDrawable()).getCreatedFromResId());
    }

    /**
     * Shorthand for app strings, used in the star tests.
     */
    private String getString(int id) {
        return app.getString(id);
    }
}
