/*
 * Runs a background polling loop while an account is logged in. Every 30 seconds it loads that
 * account's saved course list, shows a reminder for the first course whose start time has passed,
 * and saves the list back without that course. Each onStartCommand starts its own chain of
 * threads, and each thread schedules the next by calling startCourseToast again after sleeping.
 */
package com.almelix.daydaycook.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.almelix.daydaycook.DaydayCookApplication;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.CourseTimeModel;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CourseTimeService extends Service {

    private Gson gson;
    /**
     * Replaced on each poll by the list parsed from local storage, so it carries no state between
     * passes.
     */
    private List<CourseTimeModel> timeModelList;
    private DaydayCookApplication daydayCookApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        gson = new Gson();
        timeModelList = new ArrayList<>();
        daydayCookApplication = (DaydayCookApplication) getApplication();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startCourseToast();
        return super.onStartCommand(intent, flags, startId);
    }

    private void startCourseToast() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Global.currentAccountModel != null) {
                    // Courses are stored as a JSON list under a key made of the account id plus
                    // "userCourse", so each account has its own list.
                    String daydaycook_save_file = Utils.getLocalSave(Global.mContext, "daydaycook_save_file",
                            Global.currentAccountModel.id + "userCourse");
                    if (!TextUtils.isEmpty(daydaycook_save_file)) {
                        timeModelList = gson.fromJson(daydaycook_save_file, new TypeToken<List<CourseTimeModel>>() {
                        }.getType());
                        if (timeModelList != null && timeModelList.size() != 0) {
                            for (CourseTimeModel courseTimeModel : timeModelList) {
                                // Start times are compared with System.currentTimeMillis, so they
                                // are epoch milliseconds.
                                if (courseTimeModel.getStartTime() < System.currentTimeMillis()) {
                                    daydayCookApplication.showCourseStaryToast(courseTimeModel);
                                    timeModelList.remove(courseTimeModel);
                                    if (Global.currentAccountModel != null) {
                                        Utils.setLocalSave(Global.mContext, "daydaycook_save_file",
                                                Global.currentAccountModel.id + "userCourse",
                                                gson.toJson(timeModelList));
                                    }
                                    // Stopping right after the removal keeps the for-each iterator
                                    // from moving over the changed list. It also limits each pass
                                    // to one due course, so three overdue courses are shown about
                                    // 0, 30 and 60 seconds apart.
                                    break;
                                }
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(30000);
                    // The chain ends if no account is logged in after the sleep; only another
                    // start command begins a new one.
                    if (Global.currentAccountModel != null) {
                        startCourseToast();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
