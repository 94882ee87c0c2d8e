/*
 * Shows the paged comment list for one course (mCourseId) and handles liking comments and
 * reporting them. The owner calls initData after the view exists. With a commentId, the server
 * answers with the page that holds that comment and the list scrolls to it. From there, pull-up
 * walks forward with comentPageNo and refreshMoreComment walks backward with currentPage,
 * prepending earlier pages until page 0, where the fragment drops back to plain paging on
 * currentPage. Every response comes back through aidHandleMessage and is routed by its type, which
 * is one of the request codes below. commentId, the two cursors and likeCookingCommentModel are
 * the state that ties requests to their responses. The report reasons are fetched once when the
 * view is created and feed the report dialog.
 */
package com.almelix.daydaycook.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.TypeReference;
import com.almelix.daydaycook.R;
import com.almelix.daydaycook.adapter.CookingEvalDetailsAdapter;
import com.almelix.daydaycook.adapter.ReportCateAdapter;
import com.almelix.daydaycook.comm.Comm;
import com.almelix.daydaycook.comm.Global;
import com.almelix.daydaycook.logic.AppMgr;
import com.almelix.daydaycook.logic.NotifyMgr;
import com.almelix.daydaycook.model.CookingCommentModel;
import com.almelix.daydaycook.model.ReportCateModel;
import com.almelix.daydaycook.model.ResponseModel;
import com.almelix.daydaycook.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 菜系详情点赞评论
 */
public class CommentFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, CookingEvalDetailsAdapter.MyClickListener {

    private static final String TAG = CommentFragment.class.getName();

    public PullToRefreshRecyclerView pullToRefreshRecyclerView;

    /**
     * First load, or the jump to the page that holds a comment.
     */
    private static final int get_Comment_list = 100;

    /**
     * Request codes for the response types: a next page, a pull-down reload, the result of an
     * unlike and of a like, the list of report reasons, and the result of a report.
     */
    private static final int add_Comment_list = 101;
    private static final int refresh_Comment_list = 102;
    private static final int comment_likestate_false = 103;
    private static final int comment_likestate_true = 104;
    private static final int allReason_list_refresh_type = 105;
    private static final int comment_report_refresh_type = 106;
    /**
     * Public code for an earlier page loaded while jumped to a comment; its response is prepended
     * to the list.
     */
    public static final int commentlist_more_refresh_type = 107;

    /**
     * Static, so it is shared by all instances. In plain paging it is the last page loaded. After
     * a jump it is the earliest page loaded, and refreshMoreComment lowers it.
     */
    private static int currentPage = 0;
    private static int pageSize = 10;
    public RelativeLayout nothingLayout;
    /**
     * The comment whose like or unlike request is in flight. It is set on tap and cleared once the
     * success response has been applied.
     */
    private CookingCommentModel likeCookingCommentModel;
    /**
     * The last page loaded after a jump to a comment. Pull-up advances this cursor instead of
     * currentPage while commentId is non-empty.
     */
    private int comentPageNo;
    /**
     * 菜系详情id
     */
    private int mCourseId;
    public CookingEvalDetailsAdapter adapter;
    /**
     * A non-empty value means jump mode. Empty or null means plain paging on currentPage.
     */
    private String commentId;

    @Override
    public int getFragmentViewLayout() {
        return R.layout.fragment_comment;
    }

    @Override
    public void aidHandleMessage(int what, Object obj) {
        switch (what) {
            case 1:
                // A null response still closes both progress dialogs and stops the pull indicator.
                if (obj == null) {
                    hideCustomProgressDialog();
                    hideProgressDialog();
                    pullToRefreshRecyclerView.onRefreshComplete();
                    return;
                }
                ResponseModel responseModel = (ResponseModel) obj;
                hideCustomProgressDialog();
                hideProgressDialog();
                pullToRefreshRecyclerView.onRefreshComplete();
                if (!responseModel.code.equals("200")) {
                    // Undoes the cursor increment that onPullUpToRefresh made for this request,
                    // choosing the cursor the same way that method does.
                    if (responseModel.type == add_Comment_list) {
                        if (TextUtils.isEmpty(commentId)) {
                            currentPage--;
                        } else {
                            comentPageNo--;
                        }
                    }
                    // A 403 answer to any request other than a next page returns without a toast.
                    // Every other failure shows responseModel.data as a toast.
                    if (add_Comment_list != responseModel.type && responseModel.code.equals("403")) {
                        return;
                    }
                    NotifyMgr.showShortToast(String.valueOf(responseModel.data));
                    return;
                }
                switch (responseModel.type) {
                    case add_Comment_list:
                        List<CookingCommentModel> commentModels = (List<CookingCommentModel>) responseModel.data;
                        if (commentModels != null && commentModels.size() > 0) {
                            adapter.mList.addAll(commentModels);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty next page also undoes the increment, which keeps
                            // the advanced cursor on the last page that had data.
                            if (TextUtils.isEmpty(commentId)) {
                                currentPage--;
                            } else {
                                comentPageNo--;
                            }
                        }
                        break;
                    case commentlist_more_refresh_type:
                        List<CookingCommentModel> morelist = (List<CookingCommentModel>) responseModel.data;
                        if (morelist != null) {
                            // Adds the current rows after the new page, so the earlier page ends
                            // up on top. For example, jumped to page 3: a call with currentPage 2
                            // yields page 2 followed by page 3, with the "more" state kept on.
                            morelist.addAll(adapter.mList);
                        }
                        if (morelist != null && morelist.size() > 0) {
                            adapter.mList.clear();
                            adapter.mList.addAll(morelist);
                            if (currentPage != 0) {
                                adapter.setMore(true);
                            } else {
                                currentPage = comentPageNo;
                                commentId = "";
                                adapter.setMore(false);
                            }
                        }
                        break;
                    case get_Comment_list:
                        List<CookingCommentModel> mList = (List<CookingCommentModel>) responseModel.data;
                        if (mList != null && mList.size() > 0) {
                            try {
                                // The server reports which page it returned; in jump mode this is
                                // the page containing commentId. If parsing fails, both cursors
                                // keep their previous values, and currentPage stays 0 from
                                // initData.
                                comentPageNo = Integer.valueOf(responseModel.currentPage);
                                currentPage = comentPageNo;
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                            adapter.mList = mList;
                            // In jump mode the "more" state is on only when earlier pages exist.
                            // Without a commentId the flag is left untouched.
                            if (currentPage != 0 && !TextUtils.isEmpty(commentId)) {
                                adapter.setMore(true);
                            } else if (!TextUtils.isEmpty(commentId)) {
                                adapter.setMore(false);
                            }
                            pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(commentId)) {
                                // Posted so that the scroll runs after the RecyclerView has taken
                                // the new list.
                                pullToRefreshRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stays 0 when the comment is not found. A match on a
                                        // child comment yields its parent's index. The inner break
                                        // only leaves the child loop, so the scan continues and a
                                        // later match would replace index. Integer.valueOf
                                        // requires commentId to be numeric.
                                        int index = 0;
                                        if (adapter.mList.size() > 0) {
                                            for (CookingCommentModel targetComment : adapter.mList) {
                                                if (targetComment.id == Integer.valueOf(commentId)) {
                                                    index = adapter.mList.indexOf(targetComment);
                                                    break;
                                                }
                                                if (targetComment.children != null && targetComment.children.size() > 0) {
                                                    for (CookingCommentModel childrenTargetComment : targetComment.children) {
                                                        if (childrenTargetComment.id == Integer.valueOf(commentId)) {
                                                            index = adapter.mList.indexOf(targetComment);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        LinearLayoutManager lm = (LinearLayoutManager) pullToRefreshRecyclerView.getRefreshableView().getLayoutManager();
                                        // The target position is shifted by one while the adapter
                                        // reports isMore().
                                        if (adapter.isMore()) {
                                            lm.scrollToPositionWithOffset(index + 1, 0);
                                        } else {
                                            lm.scrollToPositionWithOffset(index, 0);
                                        }
                                        // On page 0 no earlier pages exist, so jump mode ends here
                                        // and pull-up goes back to currentPage.
                                        if (currentPage == 0) {
                                            commentId = null;
                                        }
                                    }
                                });
                            }
                            nothingLayout.setVisibility(View.GONE);
                        } else {
                            // An empty first load hides the list and shows the empty layout.
                            pullToRefreshRecyclerView.setVisibility(View.INVISIBLE);
                            nothingLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case refresh_Comment_list:
                        List<CookingCommentModel> refreshList = (List<CookingCommentModel>) responseModel.data;
                        if (refreshList != null && refreshList.size() > 0) {
                            // A pull-down reload replaces the list with page 0 and turns the
                            // "more" state off.
                            adapter.mList = refreshList;
                            adapter.setMore(false);
                            pullToRefreshRecyclerView.setVisibility(View.VISIBLE);
                            nothingLayout.setVisibility(View.GONE);
                        } else {
                            pullToRefreshRecyclerView.setVisibility(View.INVISIBLE);
                            nothingLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    //点赞，取消点赞
                    case comment_likestate_false:
                        if (likeCookingCommentModel != null) {
                            likeCookingCommentModel.like = false;
                            likeCookingCommentModel.likes--;
                            // Puts the same object back at its own index and redraws, so the count
                            // and the like state change together.
                            adapter.mList.set(adapter.mList.indexOf(likeCookingCommentModel), likeCookingCommentModel);
                            adapter.notifyDataSetChanged();
                            likeCookingCommentModel = null;
                        }
                        break;
                    case comment_likestate_true:
                        if (likeCookingCommentModel != null) {
                            likeCookingCommentModel.like = true;
                            likeCookingCommentModel.likes++;
                            adapter.mList.set(adapter.mList.indexOf(likeCookingCommentModel), likeCookingCommentModel);
                            adapter.notifyDataSetChanged();
                            likeCookingCommentModel = null;
                            // Only a successful like makes this extra refreshActivityData call; an
                            // unlike does not.
                            Global.mAppMgr.refreshActivityData(20, 112, null);
                        }
                        break;
                    case allReason_list_refresh_type:
                        if (responseModel.data != null) {
                            reportCateModelList = (List<ReportCateModel>) responseModel.data;
                            // The adapter exists only once the reasons arrive. Until then
                            // showReportDialog shows nothing.
                            reportCateAdapter = new ReportCateAdapter(getActivity(), reportCateModelList);
                        }
                        break;
                    case comment_report_refresh_type:
                        if ("200".equals(responseModel.code)) {
                            NotifyMgr.showToastWithDialog(getString(R.string.report_do_success), 1);
                        } else {
                            NotifyMgr.showToastWithDialog(getString(R.string.report_do_false), 0);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.info(TAG + "==>onViewCreated");
        // initUi must run first, because the reasons response and the comment callbacks use the
        // views and the adapter. Comments are not loaded here; initData does that.
        initUi(view);
        getReportList();
    }

    /**
     * Called from outside, after the view exists. A non-empty commentId asks the server for the
     * page that contains that comment, with currentPage reset to 0 first.
     */
    public void initData(int courseId, String commentId) {
        mCourseId = courseId;
        this.commentId = commentId;
        // Page 0 is the first page. The uid is sent only when an account is signed in, so comments
        // load without login too.
        currentPage = 0;
        HashMap<String, Object> map = new HashMap<>();
        if (Global.currentAccountModel != null) {
            map.put("uid", Global.currentAccountModel.getId());
        }
        if (!TextUtils.isEmpty(commentId)) {
            map.put("commentId", commentId);
        }
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        map.put("courseId", mCourseId);
        sendHttp(new TypeToken<List<CookingCommentModel>>() {
        }.getType(), Comm.getCookingClassCommentList, map, get_Comment_list);
        showProgressDialog();
    }

    /**
     * 举报原因数据源
     */
    private List<ReportCateModel> reportCateModelList;
    private ReportCateAdapter reportCateAdapter;

    /**
     * 获取举报数据
     */
    private void getReportList() {
        HashMap<String, Object> map = new HashMap<>();
        // Uses fastjson's TypeReference to build the Type, where the other requests use Gson's
        // TypeToken. Both yield a java.lang.reflect.Type for List<ReportCateModel>. The request
        // carries no parameters.
        sendHttp(new TypeReference<List<ReportCateModel>>() {
        }.getType(), Comm.allReason, map, allReason_list_refresh_type);
    }

    private void initUi(View view) {
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.ptrrecv_refreshRecyView);
        nothingLayout = (RelativeLayout) view.findViewById(R.id.nothing_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        pullToRefreshRecyclerView.getRefreshableView().setLayoutManager(linearLayoutManager);
        adapter = new CookingEvalDetailsAdapter(getActivity(), new ArrayList<CookingCommentModel>());
        // Like taps, comment taps and "load more" taps from the adapter come back to this
        // fragment.
        adapter.setMyListener(this);
        pullToRefreshRecyclerView.getRefreshableView().setAdapter(adapter);
        // One listener handles both directions: pull-down reloads page 0 and pull-up loads the
        // next page.
        pullToRefreshRecyclerView.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // Reloading from the top also leaves jump mode, so a later pull-up advances currentPage
        // from 0.
        currentPage = 0;
        commentId = "";
        HashMap<String, Object> map = new HashMap<>();
        if (Global.currentAccountModel != null) {
            map.put("uid", Global.currentAccountModel.getId());
        }
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        map.put("courseId", mCourseId);
        sendHttp(new TypeToken<List<CookingCommentModel>>() {
        }.getType(), Comm.getCookingClassCommentList, map, refresh_Comment_list);
        showProgressDialog();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        HashMap<String, Object> map = new HashMap<>();
        if (Global.currentAccountModel != null) {
            map.put("uid", Global.currentAccountModel.getId());
        }
        // Chooses which cursor to advance. A failed or empty request decrements the same cursor.
        if (TextUtils.isEmpty(commentId)) {
            currentPage++;
            map.put("currentPage", currentPage);
        } else {
            comentPageNo++;
            map.put("currentPage", comentPageNo);
        }
        map.put("pageSize", pageSize);
        map.put("courseId", mCourseId);
        // The response is appended to the list, or the cursor is lowered again when it fails or
        // comes back empty.
        sendHttp(new TypeToken<List<CookingCommentModel>>() {
        }.getType(), Comm.getCookingClassCommentList, map, add_Comment_list);
        showProgressDialog();
    }

    /**
     * 点赞
     *
     * @param commentModel
     */
    @Override
    public void onLikeButtonClick(CookingCommentModel commentModel, boolean likestate) {
        // Without an account, the login screen and a toast are shown and no request is sent.
        if (Global.currentAccountModel == null) {
            AppMgr.login(getActivity());
            NotifyMgr.showShortToast(getString(R.string.details_no_login));
        } else {
            showProgressDialog();
            // Remembered so that the response can update this object. A second tap before the
            // answer replaces it.
            likeCookingCommentModel = commentModel;
            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", Global.currentAccountModel.getId());
            map.put("id", commentModel.id);
            // likestate is the comment's current state, so true sends an unlike and false sends a
            // like.
            if (likestate) {
                sendHttp(null, Comm.CookingClassCommentUnlike, map, comment_likestate_false);
            } else {
                sendHttp(null, Comm.CookingClassCommentLike, map, comment_likestate_true);
            }
        }
    }

    /**
     * 举报评论
     */
    private void setCommentReport(CookingCommentModel commentModel, String code) {
        // Nothing is sent when the comment has no user, since the report needs the author's id.
        // The reason code comes from the reason chosen in the dialog.
        if (commentModel.user != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("userId", commentModel.user.getId());
            map.put("id", commentModel.id);
            map.put("type", "5");
            if (Global.currentAccountModel != null) {
                map.put("uid", Global.currentAccountModel.getId());
            }
            map.put("code", code);
            map.put("comment", "");
            sendHttp(null, Comm.commentdo, map, comment_report_refresh_type);
        }
    }

    /**
     * 点击评论弹出举报框
     */
    @Override
    public void onCommentClick(CookingCommentModel parentCommentModel, CookingCommentModel commentModel, boolean isSys) {
        // The parent comment and isSys are not used; the tapped comment is the one reported.
        showReportDialog(commentModel);
    }


    /**
     * 弹窗
     */
    private void showReportDialog(final CookingCommentModel commentModel) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final AlertDialog rReportListDialog = new AlertDialog.Builder(getActivity()).create();
        final LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.layout_report_list_dialog, null);
        ListView lv_report = (ListView) linearLayout.findViewById(R.id.lv_report);
        lv_report.setAdapter(reportCateAdapter);
        // Each row is measured unconstrained and the heights are summed, plus one divider between
        // each pair of rows. For example, 4 rows of 100 px with 2 px dividers give 400 + 3 × 2 =
        // 406 px, so the ListView shows every reason without scrolling inside the dialog.
        int totalHeight = 0;
        // While the reasons have not arrived the adapter is null and no dialog is shown.
        if (reportCateAdapter != null) {
            for (int i = 0; i < reportCateAdapter.getCount(); i++) {
                View listItem = reportCateAdapter.getView(i, null, lv_report);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = lv_report.getLayoutParams();
            params.height = totalHeight + (lv_report.getDividerHeight() * (reportCateAdapter.getCount() - 1));
            lv_report.setLayoutParams(params);
            lv_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    VdsAgent.onItemClick(this, adapterView, view, position, id);
                    // Closes the dialog first, then sends the report with the code of the reason
                    // at the tapped position.
                    rReportListDialog.cancel();
                    setCommentReport(commentModel, reportCateModelList.get(position).getCode());
                }
            });

            rReportListDialog.setView(linearLayout);
            rReportListDialog.show();
        }
    }

    /**
     * 加载更多评论
     */
    @Override
    public void refreshMoreComment() {
        // Steps back one page and fetches it. The answer is prepended under
        // commentlist_more_refresh_type, and reaching page 0 ends jump mode there.
        currentPage--;
        HashMap<String, Object> map = new HashMap<>();
        if (Global.currentAccountModel != null) {
            map.put("uid", Global.currentAccountModel.getId());
        }
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        map.put("courseId", mCourseId);
        sendHttp(new TypeToken<List<CookingCommentModel>>() {
        }.getType(), Comm.getCookingClassCommentList, map, commentlist_more_refresh_type);
        showProgressDialog();
    }
}
