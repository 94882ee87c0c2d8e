/*
 * Checks the gallery picker in its two modes, after DevicePhotos.add has put the test photos in
 * the device gallery. Opened with a plain intent, it hides the camera cell and returns the tapped
 * photo as a file Uri with result code Comm.IMAGE_ACTIVITY_CHOICE. Opened with a
 * PhotoPickerIntent, it returns paths in SELECTED_PHOTOS with RESULT_OK. It returns them at once
 * when one photo is allowed, on Done when more are allowed, or after a camera shot.
 */
package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.util.PhotoPickerIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The photo picker: the device's gallery for its direct callers (a Uri) and for PhotoPickerIntent callers (paths). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ImageChoiceActivityTest {

    @Test
    public void directCallerGetsTheTappedPhotoAsUri() throws Exception {
        List<String> photos = DevicePhotos.add(3);
        Activity picker = open(new Intent(RuntimeEnvironment.getApplication(), ImageChoiceActivity_.class));
        GridView grid = picker.findViewById(R.id.gridView);
        // One grid cell per gallery photo, with no camera cell among them.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, picker.findViewById(R.id.cameraView).getVisibility());

        tap(grid, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Comm.IMAGE_ACTIVITY_CHOICE, shadowOf(picker).getResultCode());
        assertEquals(Uri.fromFile(new File(photos.get(1))), shadowOf(picker).getResultIntent().getData());
    }

    @Test
    public void pickerIntentGetsOnePathOrTheCheckedPathsOrACameraShot() throws Exception {
        List<String> photos = DevicePhotos.add(4);
        PhotoPickerIntent one = new PhotoPickerIntent(RuntimeEnvironment.getApplication());
        one.setPhotoCount(1);
        Activity picker = open(one);
        // With a count of 1, a single tap finishes the picker with that photo's path.
        tap((GridView) picker.findViewById(R.id.gridView), 2);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(photos.get(2)), shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));

        PhotoPickerIntent two = new PhotoPickerIntent(RuntimeEnvironment.getApplication());
        two.setPhotoCount(2);
        picker = open(two);
        GridView grid = picker.findViewById(R.id.gridView);
        // Three taps with a limit of two: the third, position 1, is not added, so the result holds
        // photos 3 and 0 in the order tapped.
        tap(grid, 3);
        tap(grid, 0);
        tap(grid, 1);
        TextView done = picker.findViewById(R.id.doneView);
        // The label shows how many are checked out of how many are allowed.
        assertEquals("Done (2/2)", done.getText().toString());
        done.performClick();
        settle(1);
        assertEquals(Arrays.asList(photos.get(3), photos.get(0)), shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));

        PhotoPickerIntent camera = new PhotoPickerIntent(RuntimeEnvironment.getApplication());
        camera.setPhotoCount(1);
        camera.setShowCamera(true);
        picker = open(camera);
        picker.findViewById(R.id.cameraView).performClick();
        settle(1);
        // DevicePhotos.answer replies to the camera intent, and the picker returns the path of the
        // file it asked the camera to write to.
        Intent capture = DevicePhotos.answer(picker, MediaStore.ACTION_IMAGE_CAPTURE);
        String shot = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        assertEquals(Arrays.asList(shot), shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
        // The file must not be empty, which shows the shot was written to that path.
        assertTrue(new File(shot).length() > 0);
    }

    private static void tap(GridView grid, int position) {
        // getChildAt counts only visible children, so the first visible position is subtracted;
        // with the grid at the top, position 2 is child 2.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
        settle(1);
    }
}
