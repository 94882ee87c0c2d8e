package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.open;
import static com.almelix.daydaycook.AppStart.settle;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import api.ApiStandIn;

/** What the account tests do and read on a screen. */
public class Steps {

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the last toast, the app's own toast view (NotifyMgr) included. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView content = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.content);
        return content != null ? content.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Logs in as the stand-in's sample account on NewLoginActivity, by phone and password. */
    public static void logIn() {
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class));
        login.findViewById(R.id.loginLayout).performClick();
        settle(1);
        login.findViewById(R.id.pwdLogin).performClick();
        settle(1);
        type(login, R.id.telEdit, "13800001111");
        type(login, R.id.vertifyEdit, "secret1");
        login.findViewById(R.id.goButton).performClick();
        settle(3);
        if (Global.currentAccountModel == null) {
            throw new AssertionError("not logged in");
        }
    }

    /** The last request to a path ending so, waiting up to 15 s for it to arrive. */
    public static ApiStandIn.Request last(ApiStandIn server, String pathEnd) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            List<ApiStandIn.Request> requests = server.requests();
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.endsWith(pathEnd)) {
                    return requests.get(i);
                }
            }
            settle(1);
        }
        throw new AssertionError("no request to " + pathEnd);
    }
}
