/*
 * Plays a course video on a SurfaceView through a MediaPlayer, in a small portrait layout or a
 * full-screen layout, each with its own control bar, seek bar and time labels. One int,
 * mediaState, is shared by the click, touch, seek-bar and MediaPlayer callbacks and decides what
 * play, pause, seek and replay do. Background threads only sleep and then post to mHandler, which
 * runs the timed UI work: progress ticks, auto-hiding controls, clearing overlays and resolving
 * single or double taps. The host sets MediaViewEvent, gives the course through
 * setCourseVideoModel and the quality lists through setMultipleRate, and preparation runs once the
 * surface exists.
 */
package com.almelix.daydaycook.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.CourseNoteAdapter;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.BreakPointModel;
import com.almelix.daydaycook.model.CookingClassDetailsModel;
import com.almelix.daydaycook.model.MultipleRateModel;
import com.almelix.daydaycook.util.AppTools;
import com.almelix.daydaycook.util.DensityUtil;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.Utils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself for every listener it implements: view clicks, the SurfaceHolder lifecycle, the
 * MediaPlayer prepare, seek, completion, error and buffering callbacks, the portrait SeekBar,
 * touches on the gesture area and the full-screen CustomSeekBar. All of these read and write the
 * same fields below.
 */
public class CustomMediaView extends RelativeLayout implements View.OnClickListener, SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener, CustomSeekBar.OnCustomSeekBarChangeListener {
    /**
     * Message code posted by hintToastOnTime; the handler answers it by clearing the overlay with
     * TOAST_NOTHING.
     */
    private static final int HINT_TOAST = 106;
    private Context mContext;

    private SurfaceView sv;
    private RelativeLayout rl_sv;
    private LinearLayout ll_interact;
    private RelativeLayout ll_coller_h, ll_coller_s;
    private RelativeLayout rl_touch;
    private RelativeLayout rl_toast;
    private TextView txv_toast;
    private TextView txv_again;
    private TextView txv_pay;
    private TextView txv_note_guide;
    private ProgressBar pb_prepare;
    private ListView lv_note;

    private RadioGroup rg_rp;
    private PopupWindow rpPopWindow;
    private PopupWindow notePopWindow;

    private LinearLayout ll_coment;
    private RelativeLayout rl_pp;
    private TextView txv_time_a_h, txv_time_p_h;
    private TextView txv_time_a_s, txv_time_p_s;
    private TextView txv_turn_h;
    private TextView txv_motion_x;
    private TextView txv_motion_y;
    private TextView txv_toast_tittle;
    private RelativeLayout rl_btn;

    private RelativeLayout rl_motion_x;
    private RelativeLayout rl_motion_y;
    private SeekBar sb_s;
    private CustomSeekBar cus_sb;

    private ImageView imgv_icon;
    private ImageView imgv_start_s, imgv_start_h;
    private ImageView imgv_turn_s;
    private ImageView imgv_comment;
    private ImageView imgv_notebook;
    private ImageView imgv_use_guide;
    private ImageView imgv_motion_x;
    private ImageView imgv_motion_y;

    /**
     * Window whose screenBrightness the left-half vertical swipe changes. It stays null until
     * setWindow is called, and until then that swipe only shows its icon.
     */
    private Window mWindow;
    private MediaViewEvent mediaViewEvent;
    /**
     * Exists only between surfaceCreated and surfaceDestroyed. It is public, but it is null before
     * the surface is ready and after the surface is torn down.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Breakpoints of the course, set only when it is purchased and has started. They feed the node
     * marks on the full-screen seek bar, the note list and the note bubbles.
     */
    private List<BreakPointModel> breakPointModelList;
    /**
     * Alternative-quality URLs. This stays null until setMultipleRate is called, and the quality
     * button returns early while it is null.
     */
    private MultipleRateModel multipleRate;

    /**
     * Pointer coordinates of the current gesture on rl_touch, in view pixels; ACTION_UP sets all
     * six back to 0.
     */
    float downX = 0, downY = 0;
    float moveX = 0, moveY = 0;
    float upX = 0, upY = 0;
    /**
     * Quick taps counted inside the 600 ms window that initCilckTimes opens. RESET_TIMES reads the
     * count and then sets it back to 0.
     */
    int clickCount;
    /**
     * Time of ACTION_DOWN in ms. An ACTION_UP less than 200 ms later, with no gesture chosen,
     * counts as a tap.
     */
    long currentMS;

    /**
     * Set by the first ACTION_MOVE that passes a threshold, so the gesture type chosen then holds
     * until ACTION_UP.
     */
    private boolean isMove = false;

    public CustomMediaView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }



    /**
     * Returns one of the MEDIA_* codes below, or 0 before anything has been loaded. Only
     * MEDIA_ISPLAYG is public for callers to compare against.
     */
    public int getMediaState() {
        return mediaState;
    }

    /**
     * Overwrites the state without touching the player or the UI, so the next callback or click
     * acts on the value set here.
     */
    public void setMediaState(int mediaState) {
        this.mediaState = mediaState;
    }

    public CustomMediaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    @SuppressWarnings("unused")
    public CustomMediaView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    /**
     * Recreated on every show or hide of a control bar; only the most recent animation is kept.
     */
    private TranslateAnimation llShowAnimation;
    private TranslateAnimation llHintAnimation;
    /**
     * Breakpoint times in seconds, parsed from each breakpoint's timePoint, in the same order as
     * breakpointModelList.
     */
    private List<Float> nodeList;

    /**
     * Inflates the player layout into this view, binds its children and routes their clicks, seeks
     * and touches back here. It then lays out the small form, because isFull starts false.
     */
    private void initView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_media, null);
        addView(view);

        sv = (SurfaceView) view.findViewById(R.id.sv);
        // Registering here makes surfaceCreated build the MediaPlayer once the surface exists,
        // which is when playback can be prepared.
        sv.getHolder().addCallback(this);
        rl_sv = (RelativeLayout) view.findViewById(R.id.rl_sv);
        imgv_icon = (ImageView) view.findViewById(R.id.imgv_icon);

        sb_s = (SeekBar) view.findViewById(R.id.sb_s);
        imgv_start_s = (ImageView) view.findViewById(R.id.imgv_start_s);
        imgv_turn_s = (ImageView) view.findViewById(R.id.imgv_turn_s);
        txv_time_a_s = (TextView) view.findViewById(R.id.txv_time_a_s);
        txv_time_p_s = (TextView) view.findViewById(R.id.txv_time_p_s);
        ll_coller_s = (RelativeLayout) view.findViewById(R.id.ll_coller_s);

        cus_sb = (CustomSeekBar) view.findViewById(R.id.cus_sb);
        imgv_start_h = (ImageView) view.findViewById(R.id.imgv_start_h);
        txv_turn_h = (TextView) view.findViewById(R.id.txv_turn_h);
        txv_time_a_h = (TextView) view.findViewById(R.id.txv_time_a_h);
        txv_time_p_h = (TextView) view.findViewById(R.id.txv_time_p_h);
        ll_coller_h = (RelativeLayout) view.findViewById(R.id.ll_coller_h);

        txv_motion_x = (TextView) view.findViewById(R.id.txv_motion_x);
        imgv_motion_x = (ImageView) view.findViewById(R.id.imgv_motion_x);
        rl_motion_x = (RelativeLayout) view.findViewById(R.id.rl_motion_x);

        txv_motion_y = (TextView) view.findViewById(R.id.txv_motion_y);
        imgv_motion_y = (ImageView) view.findViewById(R.id.imgv_motion_y);
        rl_motion_y = (RelativeLayout) view.findViewById(R.id.rl_motion_y);

        rl_pp = (RelativeLayout) view.findViewById(R.id.rl_pp);
        rl_touch = (RelativeLayout) view.findViewById(R.id.rl_touch);

        imgv_comment = (ImageView) view.findViewById(R.id.imgv_comment);
        imgv_notebook = (ImageView) view.findViewById(R.id.imgv_notebook);
        ll_coment = (LinearLayout) view.findViewById(R.id.ll_coment);
        ll_interact = (LinearLayout) view.findViewById(R.id.ll_interact);
        imgv_use_guide = (ImageView) view.findViewById(R.id.imgv_use_guide);
        txv_note_guide = (TextView) view.findViewById(R.id.txv_note_guide);

        txv_pay = (TextView) view.findViewById(R.id.txv_pay);
        txv_again = (TextView) view.findViewById(R.id.txv_again);
        txv_toast = (TextView) view.findViewById(R.id.txv_toast);
        txv_toast_tittle = (TextView) view.findViewById(R.id.txv_toast_tittle);
        rl_btn = (RelativeLayout) view.findViewById(R.id.rl_btn);
        pb_prepare = (ProgressBar) view.findViewById(R.id.pb_prepare);
        rl_toast = (RelativeLayout) view.findViewById(R.id.rl_toast);

        imgv_use_guide.setOnClickListener(this);
        imgv_turn_s.setOnClickListener(this);
        imgv_start_s.setOnClickListener(this);
        txv_turn_h.setOnClickListener(this);
        imgv_start_h.setOnClickListener(this);
        sb_s.setOnSeekBarChangeListener(this);
        cus_sb.setOnCustomSeekBarChangeListener(this);

        txv_again.setOnClickListener(this);
        txv_pay.setOnClickListener(this);
        imgv_comment.setOnClickListener(this);
        imgv_notebook.setOnClickListener(this);
        rl_touch.setOnTouchListener(this);
        rl_toast.setOnClickListener(this);

        // Also starts the 5-second auto-hide countdown for the small bar. That countdown ends in
        // mediaViewEvent.onHintTittle, so the listener has to be set before it fires.
        initMediaLayout(isFull);
    }

    /**
     * Converts each breakpoint's colon-separated timePoint to seconds and hands the list to the
     * custom seek bar. This is the same unit as the total that onPrepared passes through
     * setTotalTime(totalTime / 1000); for example "01:02:05" becomes 3725. breakpointModelList
     * must be non-null, which the caller checks.
     */
    private void initVideoNode() {
        nodeList = new ArrayList<>();
        for (BreakPointModel pointModel : breakPointModelList) {
            float tms = computeTimeStr(pointModel.timePoint);
            nodeList.add(tms);
        }

        cus_sb.setNodeList(nodeList);
    }

    /**
     * Reloads the current videoUrl into the existing player with reset, setDataSource and
     * prepareAsync, and onPrepared carries on from there. It does nothing if the surface has not
     * created the player yet or the URL is empty; in that case surfaceCreated calls it again
     * later. Exceptions from the player are printed and swallowed, leaving the state as set above.
     */
    private void initMediaPlayer() {
        // MEDIA_ISPLAYG and MEDIA_ISOVERD are kept so that onPrepared restarts playback by itself
        // after a quality switch or a recreated surface. Any other state drops to MEDIA_PREPARE,
        // which onPrepared turns into MEDIA_ISCPLAY before waiting for a tap.
        if (mediaState != MEDIA_ISPLAYG && mediaState != MEDIA_ISOVERD) {
            mediaState = MEDIA_PREPARE;
        }
        if (mediaPlayer != null && !TextUtils.isEmpty(videoUrl)) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoUrl);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param isFull
     * @Description: 切换横竖屏
     */
    @SuppressWarnings("deprecation")
    public void initMediaLayout(boolean isFull) {
        // Stored first, because initToastLayout and the later click and touch handling branch on
        // isFull.
        this.isFull = isFull;

        ViewGroup.LayoutParams rl_paramters = rl_sv.getLayoutParams();
        ViewGroup.LayoutParams sv_paramters = sv.getLayoutParams();
        RelativeLayout.LayoutParams tc_paramters = (LayoutParams) rl_touch.getLayoutParams();

        // Full screen takes the whole display. The small form keeps the width and a third of the
        // height, so 1080 x 1920 gives 1080 x 640.
        float screen_widthPixels = getResources().getDisplayMetrics().widthPixels;
        float screen_heightPixels = getResources().getDisplayMetrics().heightPixels;
        if (isFull) {
            rl_paramters.width = (int) screen_widthPixels;
            rl_paramters.height = (int) screen_heightPixels;
            sv_paramters.width = (int) screen_widthPixels;
            sv_paramters.height = (int) screen_heightPixels;
            // Breakpoints exist only for purchased, started courses. The node marks and the note
            // popup are rebuilt on every switch into full screen.
            if (breakPointModelList != null) {
                initVideoNode();
                initNotePopWindow();
            }

            // The use guide shows only in full screen, only for a paid and started course, and
            // only while the "course_use" flag has not been saved. While it shows, the controls
            // are hidden and a playing video is paused.
            String course_use = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "course_use");
            if (isPayed && isStart && TextUtils.isEmpty(course_use)) {
                imgv_use_guide.setVisibility(VISIBLE);
                rl_pp.setVisibility(GONE);
                ll_coller_h.setVisibility(INVISIBLE);
                ll_interact.setVisibility(GONE);
                ll_coller_s.setVisibility(GONE);

                if (mediaState == MEDIA_ISPLAYG) {
                    mediaPlayer.pause();
                    mediaState = MEDIA_ISPAUSE;
                    imgv_start_s.setImageResource(R.drawable.icon_player_play);
                    imgv_start_h.setImageResource(R.drawable.icon_player_play);
                }
            } else {
                // No guide: shows the full-screen bar and the interaction icons and restarts the
                // 5-second auto-hide countdown.
                imgv_use_guide.setVisibility(GONE);
                rl_pp.setVisibility(VISIBLE);
                ll_coller_h.setVisibility(VISIBLE);
                ll_interact.setVisibility(VISIBLE);
                ll_coller_s.setVisibility(GONE);
                ll_coller_s.clearAnimation();
                ll_interact.setVisibility(VISIBLE);
                restTime = COLLERTIME;
                hintCollerOnTime();
            }

            // Insets the gesture area by 80 dp at the top and 60 dp at the bottom in full screen;
            // the small form uses 30 dp at each end.
            tc_paramters.setMargins(0, DensityUtil.dip2px(mContext, 80), 0, DensityUtil.dip2px(mContext, 60));
            rl_touch.setLayoutParams(tc_paramters);

        } else {
            // Leaving full screen while the guide is still up counts as having seen it, so the
            // flag is saved and the guide will not appear again.
            if (imgv_use_guide.getVisibility() == VISIBLE) {
                imgv_use_guide.setVisibility(GONE);
                Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "course_use", "course_use");
            }

            rl_paramters.width = (int) screen_widthPixels;
            rl_paramters.height = (int) screen_heightPixels / 3;
            sv_paramters.width = (int) screen_widthPixels;
            sv_paramters.height = (int) screen_heightPixels / 3;

            tc_paramters.setMargins(0, DensityUtil.dip2px(mContext, 30), 0, DensityUtil.dip2px(mContext, 30));
            rl_touch.setLayoutParams(tc_paramters);

            // Small form: only the portrait bar shows, the full-screen bar and interaction icons
            // are hidden, and the auto-hide countdown restarts.
            ll_coller_s.setVisibility(VISIBLE);
            rl_pp.setVisibility(GONE);
            ll_coller_h.setVisibility(INVISIBLE);
            ll_coller_h.clearAnimation();
            ll_interact.setVisibility(GONE);
            restTime = COLLERTIME;
            hintCollerOnTime();
        }
        // The end-of-video overlay depends on isFull, because the pay button appears only in full
        // screen, so it is rebuilt after a layout switch.
        if (toastCode == TOAST_AGAIN) {
            initToastLayout(toastCode);
        }
        rl_sv.setLayoutParams(rl_paramters);
        sv.setLayoutParams(sv_paramters);
    }

    /**
     * Last overlay code passed to initToastLayout; initMediaLayout checks it to redraw the
     * end-of-video overlay.
     */
    private int toastCode;

    /**
     * @param toastCode
     * @Description: 设置显示toast的状态
     */
    private void initToastLayout(int toastCode) {
        // Stored before the switch so that a later layout switch can redraw the same overlay.
        // Codes that match no case below are only stored.
        this.toastCode = toastCode;
        switch (toastCode) {
            // Load-failure overlay: a retry label on a black background with no pay button.
            // Tapping txv_again then reloads through the MEDIA_ISERROR branch of onClick.
            case TOAST_ERROR:
                txv_again.setText("刷新重试");
                txv_toast.setText("加载失败，请检查网络设置");
                txv_again.setTextColor(Color.rgb(0xFF, 0x5D, 0x31));
                txv_again.setBackgroundResource(R.color.transparent00);
                rl_toast.setBackgroundResource(R.color.black);

                txv_pay.setVisibility(GONE);
                rl_btn.setVisibility(View.VISIBLE);
                rl_toast.setVisibility(View.VISIBLE);

                break;
            // End-of-video overlay, chosen by login, course start and purchase. A paid, started
            // course offers only replay. Every other case shows a trial-ended message; in full
            // screen it also shows a pay button labelled buy for a started course or reserve for
            // one not started. A logged-in buyer of a course that has not started gets no pay
            // button.
            case TOAST_AGAIN:
                if (isLogin) {
                    if (isStart) {
                        if (isPayed) {
                            txv_pay.setVisibility(GONE);
                            rl_btn.setVisibility(View.VISIBLE);
                            txv_toast.setVisibility(GONE);
                            txv_again.setText("重新观看");
                        } else {
                            if (isFull) {
                                txv_pay.setText("立即购买");
                                txv_pay.setVisibility(View.VISIBLE);
                                rl_btn.setVisibility(View.VISIBLE);
                                txv_toast.setText("试播结束，购买后观看完整课程");
                                txv_toast.setVisibility(View.VISIBLE);
                                txv_again.setText("重新试看");
                            } else {
                                txv_pay.setVisibility(GONE);
                                rl_btn.setVisibility(View.VISIBLE);
                                txv_toast.setText("试播结束，购买后观看完整课程");
                                txv_toast.setVisibility(View.VISIBLE);
                                txv_again.setText("重新试看");
                            }
                        }
                    } else {
                        if (isPayed) {
                            txv_pay.setVisibility(GONE);
                            rl_btn.setVisibility(View.VISIBLE);
                            txv_toast.setText("试播结束，开课后观看完整课程");
                            txv_toast.setVisibility(View.VISIBLE);
                            txv_again.setText("重新试看");
                        } else {
                            if (isFull) {
                                txv_pay.setText("立即预约");
                                txv_pay.setVisibility(View.VISIBLE);
                                rl_btn.setVisibility(View.VISIBLE);
                                txv_toast.setText("试播结束，立即预约课程");
                                txv_toast.setVisibility(View.VISIBLE);
                                txv_again.setText("重新试看");
                            } else {
                                txv_pay.setVisibility(GONE);
                                rl_btn.setVisibility(View.VISIBLE);
                                txv_toast.setVisibility(GONE);
                                txv_toast.setText("试播结束，立即预约课程");
                                txv_toast.setVisibility(View.VISIBLE);
                                txv_again.setText("重新试看");
                            }
                        }
                    }
                } else {
                    if (isStart) {
                        if (isFull) {
                            txv_pay.setText("立即购买");
                            txv_pay.setVisibility(View.VISIBLE);
                            txv_toast.setText("试播结束，立即购买课程");
                            txv_toast.setVisibility(View.VISIBLE);
                            rl_btn.setVisibility(View.VISIBLE);
                            txv_again.setText("重新试看");

                        } else {
                            txv_pay.setVisibility(GONE);
                            rl_btn.setVisibility(View.VISIBLE);
                            txv_toast.setVisibility(GONE);
                            txv_toast.setText("试播结束，立即购买课程");
                            txv_toast.setVisibility(View.VISIBLE);
                            txv_again.setText("重新试看");
                        }
                    } else {
                        if (isFull) {
                            txv_pay.setText("立即预约");
                            txv_pay.setVisibility(View.VISIBLE);
                            txv_toast.setText("试播结束，立即预约课程");
                            txv_toast.setVisibility(View.VISIBLE);
                            rl_btn.setVisibility(View.VISIBLE);
                            txv_again.setText("重新试看");
                        } else {
                            txv_pay.setVisibility(GONE);
                            rl_btn.setVisibility(View.VISIBLE);
                            txv_toast.setText("试播结束，立即预约课程");
                            txv_toast.setVisibility(View.VISIBLE);
                            txv_again.setText("重新试看");
                        }

                    }
                }
                // Applied in every TOAST_AGAIN branch: a visible white replay label on the gray
                // button over the transparent80 background.
                txv_again.setVisibility(View.VISIBLE);
                txv_again.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
                txv_again.setBackgroundResource(R.drawable.background_txv_gray);
                rl_toast.setBackgroundResource(R.color.transparent80);
                rl_toast.setVisibility(View.VISIBLE);
                break;
            // Changes only the title line: "切换至" followed by the quality label. Characters 3 to 5
            // are colored, which covers a two-character label such as "高清" placed right after the
            // three-character prefix.
            case TOAST_TURNING:
                SpannableStringBuilder builder = new SpannableStringBuilder("切换至" + rp);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.rgb(0xFF, 0x5D, 0x31));
                builder.setSpan(redSpan, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txv_toast_tittle.setText(builder);
                txv_toast_tittle.setVisibility(View.VISIBLE);
                break;
            // Shown while playback waits on the buffer; SEEK_PLAY switches between this and
            // TOAST_NOTHING on every tick.
            case TOAST_LOADING:
                txv_toast_tittle.setText("全力加载中");
                txv_toast_tittle.setVisibility(View.VISIBLE);
                break;
            // Clears the whole overlay, the preparing spinner and the title line.
            case TOAST_NOTHING:
                rl_toast.setVisibility(View.GONE);
                pb_prepare.setVisibility(GONE);
                txv_toast_tittle.setVisibility(GONE);
                break;
        }
    }

    /**
     * Builds the quality picker as a full-size, focusable popup over this view. Tapping v_hint
     * dismisses it, and any dismissal brings the full-screen bar back. Picking a radio button
     * stores its id in RP_TYPE, saves the playback position and reloads through setMediaRate, so
     * the new stream resumes where the old one stopped.
     */
    private void initRatePopWindow() {
        rpPopWindow = new PopupWindow((View) this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        rpPopWindow.setAnimationStyle(R.style.popwin_anim_style);
        rpPopWindow.setOutsideTouchable(true);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_popupwindow_rp, null);
        View v_hint = view.findViewById(R.id.v_hint);
        v_hint.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                rpPopWindow.dismiss();
            }
        });
        rg_rp = (RadioGroup) view.findViewById(R.id.rg_rp);
        rg_rp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                RP_TYPE = checkedId;
                position = mediaPlayer.getCurrentPosition();
                setMediaRate();
            }
        });
        rpPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                showHCollerLayout();
            }
        });

        rpPopWindow.setContentView(view);
    }

    /**
     * Builds the note-list popup over this view from the current breakpoints; dismissing it shows
     * the full-screen bar and restarts the countdown. onCustomSeekBarProgessToast calls isShowing
     * on this popup, and the popup is built only when full screen is entered with breakpoints.
     */
    private void initNotePopWindow() {
        notePopWindow = new PopupWindow((View) this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        notePopWindow.setAnimationStyle(R.style.popwin_anim_style);
        notePopWindow.setOutsideTouchable(true);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_popupwindow_note, null);
        View v_hint = view.findViewById(R.id.v_hint);
        v_hint.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                notePopWindow.dismiss();
            }
        });

        lv_note = (ListView) view.findViewById(R.id.lv_note);
        lv_note.setAdapter(new CourseNoteAdapter(mContext, breakPointModelList));

        notePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                showHCollerLayout();
                hintCollerOnTime();
            }
        });

        notePopWindow.setContentView(view);
    }

    /**
     * Shows the note guide until the "course_note" flag is saved. The full-screen bar stays up
     * alongside it: if the bar is visible its countdown is reset to 5, otherwise the bar is shown
     * and a countdown starts. HINT_LLL hides the guide after 2 s and saves the flag.
     */
    private void showGuideLayout() {
        String noteGuide = Utils.getLocalSave(Global.mContext, "daydaycook_save_file", "course_note");
        if (!TextUtils.isEmpty(noteGuide)) {
            txv_note_guide.setVisibility(GONE);
        } else {
            if (ll_coller_h.getVisibility() == VISIBLE) {
                restTime = COLLERTIME;
            } else {
                showHCollerLayout();
                hintCollerOnTime();
            }
            txv_note_guide.setVisibility(VISIBLE);
            hintNoteGuideLayout();
        }
    }

    /**
     * Slides the full-screen bar up 200 px into place over 500 ms and fades the interaction icons
     * in on API 12 and later, where View.animate exists. It then tells the host the controls are
     * visible, so mediaViewEvent must already be set.
     */
    private void showHCollerLayout() {
        llShowAnimation = new TranslateAnimation(0, 0, 200, 0);
        llShowAnimation.setDuration(500);
        ll_coller_h.setAnimation(llShowAnimation);
        ll_coller_h.setVisibility(VISIBLE);
        llShowAnimation.startNow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            ll_interact.animate().alpha(1).setDuration(500);
        }
        ll_interact.setVisibility(VISIBLE);

        mediaViewEvent.onHintTittle(true);
    }

    /**
     * Reverse of showHCollerLayout: the bar slides down 200 px and the icons fade out. INVISIBLE
     * keeps the bar's space in the layout, while the icons are set to GONE.
     */
    private void hintHCollerLayout() {
        llHintAnimation = new TranslateAnimation(0, 0, 0, 200);
        llHintAnimation.setDuration(500);
        ll_coller_h.setVisibility(INVISIBLE);
        ll_coller_h.setAnimation(llHintAnimation);

        llHintAnimation.startNow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            ll_interact.animate().alpha(0).setDuration(500);
        }
        ll_interact.setVisibility(GONE);
        mediaViewEvent.onHintTittle(false);
    }

    /**
     * Portrait version of the slide-in. The bar is made visible only after the animation has
     * started.
     */
    private void showSCollerLayout() {
        llShowAnimation = new TranslateAnimation(0, 0, 200, 0);
        llShowAnimation.setDuration(500);
        ll_coller_s.setAnimation(llShowAnimation);
        llShowAnimation.startNow();
        ll_coller_s.setVisibility(VISIBLE);
        mediaViewEvent.onHintTittle(true);
    }

    /**
     * Portrait slide-out. GONE removes the bar from the layout, unlike the INVISIBLE used for the
     * full-screen bar.
     */
    private void hintSCollerLayout() {
        llHintAnimation = new TranslateAnimation(0, 0, 0, 200);
        llHintAnimation.setDuration(500);
        ll_coller_s.setAnimation(llHintAnimation);
        llHintAnimation.startNow();
        ll_coller_s.setVisibility(GONE);
        mediaViewEvent.onHintTittle(false);
    }

    /**
     * Maps the checked radio id to a label and to the first URL of the matching quality list,
     * keeping the previous URL when that list is missing or empty. It then shows the switching
     * title and reloads. The caller saved position, so onPrepared seeks the new stream there; a
     * playing state stays MEDIA_ISPLAYG through initMediaPlayer and resumes by itself.
     */
    private void setMediaRate() {
        rpPopWindow.dismiss();
        switch (RP_TYPE) {
            case R.id.rb_super:
                rp = "超清";
                txv_turn_h.setText(rp);
                if (multipleRate.segs != null && multipleRate.segs.hVideoUrl != null && multipleRate.segs.hVideoUrl.size() > 0) {
                    videoUrl = multipleRate.segs.hVideoUrl.get(0).url;
                }
                break;
            case R.id.rb_high:
                rp = "高清";
                if (multipleRate.segs != null && multipleRate.segs.mVideoUrl != null && multipleRate.segs.mVideoUrl.size() > 0) {
                    videoUrl = multipleRate.segs.mVideoUrl.get(0).url;
                }
                break;
            case R.id.rb_fluent:
                rp = "流畅";
                if (multipleRate.segs != null && multipleRate.segs.lVideoUrl != null && multipleRate.segs.lVideoUrl.size() > 0) {
                    videoUrl = multipleRate.segs.lVideoUrl.get(0).url;
                }
                break;
        }
        txv_turn_h.setText(rp);
        initToastLayout(TOAST_TURNING);

        // While playing, the 100 ms SEEK_PLAY tick replaces the title with TOAST_LOADING or
        // TOAST_NOTHING, so only the other states need the 2-second delayed clear.
        if (mediaState != MEDIA_ISPLAYG) {
            hintToastOnTime();
        }
        initMediaPlayer();
    }

    /*
     * 屏幕亮度
     */
    private int screenValue;
    /*
     * 0 无 1快进 2亮度 3音量
     */
    private int motionType = 0;
    /**
     * Playback state shared by all callbacks. It is 0 before any load, MEDIA_PREPARE while
     * loading, MEDIA_ISCPLAY once prepared but not yet started, and MEDIA_ISPLAYG while playing.
     * It becomes MEDIA_ISPAUSE when paused, MEDIA_ISDONED at the end, MEDIA_ISOVERD when the
     * surface is destroyed during playback, and MEDIA_ISERROR after a player error.
     */
    private int mediaState = 0;
    private static final int MEDIA_PREPARE = 1;
    private static final int MEDIA_ISCPLAY = 2;
    public static final int MEDIA_ISPLAYG = 3;
    private static final int MEDIA_ISPAUSE = 4;
    private static final int MEDIA_ISDONED = 5;
    private static final int MEDIA_ISOVERD = 6;
    private static final int MEDIA_ISERROR = 7;

    /**
     * Label of the chosen quality, shown on txv_turn_h and in the switching title; it is null
     * until a quality is picked.
     */
    private String rp;
    /**
     * Radio-button id of the current quality. setMediaRate switches on it directly, and the
     * quality button uses it to pre-check the picker.
     */
    private int RP_TYPE = R.id.rb_high;
    /**
     * Stream that initMediaPlayer loads, taken from the course model (full or preview video) or
     * from the quality lists.
     */
    private String videoUrl;

    /**
     * Playback position in ms. onPrepared seeks here after every prepare; it is saved before a
     * quality switch and when the surface is destroyed.
     */
    private int position = 0;
    /**
     * Duration in ms from onPrepared; it stays 0 until then, so time math done before that gives
     * 0.
     */
    private int totalTime = 0;
    /**
     * Seek position as a percent from 0 to 100. The touch handler refreshes it from whichever bar
     * the current layout shows.
     */
    private int progress = 0;
    /**
     * Last buffered percent from onBufferingUpdate; SEEK_PLAY compares the playing percent with it
     * to decide on the loading title.
     */
    private int secondPercent = 0;
    /**
     * Volume as a 0 to 1 fraction for the swipe. It is seeded from the system volume the first
     * time it is 0 and then carried from one swipe to the next.
     */
    private float viedoProgress;

    /**
     * True in the full-screen layout; it selects which bar, seek bar and control set each handler
     * acts on.
     */
    public boolean isFull = false;
    /**
     * Course flags set by setCourseVideoModel. Together with isFull they pick the end-of-video
     * overlay and whether the use guide appears.
     */
    private boolean isLogin = false;
    private boolean isPayed = false;
    private boolean isStart = false;

    /**
     * True while an auto-hide countdown chain is running. Click and touch handlers then only reset
     * restTime instead of starting another chain.
     */
    private boolean isCanColler = false;
    /**
     * Set while a seek bar is dragged. It is volatile because progressThread's loop reads it on
     * another thread and exits when it turns true.
     */
    private volatile boolean isTouchSeekbar = false;
    /**
     * Tick thread started by showPlayProgress; at most one is kept alive.
     */
    private Thread progressThread;
    /**
     * Seconds left before the controls auto-hide. Each HINT_COLLER tick takes one off, and clicks
     * and taps set it back to COLLERTIME.
     */
    private int restTime = COLLERTIME;
    /**
     * Message codes for mHandler. Each is posted after a sleep on a background thread, or from a
     * MediaPlayer callback, so the UI work runs on the handler's thread.
     */
    private static final int SEEK_PLAY = 100;
    private static final int SEEK_BUFF = 101;
    private static final int SEEK_QPP = 102;
    private static final int HINT_LLL = 103;
    private static final int HINT_COLLER = 105;
    /**
     * Auto-hide delay counted in one-second ticks: 5 ticks, so about 5 s after the last reset.
     */
    private static final int COLLERTIME = 5;
    private static final int RESET_TIMES = 104;

    /**
     * 试播提示
     */
    private static final int TOAST_AGAIN = 1001;
    /**
     * Overlay codes for initToastLayout. TOAST_NOTHING is 0, the same as toastCode's starting
     * value, so a new view starts with no overlay code.
     */
    private static final int TOAST_NOTHING = 0;
    private static final int TOAST_ERROR = 1000;
    private static final int TOAST_TURNING = 1002;
    private static final int TOAST_LOADING = 1003;

    /**
     * Created without an explicit Looper, so it runs on the thread that constructs this view,
     * normally the main thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Draws the buffered percent on both seek bars and keeps it for the loading check
                // in SEEK_PLAY.
                case SEEK_BUFF:
                    secondPercent = msg.arg1;
                    cus_sb.setSecondaryProgress(msg.arg1);
                    sb_s.setSecondaryProgress(msg.arg1);
                    break;
                // Progress tick, posted every 100 ms by progressThread and ignored unless playing.
                // Example: at 30 000 of 120 000 ms, gress is 0.25, both bars go to 25 and the time
                // reads 00:00:30. If 25 equals the buffered percent the loading title shows;
                // otherwise the overlay is cleared.
                case SEEK_PLAY:
                    if (mediaState != MEDIA_ISPLAYG || mediaPlayer == null) {
                        return;
                    }

                    float gress = Float.valueOf(mediaPlayer.getCurrentPosition()) / Float.valueOf(totalTime);
                    sb_s.setProgress((int) (gress * 100));
                    cus_sb.setProgress(gress, mediaPlayer.getCurrentPosition());
                    txv_time_p_s.setText(computeTime((int) (gress * totalTime / 1000)));
                    txv_time_p_h.setText(computeTime((int) (gress * totalTime / 1000)));

                    if ((int) (gress * 100) == secondPercent) {
                        initToastLayout(TOAST_LOADING);
                    } else {
                        initToastLayout(TOAST_NOTHING);
                    }
                    break;
                // Removes the note bubble 4 s after hintNoteLayout.
                case SEEK_QPP:
                    rl_pp.removeAllViews();
                    break;
                // Hides the note guide 2 s after it appears and saves "course_note", so
                // showGuideLayout skips the guide from then on.
                case HINT_LLL:
                    txv_note_guide.setVisibility(GONE);
                    Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "course_note", "course_note");
                    break;
                // Fires 600 ms after the first quick tap and acts on the tap count. One tap closes
                // the note popup if it is open; otherwise it toggles the current layout's bar,
                // where hiding ends the countdown and showing starts one. Two or more taps press
                // the full-screen play button, whose onClick branch toggles play and pause in
                // either layout; callOnClick needs API 15.
                case RESET_TIMES:
                    if (clickCount == 1) {
                        if (notePopWindow != null && notePopWindow.isShowing()) {
                            notePopWindow.dismiss();
                        } else {
                            if (isFull) {
                                if (ll_coller_h.getVisibility() == VISIBLE) {
                                    isCanColler = false;
                                    hintHCollerLayout();
                                } else {
                                    showHCollerLayout();
                                    hintCollerOnTime();
                                }
                            } else {
                                if (ll_coller_s.getVisibility() == VISIBLE) {
                                    isCanColler = false;
                                    hintSCollerLayout();
                                } else {
                                    showSCollerLayout();
                                    hintCollerOnTime();
                                }
                            }

                        }
                    } else if (clickCount >= 2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            imgv_start_h.callOnClick();
                        }
                    }
                    clickCount = 0;
                    break;
                // One tick of the auto-hide countdown. Example: restTime goes 5, 4, 3, 2, 1, and
                // each step schedules a new 1 s tick. At 0 the visible bar is hidden, restTime
                // goes back to 5 and the chain stops. Clearing isCanColler also ends a chain at
                // its next tick. Every call to hintCollerOnTime starts its own chain, and all
                // chains count down the same restTime.
                case HINT_COLLER:
                    restTime--;
                    if (restTime == 0 && isCanColler) {
                        restTime = COLLERTIME;
                        if (isCanColler) {
                            if (isFull) {
                                hintHCollerLayout();
                            } else {
                                hintSCollerLayout();
                            }
                        }
                        isCanColler = false;
                    } else if (isCanColler && restTime > 0) {
                        hintCollerOnTime();
                    }
                    break;
                // Delayed clear scheduled by hintToastOnTime.
                case HINT_TOAST:
                    initToastLayout(TOAST_NOTHING);
                    break;
            }
        }

    };

    /**
     * Opens the 600 ms tap window: a plain thread sleeps, then posts RESET_TIMES. onTouch starts
     * it only on the first tap, so later taps just raise clickCount.
     */
    private void initCilckTimes() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(600);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(RESET_TIMES);
            }
        }).start();
    }

    /**
     * Marks the state as playing and makes sure one tick thread is running. The thread posts
     * SEEK_PLAY every 100 ms and ends only when a seek-bar drag sets isTouchSeekbar; during a
     * pause it keeps running while the handler ignores its ticks. After a drag, the seek finishes
     * in onSeekComplete, which calls this again and starts a fresh thread when playback should go
     * on.
     */
    private void showPlayProgress() {
        mediaState = MEDIA_ISPLAYG;
        if (progressThread != null && progressThread.isAlive()) {
            return;
        }

        progressThread = new Thread() {
            public void run() {
                while (true && !isTouchSeekbar) {
                    try {
                        sleep(100);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    mHandler.sendEmptyMessage(SEEK_PLAY);
                }
            }
        };
        progressThread.start();
    }

    /**
     * Schedules SEEK_QPP in 4 s to remove the note bubble from rl_pp.
     */
    private void hintNoteLayout() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(4000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(SEEK_QPP);
            }
        }).start();
    }

    /**
     * Schedules HINT_LLL in 2 s to hide the note guide and save its flag.
     */
    private void hintNoteGuideLayout() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(HINT_LLL);
            }
        }).start();
    }

    /**
     * Starts an auto-hide chain. It marks the chain as running, then a thread sleeps 1 s and posts
     * the first HINT_COLLER tick; the handler schedules each further tick by calling this again.
     */
    private void hintCollerOnTime() {
        isCanColler = true;
        new Thread() {
            public void run() {
                try {
                    sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                mHandler.sendEmptyMessage(HINT_COLLER);
            }
        }.start();
    }

    /**
     * Clears the overlay 2 s later through HINT_TOAST. It also sets isCanColler, which the click
     * and touch handlers read as a running countdown.
     */
    private void hintToastOnTime() {
        isCanColler = true;
        new Thread() {
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                mHandler.sendEmptyMessage(HINT_TOAST);
            }
        }.start();
    }

    /**
     * After the action for the clicked view, the block at the end restarts the auto-hide countdown
     * for whichever bar is showing.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.imgv_start_s:
            case R.id.imgv_start_h:
                // Prepared but never started: the first play needs Wi-Fi, and without it the host
                // gets onShowToast and nothing plays. Starting also hides the cover image.
                if (mediaState == MEDIA_ISCPLAY) {
                    if (AppTools.isWiFiAvailable(mContext)) {
                        startVideo();
                        showPlayProgress();
                        imgv_icon.setVisibility(GONE);
                        imgv_start_s.setImageResource(R.drawable.icon_player_pause);
                        imgv_start_h.setImageResource(R.drawable.icon_player_pause);
                    } else {
                        mediaViewEvent.onShowToast();
                    }
                } else if (mediaState == MEDIA_ISPAUSE) {
                    //已暂停重新播放
                    startVideo();
                    // Sets the state back to playing and restarts the tick thread if a drag ended
                    // it.
                    showPlayProgress();
                    imgv_start_s.setImageResource(R.drawable.icon_player_pause);
                    imgv_start_h.setImageResource(R.drawable.icon_player_pause);
                } else if (mediaState == MEDIA_ISPLAYG) {
                    //点击暂停
                    mediaPlayer.pause();
                    mediaState = MEDIA_ISPAUSE;
                    imgv_start_s.setImageResource(R.drawable.icon_player_play);
                    imgv_start_h.setImageResource(R.drawable.icon_player_play);
                    // Pausing brings the current bar back, so the play button can be reached, and
                    // starts a new countdown.
                    if (isFull) {
                        if (ll_coller_h.getVisibility() != VISIBLE) {
                            showHCollerLayout();
                            hintCollerOnTime();
                        }
                    } else {
                        if (ll_coller_s.getVisibility() != VISIBLE) {
                            showSCollerLayout();
                            hintCollerOnTime();
                        }
                    }
                }
                // In any other state, such as MEDIA_PREPARE, MEDIA_ISDONED or MEDIA_ISERROR, a
                // play tap does nothing; replay and retry go through txv_again.
                break;
            case R.id.imgv_turn_s:
                // Forwards to the host's onTurnClick; this branch changes no layout itself.
                if (mediaViewEvent != null) {
                    mediaViewEvent.onTurnClick();
                }
                break;
            case R.id.txv_turn_h:
                // Works only after setMultipleRate. It pre-checks the current quality, opens the
                // picker on the right, hides the bar and removes any note bubble. Without rate
                // data it returns before the countdown reset at the end of onClick.
                if (multipleRate != null) {
                    rg_rp.check(RP_TYPE);
                    VdsAgent.showAtLocation(rpPopWindow, sv, Gravity.RIGHT, 0, 0);
                    hintHCollerLayout();
                    rl_pp.removeAllViews();
                } else {
                    return;
                }
                break;
            case R.id.txv_again:
                // Restarts from 0. After an error the player is reloaded and the state is put back
                // to MEDIA_ISERROR, because initMediaPlayer would have set MEDIA_PREPARE;
                // onPrepared then starts playback without another tap. Otherwise seekTo(0)
                // finishes in onSeekComplete, which restarts playback from MEDIA_ISDONED.
                position = 0;
                progress = 0;
                secondPercent = 0;
                if (mediaState == MEDIA_ISERROR) {
                    initMediaPlayer();
                    mediaState = MEDIA_ISERROR;
                }
                sb_s.setProgress(progress);
                cus_sb.setProgress(0, totalTime);
                txv_time_p_s.setText(computeTime(0));
                txv_time_p_h.setText(computeTime(0));

                cus_sb.setSecondaryProgress(secondPercent);
                sb_s.setSecondaryProgress(secondPercent);
                if (mediaState != MEDIA_ISERROR) {
                    mediaPlayer.seekTo(position);
                }

                rl_toast.setVisibility(GONE);
                imgv_start_s.setImageResource(R.drawable.icon_player_pause);
                imgv_start_h.setImageResource(R.drawable.icon_player_pause);
                break;
            case R.id.txv_pay:
                // Hides the overlay, then calls onTurnClick before onPay, the same pairing the
                // comment button uses.
                rl_toast.setVisibility(GONE);
                if (mediaViewEvent != null) {
                    mediaViewEvent.onTurnClick();
                    mediaViewEvent.onPay();
                }
                break;
            case R.id.imgv_comment:
                //跳转至评论
                if (mediaViewEvent != null) {
                    mediaViewEvent.onTurnClick();
                    mediaViewEvent.onComment();
                }
                break;
            case R.id.imgv_notebook:
                //显示笔记列表
                if (notePopWindow != null) {
                    // The popup exists only after full screen was entered with breakpoints. The
                    // bar hides while the list is open and comes back when the list is dismissed.
                    hintHCollerLayout();
                    VdsAgent.showAtLocation(notePopWindow, sv, Gravity.RIGHT, 0, 0);
                }
                break;
            case R.id.imgv_use_guide:
                // Dismissing the use guide restores the controls and saves "course_use", so
                // initMediaLayout will not show the guide again. Playback stays paused until play
                // is tapped.
                imgv_use_guide.setVisibility(GONE);

                showHCollerLayout();
                hintCollerOnTime();
                rl_pp.setVisibility(VISIBLE);
                Utils.setLocalSave(Global.mContext, "daydaycook_save_file", "course_use", "course_use");
                break;
        }
        // Keeps the controls up after a click. A running countdown just restarts at 5; if none is
        // running, a new one starts when either bar is visible.
        if (isCanColler) {
            restTime = COLLERTIME;
        } else {
            if (ll_coller_h.getVisibility() == VISIBLE) {
                restTime = COLLERTIME;
                hintCollerOnTime();
            } else if (ll_coller_s.getVisibility() == VISIBLE) {
                restTime = COLLERTIME;
                hintCollerOnTime();
            }
        }
    }

    /**
     * Turns drags on rl_touch into seek, brightness or volume gestures, and short presses into
     * single or double taps. progress is refreshed first from the current layout's bar, so a seek
     * gesture starts from the shown position. A move below the thresholds returns false without
     * choosing a gesture, so a later move can still choose one.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float screen_widthPixels = getResources().getDisplayMetrics().widthPixels;

        if (isFull) {
            progress = (int) (cus_sb.getProgress() * 100);
        } else {
            progress = sb_s.getProgress();
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            currentMS = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveX = event.getX();
            moveY = event.getY();
            if (!isMove) {
                // The dominant axis chooses the gesture. A horizontal seek needs at least 200 px
                // of travel and a playing video. A vertical swipe needs at least 100 px; starting
                // on the left half of the screen adjusts brightness and starting on the right half
                // adjusts volume.
                if (Math.abs(downX - moveX) > Math.abs(downY - moveY)) {
                    if (Math.abs(downX - moveX) < 200 || mediaState != MEDIA_ISPLAYG) {
                        return false;
                    }
                    motionType = 1;
                    // A seek hides both bars and shows the time preview instead.
                    hintHCollerLayout();
                    ll_coller_s.setVisibility(GONE);
                    rl_motion_x.setVisibility(VISIBLE);
                } else {
                    if (Math.abs(downY - moveY) < 100) {
                        return false;
                    }
                    if (downX < screen_widthPixels / 2) {
                        motionType = 2;
                    } else {
                        motionType = 3;
                    }
                    rl_motion_y.setVisibility(VISIBLE);
                }
                // From here the chosen motionType holds for the rest of the gesture.
                isMove = true;
            }

            switch (motionType) {
                case 1:

                    if (mediaState == 0) {
                        break;
                    }
                    // Dragging left rewinds. Example: progress 50 on a 1080 px wide screen, with
                    // the finger 324 px to the right. downX - moveX is -324, computeProgress gives
                    // -30 and gress is 80; with a totalTime of 600 000 ms the preview reads
                    // 00:08:00.
                    if (downX - moveX > 0) {
                        imgv_motion_x.setImageResource(R.mipmap.player_icon_rewind);
                    } else {
                        imgv_motion_x.setImageResource(R.mipmap.player_icon_fastforward);
                    }
                    int gress = progress - computeProgress(downX - moveX, true);

                    if (gress < 0) {
                        gress = 0;
                    } else if (gress > 100) {
                        gress = 100;
                    }

                    int sep = (int) (gress / 100.0f * totalTime / 1000.0f);
                    txv_motion_x.setText(computeTime(sep));
                    break;
                case 2:
                    imgv_motion_y.setImageResource(R.drawable.slider_icon_brightness);
                    if (mWindow != null) {
                        try {

                            // The system brightness, 0 to 255, is read once and cached in
                            // screenValue, and each move adds chageProgress to the cached value.
                            // Upward drags are positive: 192 px on a 1920 px tall screen gives 10,
                            // and 10 / 100 / 20 is 0.005. Because the delta is measured from the
                            // down point while screenValue is rewritten on every event, the delta
                            // is added again on each move.
                            if (screenValue == 0) {
                                screenValue = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                            }
                            float screenProgress = screenValue / 255.0f;
                            float chageProgress = computeProgress(downY - moveY, false) / 100.0f / 20.0f;

                            WindowManager.LayoutParams localLayoutParams = mWindow.getAttributes();
                            localLayoutParams.screenBrightness = screenProgress + chageProgress;
                            // Out of range, above 1 or at or below 0: the indicator is hidden and
                            // the method returns before setAttributes is called and before
                            // screenValue is updated.
                            if (screenProgress + chageProgress > 1.0f || screenProgress + chageProgress <= 0) {
                                rl_motion_y.setVisibility(GONE);
                                return true;
                            }
                            // Example: a cached 128 gives 0.502; adding 0.005 gives 0.507, which
                            // is stored back as 129 and shown as 50%.
                            screenValue = (int) ((screenProgress + chageProgress) * 255);
                            mWindow.setAttributes(localLayoutParams);

                            txv_motion_y.setText((int) ((screenProgress + chageProgress) * 100) + "%");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //1.当前亮度
                    //2.卷展换算100逐一累计加减
                    //3.设置Activity屏幕亮度
                    break;
                case 3:
                    imgv_motion_y.setImageResource(R.drawable.slider_icon_sound);

                    // Volume works on a 0 to 1 fraction of the music stream's maximum.
                    // viedoProgress is seeded once from current / max plus the first delta and is
                    // then kept. Example: with max 15 and current 6, the seed is 0.4 + 0.005 =
                    // 0.405; the stream is set to (0.405 + 0.005) * 15 = 6.15, truncated to 6, and
                    // viedoProgress becomes about 0.41.
                    AudioManager audiomanage = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    float videoVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);//当前音量
                    float maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//最大音量

                    float chageProgress = computeProgress(downY - moveY, false) / 100.0f / 20.0f;

                    if (viedoProgress == 0.0) {
                        viedoProgress = videoVolume / maxVolume + chageProgress;
                    }

                    int viedoValue = (int) ((viedoProgress + chageProgress) * maxVolume);
                    // An out-of-range fraction hides the indicator and skips setStreamVolume. Flag
                    // 0 changes the volume without showing the system volume UI.
                    if (viedoProgress + chageProgress > 1.0f || viedoProgress + chageProgress < 0) {
                        rl_motion_y.setVisibility(GONE);
                        return true;
                    }
                    viedoProgress = viedoProgress + chageProgress;
                    txv_motion_y.setText((int) (viedoProgress * 100) + "%");
                    audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, viedoValue, 0);
                    break;
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();
            upY = event.getY();

            // Separates a tap, under 200 ms with no gesture chosen, from a slower press, which is
            // ignored.
            long moveTime = System.currentTimeMillis() - currentMS;

            if (isMove) {
                // Commits the seek with the same math as the preview, measured to the up point.
                // Example: progress 50, 324 px to the right on a 1080 px screen and 600 000 ms
                // total give progress 80 and position 480 000 ms. secondPercent is cleared so the
                // loading check starts fresh, and the seek completes in onSeekComplete.
                if (motionType == 1) {
                    if (isFull) {
                        showHCollerLayout();
                    } else {
                        showSCollerLayout();
                    }
                    hintCollerOnTime();

                    progress = progress - computeProgress(downX - upX, true);

                    if (progress < 0) {
                        progress = 0;
                    } else if (progress > 100) {
                        progress = 100;
                    }
                    position = (int) (progress / 100.0f * totalTime);
                    if (isFull) {
                        cus_sb.setProgress(progress / 100.0f, position);
                        txv_time_p_h.setText(computeTime(position / 1000));
                    } else {
                        sb_s.setProgress(progress);
                        txv_time_p_s.setText(computeTime(position / 1000));
                    }

                    secondPercent = 0;
                    mediaPlayer.seekTo(position);
                    rl_motion_x.setVisibility(GONE);
                } else {
                    rl_motion_y.setVisibility(GONE);
                }
            } else if (moveTime < 200) {
                // Only the first tap opens the 600 ms window; later taps inside it just raise the
                // count that RESET_TIMES reads.
                clickCount++;
                if (clickCount == 1) {
                    initCilckTimes();
                }
            }
            // Same countdown handling as at the end of onClick.
            if (isCanColler) {
                restTime = COLLERTIME;
            } else {
                if (ll_coller_h.getVisibility() == VISIBLE) {
                    restTime = COLLERTIME;
                    hintCollerOnTime();
                } else if (ll_coller_s.getVisibility() == VISIBLE) {
                    restTime = COLLERTIME;
                    hintCollerOnTime();
                }
            }

            // Clears the latch and all coordinates so the next gesture starts from nothing.
            isMove = false;
            upX = upY = downX = downY = moveX = moveY = 0;
        }
        return true;

    }

    /**
     * Builds a new player each time the surface is created, routes its callbacks here and loads
     * videoUrl. onPrepared seeks to the position that surfaceDestroyed saved, and the screen stays
     * on while the video plays.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setDisplay(holder);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);
        initMediaPlayer();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Marks interrupted playback as MEDIA_ISOVERD, so the next prepare resumes playing and onError
     * and onCompletion ignore the old player. It saves the position and the percent, then releases
     * the player and drops the reference.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaState == MEDIA_ISPLAYG) {
            mediaState = MEDIA_ISOVERD;
        }

        position = mediaPlayer.getCurrentPosition();
        if (totalTime != 0) {
            // totalTime is 0 before the first prepare. Example: 45 000 of 120 000 ms gives 0.375,
            // so progress is 37.
            progress = (int) (floatFormat((float) position / (Float.valueOf(totalTime))) * 100);
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            System.gc();
        }
    }

    /**
     * Runs after every prepareAsync. A first load becomes MEDIA_ISCPLAY and waits for play. It
     * seeks to the saved position, records the duration, shows the total time and clears the
     * overlay. States that mean playback should continue (playing, finished, surface lost, error
     * retry) start at once; the seekTo here also ends in onSeekComplete, which checks the same
     * states.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        if (mediaState == MEDIA_PREPARE) {
            mediaState = MEDIA_ISCPLAY;
        }
        pb_prepare.setVisibility(GONE);
        secondPercent = 0;
        mediaPlayer.seekTo(position);
        imgv_start_h.setEnabled(true);
        totalTime = mediaPlayer.getDuration();
        rl_toast.setVisibility(GONE);

        // The custom bar is given seconds, the same unit as the node times from initVideoNode.
        cus_sb.setTotalTime(totalTime / 1000);
        txv_time_a_s.setText(computeTime(totalTime / 1000));
        txv_time_a_h.setText(computeTime(totalTime / 1000));
        if (mediaState == MEDIA_ISPLAYG || mediaState == MEDIA_ISDONED || mediaState == MEDIA_ISOVERD || mediaState == MEDIA_ISERROR) {
            startVideo();
            showPlayProgress();
            imgv_start_s.setImageResource(R.drawable.icon_player_pause);
            imgv_start_h.setImageResource(R.drawable.icon_player_pause);
        }
    }

    /**
     * @param percent 百分比
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Forwards the buffered percent, 0 to 100, only while playing; SEEK_BUFF applies it on the
        // handler's thread.
        if (mediaState == MEDIA_ISPLAYG) {
            Message message = new Message();
            message.what = SEEK_BUFF;
            message.arg1 = percent;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Restarts playback after a seek when the state says playback should go on; paused and
     * never-started players stay still. From MEDIA_ISDONED this is how replay resumes.
     */
    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        if (mediaState == MEDIA_ISPLAYG || mediaState == MEDIA_ISDONED || mediaState == MEDIA_ISOVERD || mediaState == MEDIA_ISERROR) {
            startVideo();
            showPlayProgress();
            imgv_start_s.setImageResource(R.drawable.icon_player_pause);
            imgv_start_h.setImageResource(R.drawable.icon_player_pause);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // onError returns false, and MediaPlayer then also calls onCompletion, so error and
        // surface-lost states return here. Otherwise the end is marked, both bars and times are
        // filled, and the end-of-video overlay shows.
        if (mediaState == MEDIA_ISOVERD || mediaState == MEDIA_ISERROR) {
            return;
        }
        mediaState = MEDIA_ISDONED;
        txv_time_p_s.setText(computeTime(totalTime / 1000));
        txv_time_p_h.setText(computeTime(totalTime / 1000));

        sb_s.setProgress(100);
        cus_sb.setProgress(1, totalTime);
        imgv_start_s.setImageResource(R.drawable.icon_player_play);
        imgv_start_h.setImageResource(R.drawable.icon_player_play);
        initToastLayout(TOAST_AGAIN);
    }

    /**
     * @param mp Mediaplayer
     * @param what 错误信息描述
     * @param extra 标准化错误描述提供了数字
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Shows the retry overlay unless the surface is already gone. Returning false makes
        // MediaPlayer call onCompletion afterwards.
        if (mediaState != MEDIA_ISOVERD) {
            mediaState = MEDIA_ISERROR;
            rl_toast.setVisibility(VISIBLE);
            ll_interact.setVisibility(GONE);
            ll_coller_h.setVisibility(INVISIBLE);

            imgv_start_s.setImageResource(R.drawable.icon_player_play);
            imgv_start_h.setImageResource(R.drawable.icon_player_play);
            initToastLayout(TOAST_ERROR);
        }
        return false;
    }

    /**
     * Starts the player only if it exists; showPlayProgress sets the state and the callers set the
     * icons.
     */
    private void startVideo() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * 开始播放
     */
    public void startPlayer() {
        // Public start for the host. It acts only when prepared and not yet started
        // (MEDIA_ISCPLAY) and makes none of the Wi-Fi checks that the play button makes.
        if (mediaPlayer != null && (mediaState == MEDIA_ISCPLAY || mediaState == MEDIA_ISCPLAY)) {
            mediaPlayer.start();
            showPlayProgress();
            imgv_icon.setVisibility(GONE);
            imgv_start_s.setImageResource(R.drawable.icon_player_pause);
            imgv_start_h.setImageResource(R.drawable.icon_player_pause);
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayer() {
        // Public pause for the host. It acts only while the player reports playing, and it shows
        // the current bar so play can be reached.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaState = MEDIA_ISPAUSE;
            imgv_start_s.setImageResource(R.drawable.icon_player_play);
            imgv_start_h.setImageResource(R.drawable.icon_player_play);
            if (isFull) {
                if (ll_coller_h.getVisibility() != VISIBLE) {
                    showHCollerLayout();
                    hintCollerOnTime();
                }
            } else {
                if (ll_coller_s.getVisibility() != VISIBLE) {
                    showSCollerLayout();
                    hintCollerOnTime();
                }
            }
        }
    }

    public void setWindow(Window window) {
        // A null window is ignored and the earlier one is kept.
        if (window != null) {
            this.mWindow = window;
        }
    }

    public void setMultipleRate(MultipleRateModel multipleRateModels) {
        // Stores the quality lists and builds the picker popup; every call builds a new popup.
        this.multipleRate = multipleRateModels;
        initRatePopWindow();
    }

    /**
     * Loads a course. If a URL is already set, the progress, times and icons are reset to the
     * start and the cover is shown. The flags then come from the model and the URL is chosen: only
     * a purchased, started course gets the full videoUrl and breakpoints, and every other case
     * plays the preview. After 1 s a background thread reloads the player; if the surface is not
     * ready that does nothing, and surfaceCreated loads the video later.
     */
    public void setCourseVideoModel(CookingClassDetailsModel cookingClassDetailsModel, boolean isLogin) {
        this.isLogin = isLogin;
        if (cookingClassDetailsModel != null) {
            if (!TextUtils.isEmpty(videoUrl)) {
                imgv_icon.setVisibility(VISIBLE);
                mediaState = MEDIA_PREPARE;
                position = 0;
                progress = 0;
                secondPercent = 0;

                sb_s.setProgress(progress);
                cus_sb.setProgress(0, totalTime);
                txv_time_p_s.setText(computeTime(0));
                txv_time_p_h.setText(computeTime(0));
                cus_sb.setSecondaryProgress(secondPercent);
                sb_s.setSecondaryProgress(secondPercent);

                imgv_start_s.setImageResource(R.drawable.icon_player_play);
                imgv_start_h.setImageResource(R.drawable.icon_player_play);
            }

            GlideUtils.load(cookingClassDetailsModel.imageUrl, imgv_icon);
            isPayed = cookingClassDetailsModel.purchased;
            // startDate is compared with System.currentTimeMillis(), so it has to be epoch
            // milliseconds.
            if (System.currentTimeMillis() > cookingClassDetailsModel.startDate) {
                isStart = true;
            } else {
                isStart = false;
            }
            if (isPayed) {
                ll_coment.setVisibility(VISIBLE);
            } else {
                ll_coment.setVisibility(GONE);
            }

            if (cookingClassDetailsModel.purchased) {
                if (isStart) {
                    videoUrl = cookingClassDetailsModel.videoUrl;
                    breakPointModelList = cookingClassDetailsModel.breakPoint;
                } else {
                    videoUrl = cookingClassDetailsModel.previewVideoUrl;
                }
            } else {
                videoUrl = cookingClassDetailsModel.previewVideoUrl;
            }
            initToastLayout(TOAST_NOTHING);
        }
        // The spinner is shown even when the model is null; onPrepared or TOAST_NOTHING hides it.
        pb_prepare.setVisibility(VISIBLE);
        // initMediaPlayer runs on this background thread after the sleep, not through the handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    initMediaPlayer();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Host callbacks. onHintTittle reports whether a control bar was just shown or hidden, and
     * onShowToast is sent when a first play is tried without Wi-Fi. onTurnClick is sent on its own
     * from the rotate button and also before onPay and onComment.
     */
    public interface MediaViewEvent {
        void onShowToast();

        void onTurnClick();

        void onHintTittle(boolean isShow);

        void onPay();

        void onComment();
    }

    public void setMediaViewEvent(MediaViewEvent mediaViewEvent) {
        // Needed before the first auto-hide, about 5 s after construction, because showing and
        // hiding the bars calls this listener.
        this.mediaViewEvent = mediaViewEvent;
    }

    /**
     * Formats seconds as hh:mm:ss. Example: 3725 gives 1 h, (125) / 60 = 2 min and 125 % 60 = 5 s,
     * so "01:02:05".
     */
    private String computeTime(int sec) {
        int h = sec / 3600;
        int m = (sec % 3600) / 60;
        int s = (sec % 3600) % 60;

        return String.format("%02d:%02d:%02d", h, m, s);
    }

    /**
     * Parses colon-separated parts from the right, weighting them 1, 60, 3600 and so on. An
     * unparsable part is printed and skipped, so "1:x:05" gives 5 + 3600 = 3605.
     */
    private int computeTimeStr(String videoLength) {
        int timeSecond = 0;

        String[] t = videoLength.split(":");
        if (t == null || t.length == 0) {
            return timeSecond;
        }

        for (int i = 0; i < t.length; i++) {// 数字换成3600,60,1
            try {
                double unit = Math.pow(60, i);
                timeSecond += Integer.valueOf(Integer.valueOf(t[t.length - 1 - i])) * (int) unit;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return timeSecond;
    }

    /**
     * Converts a swipe distance to a truncated percent of the screen width or height. Example: 270
     * px on a 1080 px wide screen gives 25, and a negative distance gives a negative percent.
     */
    private int computeProgress(float motion, boolean isWidth) {
        float screen_widthPixels = getResources().getDisplayMetrics().widthPixels;
        float screen_heightPixels = getResources().getDisplayMetrics().heightPixels;

        int moProgress;
        if (isWidth) {
            moProgress = (int) (motion / screen_widthPixels * 100);
        } else {
            moProgress = (int) (motion / screen_heightPixels * 100);
        }
        return moProgress;
    }

    /**
     * 保留6位小数，四舍五入
     *
     * @param f
     * @return
     */
    private float floatFormat(float f) {
        // Rounds half-up to 6 decimals using the exact binary value of the float, then converts
        // back to float.
        BigDecimal b = new BigDecimal(f);
        return b.setScale(6, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * False while a note bubble is shown, so the removal timer is scheduled only once when the
     * seek bar leaves a node.
     */
    private boolean isRemoveNode = true;

    /**
     * Setting this ends progressThread's loop, so ticks do not move the thumb during the drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTouchSeekbar = true;
    }

    /**
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates only the labels while dragging. Example: progress 40 with a totalTime of 125 500
        // ms: totalTime / 1000 is 125 in integer division, so the label reads 50 s, "00:00:50".
        if (isTouchSeekbar) {
            float time = progress / 100.0f * (totalTime / 1000);
            txv_time_p_s.setText(computeTime((int) time));
            txv_time_p_h.setText(computeTime((int) time));
        }
    }

    @Override
    @Instrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only in states that have a loaded player position. Example: progress 40 with 125
        // 500 ms total seeks to 50 200 ms, and a playing video resumes through onSeekComplete.
        VdsAgent.onStopTrackingTouch(this, seekBar);
        isTouchSeekbar = false;
        progress = seekBar.getProgress();
        if (mediaState == MEDIA_ISPLAYG || mediaState == MEDIA_ISPAUSE || mediaState == MEDIA_ISDONED) {
            mediaPlayer.seekTo((int) (Float.valueOf(progress) / 100.0f * totalTime));
        }
    }

    @Override
    public void onCustomSeekBarStartTouch() {
        // Same role as onStartTrackingTouch, for the full-screen bar.
        isTouchSeekbar = true;
    }

    @Override
    public void onCustomSeekBarMoveTouch(float gress) {
        // gress is a 0 to 1 fraction. Example: 0.5 of 600 000 ms is 300 s, shown as 00:05:00.
        if (isTouchSeekbar) {
            float time = (totalTime * gress) / 1000;
            txv_time_p_h.setText(computeTime((int) time));
        }
    }

    @Override
    public void onCustomSeekBarStopTouch() {
        // Clears the buffered percent, seeks the same way as the portrait bar and shows the
        // full-screen bar again.
        secondPercent = 0;
        isTouchSeekbar = false;
        progress = (int) (cus_sb.getProgress() * 100);
        if (mediaState == MEDIA_ISPLAYG || mediaState == MEDIA_ISPAUSE || mediaState == MEDIA_ISDONED) {
            mediaPlayer.seekTo((int) (Float.valueOf(progress) / 100.0f * totalTime));
        }
        showHCollerLayout();
    }

    @Override
    public void onCustomSeekBarProgessToast(float progess, float toastX, final int position) {
        // Receives an index into breakpointModelList, or -1. On an index, with the note list
        // closed, a bubble with that breakpoint's title replaces any previous one at toastX, and
        // tapping the bubble opens the list scrolled to that note. With no index, the bubble's
        // removal is scheduled in 4 s, only once.
        if (!notePopWindow.isShowing() && position != -1) {
            showGuideLayout();
            final CustomCourseNoteView courseNoteView = new CustomCourseNoteView(mContext, breakPointModelList.get(position).title, toastX);
            courseNoteView.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    VdsAgent.showAtLocation(notePopWindow, sv, Gravity.RIGHT, 0, 0);
                    lv_note.setSelectionFromTop(position, 0);
                }
            });
            rl_pp.setVisibility(VISIBLE);
            isRemoveNode = false;
            rl_pp.removeAllViews();
            rl_pp.addView(courseNoteView);
        } else {
            if (!isRemoveNode) {
                hintNoteLayout();
                isRemoveNode = true;
            }
        }
    }
}
