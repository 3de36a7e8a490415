// Stand-in for bingoogolapple's BGAPhotoPicker (cn.bingoogolapple:bga-photopicker), not served here: a plain picker,
// as a gallery, a camera and a crop app are devices. It lists the image files under the app's storage (external files
// dir, files dir), or under the folder named by EXTRA_DIR, newest first, after the photos already selected.
// - Started through IntentBuilder: up to maxChooseCount photos can be ticked; "确定" returns them (getSelectedPhotos).
// - android.intent.action.PICK: a tap returns that file as the result's data (a file: Uri).
// - android.media.action.IMAGE_CAPTURE: a tap copies that file to the EXTRA_OUTPUT address (the "photo taken").
// - com.android.camera.action.CROP: hands the image back as it is, copied to the EXTRA_OUTPUT address.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists image files found by walking the app's files folders, or the EXTRA_DIR folder, newest
 * first, after the already selected paths, in one list whose mode depends on the intent action.
 * The PICK and IMAGE_CAPTURE actions give a single-tap list, and any other action gives a
 * multi-choice list. In the multi-choice list a tap that pushes the ticked count above
 * maxChooseCount (default 1) is unticked again. For example, with a max of 3 and 3 ticked, a
 * fourth tap is undone with a toast. The camera folder extra is stored but never read, whereas the
 * library's picker offers a take-photo cell when that folder is given.
 */
public class BGAPhotoPickerActivity extends Activity {
    /** Folder whose image files are listed instead of the app's storage. */
    public static final String EXTRA_DIR = "standin_dir";
    private static final String EXTRA_CAMERA_FILE_DIR = "EXTRA_CAMERA_FILE_DIR";
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_PAUSE_ON_SCROLL = "EXTRA_PAUSE_ON_SCROLL";
    private static final String[] IMAGES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};
    private final ArrayList<String> mPhotos = new ArrayList<>();
    private ListView mList;

    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, BGAPhotoPickerActivity.class);
        }

        /** Where a camera would store its photos (this picker has no camera). */
        public IntentBuilder cameraFileDir(File cameraFileDir) {
            mIntent.putExtra(EXTRA_CAMERA_FILE_DIR, cameraFileDir);
            return this;
        }

        public IntentBuilder maxChooseCount(int maxChooseCount) {
            mIntent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            mIntent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
            return this;
        }

        public IntentBuilder pauseOnScroll(boolean pauseOnScroll) {
            // Stored only, because onCreate never reads this extra, whereas the library's picker
            // uses it to pause image loading while the list scrolls.
            mIntent.putExtra(EXTRA_PAUSE_ON_SCROLL, pauseOnScroll);
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }

    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return intent == null ? null : intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if ("com.android.camera.action.CROP".equals(action)) {
            setResult(copy(intent.getData(), output) ? RESULT_OK : RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<String> selected = getSelectedPhotos(intent);
        if (selected != null) {
            for (String photo : selected) if (!TextUtils.isEmpty(photo) && !mPhotos.contains(photo)) mPhotos.add(photo);
        }
        List<File> files = new ArrayList<>();
        String dir = intent.getStringExtra(EXTRA_DIR);
        if (dir != null) {
            collect(new File(dir), files);
        } else {
            collect(getExternalFilesDir(null), files);
            collect(getFilesDir(), files);
        }
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) if (!mPhotos.contains(file.getAbsolutePath())) mPhotos.add(file.getAbsolutePath());
        List<String> names = new ArrayList<>();
        for (String photo : mPhotos) names.add(new File(photo).getName());

        boolean single = Intent.ACTION_PICK.equals(action) || MediaStore.ACTION_IMAGE_CAPTURE.equals(action);
        mList = new ListView(this);
        mList.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_multiple_choice, names));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (single) {
            mList.setOnItemClickListener((parent, view, position, id) -> {
                String photo = mPhotos.get(position);
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
                    setResult(copy(Uri.fromFile(new File(photo)), output) ? RESULT_OK : RESULT_CANCELED);
                } else {
                    setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
                }
                finish();
            });
        } else {
            int max = intent.getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1);
            mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            for (int i = 0; selected != null && i < mPhotos.size(); i++) mList.setItemChecked(i, selected.contains(mPhotos.get(i)));
            mList.setOnItemClickListener((parent, view, position, id) -> {
                if (mList.getCheckedItemCount() > max) {
                    mList.setItemChecked(position, false);
                    Toast.makeText(this, "您最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                }
            });
            Button done = new Button(this);
            done.setText("确定");
            done.setOnClickListener(v -> {
                ArrayList<String> picked = new ArrayList<>();
                SparseBooleanArray checked = mList.getCheckedItemPositions();
                for (int i = 0; i < mPhotos.size(); i++) if (checked.get(i)) picked.add(mPhotos.get(i));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, picked));
                finish();
            });
            root.addView(done);
        }
        setContentView(root);
    }

    private static void collect(File file, List<File> files) {
        if (file == null) return;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) collect(child, files);
            return;
        }
        String name = file.getName().toLowerCase();
        for (String suffix : IMAGES) {
            if (name.endsWith(suffix)) {
                files.add(file);
                return;
            }
        }
    }

    private boolean copy(Uri from, Uri to) {
        if (from == null || to == null) return false;
        try (InputStream in = getContentResolver().openInputStream(from); OutputStream out = getContentResolver().openOutputStream(to)) {
            in.transferTo(out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
