// Stand-in for ShareSDK (share and third-party sign-in, not served). No platform app is on this device, so
// sharing and sign-in report the missing app to the caller's listener, unless a test has set an account
// for that platform with setAccount (then they complete as that account, or a share is cancelled when the
// test has called setCancelling: the user backed out of the platform app).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static final HashMap<String, Platform> platforms = new HashMap<>();
    private static final HashMap<String, HashMap<String, Object>> accounts = new HashMap<>();
    private static final HashSet<String> cancelling = new HashSet<>();

    /**
     * Empty in this stub; ShareSDK's initSDK sets the SDK up before platforms are used.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else if (Facebook.NAME.equals(name)) {
                platform = new Facebook();
            } else {
                return null;
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    /** For tests: the account signed in to the platform's app (null userId: no app, the default). */
    public static synchronized void setAccount(String name, String userId, String userName, String userIcon) {
        if (userId == null) {
            accounts.remove(name);
            return;
        }
        HashMap<String, Object> account = new HashMap<>();
        account.put("userId", userId);
        account.put("userName", userName);
        account.put("userIcon", userIcon);
        accounts.put(name, account);
    }

    /** For tests: the user backs out of the platform app's share page, so a share answers onCancel. */
    public static synchronized void setCancelling(String name, boolean cancel) {
        if (cancel) {
            cancelling.add(name);
        } else {
            cancelling.remove(name);
        }
    }

    static synchronized boolean isCancelling(String name) {
        return cancelling.contains(name);
    }

    static synchronized HashMap<String, Object> getAccount(String name) {
        return accounts.get(name);
    }
}
