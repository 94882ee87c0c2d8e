/*
 * Receives push SDK callbacks and turns pass-through payloads into navigation. Each payload is
 * parsed as JSON with type, id, title and content; type picks the target activity and id becomes
 * its extra. Types that need a logged-in account open login on top of the main tab screen instead
 * when no account is set. With an empty title the target opens at once; otherwise a notification
 * is posted that opens it when tapped. The client id callback passes the SDK's client id on to the
 * app manager.
 */
package com.almelix.daydaycook.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.ActiveDetailsActivity;
import com.almelix.daydaycook.activity.ActiveDetailsShowPicActivity;
import com.almelix.daydaycook.activity.CookingClassDetailsActivity;
import com.almelix.daydaycook.activity.DetailsRecipeActivity;
import com.almelix.daydaycook.activity.DetailsThemeActivity;
import com.almelix.daydaycook.activity.ExchangeRecordActivity;
import com.almelix.daydaycook.activity.MessageActivity;
import com.almelix.daydaycook.activity.NewLoginActivity;
import com.almelix.daydaycook.activity.OrderDetailsActivity_;
import com.almelix.daydaycook.activity.ProductDetailsActivity_;
import com.almelix.daydaycook.activity.TabActivity_;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.util.LogUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.jiuli.library.logic.LibraryNotifyMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class GeTuiIntentService extends GTIntentService {
    /**
     * Static, so it keeps counting across service instances. Each posted notification uses the
     * current value as both its PendingIntent request code and its notification id, then
     * increments it.
     */
    private static int notifyId = 0;

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 获取透传（payload）数据
        Log.e("GTIntentService", "onReceiveMessageData -> " + new String(msg.getPayload()));
        // The payload bytes are decoded with the platform default charset.
        String payloadData = new String(msg.getPayload());
        try {
            JSONObject jsonObject = new JSONObject(payloadData);
            // optString returns an empty string for a missing key, so a payload with no type ends
            // the method without any action.
            String type = jsonObject.optString("type");
            String id = jsonObject.optString("id");
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            if(TextUtils.isEmpty(title)){
                title = "";
            }
            if(TextUtils.isEmpty(content)){
                content = "";
            }
            if (!TextUtils.isEmpty(type)) {
                LogUtils.info("个推GeTuiPushModel -->" + "type=" + type + ",id=" + id);
                Intent geTuiIntent = new Intent();
                // Activities started from here carry FLAG_ACTIVITY_NEW_TASK because they are
                // launched from a service context, not from an activity.
                Context mContext = context.getApplicationContext();
                // Both "recipe" and "repice" are accepted. An unknown type is ignored.
                switch (type) {
                    case "recipe":
                    case "repice":
                        geTuiIntent.setClass(mContext, DetailsRecipeActivity.class);
                        // Integer.parseInt throws NumberFormatException for an empty or
                        // non-numeric id. It is caught below and such a payload is dropped.
                        geTuiIntent.putExtra("ids", Integer.parseInt(id));
                        break;
                    case "theme":
                        geTuiIntent.setClass(mContext, DetailsThemeActivity.class);
                        geTuiIntent.putExtra("ids", Integer.parseInt(id));
                        break;
                    case "orderId":
                        geTuiIntent.setClass(mContext, OrderDetailsActivity_.class);
                        // Order and product ids are passed as strings, while recipe, theme,
                        // community, campaign and course ids are parsed to int.
                        geTuiIntent.putExtra("order_details_id", id);
                        // With no account, the back stack is built as the main tab screen with
                        // index 4 under the login screen, so leaving login lands on that tab. The
                        // order itself is not opened and no notification is posted, even when a
                        // title is present.
                        if (Global.currentAccountModel == null) {
                            Intent intent = new Intent(mContext, TabActivity_.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtra("index", 4);
                            geTuiIntent = new Intent(mContext, NewLoginActivity.class);
                            geTuiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            Intent[] intents = new Intent[]{intent, geTuiIntent};
                            mContext.startActivities(intents);
                            return;
                        }
                        break;
                    case "xiaoZhuReply":
                    case "toUserCenter":
                    case "xiaoZhuReply_Video":
                        geTuiIntent.setClass(mContext, MessageActivity.class);
                        // Same logged-out handling as for orders; the three message types share
                        // MessageActivity and add no extra.
                        if (Global.currentAccountModel == null) {
                            Intent intent = new Intent(mContext, TabActivity_.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtra("index", 4);
                            geTuiIntent = new Intent(mContext, NewLoginActivity.class);
                            geTuiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            Intent[] intents = new Intent[]{intent, geTuiIntent};
                            mContext.startActivities(intents);
                            return;
                        }
                        break;
                    case "systemNotification":
                        geTuiIntent.setClass(mContext, MessageActivity.class);
                        // Only system notifications pass index 0 to MessageActivity.
                        geTuiIntent.putExtra("index", 0);
                        if (Global.currentAccountModel == null) {
                            Intent intent = new Intent(mContext, TabActivity_.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtra("index", 4);
                            geTuiIntent = new Intent(mContext, NewLoginActivity.class);
                            geTuiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            Intent[] intents = new Intent[]{intent, geTuiIntent};
                            mContext.startActivities(intents);
                            return;
                        }
                        break;
                    case "activityShequ":
                        geTuiIntent.setClass(mContext, ActiveDetailsShowPicActivity.class);
                        geTuiIntent.putExtra("ids", Integer.parseInt(id));
                        break;
                    case "goodsDetail":
                        geTuiIntent.setClass(mContext, ProductDetailsActivity_.class);
                        geTuiIntent.putExtra("productdetails_id", id);
                        break;
                    case "campaignDetail":
                        geTuiIntent.setClass(mContext, ActiveDetailsActivity.class);
                        geTuiIntent.putExtra("ids", Integer.parseInt(id));
                        break;
                    case "courseId":
                    case "chargingCourse":
                        geTuiIntent.setClass(mContext, CookingClassDetailsActivity.class);
                        geTuiIntent.putExtra("courseId", Integer.parseInt(id));
                        break;
                    case "supplyScore":
                        geTuiIntent.setClass(mContext, ExchangeRecordActivity.class);
                        // Score records follow the same login rule as orders and messages.
                        if (Global.currentAccountModel == null) {
                            Intent intent = new Intent(mContext, TabActivity_.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.putExtra("index", 4);
                            geTuiIntent = new Intent(mContext, NewLoginActivity.class);
                            geTuiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            Intent[] intents = new Intent[]{intent, geTuiIntent};
                            mContext.startActivities(intents);
                            return;
                        }
                        break;
                    // Unknown types return here, before any activity or notification is created.
                    default:
                        return;
                }
                // An empty title means no notification: the target activity opens at once over
                // whatever is showing.
                if(TextUtils.isEmpty(title)){
                    geTuiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    mContext.startActivity(geTuiIntent);
                }else {
                    // FLAG_CANCEL_CURRENT together with a new request code for each notification
                    // keeps each notification's intent and extras separate, so tapping an older
                    // one still opens its own target.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, geTuiIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    Notification notification = null;
                    long when = System.currentTimeMillis();
                    int icon = R.drawable.push;
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
                    remoteViews.setImageViewResource(R.id.image, icon);
                    remoteViews.setTextViewText(R.id.title, title);
                    remoteViews.setTextViewText(R.id.text, content);
                    // Builds the notification by API level: the plain constructor below Honeycomb,
                    // Builder.getNotification below Jelly Bean, and Builder.build from Jelly Bean
                    // on. The two builder paths set the same title, text, tap intent, icon and
                    // time.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        notification = new Notification(icon, title, when);
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                        notification.defaults |= Notification.DEFAULT_LIGHTS;
                        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                            && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        notification = new Notification.Builder(context)
                                .setContentTitle(title)
                                .setContentText(content)
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(icon)
                                .setWhen(when)
                                .setAutoCancel(true)
                                .setOngoing(true)
                                .getNotification();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        notification = new Notification.Builder(context)
                                .setContentTitle(title)
                                .setContentText(content)
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(icon)
                                .setWhen(when)
                                .setOngoing(true)
                                .setAutoCancel(true)
                                .build();
                    }
                    // The id here matches the request code above, and the increment after use
                    // gives the next push a new id, so notifications stack rather than replace
                    // each other: the first push uses 0, the second 1.
                    LibraryNotifyMgr.noticeMgr.notify(notifyId++, notification);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }


    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
        // Runs on every client id callback and hands the new id to the app manager together with
        // fixed arguments.
        Global.mAppMgr.refreshActivityData(20, 125, clientid);
    }

}
