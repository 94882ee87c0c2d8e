/*
 * Builds and runs the video screen's full controls on top of JjMediaContoller. The constructor
 * wires the gesture detector, the handler and the effects dialog builder. makeControllerView
 * inflates the bars and hooks each button and popup to its listener, and show and hide move the
 * bars in and out while queuing handler messages. Touches go through onTouchEvent to
 * MediaGestures, whose callbacks in mTouchListener change brightness and volume or toggle the
 * bars. mScreenLocked and mPopwindowIsShow are shared with the listener classes: while locked only
 * the lock button appears, and while a popup is open hide does nothing. makeControllerView must
 * run before lock or setOperationInfo, which use the views it finds.
 */
package cn.com.oblenex.venvy.param;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almelix.daydaycook.R;

import java.util.Arrays;

import cn.com.oblenex.venvy.dialog.EffectsDialogBuilder;

/**
 * The full player controls of the video screen: a top bar (back or turn, title, picture scale,
 * quality, more), a bottom bar (play/pause, seek, times, full screen), a lock that leaves only
 * itself working, and touch gestures for brightness and volume. The actions live in the
 * listeners beside this class.
 */
public class VideoJjMediaContoller extends JjMediaContoller
{
    /**
     * Kept as an Activity because the brightness slide changes this activity's window attributes.
     */
    Activity mContext;
    AudioManager mAM;
    /**
     * Set by onPlayerCompletion and cleared again by onPlayerPrepared.
     */
    boolean mCompletiond;
    boolean mScreenLocked;
    /**
     * While true, hide returns at once; the popups' dismiss listener clears it and shows the bars
     * again.
     */
    boolean mPopwindowIsShow;
    boolean mInstantSeeking = false;
    View mControlsLayout;
    View mSystemInfoLayout;
    ImageButton mLockButton;
    TextView mPopupInfoView;
    TextView mOperationVolLum;
    TextView mQualityView;
    TextView mScaleView;
    Animation mAnimSlideOutTop;
    Animation mAnimSlideOutBottom;
    ArrayAdapter<String> mAdapter;
    ArrayAdapter<String> mScaleAdapter;
    PopupWindow mMassPopupWindow;
    PopupWindow mScalePopupWindow;
    PopupWindow mMorePopupWindow;
    EffectsDialogBuilder mBuilder;
    MediaGestures mGestures;
    /**
     * The system volume as a float during one slide, so small moves add up across steps; -1 means
     * it has not been read yet for the current gesture.
     */
    private float mVolume = -1F;

    /**
     * MediaGestures calls these for taps and for slides on the left or right side; percent is
     * added to the current level.
     */
    final MediaGestures.TouchListener mTouchListener = new MediaGestures.TouchListener()
    {
        @Override
        public void onSingleTap()
        {
            // The single tap toggles even while locked, so the user can still bring back the lock
            // button, which show reveals alone in that state.
            if (mShowing)
                hide();
            else
                show();
        }

        @Override
        public void onDoubleTap()
        {
            // Ignored while locked or before a player is attached.
            if (isLocked() || mPlayer == null)
                return;
            doPauseResume();
            show();
        }

        @Override
        public void onLeftSlide(float percent)
        {
            if (isLocked())
                return;
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            // A negative screenBrightness means the window follows the system setting, so the
            // slide then starts from 0.5. Example: -1 with a slide of 0.1 gives 0.6, and the text
            // shows 60.
            float brightness = lp.screenBrightness < 0F ? 0.5F : lp.screenBrightness;
            // The result is held between 0.01 and 1 whatever the slide.
            lp.screenBrightness = Math.max(0.01F, Math.min(1F, brightness + percent));
            mContext.getWindow().setAttributes(lp);
            showVolLum(mContext.getString(R.string.views_venvy_brightness, (int) (lp.screenBrightness * 100)));
        }

        @Override
        public void onRightSlide(float percent)
        {
            if (isLocked())
                return;
            // The slide is scaled by the stream's maximum: with a maximum of 15, a level of 7 and
            // percent 0.2, mVolume becomes 7 + 3 = 10, the stream is set to 10 and the text shows
            // 10 * 100 / 15 = 66.
            int max = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0F)
                mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            mVolume = Math.max(0F, Math.min(max, mVolume + percent * max));
            mAM.setStreamVolume(AudioManager.STREAM_MUSIC, (int) mVolume, 0);
            showVolLum(mContext.getString(R.string.views_venvy_volume, (int) (mVolume * 100 / max)));
        }

        @Override
        public void onGestureEnd()
        {
            // Resetting makes the next gesture read the stream again, so a volume changed by other
            // means between gestures is picked up.
            mVolume = -1F;
            // Any pending message 6 is replaced, so it is sent once, 500 ms after the last gesture
            // ends.
            mHandler.removeMessages(6);
            mHandler.sendEmptyMessageDelayed(6, 500L);
        }
    };

    /**
     * fromXml: the controls are made for a screen that has the video view in its layout; they
     * are always laid over that view.
     */
    public VideoJjMediaContoller(Activity context, boolean fromXml)
    {
        super(context);
        mContext = context;
        mAM = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The handler is made after super and is given this controller; show, hide,
        // setOperationInfo and the gestures all post to it.
        mHandler = new MediaControllerHandler(this);
        mGestures = new MediaGestures(context, this);
        mGestures.setTouchListener(mTouchListener, true);
        mBuilder = new EffectsDialogBuilder(context);
    }

    @Override
    View makeControllerView()
    {
        View root = LayoutInflater.from(mContext).inflate(R.layout.views_venvy_video_controller, this, false);
        bindViews(root);
        mControlsLayout = root.findViewById(R.id.views_venvy_top);
        mSystemInfoLayout = root.findViewById(R.id.views_venvy_bottom);
        mLockButton = (ImageButton) root.findViewById(R.id.views_venvy_lock);
        mPopupInfoView = (TextView) root.findViewById(R.id.views_venvy_info);
        mOperationVolLum = (TextView) root.findViewById(R.id.views_venvy_vol_lum);
        mQualityView = (TextView) root.findViewById(R.id.views_venvy_quality);
        mScaleView = (TextView) root.findViewById(R.id.views_venvy_scale);
        // The bars and the lock button start hidden; show makes them visible.
        mControlsLayout.setVisibility(View.GONE);
        mSystemInfoLayout.setVisibility(View.GONE);
        mLockButton.setVisibility(View.GONE);

        // Each listener is given this controller and acts on its fields and methods.
        mPauseButton.setOnClickListener(new PlayPauseClickListener(this));
        mProgress.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        mLockButton.setOnClickListener(new LockClickListener(this));
        root.findViewById(R.id.views_venvy_fullscreen).setOnClickListener(new FullscreenClickListener(this));
        root.findViewById(R.id.views_venvy_orientation).setOnClickListener(new OrientationClickListener(this));
        mScaleView.setOnClickListener(new ScaleClickListener(this));
        mQualityView.setOnClickListener(new MassClickListener(this));
        root.findViewById(R.id.views_venvy_more).setOnClickListener(new MoreClickListener(this));

        // The top bar slides up by its own height and the bottom bar down by its own height.
        mAnimSlideOutTop = slideOut(mControlsLayout, -1F);
        mAnimSlideOutBottom = slideOut(mSystemInfoLayout, 1F);

        mScaleAdapter = new ArrayAdapter<>(mContext, R.layout.views_venvy_popup_item,
                mContext.getResources().getStringArray(R.array.views_venvy_scales));
        // The scale label starts at the first entry of the scales array.
        mScaleView.setText(mScaleAdapter.getItem(0));
        // The quality adapter starts empty; onPlayerPrepared fills it, and the quality popup built
        // on this same adapter then lists the new labels.
        mAdapter = new ArrayAdapter<>(mContext, R.layout.views_venvy_popup_item);
        mScalePopupWindow = makePopup(mScaleAdapter, new ScaleItemClickListener(this));
        mMassPopupWindow = makePopup(mAdapter, new QualityItemClickListener(this));
        mMorePopupWindow = makePopup(new ArrayAdapter<>(mContext, R.layout.views_venvy_popup_item,
                Arrays.asList(mContext.getResources().getStringArray(R.array.views_venvy_more))),
                new MoreItemClickListener(this));
        return root;
    }

    /** Slides the bar out of the screen (up for -1, down for 1) and then takes it away. */
    private Animation slideOut(final View bar, float toYDelta)
    {
        // Y moves from 0 to toYDelta times the bar's own height, over 300 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(300L);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // show clears the animation and makes the bars visible if it runs during a
                // slide-out, so this check keeps a bar that was shown again from being removed.
                if (!mShowing)
                    bar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
        return animation;
    }

    private PopupWindow makePopup(ArrayAdapter<String> adapter, AdapterView.OnItemClickListener listener)
    {
        ListView list = (ListView) LayoutInflater.from(mContext).inflate(R.layout.views_venvy_popup_list, null);
        list.setAdapter(adapter);
        list.setOnItemClickListener(listener);
        // The popup is focusable, so it takes the touches and keys while open.
        PopupWindow popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with setOutsideTouchable lets a tap outside the list
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // A popup closed by an outside tap gives the controls their time again.
                if (mPopwindowIsShow)
                {
                    mPopwindowIsShow = false;
                    show();
                }
            }
        });
        return popupWindow;
    }

    @Override
    void onPlayerPrepared()
    {
        // Labels are replaced on each prepare, so qualities of an earlier video go away; with no
        // labels the quality button is hidden.
        mAdapter.clear();
        mAdapter.addAll(mPlayer.getQualityLabels());
        mQualityView.setVisibility(mAdapter.isEmpty() ? View.GONE : View.VISIBLE);
        mQualityView.setText(mPlayer.getQuality());
        mCompletiond = false;
        super.onPlayerPrepared();
    }

    @Override
    void onPlayerCompletion()
    {
        // The bars stay until play is pressed again.
        mCompletiond = true;
        // A timeout of 0 queues no FADE_OUT.
        show(0);
    }

    @Override
    public void show(int timeout)
    {
        // mRoot is null until the controller view exists, and then there is nothing to show.
        if (mRoot == null)
            return;
        mRoot.setVisibility(View.VISIBLE);
        // Only the change from hidden to shown sets visibility, progress and the system bars;
        // later calls just refresh the messages.
        if (!mShowing)
        {
            // When locked the bars stay gone and only the lock button appears.
            if (!mScreenLocked)
            {
                setProgress();
                // Stops a slide-out still running, so the bars reappear at once.
                mControlsLayout.clearAnimation();
                mSystemInfoLayout.clearAnimation();
                mControlsLayout.setVisibility(View.VISIBLE);
                mSystemInfoLayout.setVisibility(View.VISIBLE);
            }
            mLockButton.setVisibility(View.VISIBLE);
            mShowing = true;
            showSystemUi(true);
        }
        updatePausePlay();
        // Removing before sending keeps a single SHOW_PROGRESS in the queue.
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        mHandler.removeMessages(FADE_OUT);
        // timeout is in milliseconds; 0 keeps the controls until hide is called.
        if (timeout != 0)
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
    }

    @Override
    public void hide()
    {
        if (mRoot == null || !mShowing || mPopwindowIsShow)
            return;
        mHandler.removeMessages(SHOW_PROGRESS);
        mShowing = false;
        // When locked the bars are already gone, so only the lock button is removed.
        if (mControlsLayout.getVisibility() == View.VISIBLE)
        {
            mControlsLayout.startAnimation(mAnimSlideOutTop);
            mSystemInfoLayout.startAnimation(mAnimSlideOutBottom);
        }
        mLockButton.setVisibility(View.GONE);
        // Message 3 is replaced and sent 500 ms later, after the 300 ms slide has finished.
        mHandler.removeMessages(3);
        mHandler.sendEmptyMessageDelayed(3, 500L);
    }

    boolean isLocked()
    {
        return mScreenLocked;
    }

    /** While locked only the lock button shows and works. */
    void lock(boolean toLock)
    {
        mScreenLocked = toLock;
        // Full opacity marks the locked state; 0.6 marks unlocked.
        mLockButton.setAlpha(toLock ? 1F : 0.6F);
        // The locked or unlocked text shows for one second.
        setOperationInfo(mContext.getString(toLock ? R.string.views_venvy_locked : R.string.views_venvy_unlocked), 1000L);
    }

    /** Shows the system bars, or hides them for a clear picture. */
    void showSystemUi(boolean visible)
    {
        setSystemUiVisibility(visible ? View.SYSTEM_UI_FLAG_VISIBLE
                : View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /** Shows a short text in the middle of the picture for the given time. */
    void setOperationInfo(String info, long time)
    {
        if (mRoot == null)
            return;
        mRoot.setVisibility(View.VISIBLE);
        mPopupInfoView.setText(info);
        mPopupInfoView.setVisibility(View.VISIBLE);
        // Replacing message 5 gives the newest text its full time.
        mHandler.removeMessages(5);
        mHandler.sendEmptyMessageDelayed(5, time);
    }

    private void showVolLum(String text)
    {
        // Unlike setOperationInfo, this queues no message of its own.
        mRoot.setVisibility(View.VISIBLE);
        mOperationVolLum.setText(text);
        mOperationVolLum.setVisibility(View.VISIBLE);
    }

    public static void setScreenlandscape(Activity activity)
    {
        // Fixed landscape, whatever the way the device is held.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true for every event, ACTION_DOWN included, keeps the rest of each touch
        // coming here, so MediaGestures sees whole gestures.
        mGestures.onTouchEvent(event);
        return true;
    }
}
