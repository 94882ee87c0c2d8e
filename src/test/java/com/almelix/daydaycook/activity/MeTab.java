package com.almelix.daydaycook.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.daydaycook.AppStart;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import api.ApiStandIn;

/**
 * What the job tests of the "Me" tab share: a signed-in user, the tab itself, and what a user reads
 * (texts, the last toast) or the app sends (the stand-in's requests for a path).
 */
final class MeTab {

    private MeTab() {
    }

    /** Signs in as NewLoginActivity's success branch does: the account in Global and saved as userInfo. */
    static AccountModel login() {
        AccountModel account = new Gson().fromJson(
                "{\"id\":42,\"userName\":\"cook42\",\"password\":\"secret42\",\"nickName\":\"Sample cook\"}", AccountModel.class);
        Global.currentAccountModel = account;
        Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "userInfo", new Gson().toJson(account));
        return account;
    }

    /** The home screen opened on its last tab ("Me", UserFragment), as TabActivity's "index" extra does. */
    static Activity open() {
        return AppStart.open(new Intent(RuntimeEnvironment.getApplication(), TabActivity_.class).putExtra(TabActivity.INDEX, 4));
    }

    /** Taps a view of the screen and opens the activity it starts. */
    static Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return AppStart.follow(screen);
    }

    static String texts(Activity screen) {
        return String.join(" | ", AppStart.texts(screen.getWindow().getDecorView(), new ArrayList<String>()));
    }

    /** The row view at an adapter position of a list the screen shows. */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the last toast, plain or in NotifyMgr's own toast layout. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View content = toast.getView() == null ? null : toast.getView().findViewById(R.id.content);
        return content instanceof TextView ? ((TextView) content).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Taps the confirming button of the dialog in front (an AlertDialog or the app's MaterialDialog). */
    static void confirm() {
        AppStart.settle(1);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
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

    /** The requests the stand-in got for a path ending in this text. */
    static List<ApiStandIn.Request> sent(ApiStandIn server, String path) {
        List<ApiStandIn.Request> out = new ArrayList<>();
        for (ApiStandIn.Request request : server.requests()) {
            if (request.path.endsWith(path)) {
                out.add(request);
            }
        }
        return out;
    }

    /** The next activity the app asked to start (not opened). */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
