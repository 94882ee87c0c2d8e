package com.almelix.daydaycook.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part in picking photos: the device's gallery (a MediaStore provider listing picture
 * files written here), the camera app and the crop screen, each answering the intent the app sent.
 */
public class DevicePhotos extends ContentProvider {

    private static final List<String> photos = new ArrayList<>();

    /** Puts count pictures in the gallery, newest first, and returns their paths. */
    public static List<String> add(int count) throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(DevicePhotos.class).create(info);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        photos.clear();
        for (int i = 1; i <= count; i++) {
            File file = new File(dir, "photo-" + i + ".png");
            write(Uri.fromFile(file));
            photos.add(file.getAbsolutePath());
        }
        return new ArrayList<>(photos);
    }

    /** Opens the photo picker the caller started, taps the photo at index and hands the picker's result back. */
    public static void pick(Activity caller, int index) {
        Activity picker = AppStart.follow(caller);
        GridView grid = picker.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(index), index, grid.getItemIdAtPosition(index));
        AppStart.settle(1);
        AppStart.deliver(caller, picker);
    }

    /** The camera or crop screen the app started for a result writes a picture to its output and answers RESULT_OK. */
    public static Intent answer(Activity caller, String action) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        if (started == null || !action.equals(started.intent.getAction())) {
            throw new AssertionError("expected " + action + " but got " + (started == null ? null : started.intent));
        }
        write((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        return started.intent;
    }

    private static void write(Uri uri) throws Exception {
        new File(uri.getPath()).getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 60));
        try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (String path : photos) {
            cursor.addRow(new Object[]{path});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
