package com.jiuli.library.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: work is posted as messages (aidsendMessage) and handled on the main
 * thread (aidHandleMessage); dialog buttons post their message code and object the same way.
 */
public abstract class LibraryActivity extends AppCompatActivity {

    /**
     * Created once and reused by later calls.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Only the last alert shown is kept; dismissAlertDialog closes that one.
     */
    private AlertDialog mAlertDialog;

    public abstract void aidHandleMessage(int what, Object obj);

    public abstract void aidsendMessage(int what, Object obj);

    public abstract void aidsendMessage(int what, Object obj, long delay);

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void showAlertDialog(String message) {
        // No title and no cancel button. Clicking ok still posts message 0 with a null object.
        showAlertDialog(null, message, getString(android.R.string.ok), null, 0, 0, null, null);
    }

    /**
     * The ok button posts okWhat with okObj, the cancel button cancelWhat with cancelObj.
     */
    public void showAlertDialog(String title, String message, String ok, String cancel, final int okWhat,
                                final int cancelWhat, final Object okObj, final Object cancelObj) {
        // Not cancelable, so the back key and outside touches leave it open. It closes through a
        // button or dismissAlertDialog.
        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Posted rather than handled here, so the click runs through
                        // aidHandleMessage like any other message.
                        aidsendMessage(okWhat, okObj);
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        aidsendMessage(cancelWhat, cancelObj);
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void dismissAlertDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }
}
