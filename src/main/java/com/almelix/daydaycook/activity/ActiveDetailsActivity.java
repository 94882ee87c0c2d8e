/*
 * Shows one answer campaign with its questions and its comments. onCreate reads the campaign id,
 * builds the header and comment list, and sends the details and the first comment page together;
 * every reply returns to aidHandleMessage as what 1, told apart by ResponseModel.type. The details
 * fill the header and build one answer view per question in answerViews, which getAnswers reads
 * back in the same order when submit is tapped. Comments are paged through firstPage and lastPage:
 * pulling down reloads, pulling up appends, and refreshMoreComment loads earlier pages. Like and
 * translate requests keep the comment they touch in a field until their reply is applied.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.EvalDetailsAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.ActivityDetailsModel;
import com.almelix.daydaycook.model.ActivityEntranceModel;
import com.almelix.daydaycook.model.CommentModel;
import com.almelix.daydaycook.model.ItemModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.SelectId;
import com.almelix.daydaycook.model.Subject;
import com.almelix.daydaycook.model.SubjectModel;
import com.almelix.daydaycook.model.SumitSubjectsModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.almelix.daydaycook.widget.ActiveSuccessDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 答题活动: the campaign of Comm.ActivityDetails ("ids", "data" or the link's "id") with its
 * questions (single choice, multiple choice or text), sent as a SumitSubjectsModel to Comm.Answers,
 * and its comments (Comm.ActiveCommentList, opened at "commentId" when given). Comments are written
 * in WriteActivity_, which reports back through listener 40.
 */
public class ActiveDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
        EvalDetailsAdapter.MyEvalDetailsViewOnClickListener {
    private static final String TAG = ActiveDetailsActivity.class.getName();
    public static final String ID = "ids";
    public static final String DATA = "data";
    public static final String COMMENTID = "commentId";
    /**
     * These types go out with each request and come back in ResponseModel.type, so they must stay
     * distinct from each other.
     */
    private static final int activity_details_model_refresh_type = 100;
    private static final int commentlist_refresh_type = 101;
    private static final int commentlist_add_refresh_type = 102;
    /**
     * Loads page firstPage - 1, the page before the first one shown.
     */
    private static final int commentlist_more_refresh_type = 103;
    /**
     * The type sent names the like state the comment will have once the reply succeeds.
     */
    private static final int comment_likestate_true = 104;
    private static final int comment_likestate_false = 105;
    private static final int translate_network_refresh_type = 106;
    private static final int translate_children_network_refresh_type = 107;
    private static final int answers_refresh_type = 108;
    // sent through listener 40 by WriteActivity after a comment is posted
    private static final int comment_add_refresh = 215;
    /**
     * Comments asked for per page.
     */
    private static final int PAGE_SIZE = 10;

    private PullToRefreshRecyclerView lv_comment;
    private TextView mTittle;
    private ImageView imgv_ac;
    private TextView txv_ac_tittle;
    private TextView txt_ac_count;
    private WebView descriptionWebView;
    private LinearLayout subjectLayout;
    private TextView submitButton;
    private RelativeLayout nothingLayout;

    private EvalDetailsAdapter adapter;
    /**
     * Null until the details reply; submit and reply taps do nothing until then.
     */
    private ActivityDetailsModel myActivityDetailsModel;
    // one answer view per question: a RadioGroup, a list of CheckBoxes or an EditText
    private List<Object> answerViews = new ArrayList<>();
    /**
     * -1 means no id was found.
     */
    private int activityId;
    /**
     * When set, the first load sends it with the request; a pull-down clears it.
     */
    private String commentId;
    /**
     * The loaded pages span firstPage to lastPage; a reload sets both from the reply's
     * currentPage.
     */
    private int firstPage = 0;
    private int lastPage = 0;
    /**
     * Each holds the comment a like or translation request is for until its reply is applied; a
     * second request before that replaces it.
     */
    private CommentModel likeCommentModel;
    private CommentModel displayCommentModel;
    private CommentModel secondCommentModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_details);
        // The id comes from the entrance model, else the int extra, else the link's "id" query.
        ActivityEntranceModel myEntranceModel = (ActivityEntranceModel) getIntent().getSerializableExtra(DATA);
        if (myEntranceModel != null) {
            activityId = myEntranceModel.id;
        } else {
            activityId = getIntent().getIntExtra(ID, -1);
            Uri uri = getIntent().getData();
            // The link is used only when the int extra is missing.
            if (activityId == -1 && uri != null && !TextUtils.isEmpty(uri.getQueryParameter("id"))) {
                activityId = Integer.valueOf(uri.getQueryParameter("id"));
            }
        }
        // Without an id the screen closes with a toast and loads nothing.
        if (activityId == -1) {
            NotifyMgr.showShortToast(getString(R.string.afferent_parameter_error));
            finish();
            return;
        }
        commentId = getIntent().getStringExtra(COMMENTID);
        initUi();
        // Registers this screen under Comm.active_details_activity_refresh_type so results from
        // other screens reach aidHandleMessage; onDestroy removes it.
        Global.mAppMgr.setActivtyDataRefreshListener(this, Comm.active_details_activity_refresh_type);
        // Both requests go out at once; only the details request opens the progress dialog, and
        // both replies hide it.
        getActivityDetails();
        getCommentList(commentlist_refresh_type);
    }

    private void initUi() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        mTittle = (TextView) findViewById(R.id.tittle_main_activity);
        findViewById(R.id.commentButton).setOnClickListener(this);

        lv_comment = (PullToRefreshRecyclerView) findViewById(R.id.lv_comment);
        lv_comment.getRefreshableView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The header holds image, title, description, questions, submit button and empty notice,
        // and scrolls with the comments as the adapter's header.
        View mHeadView = LayoutInflater.from(this).inflate(R.layout.layout_active_details_head, lv_comment.getRefreshableView(), false);
        imgv_ac = (ImageView) mHeadView.findViewById(R.id.imgv_ac);
        txv_ac_tittle = (TextView) mHeadView.findViewById(R.id.txv_ac_tittle);
        txt_ac_count = (TextView) mHeadView.findViewById(R.id.txt_ac_count);
        descriptionWebView = (WebView) mHeadView.findViewById(R.id.descriptionWebView);
        subjectLayout = (LinearLayout) mHeadView.findViewById(R.id.subjectLayout);
        submitButton = (TextView) mHeadView.findViewById(R.id.submitButton);
        nothingLayout = (RelativeLayout) mHeadView.findViewById(R.id.nothingLayout);
        submitButton.setOnClickListener(this);

        adapter = new EvalDetailsAdapter(this, new ArrayList<CommentModel>());
        adapter.setMyListener(this);
        adapter.setmHeaderView(mHeadView);
        lv_comment.getRefreshableView().setAdapter(adapter);
        lv_comment.setOnRefreshListener(this);
        // Pulling down reloads from the start; pulling up asks for the next page.
        lv_comment.setMode(PullToRefreshBase.Mode.BOTH);
    }

    //获取活动详情
    private void getActivityDetails() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", activityId);
        // uid is sent only when signed in.
        if (Global.currentAccountModel != null) {
            map.put("uid", Global.currentAccountModel.getId());
        }
        sendHttp(new TypeReference<ActivityDetailsModel>() {
        }.getType(), Comm.ActivityDetails, map, activity_details_model_refresh_type);
        showProgressDialog();
    }

    private void getCommentList(int type) {
        HashMap<String, Object> map = new HashMap<>();
        if (Global.currentAccountModel != null) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
            map.put("uid", Global.currentAccountModel.getId());
        }
        map.put("activityId", activityId);
        // A reload sends page 0; with commentId the number sent stays 0 and the page actually
        // shown is taken from the reply's currentPage.
        int page = 0;
        if (type == commentlist_add_refresh_type) {
            // Example: with pages 2 to 3 loaded, pulling up asks for page 4 and the more request
            // asks for page 1.
            page = lastPage + 1;
        } else if (type == commentlist_more_refresh_type) {
            page = firstPage - 1;
        } else if (!TextUtils.isEmpty(commentId)) {
            map.put("commentId", commentId);
        }
        map.put("currentPage", page);
        map.put("pageSize", PAGE_SIZE);
        sendHttp(new TypeReference<List<CommentModel>>() {
        }.getType(), Comm.ActiveCommentList, map, type);
    }

    private void setTextByData() {
        if (!TextUtils.isEmpty(myActivityDetailsModel.imageUrl)) {
            GlideUtils.load(myActivityDetailsModel.imageUrl, imgv_ac);
        }
        mTittle.setText(TextUtils.isEmpty(myActivityDetailsModel.name) ? "" : myActivityDetailsModel.name);
        txv_ac_tittle.setText(TextUtils.isEmpty(myActivityDetailsModel.name) ? "" : myActivityDetailsModel.name);
        txt_ac_count.setText(String.valueOf(myActivityDetailsModel.clickCount));
        StringBuffer strtemp = new StringBuffer();
        // The style caps every image at the web view's width and keeps its proportions.
        strtemp.append("<style type=\"text/css\" rel=\"stylesheet\">img{max-width:100%!important; height:auto!important;}</style>")
                .append(TextUtils.isEmpty(myActivityDetailsModel.description) ? "" : myActivityDetailsModel.description);
        descriptionWebView.loadDataWithBaseURL(null, strtemp.toString(), "text/html", "utf-8", null);
        initSubjects();
    }

    /**
     * 题目: 1 单选题, 2 多选题, 其它为填写
     */
    private void initSubjects() {
        // Cleared first so a second details reply rebuilds the questions instead of doubling them,
        // keeping answerViews in step with subjects.
        subjectLayout.removeAllViews();
        answerViews.clear();
        List<SubjectModel> subjects = myActivityDetailsModel.subjects;
        if (subjects == null) {
            subjects = new ArrayList<>();
        }
        // answerViews gets exactly one entry per subject in this order; getAnswers pairs index i
        // with subjects.get(i) on that basis.
        for (int i = 0; i < subjects.size(); i++) {
            SubjectModel subjectModel = subjects.get(i);
            TextView title = new TextView(this);
            // Example: a required second question "Taste" shows as "2. Taste *".
            title.setText((i + 1) + ". " + subjectModel.title + (subjectModel.isRequired == 1 ? " *" : ""));
            title.setTextColor(getResources().getColor(R.color.black));
            title.setPadding(0, 24, 0, 8);
            subjectLayout.addView(title);
            // Null items give a question with no choices.
            List<ItemModel> items = subjectModel.items == null ? new ArrayList<ItemModel>() : subjectModel.items;
            if (subjectModel.operateType == 1) {
                // Buttons in one RadioGroup allow a single choice; each carries its ItemModel as
                // tag for getAnswers.
                RadioGroup radioGroup = new RadioGroup(this);
                for (ItemModel item : items) {
                    RadioButton radioButton = new RadioButton(this);
                    radioButton.setText(item.itemName);
                    radioButton.setTag(item);
                    radioGroup.addView(radioButton);
                }
                subjectLayout.addView(radioGroup);
                answerViews.add(radioGroup);
            } else if (subjectModel.operateType == 2) {
                // Check boxes go straight into subjectLayout, not into a group, so each can be
                // ticked on its own; the list of them is the answer entry.
                List<CheckBox> checkBoxes = new ArrayList<>();
                for (ItemModel item : items) {
                    CheckBox checkBox = new CheckBox(this);
                    checkBox.setText(item.itemName);
                    checkBox.setTag(item);
                    subjectLayout.addView(checkBox);
                    checkBoxes.add(checkBox);
                }
                answerViews.add(checkBoxes);
            } else {
                EditText editText = new EditText(this);
                editText.setHint(TextUtils.isEmpty(subjectModel.defaultText) ? "" : subjectModel.defaultText);
                // The user's earlier input is filled in.
                editText.setText(TextUtils.isEmpty(subjectModel.userInput) ? "" : subjectModel.userInput);
                subjectLayout.addView(editText);
                answerViews.add(editText);
            }
        }
        // Without questions there is no submit button.
        submitButton.setVisibility(subjects.size() > 0 ? View.VISIBLE : View.GONE);
        showJoined();
    }

    private void showJoined() {
        // Once joined the button is disabled and shows the joined text.
        submitButton.setEnabled(!myActivityDetailsModel.isJoined);
        submitButton.setText(myActivityDetailsModel.isJoined ? R.string.active_details_joined : R.string.active_details_submit);
    }

    /**
     * 组装答案，必答题未答时返回 null
     */
    private SumitSubjectsModel getAnswers() {
        SumitSubjectsModel sumitSubjectsModel = new SumitSubjectsModel();
        sumitSubjectsModel.subjects = new ArrayList<>();
        for (int i = 0; i < answerViews.size(); i++) {
            SubjectModel subjectModel = myActivityDetailsModel.subjects.get(i);
            Subject subject = new Subject();
            subject.subjectId = subjectModel.id;
            subject.operateType = String.valueOf(subjectModel.operateType);
            subject.selectIds = new ArrayList<>();
            Object answerView = answerViews.get(i);
            if (answerView instanceof RadioGroup) {
                RadioGroup radioGroup = (RadioGroup) answerView;
                // With nothing checked getCheckedRadioButtonId gives -1, findViewById returns null
                // for that, and no choice is added.
                View checked = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                if (checked != null) {
                    SelectId selectId = new SelectId();
                    selectId.selectId = ((ItemModel) checked.getTag()).id;
                    subject.selectIds.add(selectId);
                }
            } else if (answerView instanceof EditText) {
                // Trimmed, so an answer of only spaces counts as empty.
                subject.inputAnswer = ((EditText) answerView).getText().toString().trim();
            } else {
                // The remaining kind of entry is the list of check boxes.
                for (CompoundButton checkBox : (List<CheckBox>) answerView) {
                    if (checkBox.isChecked()) {
                        SelectId selectId = new SelectId();
                        selectId.selectId = ((ItemModel) checkBox.getTag()).id;
                        subject.selectIds.add(selectId);
                    }
                }
            }
            // A required question needs a choice or non-empty text; the toast names its number,
            // nothing is sent, and later questions are not checked. Example: an empty third
            // required question gives number 3.
            if (subjectModel.isRequired == 1 && subject.selectIds.isEmpty() && TextUtils.isEmpty(subject.inputAnswer)) {
                NotifyMgr.showShortToast(String.format(getString(R.string.active_details_required), i + 1));
                return null;
            }
            sumitSubjectsModel.subjects.add(subject);
        }
        return sumitSubjectsModel;
    }

    @Override
    public void aidHandleMessage(int what, Object obj) {
        try {
            switch (what) {
                case 1: {
                    hideProgressDialog();
                    // Ends the pull animation for any reply.
                    lv_comment.onRefreshComplete();
                    if (obj == null) {
                        return;
                    }
                    ResponseModel rm = (ResponseModel) obj;
                    if (!rm.code.equals("200")) {
                        // A failed first load shows the empty notice, a failed append stays
                        // silent, and other failures show the server's message.
                        if (rm.type == commentlist_refresh_type) {
                            nothingLayout.setVisibility(View.VISIBLE);
                        } else if (rm.type != commentlist_add_refresh_type) {
                            NotifyMgr.showShortToast(String.valueOf(rm.data));
                        }
                        return;
                    }
                    switch (rm.type) {
                        case activity_details_model_refresh_type:
                            myActivityDetailsModel = (ActivityDetailsModel) rm.data;
                            if (myActivityDetailsModel != null) {
                                setTextByData();
                            }
                            break;
                        case answers_refresh_type:
                            // Marked joined locally, without asking for the details again.
                            myActivityDetailsModel.isJoined = true;
                            showJoined();
                            // Campaigns with awards show the dialog; others a plain success
                            // message.
                            if (myActivityDetailsModel.awardNum > 0) {
                                new ActiveSuccessDialog(this, myActivityDetailsModel).show();
                            } else {
                                NotifyMgr.showToastWithDialog(getString(R.string.active_details_success), 1);
                            }
                            break;
                        case commentlist_refresh_type: {
                            List<CommentModel> list = (List<CommentModel>) rm.data;
                            adapter.mList = list == null ? new ArrayList<CommentModel>() : list;
                            // Example: opened with a commentId and a reply currentPage of "3",
                            // both become 3 and setMore(true) offers pages 0 to 2.
                            firstPage = lastPage = TextUtils.isEmpty(rm.currentPage) ? 0 : Integer.valueOf(rm.currentPage);
                            adapter.setMore(firstPage > 0);
                            adapter.setFooterShow(false);
                            // Turns pulling back on after an end of list turned it off.
                            lv_comment.setPullToRefreshEnabled(true);
                            nothingLayout.setVisibility(adapter.mList.size() == 0 ? View.VISIBLE : View.GONE);
                            break;
                        }
                        case commentlist_add_refresh_type: {
                            List<CommentModel> list = (List<CommentModel>) rm.data;
                            if (list != null && list.size() > 0) {
                                // lastPage moves only when the page had comments, so an empty
                                // reply asks for the same page next time.
                                lastPage++;
                                adapter.mList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else if (adapter.mList.size() != 0) {
                                adapter.setFooterShow(true);
                                lv_comment.setPullToRefreshEnabled(false);
                                NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                            }
                            break;
                        }
                        case commentlist_more_refresh_type: {
                            List<CommentModel> list = (List<CommentModel>) rm.data;
                            // firstPage drops even when the list is null, so that page is not
                            // asked for again.
                            firstPage--;
                            if (list != null) {
                                // The earlier page goes to the top, keeping page order.
                                adapter.mList.addAll(0, list);
                            }
                            adapter.setMore(firstPage > 0);
                            break;
                        }
                        case comment_likestate_true:
                        case comment_likestate_false:
                            if (likeCommentModel != null) {
                                // The new state comes from the reply type and the count moves by
                                // one. Example: an unliked comment with 5 likes becomes liked with
                                // 6.
                                likeCommentModel.like = rm.type == comment_likestate_true;
                                likeCommentModel.likes += likeCommentModel.like ? 1 : -1;
                                adapter.notifyDataSetChanged();
                                likeCommentModel = null;
                            }
                            break;
                        case translate_network_refresh_type:
                            if (displayCommentModel != null) {
                                // The translation is kept in firstReplyContent, so later taps skip
                                // the request.
                                displayCommentModel.firstReplyContent = rm.data.toString();
                                adapter.notifyDataSetChanged();
                                displayCommentModel = null;
                            }
                            break;
                        case translate_children_network_refresh_type:
                            if (secondCommentModel != null) {
                                // Kept in secondReplyContent, like the first translation.
                                secondCommentModel.secondReplyContent = rm.data.toString();
                                adapter.notifyDataSetChanged();
                                secondCommentModel = null;
                            }
                            break;
                    }
                    break;
                }
                // This only ends the pull animation.
                case 2:
                    lv_comment.onRefreshComplete();
                    break;
                case comment_add_refresh: {
                    CommentModel commentModel = (CommentModel) obj;
                    // A parentId of -1 marks a top-level comment, which goes first.
                    if (commentModel.parentId == -1) {
                        adapter.mList.add(0, commentModel);
                    } else {
                        // A probe carrying only the parent's id is looked up with indexOf, which
                        // goes through CommentModel.equals; a parent outside the loaded pages is
                        // skipped and the reply is not added.
                        CommentModel parent = new CommentModel();
                        parent.id = commentModel.parentId;
                        int index = adapter.mList.indexOf(parent);
                        if (index != -1) {
                            parent = adapter.mList.get(index);
                            if (parent.children == null) {
                                parent.children = new ArrayList<>();
                            }
                            parent.children.add(commentModel);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The list now has at least one comment, so the empty notice goes.
                    nothingLayout.setVisibility(View.GONE);
                    break;
                }
                case R.id.submitButton: {
                    // Nothing is sent before the details arrive or after joining.
                    if (myActivityDetailsModel == null || myActivityDetailsModel.isJoined) {
                        return;
                    }
                    if (Global.currentAccountModel == null) {
                        // Without an account the login screen opens and nothing is sent.
                        AppMgr.login(this);
                        NotifyMgr.showShortToast(getString(R.string.details_no_login));
                        return;
                    }
                    SumitSubjectsModel answers = getAnswers();
                    // Null means a required question is unanswered, and getAnswers has shown the
                    // toast.
                    if (answers == null) {
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uid", Global.currentAccountModel.getId());
                    map.put("activityId", activityId);
                    // The answers go as one JSON string under "answers".
                    map.put("answers", JSON.toJSONString(answers));
                    sendHttp(null, Comm.Answers, map, answers_refresh_type);
                    showProgressDialog();
                    break;
                }
                case R.id.commentButton:
                    onReplyClick(null, 0);
                    break;
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void onReplyClick(CommentModel commentModel, int position) {
        // The details are needed because WriteActivity is given the model.
        if (myActivityDetailsModel == null) {
            return;
        }
        if (Global.currentAccountModel == null) {
            AppMgr.login(this);
            NotifyMgr.showShortToast(getString(R.string.details_no_login));
            return;
        }
        Intent writeIntent = new Intent(this, WriteActivity_.class);
        writeIntent.putExtra(WriteActivity.DATA3, myActivityDetailsModel);
        // Without a comment a top-level comment is written; with one, a reply to it.
        if (commentModel != null) {
            writeIntent.putExtra(WriteActivity.DATA_COMMENT, commentModel);
        }
        startActivity(writeIntent);
    }

    @Override
    public void onLikeButtonClick(CommentModel commentModel, boolean likestate) {
        if (Global.currentAccountModel == null) {
            AppMgr.login(this);
            NotifyMgr.showShortToast(getString(R.string.details_no_login));
            return;
        }
        // likestate is the current state: a liked comment sends the unlike request with
        // comment_likestate_false.
        likeCommentModel = commentModel;
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", Global.currentAccountModel.getId());
        map.put("id", commentModel.id);
        if (likestate) {
            sendHttp(null, Comm.ActiveCommentUnlike, map, comment_likestate_false);
        } else {
            sendHttp(null, Comm.ActiveCommentLike, map, comment_likestate_true);
        }
        showProgressDialog();
    }

    @Override
    public void onCommentClick(CommentModel parentComment, CommentModel childComment, boolean isReply) {
        // The reply goes to the child comment.
        onReplyClick(childComment, 0);
    }

    @Override
    public void onSecondReplyClick(CommentModel parentCommentModel, CommentModel secondCommentModel) {
    }

    @Override
    public void onFirstXZTranslate(CommentModel commentModel) {
        // Set before the request, so the translation area shows at once when cached or once the
        // reply arrives.
        commentModel.isVisabledFirstReply = 1;
        // The server is asked only the first time.
        if (TextUtils.isEmpty(commentModel.firstReplyContent)) {
            displayCommentModel = commentModel;
            HashMap<String, Object> map = new HashMap<>();
            map.put("content", commentModel.replyContent);
            sendHttp(null, Comm.translate, map, translate_network_refresh_type);
            showProgressDialog();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSecondXZTranslate(CommentModel parentCommentModel, CommentModel commentModel) {
        commentModel.isVisabledSecondReply = 1;
        if (TextUtils.isEmpty(commentModel.secondReplyContent)) {
            secondCommentModel = commentModel;
            HashMap<String, Object> map = new HashMap<>();
            map.put("content", commentModel.replyContent);
            sendHttp(null, Comm.translate, map, translate_children_network_refresh_type);
            showProgressDialog();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshMoreComment() {
        // Asks for page firstPage - 1.
        getCommentList(commentlist_more_refresh_type);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Cleared so the reload starts at page 0 instead of going back to the comment the screen
        // was opened at.
        commentId = null;
        getCommentList(commentlist_refresh_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getCommentList(commentlist_add_refresh_type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate.
        Global.mAppMgr.setActivtyDataRefreshListener(null, Comm.active_details_activity_refresh_type);
    }
}
