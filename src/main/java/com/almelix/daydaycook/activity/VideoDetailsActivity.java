/*
 * Loads one video's detail page. onCreate resolves the video id from a serialized bean or an int
 * extra, then requests the detail, the share link and the first page of comments. Request replies,
 * view-id clicks and refreshes pushed from other screens are all handled in aidHandleMessage,
 * which dispatches on a request type or view id. Comments are paged as a window between firstPage
 * and lastPage, so the list can grow upward ("more") and downward (pull-up). Like and translate
 * requests remember their target comment in a field and apply the reply to it when it arrives.
 */
package com.almelix.daydaycook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.EvalDetailsAdapter;
import com.almelix.daydaycook.adapter.RelatedVideoAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.CommentModel;
import com.almelix.daydaycook.model.CommonShareUrlModel;
import com.almelix.daydaycook.model.RelatedVideoModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.model.VideoDetailModel;
import com.almelix.daydaycook.model.VideoModel;
import com.almelix.daydaycook.util.GlideUtils;
import com.almelix.daydaycook.util.LogUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频详情: a video ("ids" or "VideoModel.VideosBean") from Comm.getVideoDetail with its creator,
 * related videos and comments (Comm.videocomment, opened at "commentId" when given). Play opens
 * VideoActivity_ with the share link of Comm.shareVideoUrl; comments are written in WriteActivity_,
 * which reports back through listener 36.
 */
public class VideoDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
        EvalDetailsAdapter.MyEvalDetailsViewOnClickListener {
    private static final String TAG = VideoDetailsActivity.class.getName();
    public static final String ID = "ids";
    public static final String DATA = "VideoModel.VideosBean";
    public static final String COMMENTID = "commentId";
    /**
     * Request type codes. Each is passed to sendHttp and comes back as ResponseModel.type, so
     * aidHandleMessage can tell replies apart inside case 1.
     */
    private static final int details_refresh_type = 100;
    private static final int share_url_refresh_type = 101;
    private static final int commentlist_refresh_type = 102;
    private static final int commentlist_add_refresh_type = 103;
    private static final int commentlist_more_refresh_type = 104;
    private static final int comment_likestate_true = 105;
    private static final int comment_likestate_false = 106;
    private static final int translate_network_refresh_type = 107;
    private static final int translate_children_network_refresh_type = 108;
    private static final int favorite_refresh_type = 109;
    private static final int attention_refresh_type = 110;
    // sent through listener 36 by WriteActivity (new comment) and PGCDetailActivity (follow state)
    private static final int comment_add_refresh = 211;
    private static final int attention_refresh = 213;
    /**
     * Comments requested per page.
     */
    private static final int PAGE_SIZE = 10;

    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private ImageView favButton;
    private ImageView indexImageView;
    private TextView videoLengthTextView;
    private TextView titleTextView;
    private TextView clickCountTextView;
    private TextView descriptionTextView;
    private RelativeLayout sourceLayout;
    private ImageView sourceImageView;
    private TextView sourceNameTextView;
    private TextView attentionButton;
    private ListView relatedListView;
    private RelativeLayout nothingLayout;

    private EvalDetailsAdapter adapter;
    private RelatedVideoAdapter relatedVideoAdapter;
    private VideoDetailModel videoDetailModel;
    /**
     * Stays empty until the share-link reply arrives, so pressing Play before then passes an empty
     * share URL.
     */
    private String shareUrl = "";
    /**
     * Holds -1 when neither extra was present; onCreate then closes the screen.
     */
    private int videoId;
    private String commentId;
    /**
     * firstPage..lastPage is the range of comment pages loaded so far. Both start at the page the
     * first load reports. For example, a linked comment on page 3 gives 3..3; one "more" makes it
     * 2..3, and a pull-up then makes it 2..4.
     */
    private int firstPage = 0;
    private int lastPage = 0;
    /**
     * Comments awaiting a like, translation or child-translation reply; each is cleared once its
     * reply is applied. Only one of each kind is held, so a second request before the first reply
     * replaces the target.
     */
    private CommentModel likeCommentModel;
    private CommentModel displayCommentModel;
    private CommentModel secondCommentModel;
    // instance currently holding the listener 36 slot
    private static VideoDetailsActivity refreshListenerOwner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        VideoModel.VideosBean videosBean = (VideoModel.VideosBean) getIntent().getSerializableExtra(DATA);
        // A passed bean takes precedence over the "ids" extra. Without either, the id stays -1.
        videoId = videosBean != null ? videosBean.getId() : getIntent().getIntExtra(ID, -1);
        commentId = getIntent().getStringExtra(COMMENTID);
        if (videoId == -1) {
            NotifyMgr.showShortToast(getString(R.string.afferent_parameter_error));
            finish();
            return;
        }
        initUi();
        // Registers for refreshes pushed by other screens: a new comment (211) or a follow change
        // (213).
        Global.mAppMgr.setActivtyDataRefreshListener(this, Comm.videodetails_refresh_type);
        getVideoDetail();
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
                // Forwards the click to the instrumentation agent, as the other click handlers
                // here do.
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        favButton = (ImageView) findViewById(R.id.favButton);
        favButton.setOnClickListener(this);
        findViewById(R.id.commentButton).setOnClickListener(this);

        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.pullToRefreshRecyclerView);
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The header (video info, creator row, related list and empty-comments notice) is inflated
        // against the RecyclerView without being attached, then handed to the comment adapter as
        // its header row.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_video_details_head,
                pullToRefreshRecyclerView.getRefreshableView(), false);
        indexImageView = (ImageView) headView.findViewById(R.id.indexImageView);
        videoLengthTextView = (TextView) headView.findViewById(R.id.videoLengthTextView);
        titleTextView = (TextView) headView.findViewById(R.id.titleTextView);
        clickCountTextView = (TextView) headView.findViewById(R.id.clickCountTextView);
        descriptionTextView = (TextView) headView.findViewById(R.id.descriptionTextView);
        sourceLayout = (RelativeLayout) headView.findViewById(R.id.sourceLayout);
        sourceImageView = (ImageView) headView.findViewById(R.id.sourceImageView);
        sourceNameTextView = (TextView) headView.findViewById(R.id.sourceNameTextView);
        attentionButton = (TextView) headView.findViewById(R.id.attentionButton);
        relatedListView = (ListView) headView.findViewById(R.id.relatedListView);
        nothingLayout = (RelativeLayout) headView.findViewById(R.id.nothingLayout);
        headView.findViewById(R.id.playButton).setOnClickListener(this);
        sourceLayout.setOnClickListener(this);
        attentionButton.setOnClickListener(this);

        relatedVideoAdapter = new RelatedVideoAdapter(this, new ArrayList<RelatedVideoModel>());
        relatedListView.setAdapter(relatedVideoAdapter);
        relatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // A related video opens a new instance of this screen on top, passed only its id.
                Intent intent = new Intent(VideoDetailsActivity.this, VideoDetailsActivity.class);
                intent.putExtra(ID, relatedVideoAdapter.getItem(position).id);
                startActivity(intent);
            }
        });

        adapter = new EvalDetailsAdapter(this, new ArrayList<CommentModel>());
        adapter.setMyListener(this);
        adapter.setmHeaderView(headView);
        pullToRefreshRecyclerView.getRefreshableView().setAdapter(adapter);
        pullToRefreshRecyclerView.setOnRefreshListener(this);
        // Pulling down reloads everything; pulling up fetches the next comment page.
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Sends two requests at once: the detail, with account fields when logged in, and the share
     * link. Only the detail shows the progress dialog; any case-1 reply hides it.
     */
    private void getVideoDetail() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoId", videoId);
        if (Global.currentAccountModel != null) {
            map.put("uid", Global.currentAccountModel.getId());
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
        }
        sendHttp(new TypeReference<VideoDetailModel>() {
        }.getType(), Comm.getVideoDetail, map, details_refresh_type);
        showProgressDialog();
        HashMap<String, Object> shareMap = new HashMap<>();
        shareMap.put("videoId", videoId);
        sendHttp(null, Comm.shareVideoUrl, shareMap, share_url_refresh_type);
    }

    /**
     * 获取评论：首次按 commentId 定位所在页，之后向前(更多)或向后(上拉)翻页
     */
    private void getCommentList(int type) {
        HashMap<String, Object> map = new HashMap<>();
        if (Global.currentAccountModel != null) {
            map.put("username", Global.currentAccountModel.getUserName());
            map.put("password", Global.currentAccountModel.getPassword());
            map.put("uid", Global.currentAccountModel.getId());
        }
        map.put("videoId", videoId);
        // The first load sends page 0, plus commentId when one is set, and the reply's currentPage
        // seeds the window. Pull-up asks for lastPage + 1 and "more" for firstPage - 1; with pages
        // 2..3 loaded, these are 4 and 1.
        int page = 0;
        if (type == commentlist_add_refresh_type) {
            page = lastPage + 1;
        } else if (type == commentlist_more_refresh_type) {
            page = firstPage - 1;
        } else if (!TextUtils.isEmpty(commentId)) {
            map.put("commentId", commentId);
        }
        map.put("currentPage", page);
        map.put("pageSize", PAGE_SIZE);
        sendHttp(new TypeReference<List<CommentModel>>() {
        }.getType(), Comm.videocomment, map, type);
    }

    /**
     * Fills the header from videoDetailModel, using empty strings for missing texts. The creator
     * row is shown only when a source exists with displayAuthor set.
     */
    private void showDetail() {
        GlideUtils.load(videoDetailModel.indexUrl, indexImageView);
        videoLengthTextView.setText(TextUtils.isEmpty(videoDetailModel.videoLength) ? "" : videoDetailModel.videoLength);
        titleTextView.setText(TextUtils.isEmpty(videoDetailModel.title) ? "" : videoDetailModel.title);
        clickCountTextView.setText(String.valueOf(videoDetailModel.clickCount));
        descriptionTextView.setText(TextUtils.isEmpty(videoDetailModel.description) ? "" : videoDetailModel.description);
        favButton.setImageResource(videoDetailModel.isFavorite ? R.drawable.tabfav_on : R.drawable.tabfav);
        if (videoDetailModel.source != null && videoDetailModel.source.displayAuthor) {
            sourceLayout.setVisibility(View.VISIBLE);
            GlideUtils.loadCropCircle(videoDetailModel.source.authorImageUrl, R.drawable.pgc_img_touxiang1, sourceImageView);
            sourceNameTextView.setText(TextUtils.isEmpty(videoDetailModel.source.authorName) ? "" : videoDetailModel.source.authorName);
            showAttention();
        } else {
            sourceLayout.setVisibility(View.GONE);
        }
        // The related adapter is given the model's list object itself, not a copy.
        relatedVideoAdapter.mlist = videoDetailModel.relatedVideos;
        relatedVideoAdapter.notifyDataSetChanged();
    }

    private void showAttention() {
        attentionButton.setText(videoDetailModel.source.isAttention ? R.string.video_details_attentioned : R.string.video_details_attention);
    }

    /**
     * The single dispatch point. what 1 carries a ResponseModel from sendHttp, 2 only ends the
     * pull animation, 211 and 213 are pushed refreshes, and the R.id cases are clicks. Any
     * Throwable is caught and logged, so a bad reply or cast leaves the screen as it was.
     */
    @Override
    public void aidHandleMessage(int what, Object obj) {
        try {
            switch (what) {
                case 1: {
                    // Every reply, successful or not, first ends the progress dialog and the pull
                    // animation.
                    hideProgressDialog();
                    pullToRefreshRecyclerView.onRefreshComplete();
                    if (obj == null) {
                        return;
                    }
                    ResponseModel rm = (ResponseModel) obj;
                    // On failure, a failed first comment load shows the empty notice, and failed
                    // share-link and pull-up requests stay silent. Any other failure toasts the
                    // server's data.
                    if (!rm.code.equals("200")) {
                        if (rm.type == commentlist_refresh_type) {
                            nothingLayout.setVisibility(View.VISIBLE);
                        } else if (rm.type != share_url_refresh_type && rm.type != commentlist_add_refresh_type) {
                            NotifyMgr.showShortToast(String.valueOf(rm.data));
                        }
                        return;
                    }
                    switch (rm.type) {
                        case details_refresh_type:
                            videoDetailModel = (VideoDetailModel) rm.data;
                            if (videoDetailModel != null) {
                                showDetail();
                            }
                            break;
                        case share_url_refresh_type:
                            shareUrl = String.valueOf(rm.data);
                            break;
                        case commentlist_refresh_type: {
                            List<CommentModel> list = (List<CommentModel>) rm.data;
                            adapter.mList = list == null ? new ArrayList<CommentModel>() : list;
                            // A full load resets the window to the server's page. "More" is
                            // offered only while earlier pages exist: page 2 shows it, page 0
                            // hides it.
                            firstPage = lastPage = TextUtils.isEmpty(rm.currentPage) ? 0 : Integer.valueOf(rm.currentPage);
                            adapter.setMore(firstPage > 0);
                            adapter.setFooterShow(false);
                            // Re-enabled here because a pull-up that reaches the end switches
                            // pulling off.
                            pullToRefreshRecyclerView.setPullToRefreshEnabled(true);
                            nothingLayout.setVisibility(adapter.mList.size() == 0 ? View.VISIBLE : View.GONE);
                            break;
                        }
                        case commentlist_add_refresh_type: {
                            List<CommentModel> list = (List<CommentModel>) rm.data;
                            // lastPage advances only when the page had rows. An empty page on a
                            // non-empty list means the end, so the footer appears, pulling is
                            // switched off and a toast says there is no more.
                            if (list != null && list.size() > 0) {
                                lastPage++;
                                adapter.mList.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else if (adapter.mList.size() != 0) {
                                adapter.setFooterShow(true);
                                pullToRefreshRecyclerView.setPullToRefreshEnabled(false);
                                NotifyMgr.showShortToast(getString(R.string.no_more_contents));
                            }
                            break;
                        }
                        case commentlist_more_refresh_type: {
                            List<CommentModel> list = (List<CommentModel>) rm.data;
                            // Earlier rows go in front of those already loaded, keeping the list
                            // in page order.
                            firstPage--;
                            if (list != null) {
                                adapter.mList.addAll(0, list);
                            }
                            adapter.setMore(firstPage > 0);
                            break;
                        }
                        case comment_likestate_true:
                        case comment_likestate_false:
                            if (likeCommentModel != null) {
                                // The reply's type tells which way the like went, and the count
                                // moves by one to match: 7 likes becomes 8 on a like and 6 on an
                                // unlike.
                                likeCommentModel.like = rm.type == comment_likestate_true;
                                likeCommentModel.likes += likeCommentModel.like ? 1 : -1;
                                adapter.notifyDataSetChanged();
                                likeCommentModel = null;
                            }
                            break;
                        case translate_network_refresh_type:
                            if (displayCommentModel != null) {
                                // The translation is stored on the comment, so a later tap shows
                                // it without another request.
                                displayCommentModel.firstReplyContent = rm.data.toString();
                                adapter.notifyDataSetChanged();
                                displayCommentModel = null;
                            }
                            break;
                        case translate_children_network_refresh_type:
                            if (secondCommentModel != null) {
                                secondCommentModel.secondReplyContent = rm.data.toString();
                                adapter.notifyDataSetChanged();
                                secondCommentModel = null;
                            }
                            break;
                        case favorite_refresh_type:
                            // The favourite call returns no state, so success flips the local flag
                            // and updates the icon and toast to match.
                            videoDetailModel.isFavorite = !videoDetailModel.isFavorite;
                            favButton.setImageResource(videoDetailModel.isFavorite ? R.drawable.tabfav_on : R.drawable.tabfav);
                            NotifyMgr.showToastForCollection(getString(videoDetailModel.isFavorite ? R.string.video_details_favorite : R.string.unlike));
                            // 收藏页面刷新
                            Global.mAppMgr.refreshActivityData(Comm.favfragment_refresh_type, 108, null);
                            break;
                        case attention_refresh_type:
                            // The follow call replies with a Boolean, and only true flips the
                            // local follow state.
                            if ((Boolean) rm.data) {
                                videoDetailModel.source.isAttention = !videoDetailModel.source.isAttention;
                                showAttention();
                            }
                            break;
                    }
                    break;
                }
                case 2:
                    pullToRefreshRecyclerView.onRefreshComplete();
                    break;
                // A new comment from the write screen. parentId -1 puts it at the top; otherwise
                // it joins its parent's children. The parent is found by indexOf with an id-only
                // CommentModel, which works only if CommentModel.equals compares ids. If the
                // parent is not loaded, nothing is added, but the list still redraws.
                case comment_add_refresh: {
                    CommentModel commentModel = (CommentModel) obj;
                    if (commentModel.parentId == -1) {
                        adapter.mList.add(0, commentModel);
                    } else {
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
                    nothingLayout.setVisibility(View.GONE);
                    break;
                }
                case attention_refresh:
                    // Follow state pushed from the creator screen is ignored until a detail with a
                    // source has loaded.
                    if (videoDetailModel != null && videoDetailModel.source != null) {
                        videoDetailModel.source.isAttention = (Boolean) obj;
                        showAttention();
                    }
                    break;
                case R.id.playButton:
                    if (videoDetailModel != null) {
                        // Play waits for the detail. The share model carries the title,
                        // description and cover alongside shareUrl.
                        Intent intent = new Intent(this, VideoActivity_.class);
                        intent.putExtra(VideoActivity.DATA3, videoDetailModel);
                        CommonShareUrlModel csu = new CommonShareUrlModel();
                        csu.shareUrl = shareUrl;
                        csu.title = videoDetailModel.title;
                        csu.content = videoDetailModel.description;
                        csu.imageUrl = videoDetailModel.indexUrl;
                        intent.putExtra(VideoActivity.SHARE_MODEL, csu);
                        startActivity(intent);
                    }
                    break;
                case R.id.favButton:
                    if (videoDetailModel == null) {
                        return;
                    }
                    // Without a logged-in account, the login flow starts and no request is sent.
                    if (Global.currentAccountModel == null) {
                        AppMgr.login(this);
                        NotifyMgr.showShortToast(getString(R.string.details_no_login));
                        return;
                    }
                    HashMap<String, Object> favMap = new HashMap<>();
                    favMap.put("videoId", videoId);
                    favMap.put("username", Global.currentAccountModel.getUserName());
                    favMap.put("password", Global.currentAccountModel.getPassword());
                    // The current flag picks remove or add, and the favorite_refresh_type reply
                    // then flips it.
                    sendHttp(null, videoDetailModel.isFavorite ? Comm.delVideoFav : Comm.addVideoFav, favMap, favorite_refresh_type);
                    showProgressDialog();
                    break;
                case R.id.commentButton:
                    // A null comment means a top-level comment on the video.
                    onReplyClick(null, 0);
                    break;
                case R.id.sourceLayout: {
                    Intent intent = new Intent(this, PGCDetailActivity.class);
                    intent.putExtra("userId", videoDetailModel.source.authorId);
                    startActivity(intent);
                    break;
                }
                case R.id.attentionButton: {
                    if (Global.currentAccountModel == null) {
                        AppMgr.login(this);
                        NotifyMgr.showShortToast(getString(R.string.details_no_login));
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    // As with favourites, the current flag picks unfollow or follow. No progress
                    // dialog is shown for this request.
                    map.put("sysUserId", videoDetailModel.source.authorId);
                    map.put("uid", Global.currentAccountModel.getId());
                    sendHttp(new TypeReference<Boolean>() {
                    }.getType(), videoDetailModel.source.isAttention ? Comm.pgccancelattention : Comm.pgcattention, map, attention_refresh_type);
                    break;
                }
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Opens the write screen for this video, plus the comment being answered when one is given.
     * The new comment comes back as comment_add_refresh. Requires the detail to be loaded and a
     * logged-in account.
     */
    @Override
    public void onReplyClick(CommentModel commentModel, int position) {
        if (videoDetailModel == null) {
            return;
        }
        if (Global.currentAccountModel == null) {
            AppMgr.login(this);
            NotifyMgr.showShortToast(getString(R.string.details_no_login));
            return;
        }
        Intent writeIntent = new Intent(this, WriteActivity_.class);
        writeIntent.putExtra(WriteActivity.DATA2, videoDetailModel);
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
        likeCommentModel = commentModel;
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", Global.currentAccountModel.getId());
        map.put("commentId", commentModel.id);
        if (likestate) {
            sendHttp(null, Comm.videocommentunlike, map, comment_likestate_false);
        } else {
            sendHttp(null, Comm.videocommentlike, map, comment_likestate_true);
        }
        showProgressDialog();
    }

    @Override
    public void onCommentClick(CommentModel parentComment, CommentModel childComment, boolean isReply) {
        onReplyClick(childComment, 0);
    }

    @Override
    public void onSecondReplyClick(CommentModel parentCommentModel, CommentModel secondCommentModel) {
    }

    /**
     * Marks the translation as visible. If no translation is cached on the comment, it requests
     * one; otherwise it just redraws.
     */
    @Override
    public void onFirstXZTranslate(CommentModel commentModel) {
        commentModel.isVisabledFirstReply = 1;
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
        getCommentList(commentlist_more_refresh_type);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing commentId makes the reload start from page 0 instead of the linked comment's
        // page.
        commentId = null;
        getVideoDetail();
        getCommentList(commentlist_refresh_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getCommentList(commentlist_add_refresh_type);
    }

    /**
     * Retakes the refresh slot each time the screen returns to the front, so refreshes come here
     * again after a related video on top closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshListenerOwner = this;
        Global.mAppMgr.setActivtyDataRefreshListener(this, Comm.videodetails_refresh_type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the current owner clears the slot; if a newer instance has taken it, that
        // registration is kept.
        if (refreshListenerOwner == this) {
            refreshListenerOwner = null;
            Global.mAppMgr.setActivtyDataRefreshListener(null, Comm.videodetails_refresh_type);
        }
    }
}
