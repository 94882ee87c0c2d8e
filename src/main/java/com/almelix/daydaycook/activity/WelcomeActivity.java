/*
 * Shows a full-screen launch page and, while it fades in, runs a chain of startup requests. The
 * chain checks the region, picks and saves a set of API hosts, fetches a public key, sends an
 * RSA-encrypted AES key and stores the decrypted access token in Global. Each request is sent
 * through sendHttp with a type code, and aidHandleMessage uses that code to choose the branch that
 * reads the reply and starts the next step. When the fade ends, saved flags choose one route: a
 * first-run video, the advert screen, or the main tab screen.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.AccessTokenIdModel;
import com.almelix.daydaycook.model.Advert;
import com.almelix.daydaycook.model.AdvertModel;
import com.almelix.daydaycook.model.CheckModel;
import com.almelix.daydaycook.model.EncodeKeysModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.EncodeUtil;
import com.almelix.daydaycook.util.IpHostUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_welcome)
@Fullscreen
public class WelcomeActivity extends BaseActivity {
    private final static String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Set only by a successful advert reply, and passed to the advert screen only when it is
     * non-null.
     */
    private Advert httpAdvert;
    /**
     * Request type codes: each tags one sendHttp call and selects the matching case in
     * aidHandleMessage.
     */
    private final static int queryoneContent_network_refresh_type = 102;//获取随机广告
    private final static int check_network_refresh_type = 103;//主地址切换
    private final static int key_network_refresh_type = 104;//加密key获取
    private final static int token_network_refresh_type = 105;//Token获取
    @ViewById
    ImageView startBtn;
    @ViewById
    RelativeLayout viewLayout;
    @ViewById
    RelativeLayout videoLayout;
    @ViewById
    RelativeLayout rootview;
    @ViewById
    RelativeLayout rl_turn;
    @ViewById
    VideoView mVideoView;
    /**
     * Empty until playVideo saves "1", so the launch video plays only on the first run.
     */
    private String videoStart;
    /**
     * Saved advert data for the current region and language; only whether it is empty matters
     * here.
     */
    private String advertJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSystemBar(false);
        super.onCreate(savedInstanceState);
        // 已有实例被带到前台时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
    }

    /**
     * Runs once the views are bound. Any Throwable during setup skips the splash and opens the
     * main screen at once.
     */
    @AfterViews
    void init() {
        try {
            String local = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "regioncode");
            String language = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "language_type");
            // The advert key joins the region and the language, e.g. region "HK" and language "en"
            // give the key "HKen".
            String advertLocationPath = local + language;
            LogUtils.e(TAG, "advertLocationPath=" + advertLocationPath);
            videoStart = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "video_start");
            advertJson = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", advertLocationPath);
            LogUtils.e(TAG, "advertJson=" + advertJson);

            //初始化主地址服务器，获取主地址
            initMainLand();
            // An android.resource URI made of the package name and the raw resource id, pointing
            // at the bundled video.
            mVideoView.setVideoURI(Uri.parse("android.resource://com.almelix.daydaycook/"
                    + R.raw.launch_video));
            ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
            lp.width = Global.mScreenWidth;
            lp.height = Global.mScreenHeight;
            mVideoView.setLayoutParams(lp);

            // Fades the root view from transparent to opaque over 3000 ms, and the end of the fade
            // picks the next screen.
            Animation aAnimation = new AlphaAnimation(0, 1);
            aAnimation.setDuration(3000);
            aAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The order matters: the first run always gets the video, even if an advert is
                    // saved; after that, no saved advert means the main screen.
                    if (TextUtils.isEmpty(videoStart)) {
                        playVideo();
                    } else if (TextUtils.isEmpty(advertJson)) {
                        startMainActivity();
                    } else {
                        startAdViewActivity();
                    }
                }
            });
            rootview.startAnimation(aAnimation);
            // Clicks go to this activity, and aidHandleMessage handles the start button's id by
            // opening the main screen.
            startBtn.setOnClickListener(this);
            RelativeLayout.LayoutParams ll = (android.widget.RelativeLayout.LayoutParams) mVideoView
                    .getLayoutParams();
            ll.width = Global.mScreenWidth;
            ll.height = Global.mScreenHeight;
            mVideoView.setLayoutParams(ll);
        } catch (Throwable e) {
            e.printStackTrace();
            startMainActivity();
        }
    }

    private void playVideo() {
        // The flag is saved before playback starts, so an interrupted first video is still not
        // shown again.
        Utils.setLocalSaveStr(Global.mContext, "daydaycook_save_file", "video_start", "1");
        viewLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        mVideoView.start();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(false);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // After the video ends, playback is stopped and moved back to the start before
                // leaving for the main screen.
                mVideoView.stopPlayback();
                mVideoView.seekTo(1);
                startMainActivity();
            }
        });
    }

    /**
     * 获取一张启动页广告图片
     */
    private void queryOneContent() {
        // Asks for one launch advert with no parameters; a code "200" reply fills httpAdvert.
        sendHttp(new TypeReference<AdvertModel>() {
        }.getType(), Comm.queryoneContent, null, queryoneContent_network_refresh_type);
    }

    /**
     * 主地址获取方法
     */
    private void initMainLand() {
        // First step of the startup chain; its reply triggers initKey.
        sendHttp(new TypeReference<CheckModel>() {
                 }.getType(),
                Comm.check, null, check_network_refresh_type);
    }

    /**
     * 加密key获取方法
     */
    private void initKey() {
        // The device id is sent as "cid" so the server can return a public key for this client.
        HashMap<String, Object> publickeyparams = new HashMap<>();
        publickeyparams.put("cid", Global.openUDID);
        sendHttp(new TypeReference<EncodeKeysModel>() {
        }.getType(), Comm.getEncodeKeys, publickeyparams, key_network_refresh_type);
    }

    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            case 1://数据
                try {
                    // A wrong object type throws here and is caught by the outer catch, which only
                    // logs it.
                    ResponseModel res = (ResponseModel) obj;
                    switch (res.type) {
                        case queryoneContent_network_refresh_type:
                            try {
                                // The status code is compared as the string "200"; failures in
                                // this branch are logged and do not stop other requests.
                                if (res.code.equals("200")) {
                                    AdvertModel model = ((AdvertModel) res.data);
                                    if (model != null) {
                                        httpAdvert = model.getAdvert();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case check_network_refresh_type:
                            CheckModel mCheckModel = (CheckModel) res.data;
                            if (mCheckModel != null) {
                                // The server's mainland value is adopted only when neither it nor
                                // the region code is the -1 marker; otherwise the earlier Global
                                // value stays.
                                if ((mCheckModel.mainland != -1) && (!mCheckModel.regionCode.equals("-1"))) {
                                    Global.mCheckModel.mainland = mCheckModel.mainland;
                                }
                                // Any mainland value other than 1 selects the first host set. Each
                                // branch sets all three Global hosts before changeApiServer runs,
                                // then saves them.
                                if (Global.mCheckModel.mainland != 1) {
                                    //海外
                                    Global.cmsHost = "http://apihk.example/";
                                    Global.adHost = "http://ads.example/hkadplat/";
                                    Global.emsHost = "http://shop.example/ecom/";
                                    IpHostUtils.changeApiServer();
                                    Utils.setLocalSave(this, "daydaycook_save_file", "cms_host", Global.cmsHost);
                                    Utils.setLocalSave(this, "daydaycook_save_file", "ad_host", Global.adHost);
                                    Utils.setLocalSave(this, "daydaycook_save_file", "ems_host", Global.emsHost);

                                } else {
                                    //非海外
                                    Global.cmsHost = "http://api.example/";
                                    Global.adHost = "http://ads.example/adplat/";
                                    Global.emsHost = "http://shop.example/ecom/";
                                    IpHostUtils.changeApiServer();
                                    Utils.setLocalSave(this, "daydaycook_save_file", "cms_host", Global.cmsHost);
                                    Utils.setLocalSave(this, "daydaycook_save_file", "ad_host", Global.adHost);
                                    Utils.setLocalSave(this, "daydaycook_save_file", "ems_host", Global.emsHost);
                                }
                                // Saves the mainland value from the reply itself, which may differ
                                // from the Global value kept above.
                                Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "mainland", String.valueOf(mCheckModel.mainland));
                                // The key request is made only when a check reply was parsed, so a
                                // null reply ends the chain here.
                                initKey();
                            }
                            break;
                        case key_network_refresh_type:
                            EncodeKeysModel keyModel = (EncodeKeysModel) res.data;
                            // A null key reply throws here and is caught and logged, which ends
                            // the chain before a token is requested.
                            String publicKey = keyModel.publickKey;
                            LogUtils.e(TAG, "publicKey = " + publicKey);

                            // A fresh AES key is made locally; only its RSA-encrypted form is
                            // sent, and the plain key stays in Global.
                            RSAPublicKey rsaPublicKey = EncodeUtil.getRSAPublicKey(publicKey);
                            String aesKey = EncodeUtil.initKey();
                            String encodeKey = EncodeUtil.RSAEncode(rsaPublicKey, aesKey);
                            LogUtils.e(TAG, "encodeKey = " + encodeKey);
                            if (!TextUtils.isEmpty(encodeKey)) {
                                // Stored before the token request because the token reply is
                                // decrypted with this key; an empty encryption result sends no
                                // request.
                                Global.aesKey = aesKey;
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("cid", Global.openUDID);
                                params.put("key", encodeKey);
                                sendHttp(new TypeReference<AccessTokenIdModel>() {
                                         }.getType(),
                                        Comm.getToken, params, token_network_refresh_type);
                            }
                            break;
                        case token_network_refresh_type:
                            AccessTokenIdModel accessTokenIdModel = (AccessTokenIdModel) res.data;
                            if (accessTokenIdModel != null && !TextUtils.isEmpty(accessTokenIdModel.accessTokenId)) {
                                // The token arrives AES-encrypted and becomes Global.tokenId only
                                // when both the key and the decrypted token are non-empty.
                                String accessTokenId = EncodeUtil.decrypt(Global.aesKey, accessTokenIdModel.accessTokenId);
                                if (!TextUtils.isEmpty(Global.aesKey)
                                        && !TextUtils.isEmpty(accessTokenId)) {
                                    Global.tokenId = accessTokenId;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, e);
                }
                break;
            // Start button tap: goes straight to the main screen, without waiting for the fade or
            // the request chain.
            case R.id.startBtn:
                try {
                    startMainActivity();
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, e);
                }
                break;
        }
    }

    /**
     * Opens the generated tab activity and finishes this one, so Back does not return to the
     * splash; failures are only logged.
     */
    private void startMainActivity() {
        try {
            LogUtils.e(TAG, "startMainActivity");
            Intent intent = new Intent(this, TabActivity_.class);

            startActivity(intent);
            finish();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * The fetched advert is attached as "locationAdvert" only when one arrived, and the
     * zero-argument transition removes the switch animation.
     */
    private void startAdViewActivity() {
        try {
            LogUtils.e(TAG, "startAdViewActivity");
            Intent intent = new Intent(this, AdViewActivity.class);
            if (httpAdvert != null) {
                intent.putExtra("locationAdvert", httpAdvert);
            }
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }
}
