package com.almelix.daydaycook;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.logic.XGListenerManager;
import com.almelix.daydaycook.logic.XGMessageListener;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.CourseTimeModel;
import com.almelix.daydaycook.model.PushModel;
import com.almelix.daydaycook.util.IpHostUtils;
import com.almelix.daydaycook.util.OpenUDID;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.HashMap;

/**
 * Sets the global state every screen reads before the first one starts.
 */
public class DaydayCookApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static DaydayCookApplication instance;

    /**
     * The created screens by class name, so that a flow can finish the ones before it.
     */
    private HashMap<String, Activity> activityHashMap = new HashMap<String, Activity>();

    /**
     * Null when no screen has set one; course reminders are then dropped.
     */
    private PushInterface pushInterface;

    /**
     * Shows a course reminder; the screen in front sets it when it resumes.
     */
    public interface PushInterface {
        void showRemind(CourseTimeModel model);
    }

    /**
     * An XG push message (PushMessageReceiver) becomes a notification that opens the screen its
     * custom content names (the PushModel fields).
     */
    private static final XGMessageListener xgMessageListener = new XGMessageListener() {
        @Override
        public void onMessageReceived(XGPushTextMessage message) {
            // The notification is stamped with the moment the message arrives.
            NotifyMgr.showNotifyMessage(Global.mContext, R.drawable.push, message.getTitle(), message.getContent(),
                    JSON.parseObject(message.getCustomContent(), PushModel.class), System.currentTimeMillis());
        }
    };

    public static DaydayCookApplication getIntance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // first, as Global's own initialisation reads it
        Global.mContext = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Read once at start and not updated when the screen turns.
        Global.mScreenWidth = metrics.widthPixels;
        Global.mScreenHeight = metrics.heightPixels;
        Utils.changeAppLanguage(this);
        Global.mCheckModel = Utils.getCheckModel();

        // hosts before Comm builds its URLs from them; a first run uses the mainland servers
        Global.cmsHost = Utils.getLocalSave(this, Comm.SAVEFILE, Comm.CMSHOST, "http://api.example/");
        Global.emsHost = Utils.getLocalSave(this, Comm.SAVEFILE, Comm.EMSHOST, "http://shop.example/ecom/");
        Global.adHost = Utils.getLocalSave(this, Comm.SAVEFILE, Comm.ADHOST, "http://ads.example/adplat/");
        IpHostUtils.changeApiServer();

        // The id is made once and saved, so it stays the same across launches.
        Global.openUDID = Utils.getLocalSave(this, Comm.SAVEFILE, Comm.UUID);
        if (TextUtils.isEmpty(Global.openUDID)) {
            Global.openUDID = OpenUDID.generateOpenUDID();
            Utils.setLocalSave(this, Comm.SAVEFILE, Comm.UUID, Global.openUDID);
        }

        // Initialised before any screen loads an image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Global.mAppMgr = new AppMgr();
        // the login screens keep the account as JSON under Comm.USERINFO; the older ones in the database
        String userInfo = Utils.getLocalSave(this, Comm.SAVEFILE, Comm.USERINFO);
        // A saved JSON account wins over the one in the database.
        Global.currentAccountModel = TextUtils.isEmpty(userInfo) ? AppMgr.getLocalAccount() : new Gson().fromJson(userInfo, AccountModel.class);
        // Registered last, after the context and the account are set.
        XGListenerManager.registerMessageListener(xgMessageListener);
    }

    /**
     * Returns the map itself, so changes made by callers show here.
     */
    public HashMap<String, Activity> getActivityHashMap() {
        return activityHashMap;
    }

    public static boolean isSimplifiedChinese() {
        return Comm.SIMPLIFIED_CHINESE.equals(Global.LANGUAGE_TYPE);
    }

    /**
     * The shop is offered on the mainland servers in simplified Chinese.
     */
    public static boolean isOnlineRetailers() {
        // Reads the check model again on every call rather than using Global.mCheckModel.
        return Utils.getCheckModel().mainland == 1 && isSimplifiedChinese();
    }

    public void setPushInterface(PushInterface pushInterface) {
        this.pushInterface = pushInterface;
    }

    /**
     * A course has started: the screen in front shows the reminder.
     */
    public void showCourseStaryToast(CourseTimeModel model) {
        if (pushInterface != null) {
            pushInterface.showRemind(model);
        }
    }
}
