/*
 * Downloads the upgrade APK named in the start intent, shows its progress in a notification, and
 * broadcasts UpgradeManger's download actions so the upgrade dialog can follow along.
 * onStartCommand either reuses an existing valid file or hands the URL to the shared
 * FileDownloader, with this service as callback. progress and statusChange then report back, and a
 * complete file is checked by isValid before the installer opens. downloadCompleted blocks a
 * second download while one is running.
 */
package com.almelix.daydaycook.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.network.FileDownloader;
import com.almelix.daydaycook.network.UpgradeManger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

public class DownloadService extends Service implements FileDownloader.FileDownloadCallBack {
	private static final int NOTIFY_ID = 0;
	FileDownloader downloader;
	Notification mNotification;
	File file;
	// 通知管理器
	private NotificationManager mNotificationManager;
	/**
	 * Start commands that arrive while this is 1 are ignored; it returns to 0 after any failure so
	 * a retry is accepted.
	 */
	private int downloadCompleted = 0;// 0初始 1正在下载 2下载完成
	// 下载的版本名称
	String versionName;
	DecimalFormat format = new DecimalFormat("0.00");

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null != intent && downloadCompleted != 1) {
			String url = intent.getStringExtra("url");
			//版本名称用作安装包的文件名
			versionName = intent.getStringExtra("versionName");
			// The file name comes from versionName, so a repeated start for the same version uses
			// the same path.
			file = new File(Comm.SDCARD_APK_ROOT + "/" + versionName + ".apk");
			//如果文件已经存在且这是一个有效的安装包
			if (file.exists() && isValid()) {
				sendBroadcast(new Intent(UpgradeManger.ACTION_DOWNLOAD_COMPLETED));
				gotoInstallApk();
			} else {
				try {
					file.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
					sendBroadcast(new Intent(UpgradeManger.ACTION_DOWNLOAD_FAILED));
					downloadCompleted = 0;
					// Reset to 0 here so a later start command can retry.
					return START_STICKY_COMPATIBILITY;
				}
				mNotification = new Notification();
				mNotification.icon = R.drawable.ic_launcher;
				mNotification.contentView = new RemoteViews(this.getPackageName(), R.layout.download_notification_layout);
				mNotification.contentIntent = PendingIntent.getBroadcast(this, 0, new Intent("a.a"), 0);
				
				// Registering this service as the callback before download is what routes progress
				// and status changes back here.
				downloader = FileDownloader.getInstance();
				downloader.setOnDownloadCallBack(this);
				downloader.download(url, file);
			}
		} else {
			return START_STICKY_COMPATIBILITY;
		}
		return START_STICKY;
	}

	/**
	 * Rejects an archive that cannot be parsed, has another package name, or has a signature array
	 * that differs from the installed app's. It also rejects when the installed app reports no
	 * signatures. Arrays.equals compares the signatures element by element, in order.
	 */
	private boolean isValid() {
		PackageManager pm = this.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
		if(null == info) {
			return false;
		}
		if (!getPackageName().equals(info.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (null == own.signatures || null == info.signatures || own.signatures.length == 0) {
				return false;
			}
			return Arrays.equals(own.signatures, info.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void progress(String threadKey, long fileSize, long downloadSize) {
		downloadCompleted = 1;
		// Gives an integer percentage for the progress bar and two-decimal text for the broadcast:
		// 512 of 2048 bytes gives 25 and "25.00%".
		int proint = (int) ((downloadSize * 100) / fileSize);
		String progress = (format.format((((double) downloadSize) / ((double) fileSize)) * 100)) + "%";
		Intent intent = new Intent(UpgradeManger.ACTION_DOWNLOADDING);
		intent.putExtra("progress", progress);
		sendBroadcast(intent);
		mNotification.contentView.setTextViewText(R.id.tv_progress, "rshop.apk 正在下载..." + progress);
		mNotification.contentView.setProgressBar(R.id.progressbar, 100, proint, false);
		mNotificationManager.notify(NOTIFY_ID, mNotification);
		// Validation runs only on the callback where the downloaded size equals the total; a file
		// that fails it is deleted and reported as a failed download.
		if(downloadSize == fileSize) {
			if (isValid()) {
				sendBroadcast(new Intent(UpgradeManger.ACTION_DOWNLOAD_COMPLETED));
				downloadCompleted = 2;
				mNotificationManager.cancel(NOTIFY_ID);
				gotoInstallApk();
			} else {
				file.delete();
				downloadCompleted = 0;
				mNotificationManager.cancel(NOTIFY_ID);
				sendBroadcast(new Intent(UpgradeManger.ACTION_DOWNLOAD_FAILED));
			}
		}
	}
	
	private void gotoInstallApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Targets the system package installer activity by name; if it does not resolve, the
		// component is cleared so the APK ACTION_VIEW intent goes to whatever activity handles it.
		intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
		if (null == getPackageManager().resolveActivity(intent, 0)) {
			intent.setComponent(null);
		}
		startActivity(intent);
		// Stopping the service triggers onDestroy, which releases the downloader and removes the
		// notification.
		stopService(new Intent(this, DownloadService.class));
	}

	@Override
	public void onDestroy() {
		if (null != downloader) {
			downloader.destroy();
		}
		if (null != mNotificationManager) {
			mNotificationManager.cancel(NOTIFY_ID);
		}
		super.onDestroy();
	}

	@Override
	public void statusChange(String threadKey, int status) {
		//状态为4时视为下载失败
		if (status == 4) {
			// The partial file is deleted and the state reset, so a new start command downloads
			// from scratch.
			file.delete();
			downloadCompleted = 0;
			mNotificationManager.cancel(NOTIFY_ID);
			sendBroadcast(new Intent(UpgradeManger.ACTION_DOWNLOAD_FAILED));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
