/*
 * Shows a paged list of MyAttentionModel entries in a pull-to-refresh RecyclerView, with a fixed
 * header row that fetches a sign-up link and opens it in a web page. Each request goes out through
 * sendHttp with a type code from the companion object. The result comes back through
 * aidHandleMessage as a ResponseModel, and its type field picks the branch that handles it.
 * currentPage and attentionedList are shared between the pull handlers and the response handler:
 * pulling up advances the page before the request, and a failed or empty page steps it back.
 * Follows made since the last pull-down are filtered out of later pages.
 */
package com.almelix.daydaycook.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.google.gson.reflect.TypeToken
import com.almelix.daydaycook.R
import com.almelix.daydaycook.activity.NewLoginActivity
import com.almelix.daydaycook.activity.PGCDetailActivity
import com.almelix.daydaycook.activity.LoadUrl3Activity
import com.almelix.daydaycook.activity.LoadUrl3Activity_
import com.almelix.daydaycook.adapter.PGCListKTAdapter
import com.almelix.daydaycook.comm.Comm
import com.almelix.daydaycook.comm.Global
import com.almelix.daydaycook.logic.NotifyMgr
import com.almelix.daydaycook.model.ActivityEntranceModel
import com.almelix.daydaycook.model.MyAttentionModel
import com.almelix.daydaycook.model.ResponseModel
import com.almelix.daydaycook.util.GlideUtils
import com.almelix.daydaycook.util.LogUtils
import com.almelix.daydaycook.util.Utils
import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.android.synthetic.main.fragment_pgc_list.*

/**
 * PGC列表（达人列表）
 */
class PGCListFragment : BaseFragment(), PGCListKTAdapter.OnAttentionClickListener, PullToRefreshBase.OnRefreshListener2<RecyclerView> {

    // Dispatches on what: attention_refresh updates follow flags from a MyAttentionModel, 1
    // carries an HTTP ResponseModel or null, and 2 only ends the refresh animation.
    override fun aidHandleMessage(what: Int, obj: Any?) {
        if (what == attention_refresh) {
            val model = obj as MyAttentionModel
            // Every row whose userId equals sysUserId gets the new flag, so duplicate rows for one
            // user stay in step.
            adapter?.mlist?.let {
                it.filter {
                    it.userId == model.sysUserId
                }.forEach {
                    it.isAttention = model.isAttention
                }
            }
            adapter?.notifyDataSetChanged()
        } else if (what == 1) {
            // Even with no response, the dialogs and the refresh indicator must be closed, or the
            // spinner stays on screen.
            if (obj == null) {
                hideCustomProgressDialog()
                hideProgressDialog()
                pullToRefreshRecyclerView.onRefreshComplete()
                return
            }
            val model = obj as ResponseModel
            hideCustomProgressDialog()
            hideProgressDialog()
            pullToRefreshRecyclerView.onRefreshComplete()

            // Only a failed list_add is rolled back: if page 2 fails, currentPage goes back to 1,
            // so the next pull-up asks for page 2 again. Switching to PULL_FROM_START turns off
            // pull-up until onPullDownToRefresh restores BOTH. Failures of other types return
            // without any message.
            if ("200" != model.code) {//接口访问不成功
                if (model.type == list_add) {
                    currentPage--
                    NotifyMgr.showShortToast(model.data.toString())
                    adapter?.setFooterShow(true)
                    pullToRefreshRecyclerView.mode = PullToRefreshBase.Mode.PULL_FROM_START
                }
                return
            }
            //接口正常返回
            when (model.type) {
                attention_pgc -> {
                    // A toast appears only on true; the row was already marked as followed in
                    // onAttentionClick before the request went out.
                    val isAttention = model.data as Boolean
                    LogUtils.v(TAG, "isAtention=$isAttention")
                    if (isAttention) {
                        NotifyMgr.showToastWithDialog("关注成功", 1)
                    }
                }
                list_add -> {//加载更多
                    // Each element is cast to a fastjson JSONObject and re-parsed into
                    // MyAttentionModel, so any element of another type throws here.
                    val list = model.data as List<*>
                    val refreshList = list.map {
                        it as JSONObject
                    }.map {
                        JSON.parseObject(it.toString(), MyAttentionModel::class.java)
                    }.filter {
                        // Keeps only users not followed since the last pull-down (see
                        // isRepeatedAttentionedPGC).
                        isRepeatedAttentionedPGC(it)
                    }.toMutableList()

                    // Emptiness is checked after filtering, so a page of 10 users who were all
                    // followed locally is treated like the end of the list.
                    if (!refreshList.isEmpty()) {//有更多
                        adapter?.mlist?.addAll(refreshList)
                        adapter?.notifyDataSetChanged()
                    } else {//没有更多
                        currentPage--
                        NotifyMgr.showShortToast("没有更多内容了！")
                        adapter?.setFooterShow(true)
                        pullToRefreshRecyclerView.mode = PullToRefreshBase.Mode.PULL_FROM_START
                    }
                }
                list_refresh -> {
                    val list = model.data as List<*>
                    val refreshList = list.map {
                        it as JSONObject
                    }.map {
                        JSON.parseObject(it.toString(), MyAttentionModel::class.java)
                    }.toMutableList()
                    if (!refreshList.isEmpty()) {
                        // Pull-down replaces the whole list with page 0 rather than appending to
                        // it.
                        adapter?.mlist = refreshList
                        adapter?.notifyDataSetChanged()
                        pullToRefreshRecyclerView.visibility = View.VISIBLE
                    } else {
                        // An empty refresh hides the list and shows nothingLayout instead.
                        pullToRefreshRecyclerView.visibility = View.INVISIBLE
                        nothingLayout.visibility = View.VISIBLE
                    }
                }
                // Unlike list_refresh, a non-empty first load also hides nothingLayout explicitly.
                get_list_refresh_type -> {//获取达人列表（第一次访问网络）
                    val list = model.data as List<*>
                    val refreshList = list.map {
                        it as JSONObject
                    }.map {
                        JSON.parseObject(it.toString(), MyAttentionModel::class.java)
                    }.toMutableList()
                    if (!refreshList.isEmpty()) {
                        pullToRefreshRecyclerView.visibility = View.VISIBLE
                        nothingLayout.visibility = View.INVISIBLE
                        adapter?.mlist = refreshList
                        adapter?.notifyDataSetChanged()

                    } else {//无达人：显示布局
                        pullToRefreshRecyclerView.visibility = View.INVISIBLE
                        nothingLayout.visibility = View.VISIBLE
                    }
                }
                PGC_Sign_Up_Now -> {
                    // initRecommend asks for a page size of 1, so only the first element is used.
                    val aEMList = model.data as List<*>
                    Log.e(TAG, aEMList.toString() + aEMList.size.toString())
                    if (!aEMList.isEmpty()) {
                        val jsobj = aEMList[0] as JSONObject
                        val aem = JSON.parseObject(jsobj.toString(), ActivityEntranceModel::class.java)
                        LogUtils.e(TAG, aem.toString())
                        if (!TextUtils.isEmpty(aem.linkUrl)) {
                            val linkUrl = StringBuilder()
                            // Any LANGUAGE_TYPE not listed below keeps the default of 3.
                            var languageId = 3
                            when (Global.LANGUAGE_TYPE) {
                                "english" -> {
                                    languageId = 1
                                }
                                "traditional_chinese" -> {
                                    languageId = 2
                                }
                                "simplified_chinese" -> {
                                    languageId = 3
                                }
                            }
                            // These defaults are sent only when Utils.getCheckModel() returns
                            // null.
                            var mainland = 1
                            var regionCode = "156"
                            if (Utils.getCheckModel() != null) {
                                mainland = Utils.getCheckModel().mainland
                                regionCode = Utils.getCheckModel().regionCode
                            }
                            // Every parameter is appended with a leading '&' and no '?' is added,
                            // so aem.linkUrl is used as a URL that already carries a query string.
                            linkUrl.append(aem.linkUrl)
                                    .append("&id=").append(aem.id)
                                    .append("&languageId=").append(languageId)
                                    .append("&mainland=").append(mainland)
                                    .append("&regionCode=").append(regionCode)
                                    .append("&deviceId=").append(Global.deviceId)
                                    .append("&version=").append(Global.getVersionName())
                            // The uid parameter is added only when someone is logged in.
                            if (Global.currentAccountModel != null) {
                                linkUrl.append("&uid=").append(Global.currentAccountModel.id)
                            }
                            val intent = Intent(activity, LoadUrl3Activity_::class.java)
                            intent.putExtra(LoadUrl3Activity.PGC_URL, linkUrl.toString())
                            intent.putExtra(LoadUrl3Activity.TITLE, aem.name)
                            intent.putExtra(LoadUrl3Activity.SHARE_IMG, aem.imageUrl)
                            startActivity(intent)
                        }
                    }
                }
            }
        } else if (what == 2) {
            pullToRefreshRecyclerView.onRefreshComplete()
        }
    }

    // Created in initUi; the response handler reaches it through ?. calls.
    var adapter: PGCListKTAdapter? = null
    // Zero-based page index; only pull-up raises it, and pull-down resets it to 0.
    private var currentPage: Int = 0
    private val pageSize = 10
    // Users followed from this screen since the last pull-down, used to drop them from later
    // pages.
    private val attentionedList = mutableListOf<MyAttentionModel>()

    // 初始化布局（获取资源 ： R.layout.XXX）
    override fun getFragmentViewLayout(): Int = R.layout.fragment_pgc_list

    // 初始化视图控件操作
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUi must run before initData so the adapter exists by the time the response is
        // handled.
        initUi()
        initData()
        // Registers this fragment with Global.mAppMgr under key 46; onDestroy clears the same
        // slot.
        Global.mAppMgr.setActivtyDataRefreshListener(this, 46)

    }

    // 初始化数据业务
    private fun initData() {
        // The first load uses currentPage as it stands, which is 0 on a new fragment.
        val map = HashMap<String, Any>()
        if (Global.currentAccountModel != null) {
            map["uid"] = Global.currentAccountModel.id
        }
        map["currentPage"] = currentPage
        map["pageSize"] = pageSize
        // The response is tagged get_list_refresh_type, so it takes the first-load branch of
        // aidHandleMessage.
        sendHttp(object : TypeToken<List<*>>() {}.type, Comm.getMorePGC, map, get_list_refresh_type)
        showProgressDialog()
    }

    private fun initUi() {
        pullToRefreshRecyclerView.refreshableView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val list = mutableListOf<MyAttentionModel>()
        adapter = PGCListKTAdapter(activity, list)
        pullToRefreshRecyclerView.refreshableView.adapter = adapter
        adapter?.onAttentionClickListener = this
        // The header reuses the list row layout, with its texts and image overwritten; tapping it
        // calls initRecommend.
        val headerView = LayoutInflater.from(activity).inflate(R.layout.item_myattention, null) as RelativeLayout
        GlideUtils.load(R.mipmap.zhuyifenxiangjia_icon_meishidaren, headerView.findViewById<View>(R.id.img) as RoundedImageView?)
        val nickName: TextView? = headerView.findViewById<View>(R.id.nickName) as TextView?
        nickName?.text = "百味坊美食达人招募！"
        val summary: TextView? = headerView.findViewById<View>(R.id.summary) as TextView?
        summary?.text = "2018，让我们一起分享你的煮艺"
        val attention: TextView? = headerView.findViewById<View>(R.id.attention) as TextView?
        attention?.text = "立即报名"
        // With a header set, adapter positions are one greater than data indexes; onAttentionClick
        // accounts for this.
        adapter?.mHeaderView = headerView
        headerView.setOnClickListener{ initRecommend() }
        pullToRefreshRecyclerView.setOnRefreshListener(this)
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        // Restores pull-up after an end-of-list or failed page switched it off, and hides the
        // footer again.
        if (pullToRefreshRecyclerView.mode != PullToRefreshBase.Mode.BOTH) {
            pullToRefreshRecyclerView.mode = PullToRefreshBase.Mode.BOTH
            adapter?.isShowFooterView = false
        }
        currentPage = 0
        // Clearing the list means a fresh refresh shows every user the server returns, including
        // ones just followed.
        attentionedList.clear()
        val map = HashMap<String, Any>()
        if (Global.currentAccountModel != null) {
            map["uid"] = Global.currentAccountModel.id
        }
        map["currentPage"] = currentPage
        map["pageSize"] = pageSize
        sendHttp(object : TypeToken<List<*>>() {}.type, Comm.getMorePGC, map, list_refresh)
        showProgressDialog()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
        val map = HashMap<String, Any>()
        if (Global.currentAccountModel != null) {
            map["uid"] = Global.currentAccountModel.id
        }
        // The page is raised before sending; the list_add branch lowers it again on failure or an
        // empty result.
        currentPage++
        map["currentPage"] = currentPage
        map["pageSize"] = pageSize
        sendHttp(object : TypeToken<List<*>>() {}.type, Comm.getMorePGC, map, list_add)
        showProgressDialog()
    }

    override fun onAttentionClick(pos: Int, mam: MyAttentionModel) {
        LogUtils.e("pos+mam", "pos={" + pos + "},MyAttentionModel={" + mam.toString() + "}")
        // Without an account, the login screen opens with request code 9527 and no follow request
        // is sent.
        if (Global.currentAccountModel == null) {
            NotifyMgr.showShortToast(resources.getString(R.string.details_no_login))
            val loginIntent = Intent(activity, NewLoginActivity::class.java)
            startActivityForResult(loginIntent, 9527)
        } else {
            // Tapping a row that is already followed opens the detail page instead of sending
            // another request.
            if (mam.isAttention) {
                val intent = Intent(activity, PGCDetailActivity::class.java)
                intent.putExtra("userId", mam.userId)
                startActivity(intent)
                return
            }
            // The rows are marked as followed before the server answers.
            adapter?.mlist?.let { mlist ->
                mlist
                        .filter {
                            it.userId == mam.userId
                        }.forEach {
                            it.isAttention = true
                        }
                // pos is a data index, so with a header data index 0 is adapter row 1.
                if (adapter?.mHeaderView == null) {
                    adapter?.notifyItemChanged(pos)
                } else {
                    adapter?.notifyItemChanged(pos + 1)
                }
                // Recorded so that later pages loaded by pull-up leave this user out.
                attentionedList.add(mam)
            }
            val map = HashMap<String, Any>()
            map["sysUserId"] = mam.userId
            map["uid"] = Global.currentAccountModel.id
            // The Boolean result comes back as attention_pgc.
            sendHttp(object : TypeToken<Boolean>() {}.type, Comm.pgcattention, map, attention_pgc)
        }
    }

    override fun onRootLayoutClick(mam: MyAttentionModel) {
        val intent = Intent(activity, PGCDetailActivity::class.java)
        intent.putExtra("userId", mam.userId)
        startActivity(intent)
    }

    private fun initRecommend() {
        val map = HashMap<String, Any>()
        // Asks for a single item of type "activity_zhaomu"; the PGC_Sign_Up_Now branch reads only
        // the first element.
        map["currentPage"] = 1
        map["pageSize"] = 1
        map["type"] = "activity_zhaomu"
        // Uses fastjson's TypeReference for the result type, while the other requests use Gson's
        // TypeToken.
        sendHttp(object : TypeReference<List<*>>() {}.type, Comm.RecommendList, map, PGC_Sign_Up_Now)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listener slot set in onViewCreated.
        Global.mAppMgr.setActivtyDataRefreshListener(null, 46)
    }

    // Returns true when mam's userId is not in attentionedList, so it works as a keep filter; with
    // an empty list every entry returns true.
    private fun isRepeatedAttentionedPGC(mam: MyAttentionModel): Boolean {
        attentionedList.forEach {
            if (mam.userId == it.userId) {
                return false
            }
        }
        return true
    }

    // Request type codes are passed to sendHttp and come back as ResponseModel.type, except
    // attention_refresh, which arrives as the what value.
    companion object {
        val PGC_Sign_Up_Now = 100
        val get_list_refresh_type = 101
        val list_refresh = 102
        val list_add = 103
        val attention_pgc = 104
        val attention_refresh = 105
        val TAG: String = PGCListFragment::class.java.name
    }
}
