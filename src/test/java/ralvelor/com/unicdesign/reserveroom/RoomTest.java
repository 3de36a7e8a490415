/*
 * Books a meeting room through the room menu, then checks that the booking appears in the user's
 * own list and that its time slot is no longer offered. A private helper repeats the date and room
 * steps shared by the first booking and the later check. The menu activity stays open underneath,
 * so the test returns to it for each step.
 */
package ralvelor.com.unicdesign.reserveroom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;
import ralvelor.com.unicdesign.activity.HomeActivity;

/** Meeting rooms, from the app grid. */
public class RoomTest extends SignTestBase {

    /** Opens the reserve form, picks today and the room 301, and returns the room chooser. */
    private ChooseRoomActivity chooseRoom(ReserveRoomActivity reserve) {
        // The date dialog is confirmed without changing it, so the booking is for its preset day.
        reserve.findViewById(R.id.rl_time).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        reserve.findViewById(R.id.rl_room).performClick();
        ChooseRoomActivity choose = next(ChooseRoomActivity.class);
        // The room list and then the free times load asynchronously, so each is awaited before it
        // is clicked or returned.
        waitFor("the rooms", () -> find(choose.getWindow().getDecorView(), "301") != null);
        clickRow(choose.getWindow().getDecorView(), "301");
        // The chooser is returned only once 10:00-10:30 is listed, a slot the test never books, so
        // the list is known to be loaded even on the second visit.
        waitFor("the free times", () -> find(choose.getWindow().getDecorView(), "10:00-10:30") != null);
        return choose;
    }

    @Test
    public void roomIsBookedListedAndItsTimeNoLongerOffered() {
        HomeActivity home = home("13800000001", "abc123");
        openApp(home, "会议室预定");
        RoomMenuActivity menu = next(RoomMenuActivity.class);
        clickRow(menu.getWindow().getDecorView(), app.getString(R.string.room_book));
        ReserveRoomActivity reserve = next(ReserveRoomActivity.class);
        reserve.findViewById(R.id.rl_person).performClick();
        pickStaff(reserve, "张三");
        ChooseRoomActivity choose = chooseRoom(reserve);
        // Two adjacent half-hour slots are selected, covering 09:00 to 10:00.
        clickRow(choose.getWindow().getDecorView(), "09:00-09:30");
        clickRow(choose.getWindow().getDecorView(), "09:30-10:00");
        choose.findViewById(R.id.right).performClick();
        deliverResult(reserve, choose);
        ((EditText) reserve.findViewById(R.id.et_subject)).setText("周会");
        reserve.findViewById(R.id.btn_submit).performClick();
        // The form closing is taken as the sign that the booking was accepted.
        waitFor("the booking", reserve::isFinishing);

        // Clicks go to the menu again because the finished form has left it on top.
        clickRow(menu.getWindow().getDecorView(), app.getString(R.string.room_book_my));
        MyRoomListActivity mine = next(MyRoomListActivity.class);
        waitFor("my booking", () -> find(mine.getWindow().getDecorView(), "主题:周会") != null);

        clickRow(menu.getWindow().getDecorView(), app.getString(R.string.room_book));
        ChooseRoomActivity again = chooseRoom(next(ReserveRoomActivity.class));
        // The booked 09:30-10:00 slot must now be missing, while 08:30-09:00, before the booking,
        // must still be offered; this shows that only the booked time was removed.
        assertNull(find(again.getWindow().getDecorView(), "09:30-10:00"));
        assertNotNull(find(again.getWindow().getDecorView(), "08:30-09:00"));
    }
}
