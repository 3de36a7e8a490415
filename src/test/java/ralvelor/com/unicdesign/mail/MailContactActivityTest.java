/*
 * The test binds the mailbox, waits for its inbox and opens the contacts screen from the mail tab.
 * It then picks one staff entry and checks that the write screen shows that name among the
 * recipients.
 */
package ralvelor.com.unicdesign.mail;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.SignTestBase;
import ralvelor.com.unicdesign.activity.HomeActivity;

/** Sign app, mail contacts: the staff the start caches are picked as recipients of a new mail. */
public class MailContactActivityTest extends SignTestBase {

    @Test
    public void picksStaffAsRecipients() {
        HomeActivity home = home("13800000001", "abc123");
        View tab = MailAccountBindTest.boundTab(home);
        // The inbox must have loaded before the toolbar icon is used, or the tab is still busy
        // fetching.
        waitFor("the inbox", () -> find(tab, "季度计划") != null);
        tab.findViewById(R.id.iv_1).performClick();

        MailContactActivity contacts = next(MailContactActivity.class);
        View list = contacts.getWindow().getDecorView();
        waitFor("the staff", () -> find(list, "李经理") != null);
        clickRow(list, "李经理");
        // Confirming the selection opens the write screen with the picked staff filled into
        // tfl_to.
        contacts.findViewById(R.id.right).performClick();

        MailWriteActivity write = next(MailWriteActivity.class);
        assertNotNull(find(write.findViewById(R.id.tfl_to), "李经理"));
    }
}
