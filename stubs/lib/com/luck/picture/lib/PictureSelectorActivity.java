// Stand-in for LuckSiege's PictureSelector 2.x, not served here: a plain picker, as a gallery is a device. It lists
// the image and video files under the app's storage (external files dir, files dir), or under the folder named by
// EXTRA_DIR, newest first; in SINGLE mode a tap returns that file, in MULTIPLE mode up to the max can be ticked and
// "完成" returns them, as LocalMedia under PictureConfig.EXTRA_RESULT_SELECTION with RESULT_OK.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    /** Folder whose media files are listed instead of the app's storage. */
    public static final String EXTRA_DIR = "standin_dir";
    static final String EXTRA_SELECTION_MODE = "selection_mode";
    static final String EXTRA_MAX_SELECT_NUM = "max_select_num";
    private static final String[] MEDIA = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".mp4", ".3gp"};
    private final List<File> mFiles = new ArrayList<>();
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean multiple = getIntent().getIntExtra(EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE) == PictureConfig.MULTIPLE;
        int max = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
        String dir = getIntent().getStringExtra(EXTRA_DIR);
        if (dir != null) {
            collect(new File(dir));
        } else {
            collect(getExternalFilesDir(null));
            collect(getFilesDir());
        }
        mFiles.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File file : mFiles) names.add(file.getName());
        // Each row shows only the file's name, with no thumbnail, unlike PictureSelector's grid of
        // previews.
        mList = new ListView(this);
        mList.setAdapter(new ArrayAdapter<>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (multiple) {
            mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mList.setOnItemClickListener((parent, view, position, id) -> {
                if (mList.getCheckedItemCount() > max) {
                    mList.setItemChecked(position, false);
                    Toast.makeText(this, "你最多可以选择" + max + "个文件", Toast.LENGTH_SHORT).show();
                }
            });
            Button done = new Button(this);
            done.setText("完成");
            done.setOnClickListener(v -> {
                List<File> picked = new ArrayList<>();
                SparseBooleanArray checked = mList.getCheckedItemPositions();
                for (int i = 0; i < mFiles.size(); i++) if (checked.get(i)) picked.add(mFiles.get(i));
                finishWith(picked);
            });
            root.addView(done);
        } else {
            mList.setOnItemClickListener((parent, view, position, id) -> {
                List<File> picked = new ArrayList<>();
                picked.add(mFiles.get(position));
                finishWith(picked);
            });
        }
        setContentView(root);
    }

    /**
     * Finds media by walking folders on disk and matching the file-name suffix. PictureSelector
     * itself queries the device's media through MediaStore, so files it would list can be missing
     * here, and files it would not list can show up.
     */
    private void collect(File file) {
        if (file == null) return;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) collect(child);
            return;
        }
        String name = file.getName().toLowerCase();
        for (String suffix : MEDIA) {
            if (name.endsWith(suffix)) {
                mFiles.add(file);
                return;
            }
        }
    }

    private void finishWith(List<File> picked) {
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<LocalMedia> result = new ArrayList<>();
            for (File file : picked) result.add(new LocalMedia(file.getAbsolutePath()));
            setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
        }
        finish();
    }
}
