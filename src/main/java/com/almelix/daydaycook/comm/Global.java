/*
 * Holds process-wide mutable state as public static fields on top of LibraryGlobal: the logged-in
 * account, keys, hosts, device identifiers, screen size and recipe filter selections shared
 * between screens. Callers read and write the fields directly, with no synchronization. The device
 * id and version name are filled on first request and then cached. Three filter labels are read
 * from mContext while the class initializes, so mContext must already be set before Global is
 * first touched, or loading the class throws.
 */
package com.almelix.daydaycook.comm;

import android.net.Uri;
import android.text.TextUtils;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.model.AccountModel;
import com.almelix.daydaycook.model.CheckModel;
import com.almelix.daydaycook.model.LessonStepModel;
import com.almelix.daydaycook.util.AppTools;
import com.jiuli.library.comm.LibraryGlobal;

import java.util.List;

/**
 * <pre>
 *     desc   : 全局
 * </pre>
 */
public class Global extends LibraryGlobal {

    public static boolean isFirstLogin;

    public static final String NOTIFY = "notify";

    public static int LOGTYPE = 5;
    public static int LOGTOFILE = 0;

    public static String oldAesKey;
    public static String aesKey;

    public static String VERSION;
    public static String GeTuiClientId;

    public static int mScreenWidth;
    public static int mScreenHeight;

    public static String cmsHost;
    public static String emsHost;
    public static String adHost;

    public static String publicKey;               //公钥
    public static String openUDID;               //设备的ID
    public static String tokenId;               //身份id
    public static String deviceId;
    public static Uri uritempFile;

    public static boolean isProceed;

    public static String LANGUAGE_TYPE;

    public static CheckModel mCheckModel;
    public static AccountModel currentAccountModel;

    public static AppMgr mAppMgr;

    public static List<LessonStepModel> lessonStepModelList;
    public static int totalStep;
    public static boolean isgoogle;

    /**
     * Calls AppTools only while the cached id is null or empty, so an empty result is fetched
     * again on the next call.
     */
    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppTools.getDeviceId();
        }
        return deviceId;
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(VERSION)) {
            VERSION = AppTools.getVersionName(mContext);
        }

        return VERSION;
    }

    /**
     * 菜谱筛选条件
     */
    public static int technicSelectId = -1;
    public static int flavorSelectId = -1;
    public static int cooktimeSelctId = -1;

    /**
     * These are evaluated once, when Global loads, so they keep the strings of the language active
     * at that moment.
     */
    public static String technicSelectName = mContext.getString(R.string.found_item_tech_button);
    public static String flavorSelectName = mContext.getString(R.string.found_item_flavor_button);
    public static String cooktimeSelctName = mContext.getString(R.string.found_item_cooktime_button);

    /**
     * 菜谱分类id
     */
    public static int categoryId = -1;

    /**
     * 搭配详情页传参
     */
    public static int prentId = -1;
    public static String typeName = "";
    public static String openImageUrl = "";

    public static boolean securityFlag = true;

}
