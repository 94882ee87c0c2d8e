/*
 * Feeds a RecyclerView with rows of MyAttentionModel, plus an optional header view at position 0
 * and an optional footer line after the last row. getItemCount and getItemViewType share one
 * layout of positions. onCreateViewHolder picks a holder by the returned type, and
 * onBindViewHolder fills only normal rows, shifting the index by one when a header exists. Taps on
 * a row or its follow button are passed to onAttentionClickListener.
 */
package com.almelix.daydaycook.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.almelix.daydaycook.R
import com.almelix.daydaycook.model.MyAttentionModel
import com.almelix.daydaycook.util.GlideUtils
import com.makeramen.roundedimageview.RoundedImageView

class PGCListKTAdapter(private val mContext: Context, var mlist: MutableList<MyAttentionModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 头部View
     */
    var mHeaderView: View? = null
    /**
     * 是否显示底部View
     */
    var isShowFooterView: Boolean = false

    /**
     * Optional; taps do nothing while it is null.
     */
    var onAttentionClickListener: OnAttentionClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (getItemViewType(position) == NORMAL_ITEM){
            // Converts the adapter position to a list index, e.g. with a header, position 1 reads
            // mlist[0].
            val realPosition = if (mHeaderView != null) position-1 else position
            val mam = mlist[realPosition]
            val vh = holder as MyViewHolder
            // A null or empty URL falls back to the default avatar drawable.
            if (TextUtils.isEmpty(mam.imageUrl)){
                GlideUtils.load(R.drawable.pgc_img_touxiang1,vh.img)
            }else{
                GlideUtils.load(mam.imageUrl,vh.img)
            }
            // Text is reset explicitly so a recycled holder never keeps the previous row's name;
            // the summary below follows the same rule.
            if (TextUtils.isEmpty(mam.nickName)){
                vh.nickName.text = ""
            }else {
                vh.nickName.text = mam.nickName
            }
            if (TextUtils.isEmpty(mam.summary)){
                vh.summary.text = ""
            }else {
                vh.summary.text = mam.summary
            }
            // Followed users get a black label on a gray outline; others get a white " + 关注" label
            // on a solid background.
            if (mam.isAttention){
                vh.attention.text = "进入主页"
                vh.attention.setTextColor(mContext!!.resources.getColor(R.color.black))
                vh.attention.setBackgroundResource(R.drawable.background_classroom_pgc_attention_stroke_gray)
            }else{
                vh.attention.text = " + 关注"
                vh.attention.setTextColor(mContext!!.resources.getColor(R.color.white))
                vh.attention.setBackgroundResource(R.drawable.background_classroom_pgc_attention_solid_mainstyle)
            }
            vh.rootLayout.setOnClickListener(View.OnClickListener {
                onAttentionClickListener?.onRootLayoutClick(mam)
            })
            // The listener receives the index into mlist, not the adapter position.
            val i = realPosition
            vh.attention.setOnClickListener(View.OnClickListener {
                onAttentionClickListener?.onAttentionClick(i,mam)
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {

        val holder: RecyclerView.ViewHolder
        if (viewType == HEADER_VIEW){
            // mHeaderView must be non-null here; this type is returned only while it is set.
            holder = HeaderViewHolder(mHeaderView!!)
        }else if (viewType == FOOTER_VIEW){
            val v = LayoutInflater.from(mContext).inflate(R.layout.layout_footer_line,parent,false)
            holder = FooterViewHolder(v)
        }else{
            val v = LayoutInflater.from(mContext).inflate(R.layout.item_myattention,parent,false)
            holder = MyViewHolder(v)
        }
        return holder
    }

    /**
     * Example with 3 items: header and footer give 5 positions; header only or footer only give 4.
     */
    override fun getItemCount(): Int {
        return if (isShowFooterView) {
            //若之前有添加过头部View 就算+1 在加一个底部View
            if (mHeaderView == null) mlist.size + 1 else mlist.size + 2
        } else {
            if (mHeaderView == null) mlist.size else mlist.size + 1
        }
    }

    override fun getItemViewType(position: Int): Int {

        if (mHeaderView != null) {
            return when (position) {
                //0为头部View
                0 -> HEADER_VIEW
                // With a header and 3 items, the footer sits at position 4; when the footer is
                // hidden, getItemCount stops at 4 positions, so this position is never asked for.
                mlist.size + 1 -> FOOTER_VIEW
                else -> NORMAL_ITEM
            }
        } else {
            return when (position) {
                // Without a header, the footer is at mlist.size, which is reached only when the
                // footer is shown.
                mlist.size -> FOOTER_VIEW
                else -> NORMAL_ITEM
            }
        }
    }

    /**
     * 设置是否展示底部布局
     * @param isShowFooterView 是否展示 true:展示  false:隐藏
     */
    fun setFooterShow(isShowFooterView: Boolean) {
        this.isShowFooterView = isShowFooterView
        // A full refresh is used because both the count and the last position's type change.
        notifyDataSetChanged()
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Caches the row's child views, looked up once per inflated row.
     */
    private inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var rootLayout: RelativeLayout = itemView.findViewById(R.id.rootLayout) as RelativeLayout
        internal var img: RoundedImageView = itemView.findViewById(R.id.img) as RoundedImageView
        internal var nickName: TextView = itemView.findViewById(R.id.nickName) as TextView
        internal var summary: TextView = itemView.findViewById(R.id.summary) as TextView
        internal var attention: TextView = itemView.findViewById(R.id.attention) as TextView
    }

    interface OnAttentionClickListener {
        fun onRootLayoutClick(mam:MyAttentionModel)
        fun onAttentionClick(pos:Int,mam:MyAttentionModel)
    }


    /**
     * The values only need to be distinct; getItemViewType returns them and onCreateViewHolder
     * branches on them.
     */
    companion object {
        // 三种不同的ViewType,代表不同的Item布局
        private val HEADER_VIEW = 0
        private var FOOTER_VIEW = 1
        private var NORMAL_ITEM = 2
    }
}
