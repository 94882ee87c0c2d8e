/*
 * Builds several variants of one app dialog, and each constructor picks a layout, fills in texts
 * and wires its own buttons. The course variants use layout_dialog_course with fixed texts and
 * anonymous listeners that cancel or dismiss, then call Global.mAppMgr.refreshActivityData with
 * fixed codes. The text variants and the configurable eight-argument variant use
 * layout_newstyle_custom_dialog. The configurable one stores a refresh type and two callback
 * codes, lets initUi find views and register this class as listener, then shows or hides views by
 * customDialogType, and onClick forwards the stored values to refreshActivityData.
 */
package com.almelix.daydaycook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.almelix.daydaycook.R;
import com.almelix.daydaycook.activity.CookingClassDetailsActivity;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.model.CourseTimeModel;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class NewStyleCustomDialog extends Dialog implements View.OnClickListener {
    /**
     * 色卡
     */
    public static final int BLUE_GRADIENT = 0;
    /**
     * Indexes into backgroundStyle: BLUE_GRADIENT (0) picks the blue drawable and ORANGE_GRADIENT
     * (1) the orange one.
     */
    public static final int ORANGE_GRADIENT = 1;

    /**
     * 标题显示
     */
    public static final int EXCHANGE_SUCCESS = 0;
    /**
     * Title type values are used by initUi as indexes into titleRes, which has three entries, so
     * only 0, 1 and 2 resolve to a string.
     */
    public static final int COMMIT_SUCCESS = 1;
    public static final int INSTRUCTION = 2;
    public static final int SIGN_INSTRODUCE = 3;

    /**
     * 内容详情显示
     */
    public static final int PHYSICAL_COLLECTION = 0;
    public static final int COUPON_COLLECTION = 1;
    public static final int WINDMILL_INSTRUCTION = 2;
    public static final int READ_MORE = 1;

    /**
     * 按钮显示
     */
    public static final int TO_USE = 0;
    /**
     * Button type values index buttonTextRes, so TO_PRIZE (2) picks its third string; the same
     * value is handed back through refreshActivityData by the close and go buttons.
     */
    public static final int TO_PRIZE = 2;

    /**
     * Only indexes 0 and 1 are valid here, which is what the gradient constants supply.
     */
    private int[] backgroundStyle = {R.drawable.background_newstyle_custom_dialog_blue, R.drawable.background_newstyle_custom_dialog_orange};
    private int[] titleRes = {R.string.custom_dialog_title1, R.string.custom_dialog_title2, R.string.custom_dialog_title3};
    private int[] buttonTextRes = {R.string.custom_dialog_button1, R.string.custom_dialog_button2, R.string.custom_dialog_button3};
    /**
     * xml资源
     */
    private RelativeLayout rootLayout;
    private RelativeLayout closeButton;
    private ImageView img;
    private TextView title;
    private TextView content;
    private LinearLayout windMillInstruction;
    private TextView goButton;
    private TextView giveUp;

    /**
     * These four values are set only by the eight-argument constructor and are read only in
     * onClick, which is registered only by initUi; every other constructor leaves them at 0.
     */
    private int activityRefreshType;

    private int mCallBack;
    private int mCallBack2;
    private int buttonTextType;

    /**
     * Inflates the layout but looks up no views and sets no listeners, so rootLayout stays null
     * and setRootLayoutBackground does nothing. giveUp and closeButton also stay unassigned, so
     * the visibility setters must not be called on an instance built this way.
     */
    public NewStyleCustomDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.layout_newstyle_custom_dialog);
        setCancelable(false);
    }

    /**
     * Shows a fixed booking-success message with txv_no hidden. Both buttons call cancel, and
     * since setCancelable is left at its default, the back key also cancels; every one of these
     * paths reaches the cancel listener below.
     */
    public NewStyleCustomDialog(Context context, int type) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.layout_dialog_course);

        title = findViewById(R.id.title);
        goButton = findViewById(R.id.goButton);
        TextView txv_content = findViewById(R.id.txv_content);
        ((TextView) findViewById(R.id.txv_no)).setVisibility(View.INVISIBLE);

        title.setText("预约成功");
        goButton.setText("知道了");
        txv_content.setText("已放入个人中心--我的课程，课程开始后辣叔会通知你开课哟");

        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NewStyleCustomDialog.this.cancel();
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NewStyleCustomDialog.this.cancel();
            }
        });
        // Runs refreshActivityData with codes 45 and 122 and no payload each time the dialog is
        // cancelled, whichever way that happened.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Global.mAppMgr.refreshActivityData(45, 122, null);
            }
        });
    }

    /**
     * Course-start reminder whose text includes course.getName(). What both buttons do afterwards
     * depends on whether context is a CookingClassDetailsActivity, which is tested by its simple
     * class name rather than with instanceof.
     */
    public NewStyleCustomDialog(Context context, CourseTimeModel course) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.layout_dialog_course);

        title = findViewById(R.id.title);
        goButton = findViewById(R.id.goButton);
        TextView txv_content = findViewById(R.id.txv_content);

        title.setText("辣叔喊你来上课");
        goButton.setText("立即查看");
        txv_content.setText("您预约的课程“" + course.getName() + "”，开课啦！");

        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NewStyleCustomDialog.this.dismiss();
                // Over the details screen, close hands the course back with code 120; from any
                // other context it only dismisses.
                if ("CookingClassDetailsActivity".equals(context.getClass().getSimpleName())) {
                    Global.mAppMgr.refreshActivityData(45, 120, course);
                }
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NewStyleCustomDialog.this.dismiss();

                // Over the details screen, the go button hands the course back with code 121
                // instead of opening a new screen; elsewhere it starts CookingClassDetailsActivity
                // for this course.
                if ("CookingClassDetailsActivity".equals(context.getClass().getSimpleName())) {

                    Global.mAppMgr.refreshActivityData(45, 121, course);
                } else {
                    Intent intent = new Intent(context, CookingClassDetailsActivity.class);
                    // The course id is put as an Integer extra under the key courseId.
                    intent.putExtra("courseId", Integer.valueOf(course.getId()));
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Prompts the user to turn on push notifications and shows txv_no as a second choice. Each of
     * the three buttons cancels the dialog. Close reports nothing, while txv_no and goButton then
     * call refreshActivityData with codes 124 and 123 and no payload.
     */
    public NewStyleCustomDialog(Context context, boolean isHelp) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.layout_dialog_course);

        title = findViewById(R.id.title);
        goButton = findViewById(R.id.goButton);
        TextView txv_content = findViewById(R.id.txv_content);
        TextView txv_no = findViewById(R.id.txv_no);

        txv_no.setVisibility(View.VISIBLE);
        title.setText("静候辣叔的提醒");
        goButton.setText("去开启");
        txv_content.setText("您还未开启消息推送哦！开启后辣叔会在课程开始前，准时喊你来上课，记得要来哦！！");
        txv_no.setText("不在提醒");

        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NewStyleCustomDialog.this.cancel();
            }
        });
        txv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NewStyleCustomDialog.this.cancel();
                Global.mAppMgr.refreshActivityData(45, 124, null);
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NewStyleCustomDialog.this.cancel();
                Global.mAppMgr.refreshActivityData(45, 123, null);
            }
        });
    }

    /**
     * Orange variant that shows itemName in the scrolling txv_content, using a font loaded from
     * assets. The other content views and buttons are hidden, so close is the only control left,
     * and it just dismisses.
     */
    public NewStyleCustomDialog(Context context, CharSequence itemName, String txv_title) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.layout_newstyle_custom_dialog);


        /**
         * 获取xml资源
         */
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        closeButton = (RelativeLayout) findViewById(R.id.closeButton);
        img = (ImageView) findViewById(R.id.img);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        windMillInstruction = (LinearLayout) findViewById(R.id.windMillInstruction);
        goButton = (TextView) findViewById(R.id.goButton);
        giveUp = (TextView) findViewById(R.id.giveUp);
        TextView txv_content = (TextView) findViewById(R.id.txv_content);
        ScrollView sv_content = (ScrollView) findViewById(R.id.sv_content);


        /**
         * 赋上背景和图片
         */
        rootLayout.setBackgroundResource(backgroundStyle[ORANGE_GRADIENT]);
        img.setImageResource(R.mipmap.icon_fengchemixi_fengcheyebufa);

        /**
         * 按钮显示
         */
        closeButton.setVisibility(View.VISIBLE);
        windMillInstruction.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        goButton.setVisibility(View.GONE);
        giveUp.setVisibility(View.GONE);

        /**
         * 标题显示
         */
        if (!TextUtils.isEmpty(txv_title)) {
            // Reached only for a non-empty txv_title; otherwise the layout's default title stays.
            title.setText(txv_title);
        }
        sv_content.setVisibility(View.VISIBLE);
        txv_content.setText(itemName);
        // Loads the Ashby_black font from the app's assets each time this constructor runs.
        txv_content.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Ashby_black.ttf"));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NewStyleCustomDialog.this.dismiss();
            }
        });
    }


    /**
     * Same shape as the previous constructor, but with a fixed title resource, a different icon
     * and the default font. A null itemName leaves txv_content empty, because TextView shows null
     * as empty text.
     */
    public NewStyleCustomDialog(Context context, @Nullable CharSequence itemName) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.layout_newstyle_custom_dialog);


        /**
         * 获取xml资源
         */
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        closeButton = (RelativeLayout) findViewById(R.id.closeButton);
        img = (ImageView) findViewById(R.id.img);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        windMillInstruction = (LinearLayout) findViewById(R.id.windMillInstruction);
        goButton = (TextView) findViewById(R.id.goButton);
        giveUp = (TextView) findViewById(R.id.giveUp);

        TextView txv_content = (TextView) findViewById(R.id.txv_content);
        ScrollView sv_content = (ScrollView) findViewById(R.id.sv_content);


        /**
         * 赋上背景和图片
         */
        rootLayout.setBackgroundResource(backgroundStyle[ORANGE_GRADIENT]);
        img.setImageResource(R.mipmap.icon_tanchuang_fengche);

        /**
         * 按钮显示
         */
        closeButton.setVisibility(View.VISIBLE);
        windMillInstruction.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        goButton.setVisibility(View.GONE);
        giveUp.setVisibility(View.GONE);

        /**
         * 标题显示
         */
        title.setText(R.string.custom_dialog_title4);
        sv_content.setVisibility(View.VISIBLE);
        txv_content.setText(itemName);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NewStyleCustomDialog.this.dismiss();
            }
        });
    }

    /**
     * Configurable variant. titleType and buttonTextType index titleRes and buttonTextRes, so each
     * must be 0 to 2. The three int codes are kept for onClick, and customDialogType picks the
     * background and which views are shown.
     */
    public NewStyleCustomDialog(Context context, int customDialogType, int titleType, int buttonTextType
            , @Nullable String itemName, int activityRefreshType, int mCallBack, int mCallBack2) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.layout_newstyle_custom_dialog);
        /**
         * 初始化
         */
        this.buttonTextType = buttonTextType;
        this.activityRefreshType = activityRefreshType;
        this.mCallBack = mCallBack;
        this.mCallBack2 = mCallBack2;
        // Must run before the branches below because it assigns every view field they touch.
        initUi(titleType, buttonTextType, itemName);

        // 0 shows go and give-up without close; 1 shows go and close; 2 uses the orange background
        // with the windmill rules panel and close only; any other value hides everything except
        // close on the blue background. content keeps its layout visibility in branches 0 to 2.
        if (customDialogType == 0) {
            rootLayout.setBackgroundResource(backgroundStyle[BLUE_GRADIENT]);
            closeButton.setVisibility(View.GONE);
            windMillInstruction.setVisibility(View.GONE);
            goButton.setVisibility(View.VISIBLE);
            giveUp.setVisibility(View.VISIBLE);
        } else if (customDialogType == 1) {
            rootLayout.setBackgroundResource(backgroundStyle[BLUE_GRADIENT]);
            closeButton.setVisibility(View.VISIBLE);
            windMillInstruction.setVisibility(View.GONE);
            goButton.setVisibility(View.VISIBLE);
            giveUp.setVisibility(View.GONE);
        } else if (customDialogType == 2) {//风车米嘻规则提示
            rootLayout.setBackgroundResource(backgroundStyle[ORANGE_GRADIENT]);
            img.setImageResource(R.mipmap.icon_tanchuang_fengche);

            closeButton.setVisibility(View.VISIBLE);
            windMillInstruction.setVisibility(View.VISIBLE);
            goButton.setVisibility(View.GONE);
            giveUp.setVisibility(View.GONE);
        } else {

            rootLayout.setBackgroundResource(backgroundStyle[BLUE_GRADIENT]);
            closeButton.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            windMillInstruction.setVisibility(View.GONE);
            goButton.setVisibility(View.GONE);
            giveUp.setVisibility(View.GONE);
        }
    }


    /**
     * 对dialog中的控件进行初始化
     *
     * @param titleType
     */
    private void initUi(int titleType, int buttonTextType, @Nullable String itemName) {
        /**
         * 获取xml资源
         */
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        // Reassigns the same view fields the text constructors find, so initUi works for any
        // instance using layout_newstyle_custom_dialog.
        closeButton = (RelativeLayout) findViewById(R.id.closeButton);
        img = (ImageView) findViewById(R.id.img);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        windMillInstruction = (LinearLayout) findViewById(R.id.windMillInstruction);
        goButton = (TextView) findViewById(R.id.goButton);
        giveUp = (TextView) findViewById(R.id.giveUp);

        /**
         * 标题显示
         */
        title.setText(titleRes[titleType]);
        /**
         * 按钮显示
         */
        goButton.setText(buttonTextRes[buttonTextType]);
        // A null or empty itemName becomes an empty string, which replaces any default text from
        // the layout.
        content.setText(TextUtils.isEmpty(itemName) ? String.valueOf("") : itemName);

        /**
         * 控件点击事件
         */
        closeButton.setOnClickListener(this);
        // All three buttons route to this dialog's onClick, which tells them apart by view id.
        goButton.setOnClickListener(this);
        giveUp.setOnClickListener(this);
    }

    /**
     * 从外部设置背景
     *
     * @param backgroundRes
     */
    public void setRootLayoutBackground(int backgroundRes) {
        // rootLayout is assigned only by constructors that use layout_newstyle_custom_dialog and
        // look up views; for the others this call quietly does nothing.
        if (rootLayout != null) {
            rootLayout.setBackgroundResource(backgroundRes);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Close and give-up both report mCallBack2, but close also passes buttonTextType while
        // give-up passes null. Go reports mCallBack with buttonTextType, e.g. TO_PRIZE gives
        // refreshActivityData(activityRefreshType, mCallBack, 2).
        switch (v.getId()) {
            case R.id.closeButton:
                // Close dismisses before reporting, whereas go and give-up report first and
                // dismiss afterwards.
                this.dismiss();
                Global.mAppMgr.refreshActivityData(activityRefreshType, mCallBack2, buttonTextType);
                break;
            case R.id.goButton:
                Global.mAppMgr.refreshActivityData(activityRefreshType, mCallBack, buttonTextType);
                this.dismiss();
                break;
            case R.id.giveUp:
                Global.mAppMgr.refreshActivityData(activityRefreshType, mCallBack2, null);
                this.dismiss();
                break;

        }
    }

    /**
     * giveUp is assigned only by the two text constructors and by initUi, so call this only on
     * instances built those ways; GONE lets the hidden button take no space.
     */
    public void setGiveUpVisibility(boolean isShow) {
        if (isShow) {
            giveUp.setVisibility(View.VISIBLE);
        } else {
            giveUp.setVisibility(View.GONE);
        }
    }

    /**
     * Has the same precondition as setGiveUpVisibility: the closeButton field is left unassigned
     * by the course-layout constructors, which find the view only locally.
     */
    public void setCloseButtonVisibility(boolean isShow) {
        if (isShow) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }
}
