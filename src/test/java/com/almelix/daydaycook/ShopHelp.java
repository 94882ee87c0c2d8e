package com.almelix.daydaycook;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.almelix.daydaycook.model.AccountModel;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import api.ApiStandIn;

/** Small steps the shop, order, address and coupon tests share. */
public class ShopHelp {

    /** Logs in as the login screen's success branch does: the account becomes current and is saved. */
    public static AccountModel login() {
        return AppStart.logInAs("{\"id\":7,\"userName\":\"cook@example.com\",\"password\":\"secret\"}");
    }

    /** The class name the intent starts. */
    public static String target(Intent intent) {
        // Null-safe for the intent but not for its component. A short name of .activity.Foo gives
        // Foo.
        return intent == null ? null : intent.getComponent().getShortClassName().replace(".activity.", "");
    }

    public static String text(View root, int id) {
        // Throws when the id is missing or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A tap on the back arrow of the screen's toolbar. */
    public static void back(Activity screen, int toolbarId) {
        ViewGroup toolbar = screen.findViewById(toolbarId);
        // Clicks every ImageButton child, not only the first. The toolbar's navigation button is
        // one.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** The last request the stand-in got for that path, or null. */
    public static ApiStandIn.Request last(ApiStandIn server, String path) {
        ApiStandIn.Request found = null;
        for (ApiStandIn.Request request : server.requests()) {
            // Exact path. Later matches replace earlier ones, so the last request wins.
            if (request.path.equals(path)) {
                found = request;
            }
        }
        return found;
    }

    /** Presses the positive or negative button of the latest dialog (the app's MaterialDialog or an AlertDialog). */
    public static void press(boolean positive) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This is the support AlertDialog. Any other dialog, framework AlertDialog included, must
        // hold the views_md_* buttons.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            dialog.findViewById(positive ? R.id.views_md_positive : R.id.views_md_negative).performClick();
        }
    }

    /** The texts the latest dialog shows. */
    public static List<String> dialogTexts() {
        return AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>());
    }

    /** A tap on the child at that position of a layout that takes the taps itself (TagFlowLayout). */
    public static void tap(ViewGroup layout, int position) {
        View child = layout.getChildAt(position);
        // The child's centre in the layout's own coordinates, where the layout reads its taps.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        // Down at 0 ms and up at 10 ms at the same point make a short tap, not a long press or a
        // drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
