/*
 * Plays one video at a time through a single MediaPlayer drawn on a SurfaceView child, and reports
 * its state to the controller and the listeners. setResourceVideo starts each load: for type 4 it
 * fetches the address on a background thread, keeps the qualities the reply lists in mQualityUrls
 * in the order 1080P, 720P, 480P and opens the first; any other type opens the address directly.
 * openVideo releases the previous player, builds a new one and prepares it asynchronously;
 * onPrepared applies a pending seek and starts playback unless the window is hidden. mPrepared
 * guards every call that reaches the player. With saving on, the position is stored per address in
 * SharedPreferences on stop and removed when the video ends.
 */
package cn.com.oblenex.venvy.param;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.almelix.daydaycook.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.com.oblenex.venvy.domain.parse.VideoSDKParseBean;
import cn.com.oblenex.venvy.domain.parse.VideoSDKParseSDItem;
import cn.com.oblenex.venvy.domain.parse.VideoSDKParseSeg;
import cn.com.oblenex.venvy.json.VideoSDKJsonParser;

/**
 * A video view on Android's MediaPlayer. It opens the video as soon as it is given (the picture
 * joins when the surface is ready), starts it when it is prepared and tells its listeners. Type 4
 * means the address is the parse service's, whose reply lists the video in several qualities
 * (1080P, 720P, 480P); the others are the video's own address. The controller set on it is laid
 * over the picture. The video stops when the view leaves its window.
 */
public class JjVideoView extends FrameLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener
{
    /**
     * setVideoQuality maps its index onto these labels; loadQualities fills only the first three,
     * so 320P and 240P never have an address.
     */
    private static final String[] QUALITY_LABELS = {"1080P", "720P", "480P", "320P", "240P"};
    /**
     * SharedPreferences file mapping each video address to its saved position in ms.
     */
    private static final String EXIT_TIME_FILE = "venvy_exit_time";
    public static final int VIDEO_SCALE_FIT = 0;
    public static final int VIDEO_SCALE_STRETCH = 1;
    public static final int VIDEO_SCALE_ZOOM = 2;

    private final SurfaceView mSurfaceView;
    /**
     * Brings the background fetch result back to the main thread, where the player and the views
     * are touched.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mMediaPlayer;
    /**
     * mPrepared holds from onPrepared until release; mCompleted from onCompletion until start,
     * seekTo or release.
     */
    private boolean mPrepared;
    private boolean mCompleted;
    /**
     * mHidden follows window visibility; mStartWhenShown marks a start deferred because preparing
     * finished while hidden.
     */
    private boolean mHidden;
    private boolean mStartWhenShown;
    /**
     * Position in ms applied once in onPrepared and then cleared; 0 means none.
     */
    private long mSeekWhenPrepared;
    private int mCurrentBufferPercentage;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mScaleMode = VIDEO_SCALE_FIT;
    private int mVideoJjType;
    private String mTitle;
    private String mAppKey;
    private String mPageName;
    private boolean mMediaCodecEnabled;
    private boolean mSaveExitTime;
    private String mUrl;
    /**
     * LinkedHashMap keeps insertion order, so the first key is the best quality found.
     */
    private final Map<String, String> mQualityUrls = new LinkedHashMap<>();
    /**
     * Label now playing; null for direct addresses.
     */
    private String mQuality;
    private JjMediaContoller mMediaController;
    private View mBufferingView;
    private SetOnTitleListener mTitleListener;
    private OnJjOpenStartListener mOnJjOpenStart;
    private OnJjOpenSuccessListener mOnJjOpenSuccess;
    private OnJjBufferStartListener mOnJjBufferStart;
    private OnJjBufferCompleteListener mOnJjBufferComplete;
    private OnJjCompletionListener mOnJjCompletion;
    private OnJjOutsideLinkClickListener mOnJjOutsideLinkClick;
    private OnDayDayCookBuyListener mOnDayDayBuy;
    private OnDayDayCookShopCartListener mOnDayDayShopCart;

    public JjVideoView(Context context)
    {
        this(context, null);
    }

    public JjVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        // Surface callbacks come independently of loading, so surfaceCreated attaches the display
        // to a player made earlier.
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoJjAppKey(String appKey)
    {
        mAppKey = appKey;
    }

    public void setVideoJjPageName(String pageName)
    {
        mPageName = pageName;
    }

    /** MediaPlayer always decodes with the platform's codecs; the wish is only kept. */
    public void setMediaCodecEnabled(boolean enabled)
    {
        mMediaCodecEnabled = enabled;
    }

    /** When on, the place where the user left a video is kept and playback goes on from there. */
    public void setVideoJjSaveExitTime(boolean save)
    {
        mSaveExitTime = save;
    }

    public void setVideoJjType(int type)
    {
        mVideoJjType = type;
    }

    public void setVideoJjTitle(String title)
    {
        mTitle = title;
        if (mMediaController != null)
            mMediaController.setFileName(title);
    }

    public void setMediaController(JjMediaContoller controller)
    {
        // A replaced controller is removed from the layout first.
        if (mMediaController != null)
            removeView(mMediaController);
        mMediaController = controller;
        if (mTitle != null)
            controller.setFileName(mTitle);
        // Added after the surface view, so it is drawn above the picture.
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.setMediaPlayer(this);
    }

    /** Shown while the player waits for data. */
    public void setMediaBufferingView(View view)
    {
        mBufferingView = view;
    }

    public void SetOnTitleListener(SetOnTitleListener listener)
    {
        mTitleListener = listener;
    }

    public void setOnJjOpenStart(OnJjOpenStartListener listener)
    {
        mOnJjOpenStart = listener;
    }

    public void setOnJjOpenSuccess(OnJjOpenSuccessListener listener)
    {
        mOnJjOpenSuccess = listener;
    }

    public void setOnJjBufferStart(OnJjBufferStartListener listener)
    {
        mOnJjBufferStart = listener;
    }

    public void setOnJjBufferComplete(OnJjBufferCompleteListener listener)
    {
        mOnJjBufferComplete = listener;
    }

    public void setOnJjCompletionListener(OnJjCompletionListener listener)
    {
        mOnJjCompletion = listener;
    }

    /** Links and product tags laid over a video come from the video service; plain files carry none. */
    public void setOnJjOutsideLinkClick(OnJjOutsideLinkClickListener listener)
    {
        mOnJjOutsideLinkClick = listener;
    }

    public void setOnDayDayBuyListener(OnDayDayCookBuyListener listener)
    {
        mOnDayDayBuy = listener;
    }

    public void setOnDayDayShopCartListener(OnDayDayCookShopCartListener listener)
    {
        mOnDayDayShopCart = listener;
    }

    public void setResourceVideo(Uri uri)
    {
        setResourceVideo(uri.toString());
    }

    public void setResourceVideo(String url)
    {
        mUrl = url;
        mQualityUrls.clear();
        mQuality = null;
        // Looked up by the full address; 0 when nothing was saved or saving is off.
        mSeekWhenPrepared = mSaveExitTime ? exitTimes().getLong(url, 0L) : 0L;
        if (mOnJjOpenStart != null)
            mOnJjOpenStart.onJjOpenStart(getContext().getString(R.string.views_venvy_opening));
        if (mVideoJjType == 4)
            loadQualities(url);
        else
            openVideo(url);
    }

    /** Asks the parse service for the qualities of the video, then opens the best one. */
    private void loadQualities(final String url)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final VideoSDKParseBean bean = VideoSDKJsonParser.parseBean(fetch(url));
                mMainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A reply for an address that is no longer current is dropped: a newer
                        // setResourceVideo changed mUrl, or detaching set it to null.
                        if (!url.equals(mUrl))
                            return;
                        if (bean != null && bean.getMsg() != null && bean.getMsg().getSegs() != null)
                        {
                            VideoSDKParseSeg segs = bean.getMsg().getSegs();
                            putQuality("1080P", segs.getM1080P(), segs.getM1080p());
                            putQuality("720P", segs.getM720P(), segs.getM720p());
                            // 480P has only the mSD list, with no second list to fall back on.
                            putQuality("480P", segs.getmSD(), null);
                        }
                        // With no usable address the error path runs: it releases any player,
                        // hides the buffering view and shows the error toast.
                        if (mQualityUrls.isEmpty())
                        {
                            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                            return;
                        }
                        // First in insertion order, e.g. 720P when no 1080P address came back.
                        mQuality = mQualityUrls.keySet().iterator().next();
                        openVideo(mQualityUrls.get(mQuality));
                    }
                });
            }
        }).start();
    }

    private void putQuality(String label, List<VideoSDKParseSDItem> first, List<VideoSDKParseSDItem> second)
    {
        // The first list is used unless it is null or empty, then the second; only the first
        // item's address is taken, and an empty one is skipped.
        List<VideoSDKParseSDItem> items = first != null && !first.isEmpty() ? first : second;
        if (items != null && !items.isEmpty() && items.get(0).getUrl() != null && items.get(0).getUrl().length() > 0)
            mQualityUrls.put(label, items.get(0).getUrl());
    }

    /**
     * Runs on the background thread; returns the body as UTF-8, or an empty string on any
     * exception such as a bad address, timeout or HTTP error.
     */
    private static String fetch(String address)
    {
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL(address).openConnection();
            // Up to 15 s to connect and 15 s for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e)
        {
            return "";
        } finally
        {
            if (connection != null)
                connection.disconnect();
        }
    }

    private void openVideo(String url)
    {
        // Keeps one player at a time; release also resets the prepared, completed and
        // deferred-start flags.
        release();
        try
        {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(getContext(), Uri.parse(url));
            // Without a surface yet, surfaceCreated attaches the display later.
            if (mSurfaceHolder != null)
                mMediaPlayer.setDisplay(mSurfaceHolder);
            mCurrentBufferPercentage = 0;
            // The buffering view stays until onPrepared or onError hides it.
            setBuffering(true);
            mMediaPlayer.prepareAsync();
        } catch (Exception e)
        {
            // Setup failures, such as a bad data source, take the same path as player errors,
            // which also releases the partly built player.
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void release()
    {
        if (mMediaPlayer != null)
        {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mCompleted = false;
        mStartWhenShown = false;
    }

    private SharedPreferences exitTimes()
    {
        return getContext().getSharedPreferences(EXIT_TIME_FILE, Context.MODE_PRIVATE);
    }

    private void setBuffering(boolean buffering)
    {
        if (mBufferingView != null)
            mBufferingView.setVisibility(buffering ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        mPrepared = true;
        setBuffering(false);
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();
        requestLayout();
        // Cast to int because MediaPlayer.seekTo takes int ms; clearing afterwards makes the seek
        // one-shot.
        if (mSeekWhenPrepared > 0L)
            mp.seekTo((int) mSeekWhenPrepared);
        mSeekWhenPrepared = 0L;
        // Hidden window: start waits for onWindowVisibilityChanged.
        if (mHidden)
            mStartWhenShown = true;
        else
            mp.start();
        if (mTitleListener != null)
            mTitleListener.setTitle();
        if (mMediaController != null)
            mMediaController.onPlayerPrepared();
        if (mOnJjOpenSuccess != null)
            mOnJjOpenSuccess.onJjOpenSuccess();
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        mCompleted = true;
        // The entry is removed so a finished video opens from the beginning next time.
        if (mSaveExitTime && mUrl != null)
            exitTimes().edit().remove(mUrl).apply();
        if (mMediaController != null)
            mMediaController.onPlayerCompletion();
        if (mOnJjCompletion != null)
            mOnJjCompletion.onJjCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        release();
        setBuffering(false);
        Toast.makeText(getContext(), R.string.views_venvy_error, Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra)
    {
        // Start and end of buffering toggle the buffering view and pass the last buffer percent
        // on.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
        {
            setBuffering(true);
            if (mOnJjBufferStart != null)
                mOnJjBufferStart.onJjBufferStartListener(mCurrentBufferPercentage);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
        {
            setBuffering(false);
            if (mOnJjBufferComplete != null)
                mOnJjBufferComplete.onJjBufferCompleteListener(mCurrentBufferPercentage);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        // 0..100; the controller shows it as secondary progress.
        mCurrentBufferPercentage = percent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
    {
        mVideoWidth = width;
        mVideoHeight = height;
        requestLayout();
    }

    public void start()
    {
        mCompleted = false;
        // Before preparing this does nothing to the player; onPrepared starts playback itself
        // unless hidden.
        if (mPrepared)
            mMediaPlayer.start();
    }

    public void pause()
    {
        if (mPrepared && mMediaPlayer.isPlaying())
            mMediaPlayer.pause();
    }

    public boolean isPlaying()
    {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public long getDuration()
    {
        // 0 until prepared, which the controller takes as an unknown length.
        return mPrepared ? mMediaPlayer.getDuration() : 0L;
    }

    public long getCurrentPosition()
    {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0L;
    }

    int getBufferPercentage()
    {
        return mCurrentBufferPercentage;
    }

    public void seekTo(long msec)
    {
        mCompleted = false;
        // Before preparing, the target is kept and applied in onPrepared.
        if (mPrepared)
            mMediaPlayer.seekTo((int) msec);
        else
            mSeekWhenPrepared = msec;
    }

    /** Stops and lets the player go; the place is kept first if asked for. */
    public void stopPlayback()
    {
        // Saved only mid-video: a finished video has had its entry removed, and an unprepared one
        // has no position yet.
        if (mSaveExitTime && mPrepared && !mCompleted && mUrl != null)
            exitTimes().edit().putLong(mUrl, mMediaPlayer.getCurrentPosition()).apply();
        release();
    }

    /** 0 1080P, 1 720P, 2 480P, 3 320P, 4 240P; goes on from the same place. */
    public void setVideoQuality(int quality)
    {
        // quality must be 0..4, other values throw ArrayIndexOutOfBoundsException.
        String label = QUALITY_LABELS[quality];
        String url = mQualityUrls.get(label);
        // An unknown quality or the one already playing changes nothing.
        if (url == null || label.equals(mQuality))
            return;
        // 0 when not prepared, in which case no seek follows.
        mSeekWhenPrepared = getCurrentPosition();
        mQuality = label;
        openVideo(url);
    }

    List<String> getQualityLabels()
    {
        // A copy, in preference order.
        return new ArrayList<>(mQualityUrls.keySet());
    }

    String getQuality()
    {
        return mQuality;
    }

    /** 0 fits the picture in, 1 stretches it over the view, 2 fills the view and crops. */
    public void scale(int mode)
    {
        mScaleMode = mode;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        // No size yet or stretch mode: the surface keeps the full-view bounds super.onLayout gave
        // it.
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || mScaleMode == VIDEO_SCALE_STRETCH)
            return;
        float videoRatio = (float) mVideoWidth / mVideoHeight;
        boolean wider = videoRatio > (float) width / height;
        int w;
        int h;
        // Fit fills the width when the video is wider than the view; zoom fills the width when it
        // is narrower, overflowing the height. Example: 1920x1080 in a 1080x1080 view, ratio 1.78:
        // fit gives 1080x607 at top 236; zoom gives 1920x1080 at left -420, clipped by the frame.
        if (wider == (mScaleMode == VIDEO_SCALE_FIT))
        {
            w = width;
            h = (int) (width / videoRatio);
        } else
        {
            h = height;
            w = (int) (height * videoRatio);
        }
        // Centres the surface; offsets go negative when zoom overflows.
        int l = (width - w) / 2;
        int t = (height - h) / 2;
        mSurfaceView.layout(l, t, l + w, t + h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        mSurfaceHolder = holder;
        // A player opened before the surface existed gets its display here.
        if (mMediaPlayer != null)
            mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        mSurfaceHolder = null;
        // Detaches the display so the player stops drawing into a destroyed surface.
        if (mMediaPlayer != null)
            mMediaPlayer.setDisplay(null);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
        mHidden = visibility != View.VISIBLE;
        // The screen went to the background: the video waits for the user.
        if (visibility != View.VISIBLE)
        {
            // A video paused here is not resumed on return; only a start deferred by onPrepared
            // is.
            pause();
            if (mMediaController != null)
                mMediaController.updatePausePlay();
        } else if (mStartWhenShown)
        {
            mStartWhenShown = false;
            start();
            if (mMediaController != null)
                mMediaController.updatePausePlay();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // stopPlayback saves the position before releasing; clearing mUrl makes a pending quality
        // reply be dropped.
        stopPlayback();
        mUrl = null;
        super.onDetachedFromWindow();
    }
}
