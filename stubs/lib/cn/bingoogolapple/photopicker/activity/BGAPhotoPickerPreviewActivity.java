// Stand-in for bingoogolapple's BGAPhotoPicker (cn.bingoogolapple:bga-photopicker), not served here: holds only the
// members this project calls. Pages through the preview photos (starting at currentPosition) with a "选择" box that
// adds the shown photo to or removes it from the selected ones; "完成" returns them with RESULT_OK, back with
// RESULT_CANCELED (getSelectedPhotos reads them either way).
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Pages through a private copy of the preview paths and edits a private copy of the selected paths
 * with the 选择 box, which acts on the page shown. showBar re-syncs the box and the n/total title
 * whenever a page is selected and once after the start position is set. Both 完成 and back return
 * the edited list, and only the result code differs.
 */
public class BGAPhotoPickerPreviewActivity extends Activity {
    private static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";
    private ArrayList<String> mPreviewPhotos;
    private ArrayList<String> mSelectedPhotos;
    private TextView mTitle;
    private CheckBox mChoose;

    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, BGAPhotoPickerPreviewActivity.class);
        }

        public IntentBuilder previewPhotos(ArrayList<String> previewPhotos) {
            mIntent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, previewPhotos);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            mIntent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selectedPhotos);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            mIntent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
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
        ArrayList<String> preview = getIntent().getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS);
        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        mPreviewPhotos = preview == null ? new ArrayList<>() : new ArrayList<>(preview);
        mSelectedPhotos = selected == null ? new ArrayList<>() : new ArrayList<>(selected);

        LinearLayout bar = new LinearLayout(this);
        mTitle = new TextView(this);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mChoose = new CheckBox(this);
        mChoose.setText("选择");
        bar.addView(mChoose);
        Button done = new Button(this);
        done.setText("完成");
        bar.addView(done);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPreviewPhotos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                Glide.with(imageView).load(new File(mPreviewPhotos.get(position))).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showBar(position);
            }
        });
        mChoose.setOnClickListener(v -> {
            if (mPreviewPhotos.isEmpty()) return;
            String photo = mPreviewPhotos.get(pager.getCurrentItem());
            if (mChoose.isChecked()) {
                // No count limit applies here, whereas the library's preview takes a
                // maxChooseCount and refuses a pick beyond it with a toast.
                if (!mSelectedPhotos.contains(photo)) mSelectedPhotos.add(photo);
            } else {
                mSelectedPhotos.remove(photo);
            }
        });
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, mSelectedPhotos));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        int current = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
        pager.setCurrentItem(current);
        showBar(pager.getCurrentItem());
    }

    private void showBar(int position) {
        if (mPreviewPhotos.isEmpty()) return;
        mTitle.setText((position + 1) + "/" + mPreviewPhotos.size());
        mChoose.setChecked(mSelectedPhotos.contains(mPreviewPhotos.get(position)));
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, mSelectedPhotos));
        super.onBackPressed();
    }
}
