/*
 * Follows asset management from the app grid: a user's own asset counted and then transferred, and
 * a free asset looked up and assigned to a user. List rows are acted on through their own buttons
 * via clickInRow, and the query screen is driven through its SearchView with submit. Results are
 * checked both on screen, where the commit button's text changes on success, and in the server's
 * "sign" data, whose "assets", "assetChecks" and "processes" arrays the requests change.
 */
package ralvelor.com.unicdesign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;

/** Assets, from the app grid: my assets, stocktake, transfer, query and hang-up. */
public class PropertyTest extends SignTestBase {

    /** Taps a view of the list row that shows the text. */
    private static void clickInRow(View root, String text, int id) {
        // The text must be shown, or find gives null; from the found view the loop climbs to the
        // RecyclerView's direct child, the row itself.
        View row = find(root, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The id is looked up inside that row only, so the same id in other rows is not reached.
        row.findViewById(id).performClick();
    }

    private JsonObject asset(String num) {
        // Scans the server's assets for an exact assetNum; the first match wins, and no match
        // fails the test with the number as message.
        for (com.google.gson.JsonElement e : server.data("sign").getAsJsonArray("assets")) {
            if (e.getAsJsonObject().get("assetNum").getAsString().equals(num)) return e.getAsJsonObject();
        }
        throw new AssertionError(num);
    }

    @Test
    public void myAssetIsCountedAndTransferred() {
        HomeActivity home = home("13800000001", "abc123");
        openApp(home, "资产管理");
        PropertyProcessActivity menu = next(PropertyProcessActivity.class);
        menu.findViewById(R.id.myProperty).performClick();
        PropertyListActivity list = next(PropertyListActivity.class);
        waitFor("my assets", () -> find(list.getWindow().getDecorView(), "笔记本电脑") != null);
        View root = list.getWindow().getDecorView();

        clickInRow(root, "笔记本电脑", R.id.menu1);
        PropertyHangUpQueryActivity count = next(PropertyHangUpQueryActivity.class);
        // The stocktake row shows only after the asset's current user has loaded, so it is awaited
        // before the tap.
        waitFor("the asset's user", () -> count.findViewById(R.id.pandian_rl).isShown());
        count.findViewById(R.id.pandian_rl).performClick();
        pickStaff(count, "张三");
        ((EditText) count.findViewById(R.id.position)).setText("3楼302");
        count.findViewById(R.id.commit).performClick();
        // Success shows in the commit button's own text, and the server must record 张三's id 1001
        // as the actual user.
        waitFor("the stocktake", () -> "资产盘点成功".equals(((TextView) count.findViewById(R.id.commit)).getText().toString()));
        assertEquals("1001", server.data("sign").getAsJsonArray("assetChecks").get(0).getAsJsonObject().get("actualUser").getAsString());
        // the next asset is counted on the same screen
        ((SearchView) count.findViewById(R.id.mSearchView)).setQuery("ZC-0002", true);
        // Submitting ZC-0002 loads 显示器 into the same screen, and commit must be enabled again for
        // it.
        waitFor("the next asset", () -> "显示器".equals(((TextView) count.findViewById(R.id.assetName)).getText().toString()));
        assertTrue(count.findViewById(R.id.commit).isEnabled());
        count.findViewById(R.id.pandian_rl).performClick();
        pickStaff(count, "张三");
        count.findViewById(R.id.commit).performClick();
        // The second stocktake is confirmed by the server's count of checks reaching 2.
        waitFor("the second stocktake", () -> server.data("sign").getAsJsonArray("assetChecks").size() == 2);

        // root is still the list screen's decor view, so the transfer starts from the same row's
        // other button.
        clickInRow(root, "笔记本电脑", R.id.menu2);
        TransferPropertyActivity transfer = next(TransferPropertyActivity.class);
        // the picks go into the form the asset's lookup makes: they wait for it
        waitFor("the asset", () -> "ZC-0001".equals(((TextView) transfer.findViewById(R.id.transfer_asset_num)).getText().toString()));
        transfer.findViewById(R.id.accept_rl).performClick();
        // Each of the three roles is picked in turn, and each pick is handed back to transfer
        // before the next row is tapped.
        pickStaff(transfer, "王人事");
        transfer.findViewById(R.id.sp_rl).performClick();
        pickStaff(transfer, "李经理");
        transfer.findViewById(R.id.gly_rl).performClick();
        pickStaff(transfer, "王人事");
        ((EditText) transfer.findViewById(R.id.transfer_reason)).setText("借调");
        transfer.findViewById(R.id.commit).performClick();
        waitFor("the transfer", transfer::isFinishing);
        JsonArray processes = server.data("sign").getAsJsonArray("processes");
        // The transfer is the last process added; its form must carry the asset number and the
        // department 研发部.
        JsonObject form = processes.get(processes.size() - 1).getAsJsonObject().getAsJsonObject("form");
        assertEquals("ZC-0001", form.get("assetNum").getAsString());
        assertEquals("研发部", form.get("deptName").getAsString());
    }

    @Test
    public void freeAssetIsFoundAndHungUpOnAUser() {
        HomeActivity home = home("13800000001", "abc123");
        openApp(home, "资产管理");
        PropertyProcessActivity menu = next(PropertyProcessActivity.class);
        menu.findViewById(R.id.queryProperty).performClick();
        PropertyHangUpQueryActivity query = next(PropertyHangUpQueryActivity.class);
        ((SearchView) query.findViewById(R.id.mSearchView)).setQuery("ZC-0003", true);
        waitFor("the asset", () -> "投影仪".equals(((TextView) query.findViewById(R.id.assetName)).getText().toString()));
        query.findViewById(R.id.commit).performClick();
        // Committing before a user is picked must stop with this toast.
        assertEquals("请选择使用人", toast());
        query.findViewById(R.id.user).performClick();
        pickStaff(query, "李经理");
        ((EditText) query.findViewById(R.id.position)).setText("3楼会议室");
        query.findViewById(R.id.commit).performClick();
        waitFor("the hang-up", () -> "资产挂账成功".equals(((TextView) query.findViewById(R.id.commit)).getText().toString()));
        // The server's asset record must now hold the picked user's name and the typed position.
        assertEquals("李经理", asset("ZC-0003").get("user").getAsString());
        assertEquals("3楼会议室", asset("ZC-0003").get("position").getAsString());
    }
}
