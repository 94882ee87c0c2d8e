/*
 * Lays playback controls over a JjVideoView, mirrors the player's position in them and lets the
 * user pause, resume and seek. setMediaPlayer has to come first: it inflates and binds the views
 * once, and until then show and hide return at once. show makes the controls visible and starts a
 * SHOW_PROGRESS chain on mHandler that re-reads the player about once a second, plus a delayed
 * FADE_OUT that calls hide; hide ends the chain. While the seek bar is held, mDragging stops the
 * refresh, and the seek reaches the player only when the finger lifts.
 */
package cn.com.oblenex.venvy.param;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almelix.daydaycook.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * The controls laid over a JjVideoView: play/pause, a seek bar (0 to 1000) and the played and
 * total times. A tap shows them, and they hide again after a few seconds.
 */
public class JjMediaContoller extends FrameLayout
{
    /**
     * Milliseconds the controls stay before FADE_OUT hides them.
     */
    static final int sDefaultTimeout = 3000;
    /**
     * Message codes for mHandler: FADE_OUT hides, SHOW_PROGRESS refreshes and reschedules itself.
     */
    static final int FADE_OUT = 1;
    static final int SHOW_PROGRESS = 2;

    JjVideoView mPlayer;
    /**
     * The handler holds the controller only through a WeakReference, so queued delayed messages do
     * not keep it reachable.
     */
    Handler mHandler = new ControllerHandler(this);
    View mRoot;
    SeekBar mProgress;
    TextView mCurrentTime;
    TextView mEndTime;
    TextView mFileName;
    ImageButton mPauseButton;
    /**
     * Kept so a title given before the views exist is applied in bindViews.
     */
    String mTitle;
    /**
     * Length in ms as last read by setProgress; the seek listener scales seek bar positions by it.
     */
    long mDuration;
    boolean mShowing;
    boolean mDragging;

    public JjMediaContoller(Context context)
    {
        super(context);
    }

    public JjMediaContoller(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public JjMediaContoller(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /** Binds the controls to the player; the views are made the first time. */
    void setMediaPlayer(JjVideoView player)
    {
        mPlayer = player;
        // Inflation happens once; later calls only rebind the player and refresh the button.
        if (mRoot == null)
        {
            mRoot = makeControllerView();
            addView(mRoot);
        }
        updatePausePlay();
    }

    /** Makes the controls and binds the views every controller has. */
    View makeControllerView()
    {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.views_venvy_controller, this, false);
        root.setVisibility(View.GONE);
        bindViews(root);
        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only user drags set the time text here, because setProgress writes it itself.
                // Example: mDuration 200000 ms, progress 250 gives 50000 ms, shown as 00:50.
                if (fromUser)
                    mCurrentTime.setText(generateTime(mDuration * progress / 1000L));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // A one-hour timeout keeps the controls up during the drag; SHOW_PROGRESS must be
                // removed after show, which has just queued it, or the refresh would move the
                // thumb.
                mDragging = true;
                show(3600000);
                mHandler.removeMessages(SHOW_PROGRESS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Maps 0..1000 back to ms, e.g. 500 of 90000 ms seeks to 45000. mDragging is
                // cleared before show so the refresh chain show restarts updates again.
                mPlayer.seekTo(mDuration * seekBar.getProgress() / 1000L);
                mDragging = false;
                show(sDefaultTimeout);
            }
        });
        return root;
    }

    void bindViews(View root)
    {
        mPauseButton = (ImageButton) root.findViewById(R.id.views_venvy_pause);
        // A tap toggles playback and restarts the hide countdown.
        mPauseButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doPauseResume();
                show(sDefaultTimeout);
            }
        });
        mProgress = (SeekBar) root.findViewById(R.id.views_venvy_seekbar);
        mCurrentTime = (TextView) root.findViewById(R.id.views_venvy_time_current);
        mEndTime = (TextView) root.findViewById(R.id.views_venvy_time_total);
        mFileName = (TextView) root.findViewById(R.id.views_venvy_title);
        if (mFileName != null && mTitle != null)
            mFileName.setText(mTitle);
    }

    /** Called by the player once a video is open. */
    void onPlayerPrepared()
    {
        show();
    }

    /** Called by the player when the video has played to its end: the controls stay. */
    void onPlayerCompletion()
    {
        // Timeout 0 queues no FADE_OUT, so the controls remain until tapped.
        show(0);
    }

    public void setFileName(String name)
    {
        mTitle = name;
        if (mFileName != null)
            mFileName.setText(name);
    }

    public void show()
    {
        show(sDefaultTimeout);
    }

    /** Shows the controls; they hide after timeout ms (0: they stay). */
    public void show(int timeout)
    {
        if (mRoot == null)
            return;
        if (!mShowing)
        {
            // Values are refreshed before the controls turn visible.
            setProgress();
            mRoot.setVisibility(View.VISIBLE);
            mShowing = true;
        }
        updatePausePlay();
        // Removing before sending keeps a single SHOW_PROGRESS chain; removing FADE_OUT makes the
        // countdown start again from this call.
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        mHandler.removeMessages(FADE_OUT);
        if (timeout != 0)
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
    }

    public boolean isShowing()
    {
        return mShowing;
    }

    public void hide()
    {
        if (mRoot == null || !mShowing)
            return;
        // A FADE_OUT still queued finds mShowing false and returns early.
        mHandler.removeMessages(SHOW_PROGRESS);
        mRoot.setVisibility(View.GONE);
        mShowing = false;
    }

    /** Moves the seek bar and the times to the player's position, and returns that position. */
    long setProgress()
    {
        // Returns 0 and leaves the views alone while dragging, so the thumb stays under the
        // finger; the handler then stops rescheduling too.
        if (mPlayer == null || mDragging)
            return 0L;
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mProgress != null)
        {
            // The seek bar runs 0..1000: 30000 of 120000 ms gives 250. Duration 0 before preparing
            // is skipped to avoid dividing by zero.
            if (duration > 0L)
                mProgress.setProgress((int) (1000L * position / duration));
            // Buffer percent 0..100 times 10 fits the same 0..1000 scale.
            mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        }
        mDuration = duration;
        if (mEndTime != null)
            mEndTime.setText(generateTime(mDuration));
        if (mCurrentTime != null)
            mCurrentTime.setText(generateTime(position));
        return position;
    }

    void updatePausePlay()
    {
        if (mPauseButton == null || mPlayer == null)
            return;
        mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.icon_player_pause : R.drawable.icon_player_play);
    }

    void doPauseResume()
    {
        // Needs mPlayer set; the button exists only after setMediaPlayer.
        if (mPlayer.isPlaying())
            mPlayer.pause();
        else
            mPlayer.start();
        updatePausePlay();
    }

    /** Formats milliseconds as m:ss, or h:mm:ss from one hour on. */
    public static String generateTime(long time)
    {
        // Example: 3725000 ms is 3725 s, shown as 1:02:05; 65000 ms is 01:05.
        int totalSeconds = (int) (time / 1000L);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Toggles when the finger lifts; returning true for every event, including the down, is
        // what makes the up arrive here.
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            if (mShowing)
                hide();
            else
                show();
        }
        return true;
    }

    /** Hides the controls after their time and keeps the seek bar moving while they show. */
    private static final class ControllerHandler extends Handler
    {
        private final WeakReference<JjMediaContoller> controllerRef;

        ControllerHandler(JjMediaContoller controller)
        {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg)
        {
            JjMediaContoller controller = controllerRef.get();
            // The controller is gone, so the message is dropped.
            if (controller == null)
                return;
            switch (msg.what)
            {
            case FADE_OUT:
                controller.hide();
                break;
            case SHOW_PROGRESS:
                long position = controller.setProgress();
                // Reschedules only while visible and not dragging, so hide or a drag ends the
                // chain. The delay lands on the next whole second of playback: position 12300
                // gives 700 ms; with no player, position 0 gives 1000 ms.
                if (!controller.mDragging && controller.mShowing)
                {
                    sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000L - position % 1000L);
                    controller.updatePausePlay();
                }
                break;
            }
        }
    }
}
