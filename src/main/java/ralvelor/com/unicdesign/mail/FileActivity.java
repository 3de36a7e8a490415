/*
 * Lets the user walk the external storage tree and pick one file. show refills the shared files
 * list behind the adapter for one folder. A tapped folder opens in place; a tapped file ends the
 * screen with its absolute path as the result. Back climbs to the parent folder until the root is
 * reached.
 */
package ralvelor.com.unicdesign.mail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ralvelor.com.unicdesign.R;
import ralvelor.com.unicdesign.activity.BaseActivity;
import ralvelor.com.unicdesign.mail.adapter.FileAdapter;

/**
 * Picks a file to attach: browses folders from the external storage root (folders first, by name)
 * and returns the chosen file's "path".
 */
public class FileActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Handed to the adapter once, so show refills this same list and then only needs to notify the
     * adapter.
     */
    private final List<File> files = new ArrayList<>();
    private FileAdapter adapter;
    /**
     * root is where Back stops climbing; current is the folder on screen.
     */
    private File root;
    private File current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_activity_file);
        initTitle();
        titleTextView.setText("选择文件");
        ListView listView = (ListView) findViewById(R.id.sign_file_list);
        adapter = new FileAdapter(this, files);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        root = Environment.getExternalStorageDirectory();
        show(root);
    }

    private void show(File dir) {
        current = dir;
        titleTextView.setText(dir.getName());
        files.clear();
        // listFiles gives null for a folder that can't be read or isn't a directory, which leaves
        // the list empty.
        File[] children = dir.listFiles();
        if (children != null) {
            // Folders come before files, and within each group names compare ignoring case, so
            // folder "z" precedes file "a", and "b.txt" follows "A.txt".
            Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            files.addAll(Arrays.asList(children));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = files.get(position);
        if (file.isDirectory()) {
            show(file);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
