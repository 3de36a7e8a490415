package com.syvanix.oa.features.businesscard;

import static com.syvanix.oa.OaTestSupport.nextIntent;
import static com.syvanix.oa.OaTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.JMessageStandIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvanix.oa.OaTestSupport;
import com.syvanix.oa.R;
import com.syvanix.oa.features.im.ImTestBase;
import com.syvanix.oa.features.share.ShareFriendListActivity;
import com.syvanix.oa.features.work.WorkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.CRC32;

/** My business cards listed, deleted, searched (with history), added from a photo, edited, saved and opened. */
@RunWith(RobolectricTestRunner.class)
public class VCardTest {

    private static JsonArray cards() {
        return WorkTestSupport.data().getAsJsonObject("vcards").getAsJsonArray("10001");
    }

    /** The page the card navigation graph shows now. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(VCardListActivity screen, Class<T> type) {
        Fragment host = screen.getSupportFragmentManager().findFragmentById(R.id.nav_host_vcard);
        Fragment[] page = new Fragment[1];
        waitUntil(type.getSimpleName(), () -> type.isInstance(page[0] = host.getChildFragmentManager().findFragmentById(host.getId()))
                && page[0].getView() != null);
        return (T) page[0];
    }

    /** The card list page opened from the main screen, once the server's cards are shown. */
    private static VCardListFragment listPage() {
        WorkTestSupport.startMain();
        VCardListActivity screen = WorkTestSupport.open(VCardListActivity.class, new Intent());
        VCardListFragment listPage = page(screen, VCardListFragment.class);
        RecyclerView list = listPage.getView().findViewById(R.id.recycleView);
        waitUntil("the cards", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        return listPage;
    }

    /** The card list opened from the main screen, its second card (赵六's) tapped. */
    private static RecyclerView cardList() {
        RecyclerView list = listPage().getView().findViewById(R.id.recycleView);
        WorkTestSupport.clickRow(list, 1);
        return list;
    }

    /** The list from the server (own card first); a card deleted through its menu leaves the list and the server. */
    @Test
    public void listAndDelete() {
        RecyclerView list = cardList();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menu).performClick();
        View menu = WorkTestSupport.popup();
        menu.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the card deleted", () -> cards().size() == 2);
        for (int i = 0; i < cards().size(); i++) {
            assertFalse("赵六".equals(cards().get(i).getAsJsonObject().get("name").getAsString()));
        }
    }

    /** A reload without keyword that finds no cards empties the list at once: no row of the old list is left to tap. */
    @Test
    public void emptyReloadLeavesNoOldRows() {
        VCardListFragment listPage = listPage();
        RecyclerView list = listPage.getView().findViewById(R.id.recycleView);
        listPage.loadList(new ArrayList<>());
        assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // with no keyword the user's own card is made again, and the list reloads with it
        waitUntil("the reload", () -> list.getAdapter().getItemCount() == 4);
    }

    /**
     * A card's menu shares its text to a chat (the app's own share screen takes it), where it arrives as a link card
     * with the portal page's title; and puts it in the phone's contacts.
     */
    @Test
    public void shareToChatAndAddToContacts() {
        RecyclerView list = cardList();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menu).performClick();
        WorkTestSupport.popup().findViewById(R.id.share).performClick();
        Intent send = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("赵六的名片，链接http://www.oa-portal.example", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(ShareFriendListActivity.class.getName(),
                list.getContext().getPackageManager().resolveActivity(send, 0).activityInfo.name);
        ImTestBase.sendAs("lisi", "zhangsan", new TextContent("在吗"));
        RecyclerView chats = WorkTestSupport.open(ShareFriendListActivity.class, new Intent(send)).findViewById(R.id.recyclerView_chat_list);
        waitUntil("the chats", () -> chats.getAdapter().getItemCount() == 1);
        WorkTestSupport.clickRow(chats, 0);
        waitUntil("the link dialog", () -> WorkTestSupport.dialog() != null && WorkTestSupport.dialog().isShowing());
        WorkTestSupport.dialog().findViewById(R.id.im_share_to_send).performClick();
        waitUntil("the link card at 李四", () -> {
            String card = JMessageStandIn.getAs("lisi", () -> JMessageClient.getSingleConversation("zhangsan").getLatestMessage().getContent().toJson());
            return card.contains("appShare") && card.contains("OA协同办公门户");
        });

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menu).performClick();
        WorkTestSupport.popup().findViewById(R.id.add).performClick();
        Intent insert = started(Intent.ACTION_INSERT);
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
        assertEquals("赵六", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("13900000006", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    /** The picker standing in for the gallery and crop apps answers the screen's request; in the gallery the named photo is tapped. */
    private static void pick(Activity screen, String photo) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        BGAPhotoPickerActivity picker = Robolectric.buildActivity(BGAPhotoPickerActivity.class,
                new Intent(request).setClass(screen, BGAPhotoPickerActivity.class)).create().get();
        if (photo != null) {
            ListView photos = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            for (int i = 0; i < photos.getCount(); i++) {
                if (photo.equals(photos.getItemAtPosition(i))) photos.performItemClick(null, i, i);
            }
        }
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The screen with this action that the app starts next, waited for. */
    private static Intent started(String action) {
        Intent[] intent = new Intent[1];
        waitUntil(action, () -> {
            while ((intent[0] = shadowOf(OaTestSupport.app()).getNextStartedActivity()) != null) {
                if (action.equals(intent[0].getAction())) return true;
            }
            return false;
        });
        return intent[0];
    }

    /** Search: the keyword goes back to the list, which shows the matching card, and is kept in the history. */
    @Test
    public void searchKeepsHistoryAndFilters() {
        VCardListFragment listPage = listPage();
        VCardListActivity screen = (VCardListActivity) listPage.getActivity();
        listPage.getView().findViewById(R.id.searchLayout).performClick();
        VCardSearchFragment search = page(screen, VCardSearchFragment.class);
        EditText keywords = search.getView().findViewById(R.id.search);
        keywords.setText("Alice");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        VCardListFragment back = page(screen, VCardListFragment.class);
        RecyclerView found = back.getView().findViewById(R.id.recycleView);
        waitUntil("the search result", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) found.getAdapter()).getData().size() == 1);
        assertEquals("Alice", ((TextView) back.getView().findViewById(R.id.keywords)).getText().toString());
        assertTrue(com.syvanix.oa.app.DataManager.getCardSearchList().contains("Alice"));
        WorkTestSupport.clickRow(found, 0);
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content).performClick();
        assertEquals("3", nextIntent(VCardDetailActivity.class.getName()).getStringExtra("id"));
    }

    /** A card opened, edited and saved: the server keeps the change and its detail shows it; an empty name is refused. */
    @Test
    public void editSaveAndDetail() {
        WorkTestSupport.startMain();
        VCardEditActivity edit = WorkTestSupport.open(VCardEditActivity.class, new Intent().putExtra("id", "2"));
        EditText name = edit.findViewById(R.id.et_name);
        waitUntil("the card's fields", () -> "赵六".equals(name.getText().toString()));
        name.setText("");
        edit.findViewById(R.id.rightBtn).performClick();
        assertFalse(edit.isFinishing());
        name.setText("赵六六");
        ((EditText) edit.findViewById(R.id.et_post)).setText("销售总监");
        edit.findViewById(R.id.rightBtn).performClick();
        waitUntil("the card saved", edit::isFinishing);
        JsonObject card = cards().get(1).getAsJsonObject();
        assertEquals("赵六六", card.get("name").getAsString());

        VCardDetailActivity detail = WorkTestSupport.open(VCardDetailActivity.class, new Intent().putExtra("id", "2"));
        TextView post = detail.findViewById(R.id.tv_post);
        waitUntil("the detail", () -> "销售总监".equals(post.getText().toString()));
        assertEquals("赵六六", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }

    /** A card photo as a PNG whose text chunks carry what the recognition service reads off it. */
    private static byte[] photo(String... keyValues) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        for (int i = 0; i <= keyValues.length; i += 2) {
            byte[] type = (i < keyValues.length ? "tEXt" : "IEND").getBytes(StandardCharsets.US_ASCII);
            byte[] data = i < keyValues.length ? (keyValues[i] + "\0" + keyValues[i + 1]).getBytes(StandardCharsets.UTF_8) : new byte[0];
            CRC32 crc = new CRC32();
            crc.update(type);
            crc.update(data);
            out.writeInt(data.length);
            out.write(type);
            out.write(data);
            out.writeInt((int) crc.getValue());
        }
        return bytes.toByteArray();
    }

    /** A card added from a photo picked in the list's "添加" menu and cropped: the recognised fields fill the form, the saved card keeps the uploaded picture and the list shows it. */
    @Test
    public void addFromPhotoRecognisesFields() throws IOException {
        addFromPhoto(R.id.picture);
    }

    /** The same from the camera, which writes the photo to the content: address of the app's FileProvider. */
    @Test
    public void addFromCameraRecognisesFields() throws IOException {
        addFromPhoto(R.id.camera);
    }

    @After
    public void laxPolicy() {
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    private static void addFromPhoto(int source) throws IOException {
        // as the system does for an app that targets SDK 24 or later: a file: address handed to another app throws
        StrictMode.enableDeathOnFileUriExposure();
        WorkTestSupport.startMain();
        shadowOf(OaTestSupport.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File file = new File(OaTestSupport.app().getExternalFilesDir(null), "card.png");
        Files.write(file.toPath(), photo("NAME", "Bob Lee", "MOBILE", "13700000001", "COMPANY", "Acme"));
        VCardListActivity screen = WorkTestSupport.open(VCardListActivity.class, new Intent());
        VCardListFragment listPage = page(screen, VCardListFragment.class);
        RecyclerView list = listPage.getView().findViewById(R.id.recycleView);
        waitUntil("the cards", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        listPage.getView().findViewById(R.id.rightBtn).performClick();
        WorkTestSupport.popup().findViewById(source).performClick();
        // the gallery or the camera, then the crop, answered by the picker that stands in for those apps
        pick(screen, "card.png");
        pick(screen, null);

        Intent editIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        VCardEditActivity edit = Robolectric.buildActivity(VCardEditActivity.class, editIntent).setup().get();
        EditText name = edit.findViewById(R.id.et_name);
        waitUntil("the recognised fields", () -> "Bob Lee".equals(name.getText().toString()));
        assertEquals("Acme", ((EditText) edit.findViewById(R.id.et_company)).getText().toString());
        edit.findViewById(R.id.rightBtn).performClick();
        waitUntil("the card added", edit::isFinishing);
        JsonObject card = cards().get(3).getAsJsonObject();
        assertEquals("13700000001", card.get("mobile").getAsString());
        assertTrue(card.get("cardPicture").getAsString().startsWith("files/card/"));
        shadowOf(screen).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitUntil("the list reloaded", () -> list.getAdapter().getItemCount() == 4);
    }
}
