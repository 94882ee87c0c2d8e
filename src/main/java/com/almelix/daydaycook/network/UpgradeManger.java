/*
 * Checks the server for a newer app version, shows an upgrade dialog, and drives the APK download
 * through DownloadService while showing its progress on the dialog's button. excute sends the
 * request with this object as the response callback; onRequest may show a loading dialog, and
 * onSuccess or onFailed dismiss it. Pressing the dialog's right button starts the service. A
 * DownloadReceiver registered for that download turns the service's three broadcast actions back
 * into button text and enabled state. The manager holds the latest NewVersion and the current
 * receiver, so onRightClick depends on onSuccess having stored a version before the dialog
 * appeared.
 */
package com.almelix.daydaycook.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.BaseActivity;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.component.CustomDialog;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.NewVersion;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.service.DownloadService;
import com.almelix.daydaycook.ui.CustomProgressDialog2;
import com.almelix.daydaycook.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class UpgradeManger implements HttpAPIResponser, CustomDialog.OnOperationListener {

    private static final String TAG = UpgradeManger.class.getName();
    /**
     * Request type tag given to the requester; onSuccess handles a reply only when its
     * ResponseModel.type equals this value.
     */
    private static final int UPGREAGE_VERSION_REFRESH_TYPE = 111;

    /**
     * DownloadService broadcasts these same constants, and DownloadReceiver's filter lists all
     * three.
     */
    public static String ACTION_DOWNLOAD_COMPLETED = "ACTION_DOWNLOAD_COMPLETED";
    public static String ACTION_DOWNLOADDING = "ACTION_DOWNLOADDING";
    public static String ACTION_DOWNLOAD_FAILED = "ACTION_DOWNLOAD_FAILED";

    BaseActivity context;
    HttpAPIRequester requester = new HttpAPIRequester(this);
    CustomDialog customDialog;
    NewVersion version;
    /**
     * Set by excute; when true, onRequest shows the loading dialog, so a silent background check
     * passes false.
     */
    boolean flag;
    CustomProgressDialog2 progressDialog;
    DownloadReceiver downloadReceiver;

    public UpgradeManger(BaseActivity ctx) {
        context = ctx;
        // The dialog is built once and reused; its left (cancel) and right (upgrade) buttons are
        // routed back to this object's OnOperationListener methods.
        customDialog = new CustomDialog(ctx);
        customDialog.setButtonsText(context.getString(R.string.common_cancel), context.getString(R.string.common_upgrade));
        customDialog.setTitle(context.getString(R.string.tip_find_newversion));
        customDialog.setOperationListener(this);
        progressDialog = new CustomProgressDialog2(ctx);
    }

    /**
     * 执行升级版本方法.
     *
     * @param show 是否显示进度加载框
     */
    public void excute(boolean show) {
        flag = show;
        HttpAPIRequester requester = new HttpAPIRequester(this);
        requester.execute(NewVersion.class, Comm.upgreage_version, UPGREAGE_VERSION_REFRESH_TYPE, null);
    }

    @Override
    public void onSuccess(ResponseModel model) {
        // Dismissing first means the loading dialog closes on every reply, including one that ends
        // in the error toast below.
        progressDialog.dismiss();
        ResponseModel responseModel;
        if (null != model) {
            try{
                responseModel = model;
                // Any code other than "200" shows data as a toast and returns, so the upgrade
                // dialog is not shown.
                if(!responseModel.code.equals("200")) {
                    NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                    return;
                }
                switch (responseModel.type) {
                    case UPGREAGE_VERSION_REFRESH_TYPE:
                        //版本升级
                        version = (NewVersion) responseModel.data;
                        double versionCode =  Double.valueOf(version.versionCode).doubleValue();
                        // The message is a fixed prefix followed by the server's versionCode; the
                        // same text is sent as versionName to DownloadService.
                        String messages ="日日煮" + version.versionCode;
                        // For a forced update the dialog cannot be cancelled and shows only the
                        // upgrade button, and onRightClick keeps it open, so the download is the
                        // only way forward.
                        if (version.isForced.equals("是")) {
                            customDialog.setCancelable(false);
                            customDialog.setSingleButton(true);
                            customDialog.setButton("升级");
                        }
                        customDialog.setMessage(messages);
                        customDialog.show();
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.e(TAG, e);
            }
        }
    }

    @Override
    public void onFailed(Exception e) {
        progressDialog.dismiss();
    }

    @Override
    public Map<String, Object> getRequestParams() {
        return new HashMap<>();
    }

    @Override
    public void onRequest() {
        if (flag) {
            progressDialog.setMessage(context.getString(R.string.tip_loading, context.getString(R.string.common_detection)));
            progressDialog.show();
        }
    }

    @Override
    public void onLeftClick() {
        customDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        // Only a non-forced dialog closes on the upgrade press; a forced one stays up to show
        // download progress on its button.
        if (!version.isForced.equals("是")) {
            customDialog.dismiss();
        }
        // Without an available active network only a toast is shown, and no receiver or service is
        // started.
        if(!isNetworkConnected(context)) {
            NotifyMgr.showShortToast("当前无网络连接，请稍候再试!");
        }else{
            // A new receiver is registered on every press. The previous one is unregistered first,
            // and the receiver unregisters itself once the download completes or fails.
            releaseReceiver();
            downloadReceiver = new DownloadReceiver();
            context.registerReceiver(downloadReceiver, downloadReceiver.getIntentFilter());
            Intent intent = new Intent(context, DownloadService.class);
            // DownloadService names the file after versionName, so the same version always maps to
            // the same .apk path and a later start can reuse an already downloaded valid file.
            intent.putExtra("url", version.apkUrl);

            intent.putExtra("versionName","日日煮"+version.versionCode);
            context.startService(intent);
            //下载完成或失败之前不可再次点击按钮;
            customDialog.setSingleButtonEnable(false);
        }
    }

    /**
     * Clearing the field after unregistering makes a second call do nothing; registering and
     * unregistering both use the same activity context.
     */
    private void releaseReceiver() {
        if (downloadReceiver != null) {
            context.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * 获取网络状态，true 是有网, false 是没网.
     */
    public boolean isNetworkConnected(Context context) {
        // A null context or no active network reports false; otherwise the result is isAvailable
        // of the active network.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 只处理下载过程中的相关通知
     */
    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After completion the button reads as install, and pressing it runs onRightClick
            // again; DownloadService then finds the existing valid file and opens the installer
            // directly. Releasing the receiver here stops any later broadcasts from reaching the
            // dialog.
            if (intent.getAction().equals(ACTION_DOWNLOAD_COMPLETED)) {
                customDialog.setButton("立即安装");
                customDialog.setSingleButtonEnable(true);
                releaseReceiver();
            }
            if (intent.getAction().equals(ACTION_DOWNLOADDING)) {
                // The progress extra is the percentage text DownloadService formats with two
                // decimals, for example "37.50%".
                customDialog.setButton("正在下载，请稍候..." + intent.getStringExtra("progress"));
            }
            // On failure the button is re-enabled with a retry label, so pressing it repeats the
            // whole onRightClick path with a fresh receiver.
            if (intent.getAction().equals(ACTION_DOWNLOAD_FAILED)) {
                customDialog.setSingleButtonEnable(true);
                customDialog.setButton("重新下载");
                releaseReceiver();
                NotifyMgr.showShortToast("下载失败,请检查网络或存储空间已满");
            }
        }

        public IntentFilter getIntentFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_DOWNLOAD_COMPLETED);
            filter.addAction(ACTION_DOWNLOADDING);
            filter.addAction(ACTION_DOWNLOAD_FAILED);
            return filter;
        }
    }
}
