/*
 * Exercises the invoice folder list against the data WorkTestSupport serves. The list starts with
 * two folders; the test adds one through the right toolbar button, renames it through the row's
 * more menu, tries a deletion that is refused, then deletes the added folder. Each step types into
 * the AlertDialog that opens and confirms it. It then waits for the adapter count, or for the
 * stored JSON under invoiceFolders for user 10001, to change. The dialog's text field is found by
 * walking its view tree for the first EditText.
 */
package com.syvanix.oa.features.invoice;

import static com.syvanix.oa.OaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.syvanix.oa.R;
import com.syvanix.oa.features.invoice.activity.ReceiptFolderListActivity;
import com.syvanix.oa.features.work.WorkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The invoice folders (发票夹 of the home grid): listed with their counts, added, renamed, and deleted only while empty. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptFolderTest {

    /**
     * Reads the folders as stored for user 10001, so checks see what the requests changed rather
     * than what the screen shows.
     */
    private static JsonArray folders() {
        return WorkTestSupport.data().getAsJsonObject("invoiceFolders").getAsJsonArray("10001");
    }

    /**
     * Fills in the name dialog currently shown and presses its positive button; used both for
     * adding and for renaming.
     */
    private static void name(String text) {
        AlertDialog dialog = (AlertDialog) WorkTestSupport.dialog();
        find(dialog).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static EditText find(AlertDialog dialog) {
        return (EditText) findIn(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search over the children in order; it returns the first EditText found, or null
     * when the tree holds none, and find passes that null through its cast.
     */
    private static View findIn(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void foldersAddRenameDelete() {
        WorkTestSupport.startMain();
        ReceiptFolderListActivity screen = WorkTestSupport.open(ReceiptFolderListActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.rv_folder);
        // Starts from two folders, so the added one lands at position 2 both in the list and in
        // the stored array.
        waitUntil("the folders", () -> list.getAdapter().getItemCount() == 2);

        screen.findViewById(R.id.rightBtn).performClick();
        name("报销");
        waitUntil("the new folder", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("报销", folders().get(2).getAsJsonObject().get("folderName").getAsString());

        WorkTestSupport.clickRow(list, 2);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_folder_more).performClick();
        ListView items = ((AlertDialog) WorkTestSupport.dialog()).getListView();
        // Item 0 of the more menu renames and item 1 deletes, as the later steps use them.
        items.performItemClick(items.getChildAt(0), 0, 0);
        name("报销单");
        waitUntil("the renamed folder", () -> "报销单".equals(folders().get(2).getAsJsonObject().get("folderName").getAsString()));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_folder_more).performClick();
        items = ((AlertDialog) WorkTestSupport.dialog()).getListView();
        // Deleting the folder at position 0 is refused: the test expects a toast and the stored
        // count still at 3.
        items.performItemClick(items.getChildAt(1), 1, 1);
        waitUntil("the refusal", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals(3, folders().size());

        WorkTestSupport.clickRow(list, 2);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_folder_more).performClick();
        items = ((AlertDialog) WorkTestSupport.dialog()).getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        waitUntil("the folder deleted", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, folders().size());
        // After the added folder is deleted, position 0 still holds 默认发票夹.
        assertEquals("默认发票夹", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_folder_name)).getText().toString());
    }
}
