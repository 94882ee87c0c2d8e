/*
 * Shows a fullscreen startup screen built from an OpenModel passed in the launching Intent: a
 * poster image, a description and a looping video. init reads the model, registers the activity
 * with Global.mAppMgr and wires click listeners. Only when a model is present does it load the
 * image and set up the video. aidHandleMessage handles the close code and the view ids of the
 * poster and start button; it either just finishes or opens MainActivity_ and then finishes.
 * onDestroy stops playback and clears the registration made in init.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.oblenex.venvy.param.JjVideoView;
import cn.com.oblenex.venvy.param.OnJjBufferCompleteListener;
import cn.com.oblenex.venvy.param.OnJjBufferStartListener;
import cn.com.oblenex.venvy.param.OnJjCompletionListener;
import cn.com.oblenex.venvy.param.OnJjOpenStartListener;
import cn.com.oblenex.venvy.param.OnJjOpenSuccessListener;
import cn.com.oblenex.venvy.param.OnJjOutsideLinkClickListener;
import cn.com.oblenex.venvy.widget.UsetMediaContoller;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.OpenModel;
import com.almelix.daydaycook.util.LogUtils;
import com.jiuli.library.ui.WebImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

/**
 * 开机动画界面
 */
@EActivity(R.layout.activity_loading_moive)
@Fullscreen
public class LoadingMoiveActivity extends BaseActivity {

    private static final String TAG = LoadingMoiveActivity.class.getName() + "===";

    @ViewById(R.id.video)
    JjVideoView mVideoView;
    @ViewById
    WebImageView webImageview;
    @ViewById
    ImageView startBtn;
    @ViewById
    TextView description;
    @ViewById
    RelativeLayout moiveLayout;
    UsetMediaContoller contoller;

    /**
     * Public message code; when aidHandleMessage receives it, the activity finishes without
     * opening another screen.
     */
    public static final int close_refresh_type = 101;
    private static final int playvideo_refresh_type = 100;
    /**
     * Intent extra key under which the caller puts a Serializable OpenModel; without it only the
     * default views are shown and no video is set up.
     */
    public static final String DATA = "loading_moive_data";
    /**
     * Stays null when the Intent lacks the DATA extra; initVideo reads its fields without
     * checking, so it must be non-null before that call.
     */
    OpenModel openModel = null;

    @Override
    public void aidHandleMessage(int what, final Object obj) {
        super.aidHandleMessage(what, obj);
        // The cases mix a custom code with view ids, so any new code must not equal
        // R.id.webImageview or R.id.startBtn.
        switch (what) {
            case close_refresh_type:
                finish();
                break;
            // A poster tap opens the main screen with default flags, while the start button below
            // adds FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing
            // MainActivity_ instance in the task.
            case R.id.webImageview:
                Intent intent = new Intent(LoadingMoiveActivity.this, MainActivity_.class);
                startActivity(intent);
                finish();
                break;
            case R.id.startBtn:
                Intent in = new Intent(LoadingMoiveActivity.this, MainActivity_.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
                break;
        }
    }

    @AfterViews
    void init() {
        // getSerializableExtra returns null when the extra is missing, which skips the whole block
        // below.
        openModel = (OpenModel) getIntent().getSerializableExtra(DATA);
        // init and onDestroy both pass the same second argument 5, so the two calls must stay
        // paired.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 5);
        startBtn.setOnClickListener(this);

        if (openModel != null) {
            if (!TextUtils.isEmpty(openModel.getImage())) {
                // Loads asynchronously; the start button only gets its real background once a
                // bitmap arrives, and failure or cancel leaves the views unchanged.
                ImageLoader.getInstance().displayImage(openModel.getImage(), new ImageViewAware(webImageview), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

                        startBtn.setBackgroundResource(R.drawable.loading_start_btn);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
            if (!TextUtils.isEmpty(openModel.getDescription())) {
                description.setText(openModel.getDescription());
            }
            // Video setup happens only with a model; otherwise the poster stays the only media.
            initVideo();
        }

        // Set outside the null check so the poster stays tappable even when no model was passed.
        webImageview.setOnClickListener(this);

    }

    /**
     * Registers listeners and player options first, and only the last call hands over the URL.
     * Anything thrown is caught and logged, so a failed setup leaves the poster screen in place.
     */
    public void initVideo() {
        try {
            contoller = new UsetMediaContoller(LoadingMoiveActivity.this);
            mVideoView.setOnJjCompletionListener(new OnJjCompletionListener() {

                @Override
                public void onJjCompletion() {
                    LogUtils.info(TAG + "====>播放完成");
                    // Restarting on completion makes the video loop until the activity is left.
                    mVideoView.start();
                }
            });
            mVideoView.setOnJjOutsideLinkClick(new OnJjOutsideLinkClickListener() {

                @Override
                public void onJjOutsideLinkClick(String url) {

                }

                @Override
                public void onJjOutsideLinkClose() {

                }
            });
            mVideoView.setOnJjOpenStart(new OnJjOpenStartListener() {

                @Override
                public void onJjOpenStart(String url) {

                }
            });
            mVideoView.setOnJjOpenSuccess(new OnJjOpenSuccessListener() {

                @Override
                public void onJjOpenSuccess() {
                    // Same background as the image-load callback sets; once the video opens, the
                    // poster is taken out of layout with GONE.
                    startBtn.setBackgroundResource(R.drawable.loading_start_btn);
                    webImageview.setVisibility(View.GONE);
                }
            });
            mVideoView.setOnJjBufferStart(new OnJjBufferStartListener() {

                @Override
                public void onJjBufferStartListener(int currentBufferPercentage) {

                }
            });
            mVideoView.setOnJjBufferComplete(new OnJjBufferCompleteListener() {

                @Override
                public void onJjBufferCompleteListener(int currentBufferPercentage) {

                }
            });
            mVideoView.setVideoJjAppKey("YOUR_APP_KEY");// appkey
            mVideoView.setVideoJjPageName("com.almelix.daydaycook");
            mVideoView.setMediaCodecEnabled(true);// 开启多媒体解码
            mVideoView.setVideoJjType(1);// 小视频类型
            mVideoView.setVideoJjSaveExitTime(false);// 保存小视频退出时间
            LogUtils.info("url==>" + openModel.video);
            mVideoView.setVideoJjTitle(openModel.title);
            mVideoView.setResourceVideo(Uri.parse(openModel.video));
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG + "==>onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here ends the loop that the completion listener would otherwise keep
        // restarting.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        // Passing null undoes the registration made in init.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 5);
        LogUtils.info(TAG + "==>onDestroy");
    }

}
