// Stand-in for ShareSDK's Platform (not served): share and showUser answer through the listener, see ShareSDK.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores its argument in this stub, unlike ShareSDK, where SSOSetting(true) turns off
     * authorizing through the platform's own app.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void removeAccount() {
        db.setAccount(null);
    }

    public void showUser(String account) {
        HashMap<String, Object> signedIn = ShareSDK.getAccount(name);
        if (signedIn == null) {
            fail(ACTION_USER_INFOR);
            return;
        }
        db.setAccount(signedIn);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, new HashMap<>(signedIn));
        }
    }

    public void share(ShareParams params) {
        if (ShareSDK.getAccount(name) == null) {
            fail(ACTION_SHARE);
            return;
        }
        if (ShareSDK.isCancelling(name)) {
            if (listener != null) {
                listener.onCancel(this, ACTION_SHARE);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<>(params.values));
        }
    }

    /** The error a missing platform app gives. */
    protected Throwable appMissing() {
        return new Throwable(name + " app is not installed");
    }

    private void fail(int action) {
        if (listener != null) {
            listener.onError(this, action, appMissing());
        }
    }

    @Override
    public String toString() {
        return name;
    }

    public static class ShareParams {

        final HashMap<String, Object> values = new HashMap<>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }
    }
}
