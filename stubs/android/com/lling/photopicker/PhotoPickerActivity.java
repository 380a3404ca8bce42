// Stand-in for the PhotoPicker library's PhotoPickerActivity (com.lling.photopicker, not served by
// any registry): lists the device's images, lets the user pick up to max_num and returns their paths.
package com.lling.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Shows the device's images as a checkable list built in code and returns the picked paths under
 * KEY_RESULT with RESULT_OK. onCreate reads the mode and limit, loads MediaStore image paths
 * newest first, puts any earlier paths that the query did not return at the top and checks every
 * earlier path. In single mode a tap finishes with that one path; in multi mode a tap past maxNum
 * is unchecked again and the done button returns the checked set. A camera shot is saved as a
 * cache JPEG and inserted at row 0, shiftChecks moves the older checks down one row, and the new
 * row is checked while there is room.
 */
public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_SHOW_CAMERA = "is_show_camera";
    public static final String EXTRA_SELECT_MODE = "select_mode";
    public static final String EXTRA_MAX_MUTIL_NUM = "max_num";
    public static final String EXTRA_RESULT_PATH = "resultpath";
    public static final String KEY_RESULT = "picker_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    private static final int REQUEST_CAMERA = 1;

    private final ArrayList<String> paths = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private Button doneButton;
    private int maxNum;
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        mode = in.getIntExtra(EXTRA_SELECT_MODE, MODE_SINGLE);
        maxNum = mode == MODE_MULTI ? Math.max(1, in.getIntExtra(EXTRA_MAX_MUTIL_NUM, 9)) : 1;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        if (in.getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
            Button camera = new Button(this);
            camera.setText("拍照");
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (capture.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(capture, REQUEST_CAMERA);
                    }
                }
            });
            bar.addView(camera);
        }
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected());
            }
        });
        bar.addView(doneButton);
        root.addView(bar);

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        loadImages();
        ArrayList<String> earlier = in.getStringArrayListExtra(EXTRA_RESULT_PATH);
        if (earlier != null) {
            ArrayList<String> missing = new ArrayList<String>(earlier);
            missing.removeAll(paths);
            paths.addAll(0, missing);
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths);
        listView.setAdapter(adapter);
        if (earlier != null) {
            for (String p : earlier) {
                listView.setItemChecked(paths.indexOf(p), true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mode == MODE_SINGLE) {
                    ArrayList<String> one = new ArrayList<String>();
                    one.add(paths.get(position));
                    finishWith(one);
                    return;
                }
                if (listView.isItemChecked(position) && selected().size() > maxNum) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PhotoPickerActivity.this, "最多选择" + maxNum + "张", Toast.LENGTH_SHORT).show();
                }
                updateDone();
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();
    }

    private void loadImages() {
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).exists()) paths.add(path);
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "无法读取相册", Toast.LENGTH_SHORT).show();
        } finally {
            if (c != null) c.close();
        }
    }

    /** A path put at the top moves every earlier check one row down. */
    private void shiftChecks() {
        SparseBooleanArray checked = listView.getCheckedItemPositions().clone();
        listView.clearChoices();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) listView.setItemChecked(checked.keyAt(i) + 1, true);
        }
    }

    private ArrayList<String> selected() {
        ArrayList<String> result = new ArrayList<String>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) result.add(paths.get(i));
        }
        return result;
    }

    private void updateDone() {
        doneButton.setText("完成(" + selected().size() + "/" + maxNum + ")");
    }

    private void finishWith(ArrayList<String> result) {
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null
                || !(data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap)) {
            return;
        }
        File file = new File(getCacheDir(), "picker_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            return;
        }
        paths.add(0, file.getAbsolutePath());
        adapter.notifyDataSetChanged();
        shiftChecks();
        if (selected().size() < maxNum) listView.setItemChecked(0, true);
        updateDone();
    }
}
