/*
 * Checks picking a mail recipient. After sign-in and caching contacts from the server, it opens
 * MailWriteActivity and clicks add-recipient. It builds the contact picker from the intent started
 * for a result, filters by a name, selects a row and confirms. The picker's result is fed back to
 * the write screen, whose To field must show the contact's name and address.
 */
package com.syvanix.oa.features.mail;

import static com.syvanix.oa.features.mail.MailTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvanix.oa.R;
import com.syvanix.oa.features.mailnew.MailContactNewActivity;
import com.syvanix.oa.view.OAToolBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import me.yokeyword.indexablerv.IndexableLayout;

import standin.StandInServer;

/** Recipients are picked from the contacts built from the staff list and the frequent contacts. */
@RunWith(RobolectricTestRunner.class)
public class MailContactNewActivityTest {

    /**
     * Scrolls each position into view and waits for its holder, since the list binds rows only
     * near what is shown. It returns the first row whose tv_name equals the name, skips rows
     * without one, and fails the test if no row matches.
     */
    private static View row(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            // Copied to an effectively final local so the lambda can use it.
            int position = i;
            waitUntil("row " + i, () -> rows.findViewHolderForAdapterPosition(position) != null);
            TextView text = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_name);
            if (text != null && name.equals(text.getText().toString())) {
                return rows.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no contact " + name);
    }

    @Test
    public void picksRecipientsFromTheContacts() {
        StandInServer server = MailTestSupport.signIn();
        MailTestSupport.cacheContacts(server);
        MailWriteActivity write = Robolectric.buildActivity(MailWriteActivity.class).setup().get();

        write.findViewById(R.id.mail_add_to).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(write).getNextStartedActivityForResult();
        MailContactNewActivity contacts = Robolectric.buildActivity(MailContactNewActivity.class, pick.intent).setup().get();
        // The IndexableLayout's first child is taken as its list of rows.
        RecyclerView rows = (RecyclerView) ((IndexableLayout) contacts.findViewById(R.id.indexBar)).getChildAt(0);
        ((EditText) contacts.findViewById(R.id.et_search)).setText("李");
        // Filtering on 李 leaves exactly two rows.
        waitUntil("the search", () -> rows.getAdapter().getItemCount() == 2);
        row(rows, "李四").performClick();
        ((OAToolBar) contacts.findViewById(R.id.toolbar)).getRightBtn().performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        Intent result = shadowOf(contacts).getResultIntent();
        // Hands the picker's result to the write screen with the same request intent, as if the
        // picker had finished and returned.
        shadowOf(write).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals("李四<lisi@oa.example>", ((EditText) write.findViewById(R.id.mail_et_to)).getText().toString());
    }
}
