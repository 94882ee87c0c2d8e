/*
 * Picks one ad and one way to leave the screen. The ad comes from the intent, or is rebuilt with
 * Gson from JSON saved under the region code joined to the language type. showAdvert shows the
 * first content whose downloaded file exists. After that, the countdown messages, the video's
 * completion listener or the skip button call startNext. The isFinished flag lets startNext run
 * only once, and any failure during setup goes straight to startNext.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.Advert;
import com.almelix.daydaycook.model.AdvertContent;
import com.almelix.daydaycook.service.DownloadFileService;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.util.Utils;
import com.google.gson.Gson;

import java.io.File;

/**
 * Full-screen start-up ad: shows the first downloaded image (for AD_SECONDS) or plays the video of
 * the ad passed as "locationAdvert", or else of the ad saved by DownloadFileService, then opens
 * TabActivity_ with "isAdview". Started from BaseActivity ("fromBaseActivity") it just closes and
 * the screen below comes back.
 */
public class AdViewActivity extends BaseActivity {
    private static final String TAG = AdViewActivity.class.getSimpleName();
    /**
     * Message code for countdown ticks; aidHandleMessage also switches on R.id.skipButton, so the
     * value must not clash with that id.
     */
    private static final int countdown_refresh_type = 100;
    private static final int AD_SECONDS = 3;

    private ImageView adImageView;
    private VideoView adVideoView;
    private TextView skipButton;
    /**
     * Seconds left on the image countdown; lowered once per tick and never reset.
     */
    private int seconds = AD_SECONDS;
    /**
     * Set by the first startNext call so the countdown, the video end and the skip button together
     * open the next screen only once.
     */
    private boolean isFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSystemBar(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_view);
        adImageView = (ImageView) findViewById(R.id.adImageView);
        adVideoView = (VideoView) findViewById(R.id.adVideoView);
        skipButton = (TextView) findViewById(R.id.skipButton);
        skipButton.setOnClickListener(this);
        try {
            Advert advert = (Advert) getIntent().getSerializableExtra("locationAdvert");
            if (advert == null) {
                // The saved ad's key is regionCode followed directly by language_type, so each
                // region/language pair has its own stored ad.
                String regionCode = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "regioncode");
                String language_type = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "language_type");
                String adJson = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", regionCode + language_type);
                if (!TextUtils.isEmpty(adJson)) {
                    advert = new Gson().fromJson(adJson, Advert.class);
                }
            }
            // No usable content (nothing stored, or no file downloaded yet) means the ad is
            // skipped at once.
            if (!showAdvert(advert)) {
                startNext();
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
            startNext();
        }
    }

    /**
     * 显示第一个已下载的广告内容
     */
    private boolean showAdvert(Advert advert) {
        // A missing ad or content list counts as nothing to show.
        if (advert == null || advert.getAdvertContentList() == null) {
            return false;
        }
        for (AdvertContent advertContent : advert.getAdvertContentList()) {
            // Only contentType "1" is handled as an image; every other value is read as a video.
            if ("1".equals(advertContent.getContentType())) {
                File file = DownloadFileService.getLocalFile(advertContent.getImage());
                // Contents whose file is not on disk are passed over, so the first downloaded one
                // in list order wins.
                if (file.exists()) {
                    adImageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                    adImageView.setVisibility(View.VISIBLE);
                    // Only images start the countdown; the image stays until the counter runs out
                    // or skip is pressed.
                    aidsendMessage(countdown_refresh_type, null);
                    return true;
                }
            } else {
                File file = DownloadFileService.getLocalFile(advertContent.getVideo());
                if (file.exists()) {
                    adVideoView.setVisibility(View.VISIBLE);
                    adVideoView.setVideoPath(file.getPath());
                    adVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            startNext();
                        }
                    });
                    adVideoView.start();
                    // Videos have no countdown: the button shows plain skip text, and the screen
                    // ends on completion or skip.
                    skipButton.setText(R.string.ad_skip);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            case countdown_refresh_type:
                // With AD_SECONDS = 3 the button shows 3, 2 and 1 at one-second steps; the fourth
                // message finds seconds at 0 and leaves, about three seconds after the image
                // appears.
                if (seconds <= 0) {
                    startNext();
                } else {
                    skipButton.setText(getString(R.string.ad_skip_seconds, seconds));
                    seconds--;
                    aidsendMessage(countdown_refresh_type, null, 1000);
                }
                break;
            case R.id.skipButton:
                startNext();
                break;
        }
    }

    private void startNext() {
        if (isFinished) {
            return;
        }
        isFinished = true;
        // Without the flag this is the start-up path and the tab screen is opened; with it the
        // activity only finishes.
        if (!getIntent().getBooleanExtra("fromBaseActivity", false)) {
            Intent intent = new Intent(this, TabActivity_.class);
            intent.putExtra("isAdview", true);
            startActivity(intent);
        }
        finish();
        // Called after finish so the fade replaces the default close animation.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }
}
