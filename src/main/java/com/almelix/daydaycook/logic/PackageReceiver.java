/*
 * Tracks whether the package com.facebook.katana is installed. On package-added broadcasts it
 * stores "1", and on package-removed broadcasts "0", under the facebook_install key of the
 * daydaycook_save_file local store. Broadcasts for any other package or action change nothing.
 */
package com.almelix.daydaycook.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;

public class PackageReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				// Package broadcasts carry a data URI of the form package:<name>, so the
				// scheme-specific part is the package name.
				String packageName = intent.getData().getSchemeSpecificPart();
				if (packageName.equals("com.facebook.katana")) {
					Utils.setLocalSave(context, "daydaycook_save_file", "facebook_install", "0");
				}
			} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				String packageName = intent.getData().getSchemeSpecificPart();
				if (packageName.equals("com.facebook.katana")) {
					Utils.setLocalSave(context, "daydaycook_save_file", "facebook_install", "1");
				}
			} 
		} catch (Throwable e) {
			// A broadcast without data, or any other failure, is only logged, and the stored flag
			// keeps its previous value.
			LogUtils.e("PackageReceiver==onReceive", e);
		}
		
	}
	
}
