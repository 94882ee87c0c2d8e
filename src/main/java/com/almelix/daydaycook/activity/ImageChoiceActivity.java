/*
 * Lets the user pick photos from the device's image store in a grid, or take one with the camera.
 * init reads the maximum count from the intent, and that count sets the mode. Above 1, taps toggle
 * check boxes and the Done view returns the checked files. Exactly 1, a tap returns that photo at
 * once. 0 or missing, a tap returns the photo's Uri instead of a path list. Every path result goes
 * out through selected, which also closes the screen.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.model.AlbumItem;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.PhotoPickerIntent;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 从相册选择图片: the device's photos, newest first; a tap hands the photo back as a file Uri with
 * result code Comm.IMAGE_ACTIVITY_CHOICE (10004), which the callers pass on to the crop screen.
 * Started by a PhotoPickerIntent (MAX_COUNT), it answers RESULT_OK with the chosen paths in
 * "SELECTED_PHOTOS": one tap for one photo, the check boxes and Done for more, or a camera shot.
 */
@EActivity(R.layout.activity_image_choice)
public class ImageChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = ImageChoiceActivity.class.getName();

    @ViewById
    Toolbar toolbar;
    @ViewById
    GridView gridView;
    @ViewById
    TextView emptyView;
    @ViewById
    TextView cameraView;
    @ViewById
    TextView doneView;

    ImageChooseViewAdapter adapter;
    /**
     * Raw value of the max-count extra, 0 when the extra is absent; it chooses the mode in
     * onItemClick.
     */
    int maxCount;
    /**
     * Kept across recreation, so onActivityResult still knows where the camera wrote its photo.
     */
    @InstanceState
    File cameraFile;

    @AfterViews
    void init() {
        try {
            if (toolbar != null) {
                toolbar.setTitle("");
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finish();
                    }
                });
            }
            maxCount = getIntent().getIntExtra(PhotoPickerIntent.EXTRA_MAX_COUNT, 0);
            // The adapter is given at least 1, while maxCount keeps the raw value that chooses the
            // mode.
            adapter = new ImageChooseViewAdapter(this, getAlbumItems(), Math.max(maxCount, 1));
            adapter.setOnChechedListener(new ImageChooseViewAdapter.OnChechedListener() {
                @Override
                public void onChecked(CompoundButton button, File file, boolean checked) {
                    // A check that takes the selection past maxCount is undone, and its box is
                    // unchecked again. For example, with maxCount 3, a size of 4 removes the file
                    // just checked.
                    if (adapter.getSelectedFiles().size() > maxCount) {
                        adapter.getSelectedFiles().remove(file);
                        button.setChecked(false);
                    }
                    doneView.setText(getString(R.string.image_choice_done, adapter.getSelectedFiles().size(), maxCount));
                }
            });
            cameraView.setVisibility(getIntent().getBooleanExtra(PhotoPickerIntent.EXTRA_SHOW_CAMERA, false) ? View.VISIBLE : View.GONE);
            // The Done view is shown only in multi-select mode.
            doneView.setVisibility(maxCount > 1 ? View.VISIBLE : View.GONE);
            cameraView.setOnClickListener(this);
            doneView.setOnClickListener(this);
            gridView.setAdapter(adapter);
            gridView.setEmptyView(emptyView);
            gridView.setOnItemClickListener(this);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 查询相册中的图片
     */
    List<AlbumItem> getAlbumItems() {
        List<AlbumItem> list = new ArrayList<>();
        // Asks only for the DATA column, so column 0 below is the file path, newest first by
        // DATE_ADDED.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                // Rows whose file no longer exists on disk are skipped.
                if (file.exists()) {
                    AlbumItem item = new AlbumItem();
                    item.file = file;
                    list.add(item);
                }
            }
            cursor.close();
        }
        return list;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // In multi-select mode a tap toggles the cell's check box instead of returning.
        if (maxCount > 1) {
            ((CompoundButton) view.findViewById(R.id.checkbox)).toggle();
            return;
        } else if (maxCount == 1) {
            selected(Collections.singletonList(adapter.getItem(position).file));
            return;
        }
        Intent data = new Intent();
        data.setData(Uri.fromFile(adapter.getItem(position).file));
        setResult(Comm.IMAGE_ACTIVITY_CHOICE, data);
        finish();
    }

    @Override
    public void aidHandleMessage(int what, Object obj) {
        super.aidHandleMessage(what, obj);
        switch (what) {
            case R.id.cameraView:
                // The photo gets a timestamp name under Comm.SDCARD_IMG_ROOT. Missing parent
                // folders are created first, so the camera has a place to write.
                cameraFile = new File(Comm.SDCARD_IMG_ROOT, System.currentTimeMillis() + ".jpg");
                cameraFile.getParentFile().mkdirs();
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(capture, 1);
                break;
            case R.id.doneView:
                selected(adapter.getSelectedFiles());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful shot is returned; if the camera is cancelled, the picker stays open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            selected(Collections.singletonList(cameraFile));
        }
    }

    /**
     * 返回选中的图片路径
     */
    void selected(List<File> files) {
        // Turns the files into absolute paths, returns them with RESULT_OK, and closes the picker.
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("SELECTED_PHOTOS", paths);
        setResult(RESULT_OK, data);
        finish();
    }
}
