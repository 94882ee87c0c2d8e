/*
 * Turns push payloads into system notifications and shows centered toasts, all through static
 * helpers that use state inherited from LibraryNotifyMgr. showNotifyMessage picks a target screen
 * from the PushModel's fields and wraps it in a PendingIntent. It then posts the notification
 * under the shared notifyId counter. Each toast helper cancels whatever the shared notifyToast
 * field holds before building a new toast, so a new toast replaces the current one instead of
 * queuing behind it. clearNotify and clearAllNotify cancel posted notifications either by id or
 * all at once.
 */
package com.almelix.daydaycook.logic;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.ActiveDetailsActivity;
import com.almelix.daydaycook.activity.CookingClassDetailsActivity;
import com.almelix.daydaycook.activity.DetailsRecipeActivity;
import com.almelix.daydaycook.activity.DetailsThemeActivity;
import com.almelix.daydaycook.activity.EvalListActivity_;
import com.almelix.daydaycook.activity.MessageActivity;
import com.almelix.daydaycook.activity.OrderDetailsActivity_;
import com.almelix.daydaycook.activity.ProductDetailsActivity_;
import com.almelix.daydaycook.activity.TabActivity_;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.PushModel;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.jiuli.library.logic.LibraryNotifyMgr;

public class NotifyMgr extends LibraryNotifyMgr {
    private static final String TAG = NotifyMgr.class.getName();

    /**
     * Shared counter used both as the PendingIntent request code and as the notification id. It
     * advances after each posted notification, so each notification gets its own id and its own
     * PendingIntent. Its values are the ids that clearNotify takes.
     */
    public static int notifyId = 0;

    /**
     * gravity is used as the small icon resource id, not as a layout gravity, and time becomes the
     * notification's timestamp. Any failure is logged and no notification is posted; this includes
     * a null pushModel or a non-numeric id that makes Integer.parseInt throw.
     */
    public static void showNotifyMessage(Context mContext, int gravity, String title, String info, PushModel pushModel,
                                         long time) {
        try {
            LogUtils.info("ShowNotifyTreadeMessage==>" + title + "===>" + info);
            Intent noticeIntent = null;
            // This check stands apart from the else-if chain below. A repice intent survives only
            // when recipe is empty and no later field in the chain is set. For example, repice
            // "12" with theme "5" opens the theme screen, because the chain's theme branch
            // overwrites the intent.
            if (!TextUtils.isEmpty(pushModel.repice)) {
                noticeIntent = new Intent(mContext, DetailsRecipeActivity.class);
                noticeIntent.putExtra("ids", Integer.parseInt(pushModel.repice));
                noticeIntent.putExtra("notify", 1);
            }
            if (!TextUtils.isEmpty(pushModel.recipe)) {
                noticeIntent = new Intent(mContext, DetailsRecipeActivity.class);
                noticeIntent.putExtra("ids", Integer.parseInt(pushModel.recipe));
                noticeIntent.putExtra("notify", 1);
            } else if (!TextUtils.isEmpty(pushModel.theme)) {
                noticeIntent = new Intent(mContext, DetailsThemeActivity.class);
                noticeIntent.putExtra("ids", Integer.parseInt(pushModel.theme));
                noticeIntent.putExtra("notify", 1);
            } else if (!TextUtils.isEmpty(pushModel.repiceComment)) {
                noticeIntent = new Intent(mContext, EvalListActivity_.class);
                noticeIntent.putExtra("id", String.valueOf(pushModel.repiceComment));
                noticeIntent.putExtra("notify", 1);
            } else if (!TextUtils.isEmpty(pushModel.recipeComment)) {
                noticeIntent = new Intent(mContext, EvalListActivity_.class);
                noticeIntent.putExtra("id", String.valueOf(pushModel.recipeComment));
                noticeIntent.putExtra("notify", 1);
            } else if (!TextUtils.isEmpty(pushModel.themeComment)) {
                // theme comments have no target screen
            } else if (!TextUtils.isEmpty(pushModel.orderId)) {
                noticeIntent = new Intent(mContext, OrderDetailsActivity_.class);
                noticeIntent.putExtra("order_details_id", String.valueOf(pushModel.orderId));
                noticeIntent.putExtra("notify", 1);
            } else if (!TextUtils.isEmpty(pushModel.xiaoZhuReply)) {
                // This branch and the next two all open MessageActivity with the same single
                // extra.
                noticeIntent = new Intent(mContext, MessageActivity.class);
                noticeIntent.putExtra("notify", 1);
            } else if (!TextUtils.isEmpty(pushModel.toUserCenter)) {
                noticeIntent = new Intent(mContext, MessageActivity.class);
                noticeIntent.putExtra("notify", 1);
            } else if (!TextUtils.isEmpty(pushModel.xiaoZhuReply_Video)) {
                noticeIntent = new Intent(mContext, MessageActivity.class);
                noticeIntent.putExtra("notify", 1);
            } else if (!TextUtils.isEmpty(pushModel.campaignDetail)) {
                noticeIntent = new Intent(mContext, ActiveDetailsActivity.class);
                noticeIntent.putExtra("ids", Integer.parseInt(pushModel.campaignDetail));
                noticeIntent.putExtra("notify", 1);
            } else if (!TextUtils.isEmpty(pushModel.goodsDetail)) {
                noticeIntent = new Intent(mContext, ProductDetailsActivity_.class);
                noticeIntent.putExtra("productdetails_id", pushModel.goodsDetail);
                noticeIntent.putExtra("notify", 1);
            } else if (!TextUtils.isEmpty(pushModel.marketPlace)) {
                noticeIntent = new Intent(mContext, TabActivity_.class);
                noticeIntent.putExtra("notify", 1);
            } else if (!TextUtils.isEmpty(pushModel.courseId)) {
                noticeIntent = new Intent(mContext, CookingClassDetailsActivity.class);
                // Unlike the other branches, this one adds no notify extra.
                noticeIntent.putExtra("courseId", Integer.parseInt(pushModel.courseId));
            }

            // Because the request code is notifyId, this PendingIntent stays distinct from those
            // of earlier notifications. FLAG_CANCEL_CURRENT replaces any matching PendingIntent
            // that already exists, so its extras are never stale.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, notifyId,
                    noticeIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            Notification notification = null;

            // The notification is built one of three ways depending on the API level. Before
            // Honeycomb (API 11), the legacy constructor is used with vibrate and lights defaults.
            // From API 11 to 15, Notification.Builder is used with getNotification(). From Jelly
            // Bean (API 16) on, Builder.build() is used. All three paths mark the notification as
            // auto-cancel and ongoing.
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                notification = new Notification(
                        gravity,
                        title, time);
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.defaults |= Notification.DEFAULT_LIGHTS;
                notification.flags |= Notification.FLAG_AUTO_CANCEL
                        | Notification.FLAG_ONGOING_EVENT;
            } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < 16) {
                Notification.Builder builder = new Notification.Builder(mContext).setContentTitle(title)
                        .setContentText(info).setContentIntent(contentIntent)
                        .setSmallIcon(gravity)

                        .setWhen(time).setAutoCancel(true)
                        .setOngoing(true);
                notification = builder.getNotification();
            } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                notification = new Notification.Builder(mContext)
                        .setContentTitle(title)
                        .setContentText(info)
                        .setContentIntent(contentIntent)
                        .setSmallIcon(gravity)
                        .setWhen(time)
                        .setOngoing(true)
                        .setAutoCancel(true)
                        .build();
            }
            // The post-increment posts the notification under the same id that served as the
            // PendingIntent request code, then moves the counter on. For example, the first call
            // posts id 0 and leaves notifyId at 1.
            noticeMgr.notify(notifyId++, notification);
        } catch (Throwable e) {
            LogUtils.e("NotifyMgr==ShowNotifyTreadeMessage", e);
        }
    }

    public static final String COLLECTIONS_TOAST = "collectionsToast";
    public static final String COLLECTIONS_TOAST_KEY = "collectionsToastType";

    /**
     * res is a drawable id. The collection and delete-collection images are swapped for their
     * English variants when Global.LANGUAGE_TYPE equals "english". The inflated layout_toast root
     * must be an ImageView for the cast to succeed. Any failure is logged, and no toast appears.
     */
    public static void showToastLayout(int res) {

        try {

            ImageView layout = (ImageView) LayoutInflater.from(Global.mContext).inflate(
                    R.layout.layout_toast, null);

            if (res == R.drawable.collection_toast
                    && Global.LANGUAGE_TYPE.equals("english")) {
                res = R.drawable.collection_toast_en;
            }
            if (res == R.drawable.delete_collection_toast && Global.LANGUAGE_TYPE.equals("english")) {
                res = R.drawable.delete_collection_toast_en;
            }

            layout.setImageResource(res);
            // Cancelling the previous toast first makes the new toast replace it at once, instead
            // of waiting in the queue after it.
            if (null != notifyToast) {
                notifyToast.cancel();
            }
            notifyToast = new Toast(Global.mContext);
            notifyToast.setGravity(Gravity.CENTER, 0, 0);
            notifyToast.setDuration(Toast.LENGTH_SHORT);
            notifyToast.setView(layout);
            // The toast is shown through the GrowingIO agent's VdsAgent.showToast rather than by
            // calling show() directly; every helper below does the same.
            VdsAgent.showToast(notifyToast);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /*
     * 显示成功
     */
    public static void showToastWithDialog(String content, int res) {

        try {


            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(Global.mContext).inflate(
                    R.layout.layout_toast_collection, null);

            TextView tv = (TextView) layout.findViewById(R.id.content);
            tv.setText(content);

            ImageView view = (ImageView) layout.findViewById(R.id.ivImage);

            // Here res is a flag, not a drawable id: 1 selects the success icon, and any other
            // value (for example 0) selects the warning icon.
            view.setImageResource(res == 1 ? R.drawable.icon_success : R.mipmap.sign_icon_warning);

            if (null != notifyToast) {
                notifyToast.cancel();
            }
            notifyToast = new Toast(Global.mContext);
            notifyToast.setGravity(Gravity.CENTER, 0, 0);
            notifyToast.setDuration(Toast.LENGTH_SHORT);
            notifyToast.setView(layout);
            VdsAgent.showToast(notifyToast);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }


    }

    /**
     * 获取积分提示框
     */
    public static void gainScoreToast(String content, int res) {
        try {

            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(Global.mContext).inflate(
                    R.layout.layout_toast_collection, null);

            TextView tv = (TextView) layout.findViewById(R.id.content);
            tv.setText(content);

            ImageView view = (ImageView) layout.findViewById(R.id.ivImage);
            // Unlike in showToastWithDialog, res is applied directly as a drawable id.
            view.setImageResource(res);

            if (null != notifyToast) {
                notifyToast.cancel();
            }
            notifyToast = new Toast(Global.mContext);
            notifyToast.setGravity(Gravity.CENTER, 0, 0);
            notifyToast.setDuration(Toast.LENGTH_SHORT);
            notifyToast.setView(layout);
            VdsAgent.showToast(notifyToast);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 收藏菜谱的提示框
     */
    public static void showToastForCollection(String content) {

        try {


            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(Global.mContext).inflate(
                    R.layout.layout_toast_collection, null);

            // Only the text is set here; the image stays as layout_toast_collection defines it.
            TextView tv = (TextView) layout.findViewById(R.id.content);
            tv.setText(content);

            if (null != notifyToast) {
                notifyToast.cancel();
            }
            notifyToast = new Toast(Global.mContext);
            notifyToast.setGravity(Gravity.CENTER, 0, 0);
            notifyToast.setDuration(Toast.LENGTH_SHORT);
            notifyToast.setView(layout);
            VdsAgent.showToast(notifyToast);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Builds the same layout_toast_collection toast as the helpers above, but always with the
     * icon_toast_huodong image and with content as its text.
     */
    public static void showToastForAnswerSuccess(String content) {

        try {

            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(Global.mContext).inflate(
                    R.layout.layout_toast_collection, null);

            ImageView view = (ImageView) layout.findViewById(R.id.ivImage);
            TextView tv = (TextView) layout.findViewById(R.id.content);
            view.setImageResource(R.mipmap.icon_toast_huodong);
            tv.setText(content);

            if (null != notifyToast) {
                notifyToast.cancel();
            }
            notifyToast = new Toast(Global.mContext);
            notifyToast.setGravity(Gravity.CENTER, 0, 0);
            notifyToast.setDuration(Toast.LENGTH_SHORT);
            notifyToast.setView(layout);
            VdsAgent.showToast(notifyToast);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }


    /**
     * Shows a plain text toast made with Toast.makeText. It shows nothing when there is no
     * context, when the text is null, or when the text matches the not-logged-in string resource
     * or either of two fixed error strings. There is no try/catch here, so exceptions from the
     * resource lookup reach the caller.
     */
    public static void showShortToast(String info) {
        if (Global.mContext == null || info == null) {
            return;
        }
        // The previous toast is cancelled before the filter runs, so even a suppressed message
        // dismisses whatever toast was showing.
        if (null != notifyToast) {
            notifyToast.cancel();
        }
        String loginTost = Global.mContext.getResources().getString(R.string.details_no_login);
        String errorString = "无法解析";
        String errorString2 = "无效访问";

        if (info.equals(loginTost) || info.equals(errorString) || info.equals(errorString2)) {
            return;
        }

        notifyToast = Toast.makeText(Global.mContext, info,
                Toast.LENGTH_SHORT);
        notifyToast.setGravity(Gravity.CENTER, 0, 0);
        VdsAgent.showToast(notifyToast);
    }

    /**
     * Cancels every notification through the inherited noticeMgr; failures are only logged.
     */
    public static void clearAllNotify() {
        try {
            noticeMgr.cancelAll();
        } catch (Throwable e) {
            LogUtils.e("NotifyMgr==clearAllNotify", e);
        }
    }

    /**
     * notify_id is the counter value that showNotifyMessage posted the notification under.
     */
    public static void clearNotify(int notify_id) {
        try {
            noticeMgr.cancel(notify_id);
        } catch (Throwable e) {
            LogUtils.e("NotifyMgr==clearNotify", e);
        }
    }

}
