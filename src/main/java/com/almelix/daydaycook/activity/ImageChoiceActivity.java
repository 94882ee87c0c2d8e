package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.model.AlbumItem;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选择图片: the device's photos, newest first; a tap hands the photo back as a file Uri with
 * result code Comm.IMAGE_ACTIVITY_CHOICE (10004), which the callers pass on to the crop screen.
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

    ImageChooseViewAdapter adapter;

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
            adapter = new ImageChooseViewAdapter(this, getAlbumItems(), 1);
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
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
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
        Intent data = new Intent();
        data.setData(Uri.fromFile(adapter.getItem(position).file));
        setResult(Comm.IMAGE_ACTIVITY_CHOICE, data);
        finish();
    }
}
