// Stand-in for ShareSDK's PlatformDb (not served): the signed-in account of one platform, empty until showUser succeeds.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    private final String platformName;
    private HashMap<String, Object> account;
    private long expiresTime;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    void setAccount(HashMap<String, Object> account) {
        this.account = account;
        expiresTime = account == null ? 0 : System.currentTimeMillis() + getExpiresIn() * 1000;
    }

    private String get(String key) {
        return account == null ? null : (String) account.get(key);
    }

    public String getUserId() {
        return get("userId");
    }

    public String getUserName() {
        return get("userName");
    }

    public String getUserIcon() {
        return get("userIcon");
    }

    /**
     * Always null in this stub, whereas ShareSDK gives the stored gender of the account.
     */
    public String getUserGender() {
        return null;
    }

    public long getExpiresIn() {
        return account == null ? 0 : 7200;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public int getPlatformVersion() {
        return 1;
    }
}
