package com.almelix.daydaycook.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.model.AccountModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the job tests of the "Me" tab share: a signed-in user, the tab itself, and what a user reads
 * (texts, rows) or answers (a dialog); the last toast, the next started activity and the requests
 * sent are AppStart's.
 */
final class MeTab {

    private MeTab() {
    }

    /** Signs in as NewLoginActivity's success branch does: the account in Global and saved as userInfo. */
    static AccountModel login() {
        // The nickname is the one the screens under test are expected to show.
        return AppStart.logInAs("{\"id\":42,\"userName\":\"cook42\",\"password\":\"secret42\",\"nickName\":\"Sample cook\"}");
    }

    /** The home screen opened on its last tab ("Me", UserFragment), as TabActivity's "index" extra does. */
    static Activity open() {
        // Index 4 is the last tab, "Me".
        return AppStart.open(new Intent(RuntimeEnvironment.getApplication(), TabActivity_.class).putExtra(TabActivity.INDEX, 4));
    }

    /** Taps a view of the screen and opens the activity it starts. */
    static Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return AppStart.follow(screen);
    }

    static String texts(Activity screen) {
        // The texts are joined with " | " so an assertion can tell where one view's text ends.
        return String.join(" | ", AppStart.texts(screen.getWindow().getDecorView(), new ArrayList<String>()));
    }

    /** The row view at an adapter position of a list the screen shows. */
    static View row(RecyclerView list, int position) {
        // Only positions already laid out have a holder. Any other position throws here, so the
        // caller settles or scrolls first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the confirming button of the dialog in front (an AlertDialog or the app's MaterialDialog). */
    static void confirm() {
        // Settles so a dialog posted by the last action is already shown.
        AppStart.settle(1);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first, so the dialog in front is tried first. Dismissed dialogs stay in the list,
        // hence the isShowing check.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            // An AlertDialog has its positive button. The app's MaterialDialog has
            // views_md_positive, which may be absent or hidden.
            View ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                    : dialog.findViewById(R.id.views_md_positive);
            if (dialog.isShowing() && ok != null && ok.getVisibility() == View.VISIBLE) {
                ok.performClick();
                AppStart.settle(1);
                return;
            }
        }
        throw new AssertionError("no dialog asks");
    }
}
