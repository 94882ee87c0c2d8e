package com.almelix.daydaycook.activity;

import static com.almelix.daydaycook.AppStart.settle;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.daydaycook.R;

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

    /** The last request to a path ending so, waiting a while for it to arrive. */
    public static ApiStandIn.Request last(ApiStandIn server, String pathEnd) {
        for (int wait = 0; wait < 20; wait++) {
            List<ApiStandIn.Request> requests = server.requests();
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.endsWith(pathEnd)) {
                    return requests.get(i);
                }
            }
            System.out.println("waiting for " + pathEnd + " " + System.currentTimeMillis() + " " + requests.get(requests.size() - 1));
            settle(1);
        }
        throw new AssertionError("no request to " + pathEnd);
    }
}
