package com.brinevan.filemanager.folders;

import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder browser and chooser. It opens at the folder in the extra "directory" (external storage
 * when absent or unreadable) and lists its sub-folders, then its files. Tapping a folder enters
 * it, ".." goes up. When a caller waits for a folder (a ResultReceiver in EXTRA_RECEIVER) an OK
 * button sends it the current folder under "directory" with RESULT_OK.
 */
public class FolderActivity extends AppCompatActivity {

    public static final String EXTRA_DIRECTORY = "directory";
    public static final String EXTRA_RECEIVER = "receiver";

    private static final String PARENT = "..";

    private File mCurrent;
    private final List<File> mEntries = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mTvPath;
    private ResultReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceiver = getIntent().getParcelableExtra(EXTRA_RECEIVER);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);

        mTvPath = new TextView(this);
        mTvPath.setPadding(padding, padding, padding, padding);
        root.addView(mTvPath, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mEntries.get(position);
                if (file.isDirectory()) {
                    showFolder(file);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        if (mReceiver != null) {
            Button select = new Button(this);
            select.setText(android.R.string.ok);
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
            root.addView(select, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(root);

        File start = null;
        String directory = savedInstanceState != null ? savedInstanceState.getString(EXTRA_DIRECTORY)
                : getIntent().getStringExtra(EXTRA_DIRECTORY);
        if (!TextUtils.isEmpty(directory)) {
            start = new File(directory);
        }
        if (start == null || !start.isDirectory() || start.listFiles() == null) {
            start = Environment.getExternalStorageDirectory();
        }
        showFolder(start);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrent != null) {
            outState.putString(EXTRA_DIRECTORY, mCurrent.getAbsolutePath());
        }
    }

    /**
     * Lists the folder: ".." first when it has a readable parent, then sub-folders, then files,
     * each group sorted by name ignoring case. Hidden entries (name starting with a dot) are left
     * out.
     */
    private void showFolder(File folder) {
        mCurrent = folder;
        mTvPath.setText(folder.getAbsolutePath());
        setTitle(folder.getName().isEmpty() ? folder.getAbsolutePath() : folder.getName());

        mEntries.clear();
        List<String> names = new ArrayList<>();
        File parent = folder.getParentFile();
        if (parent != null && parent.listFiles() != null) {
            mEntries.add(parent);
            names.add(PARENT);
        }
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            for (File child : children) {
                if (child.isDirectory() && !child.isHidden()) {
                    mEntries.add(child);
                    names.add(child.getName() + File.separator);
                }
            }
            for (File child : children) {
                if (child.isFile() && !child.isHidden()) {
                    mEntries.add(child);
                    names.add(child.getName());
                }
            }
        }
        mAdapter.clear();
        mAdapter.addAll(names);
        mAdapter.notifyDataSetChanged();
    }

    private void select() {
        Bundle data = new Bundle();
        data.putString(EXTRA_DIRECTORY, mCurrent.getAbsolutePath());
        mReceiver.send(RESULT_OK, data);
        finish();
    }
}
