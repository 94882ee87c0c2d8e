/*
 * Loads a paged feed of news items from Comm.pgcLatestNews into a pull-to-refresh RecyclerView,
 * and lets the user follow an item's author or open the item's detail screen. Each request goes
 * out through sendHttp tagged with a request code from the companion object. Its result comes back
 * to aidHandleMessage as what == 1, which branches on that code. Paging state is the single
 * currentPage counter: it is raised before a pull-up and lowered again when that page comes back
 * empty or fails. Follow changes from elsewhere arrive as attention_refresh messages, and the
 * handler is registered under key 47 in onViewCreated and cleared in onDestroy.
 */
package com.almelix.daydaycook.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.almelix.daydaycook.R
import com.almelix.daydaycook.activity.CookingClassDetailsActivity
import com.almelix.daydaycook.activity.DetailsRecipeActivity
import com.almelix.daydaycook.activity.DetailsThemeActivity
import com.almelix.daydaycook.activity.NewLoginActivity
import com.almelix.daydaycook.activity.PGCDetailActivity
import com.almelix.daydaycook.activity.VideoDetailsActivity
import com.almelix.daydaycook.adapter.PGCNewsAdapter
import com.almelix.daydaycook.comm.Comm
import com.almelix.daydaycook.comm.Global
import com.almelix.daydaycook.logic.NotifyMgr
import com.almelix.daydaycook.model.MyAttentionModel
import com.almelix.daydaycook.model.PGCNewsModel
import com.almelix.daydaycook.model.ResponseModel
import com.almelix.daydaycook.util.LogUtils
import com.google.gson.reflect.TypeToken
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase
import kotlinx.android.synthetic.main.fragment_pgc_active_list.*

class PGCNewsFragment : BaseFragment(), PullToRefreshBase.OnRefreshListener2<RecyclerView>, PGCNewsAdapter.OnMyCustomClickListener {
    // Single entry point for async results. what is either attention_refresh, 1 for a server
    // response, or 2, which only ends the refresh animation.
    override fun aidHandleMessage(what: Int, obj: Any?) {
       if(what== attention_refresh){
           // One author can appear in several feed items, so every item whose source has the same
           // authorId gets the new follow state, not just one row.
           val model=obj as MyAttentionModel
           val authorId=model.sysUserId
           adapter?.mList?.filter {
               it.source?.authorId==authorId
           }?.forEach {
               it.source!!.isAttention=model.isAttention
           }
           adapter?.notifyDataSetChanged()
       }else
        when (what) {
            // A null obj carries no response, so only the loading UI is dismissed and the list is
            // left as it was.
            1 -> {
                if (obj == null) {
                    hideCustomProgressDialog()
                    hideProgressDialog()
                    pullToRefreshRecyclerView.onRefreshComplete()
                } else {
                    val rm = obj as ResponseModel
                    hideCustomProgressDialog()
                    hideProgressDialog()
                    pullToRefreshRecyclerView.onRefreshComplete()
                    // Only code "200" updates the list. Of the other codes, only a failed
                    // load-more is handled below; the rest just close the loading UI.
                    if (rm.code == "200") {
                        when (rm.type) {
                            attention_pgc -> {
                                // The list was already marked as followed in onAttentionClick
                                // before this request, so a false result here only means no toast
                                // is shown.
                                val isAtention = rm.data as Boolean
                                LogUtils.v(TAG, "isAtention=$isAtention")
                                if (isAtention) {
                                    NotifyMgr.showToastWithDialog("关注成功", 1)
                                }
                            }
                            //加载更多
                            list_add -> {
                                // rm.data is expected to be a list of fastjson JSONObjects. Each
                                // one is turned back into a string and parsed into a PGCNewsModel,
                                // and any element of another type throws ClassCastException.
                                val jsonsL = rm.data as List<*>
                                val data: MutableList<PGCNewsModel> = jsonsL.map {
                                    it as JSONObject
                                }.map {
                                    JSON.parseObject(it.toString(), PGCNewsModel::class.java)
                                }.toMutableList()
                                if (data.isNotEmpty()) {
                                    pullToRefreshRecyclerView.visibility = View.VISIBLE
                                    adapter?.mList?.addAll(data)
                                    adapter?.notifyDataSetChanged()
                                } else {
                                    // Undoes the increment made in onPullUpToRefresh. For example,
                                    // if page 3 is empty, currentPage drops back to 2, so a later
                                    // pull-up asks for page 3 again.
                                    currentPage--
                                    NotifyMgr.showShortToast("没有更多内容了！")
                                    adapter?.setFooterShow(true)
                                    // Switching to PULL_FROM_START disables pull-up loading once
                                    // the list is exhausted. A pull-down refresh switches it
                                    // back.
                                    pullToRefreshRecyclerView.mode = PullToRefreshBase.Mode.PULL_FROM_START
                                }
                            }
                            // A pull-down result replaces the whole list rather than appending. An
                            // empty result makes the list INVISIBLE, which keeps its layout space.
                            list_refresh -> {
                                val jsonsL = rm.data as List<*>
                                val data: MutableList<PGCNewsModel> = jsonsL.map {
                                    it as JSONObject
                                }.map {
                                    JSON.parseObject(it.toString(), PGCNewsModel::class.java)
                                }.toMutableList()
                                if (data.isNotEmpty()) {
                                    pullToRefreshRecyclerView.visibility = View.VISIBLE
                                    adapter?.mList = data
                                    adapter?.notifyDataSetChanged()
                                } else {
                                    pullToRefreshRecyclerView.visibility = View.INVISIBLE
                                }
                            }
                            // Result of the first load from initData. It is handled exactly like
                            // list_refresh, but under its own code.
                            get_list_refresh_type -> {
                                val jsonsL = rm.data as List<*>
                                val data: MutableList<PGCNewsModel> = jsonsL.map {
                                    it as JSONObject
                                }.map {
                                    JSON.parseObject(it.toString(), PGCNewsModel::class.java)
                                }.toMutableList()
                                if (data.isNotEmpty()) {
                                    pullToRefreshRecyclerView.visibility = View.VISIBLE
                                    adapter?.mList = data
                                    adapter?.notifyDataSetChanged()
                                } else {
                                    pullToRefreshRecyclerView.visibility = View.INVISIBLE
                                }
                            }
                        }
                    } else if (rm.type == list_add) {
                        // A failed load-more is rolled back like an empty page, and the server's
                        // data is shown as the toast text.
                        currentPage--
                        NotifyMgr.showShortToast(rm.data.toString())
                        adapter?.setFooterShow(true)
                        pullToRefreshRecyclerView.mode = PullToRefreshBase.Mode.PULL_FROM_START
                    }
                }
            }
            2 -> {
                // A failed pull-up gives back the page that onPullUpToRefresh counted.
                if (pullToRefreshRecyclerView.isRefreshing && currentPage > 1) currentPage--
                pullToRefreshRecyclerView.onRefreshComplete()
            }
        }

    }

    // Created in initUi, so it is null until onViewCreated runs, which is why every use goes
    // through ?.
    var adapter: PGCNewsAdapter? = null

    // initUi must run before initData, because the response handler writes into the adapter and
    // the pull-to-refresh view.
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
        initData()
        Global.mAppMgr.setActivtyDataRefreshListener(this, 47)
    }

    private fun initData() {
        val map = HashMap<String, Any?>()
        // uid is sent only when someone is logged in, and anonymous requests leave it out.
        if (Global.currentAccountModel != null) map["uid"] = Global.currentAccountModel.getId()
        currentPage = 1
        map["currentPage"] = currentPage
        map["pageSize"] = pageSize
        // The first load always starts at page 1 and is tagged get_list_refresh_type so its result
        // replaces the list.
        sendHttp(object : TypeToken<List<*>>() {}.type, Comm.pgcLatestNews, map, get_list_refresh_type)
        showProgressDialog()
    }

    private fun initUi() {
        pullToRefreshRecyclerView.refreshableView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = PGCNewsAdapter(activity, mutableListOf())
        pullToRefreshRecyclerView.refreshableView.adapter = adapter
        pullToRefreshRecyclerView.setOnRefreshListener(this)
        adapter?.onMyCustomClickListener = this
    }

    override fun getFragmentViewLayout(): Int {
        return R.layout.fragment_pgc_active_list
    }

    // If no one is logged in, opens login with request code 0X2537. If the author is already
    // followed, opens the author's page instead. Otherwise marks the author as followed locally
    // and then sends the follow request.
    override fun onAttentionClick(pos: Int, pgcNews: PGCNewsModel) {
        LogUtils.e("pos+mam", "pos={$pos},PGCNewsModel={${pgcNews.toString()}}")
        if (Global.currentAccountModel == null) {
            NotifyMgr.showShortToast(resources.getString(R.string.details_no_login))
            val intent_login = Intent(activity, NewLoginActivity::class.java)
            startActivityForResult(intent_login, 0X2537)
            return
        }
        val source = pgcNews.source

        if (source?.isAttention==true) {
            val intent = Intent(activity, PGCDetailActivity::class.java)
            intent.putExtra("userId",source.authorId)
            startActivity(intent)
            return
        }
        // This is an optimistic update: every item by this author shows as followed before the
        // server answers.
        adapter?.mList?.let { list ->
            list.filter {
                it.source != null && pgcNews.source != null && it.source!!.authorId == pgcNews.source!!.authorId
            }.forEach {
                it.source!!.isAttention=true
            }
            adapter?.notifyDataSetChanged()
        }
        val map = HashMap<String, Any?>()
        // pgcNews.source must be non-null here, or the !! throws.
        map["sysUserId"] = pgcNews.source!!.authorId
        map["uid"] = Global.currentAccountModel.getId()
        sendHttp(object : TypeToken<Boolean>() {}.type, Comm.pgcattention, map, attention_pgc)
    }

    override fun onRootLayoutClick(pgcNews: PGCNewsModel) {

        val intent= Intent()
        // type is a string code from "1" to "4", and any other value does nothing. The course
        // screen reads its id under "courseId", while the other screens read it under "ids".
        when(pgcNews.type){
            "1"->{ //  主题
                intent.setClass(activity, DetailsThemeActivity::class.java)
                intent.putExtra("ids", pgcNews.itemId)
                startActivity(intent)
            }
            "2"->{//  视频
                intent.setClass(activity, VideoDetailsActivity::class.java)
                intent.putExtra("ids", pgcNews.itemId)
                startActivity(intent)
            }
            "3"->{//  食谱
                intent.setClass(activity, DetailsRecipeActivity::class.java)
                intent.putExtra("ids", pgcNews.itemId)
                startActivity(intent)
            }
            "4"->{//  课程
                intent.setClass(activity, CookingClassDetailsActivity::class.java)
                intent.putExtra("courseId", pgcNews.itemId)
                startActivity(intent)
            }
        }
    }

    // Opens the author's page, which requires the item to have a non-null source.
    override fun onPGCLayoutClick(pgcNews: PGCNewsModel) {
        val intent = Intent(activity, PGCDetailActivity::class.java)
        intent.putExtra("userId",pgcNews.source!!.authorId)
        startActivity(intent)
    }

    // Resets paging to page 1 and restores BOTH mode, so pull-up works again after the end of the
    // list was reached.
    override fun onPullDownToRefresh(p0: PullToRefreshBase<RecyclerView>?) {
        currentPage = 1
        pullToRefreshRecyclerView.mode = PullToRefreshBase.Mode.BOTH
        val map = HashMap<String, Any>()
        if (Global.currentAccountModel != null) map["uid"] = Global.currentAccountModel.getId()
        map["currentPage"] = currentPage
        map["pageSize"] = pageSize
        sendHttp(object : TypeToken<List<*>>() {}.type, Comm.pgcLatestNews, map, list_refresh)
        showProgressDialog()
    }

    // The page is raised before sending. With pageSize 20, the first pull-up after the initial
    // load asks for page 2, which holds items 21–40.
    override fun onPullUpToRefresh(p0: PullToRefreshBase<RecyclerView>?) {
        val map = HashMap<String, Any>()
        if (Global.currentAccountModel != null) map["uid"] = Global.currentAccountModel.getId()
        currentPage+=1
        map["currentPage"] = currentPage
        map["pageSize"] = pageSize
        sendHttp(object : TypeToken<List<*>>() {}.type, Comm.pgcLatestNews, map, list_add)
        showProgressDialog()
    }

    // Clears the listener that onViewCreated registered under key 47.
    override fun onDestroy() {
        super.onDestroy()
        Global.mAppMgr.setActivtyDataRefreshListener(null, 47)
    }

    // The request codes 100–103 are distinct, so aidHandleMessage can tell the responses apart.
    // attention_refresh is the what value used for follow-state messages. Because currentPage
    // lives in the companion object, it is shared by every instance of this fragment.
    companion object {
        val TAG = PGCListFragment::class.java.name
        val get_list_refresh_type = 100
        val list_refresh = 101
        val list_add = 102
        val attention_pgc=103
        val attention_refresh=104
        var currentPage = 1
        val pageSize = 20
    }
}
