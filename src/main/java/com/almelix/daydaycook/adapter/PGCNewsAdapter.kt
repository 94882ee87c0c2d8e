/*
 * Shows a list of PGCNewsModel entries as cards in a RecyclerView, with an optional footer row
 * after the last entry. getItemCount adds one slot when isShowFooterView is true, and
 * getItemViewType marks the position equal to mList.size as that footer. onCreateViewHolder
 * inflates the footer or item layout to match, and onBindViewHolder fills only normal items.
 * Clicks go to onMyCustomClickListener, which the caller sets. getReleaseTime turns the release
 * time into a relative label.
 */
package com.almelix.daydaycook.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.almelix.daydaycook.R
import com.almelix.daydaycook.model.PGCNewsModel
import com.almelix.daydaycook.util.GlideUtils
import com.makeramen.roundedimageview.RoundedImageView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PGCNewsAdapter(private val mContext: Context,var mList: MutableList<PGCNewsModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 是否显示底部FootView
     */
    var isShowFooterView: Boolean = false

    /**
     * Use this rather than assigning isShowFooterView directly, because the item count changes by
     * one and only this call notifies the RecyclerView to refresh the whole list.
     */
    fun setFooterShow(isShowFooterView: Boolean) {
        this.isShowFooterView = isShowFooterView
        this.notifyDataSetChanged()
    }

    private inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == FOOTER_VIEW) {
            val head = LayoutInflater.from(mContext).inflate(R.layout.layout_footer_line, parent, false)
            holder = FooterViewHolder(head)
        } else {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_pgcnews, parent, false)
            holder = MyViewHolder(view)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // The footer position matches no branch, so the footer row keeps its inflated layout as
        // is.
        when (getItemViewType(position)) {
            NORMAL_ITEM -> {
                val pgcNews = mList[position]
                var vh = holder as MyViewHolder

                // If source is null, the elvis branch shows the default avatar and clears the
                // nickname. If only authorImageUrl is null, the drawable resource id is passed to
                // GlideUtils.load instead of a URL.
                pgcNews.source?.let {
                    GlideUtils.load(it.authorImageUrl ?: R.drawable.pgc_img_touxiang2,vh.img)
                    vh.nickName.text = it.authorName ?: ""
                } ?:let {

                    GlideUtils.load(R.drawable.pgc_img_touxiang2,vh.img)
                    vh.nickName.text = ""
                }

                // A null releaseDate becomes 0. That is more than two days ago, so the label shows
                // the formatted epoch date.
                val releaseTime = getReleaseTime(pgcNews.releaseDate ?: 0)
                // Types "1" and "3" share the same wording. Any other type, including null, blanks
                // the whole line, and the time is dropped with it.
                val releaseTv = when(pgcNews.type){
                    "1" -> "${releaseTime}发布了内容"
                    "2" -> "${releaseTime}发布了视频"
                    "3" -> "${releaseTime}发布了内容"
                    "4" -> "${releaseTime}发布了课程"
                    else -> ""
                }
                vh.releaseTime.text = releaseTv

                // Every branch sets the text, colour and background together. Recycled holders
                // keep the previous row's look, so leaving any of these unset would show stale
                // state. A null source is treated as not followed.
                pgcNews.source?.let {
                    if (it.isAttention) {//当前用户有没有关注作者
                        vh.attention.text = "进入主页"
                        vh.attention.setTextColor(mContext.resources.getColor(R.color.black))
                        vh.attention.setBackgroundResource(R.drawable.background_classroom_pgc_attention_gray)
                    } else {
                        vh.attention.text = "+ 关注"
                        vh.attention.setTextColor(mContext.resources.getColor(R.color.main_style_color))
                        vh.attention.setBackgroundResource(R.drawable.background_classroom_pgc_attention)
                    }
                }?:let {
                    vh.attention.text = "+ 关注"
                    vh.attention.setTextColor(mContext.resources.getColor(R.color.main_style_color))
                    vh.attention.setBackgroundResource(R.drawable.background_classroom_pgc_attention)
                }

                vh.title.text = pgcNews.title ?: ""

                vh.summary.text = pgcNews.newsDescription ?: ""

                GlideUtils.load(pgcNews.imageUrl ?: R.drawable.default_1,vh.largeImg)

                // A null or blank videoLength hides the duration with INVISIBLE rather than GONE,
                // so the label keeps its space in the layout.
                pgcNews.videoLength?.let {
                    if (it.isNullOrBlank()){//内容时时长为空或长度为0
                        vh.time.visibility = View.INVISIBLE
                    } else {
                        vh.time.visibility = View.VISIBLE
                        vh.time.text = it
                    }

                }?:let {
                    vh.time.visibility = View.INVISIBLE
                }

                // Listeners are replaced on every bind so they capture this row's pgcNews and
                // position. While onMyCustomClickListener is null, clicks do nothing.
                vh.rootLayout.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        onMyCustomClickListener?.onRootLayoutClick(pgcNews)
                    }
                })

                vh.pgcLayout.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        onMyCustomClickListener?.onPGCLayoutClick(pgcNews)
                    }
                })

                vh.attention.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        onMyCustomClickListener?.onAttentionClick(position,pgcNews)
                    }
                })

            }
        }
    }

    override fun getItemCount(): Int {
        // For example, 10 items with the footer shown gives 11 rows, and position 10 is the
        // footer.
        return if (isShowFooterView) mList.size + 1 else mList.size

    }

    override fun getItemViewType(position: Int): Int {
        // This returns FOOTER_VIEW for position mList.size regardless of the flag. That position
        // is only reached when getItemCount includes the footer.
        return if (position == mList.size) {
            FOOTER_VIEW
        } else {
            NORMAL_ITEM
        }
    }

    /** 设置点击事件  */
    var onMyCustomClickListener : OnMyCustomClickListener?= null
    /**
     * Callbacks for the three clickable areas of a card. onAttentionClick also receives the
     * adapter position at bind time.
     */
    interface OnMyCustomClickListener
    {
        fun onRootLayoutClick(pgcNews : PGCNewsModel)
        fun onAttentionClick(pos: Int,pgcNews : PGCNewsModel)
        fun onPGCLayoutClick(pgcNews: PGCNewsModel)
    }

    /**
     * Looks up each child view once per holder, so binding avoids repeated findViewById calls.
     */
    private inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var rootLayout: ConstraintLayout
        internal var pgcLayout: RelativeLayout
        internal var img: RoundedImageView
        internal var nickName: TextView
        internal var releaseTime: TextView
        internal var attention: TextView
        internal var title: TextView
        internal var summary: TextView
        internal var time: TextView
        internal var largeImg: ImageView

        init {
            rootLayout = itemView.findViewById(R.id.rootLayout) as ConstraintLayout
            pgcLayout = itemView.findViewById(R.id.pgcLayout) as RelativeLayout
            img = itemView.findViewById(R.id.img) as RoundedImageView
            nickName = itemView.findViewById(R.id.nickName) as TextView
            releaseTime = itemView.findViewById(R.id.releaseTime) as TextView
            attention = itemView.findViewById(R.id.attention) as TextView
            title = itemView.findViewById(R.id.title) as TextView
            summary = itemView.findViewById(R.id.summary) as TextView
            time = itemView.findViewById(R.id.time) as TextView
            largeImg = itemView.findViewById(R.id.largeImg) as ImageView
        }
    }

    /**
     * Uses integer division on the elapsed time. For example, 5400 s gives days 0 and hour 1, so
     * "1小时前". 50 hours gives days 2, which is not above 2, so "前天". 72 hours or more switches to a
     * full date. A release time at or after now returns an empty string.
     */
    private fun getReleaseTime(l: Long): String {
        var result: String = ""
        var now: Long = System.currentTimeMillis()
        val interval = now - l
        if (interval > 0) {
            var seconds: Long = interval / 1000 //转换为秒
            var days: Long = seconds / (3600 * 24) //转换为天数，60*60(转换为小时)*24(转换为天数)
            var hour: Long = seconds / 3600 //转换为小时数(60进制转换，除以1小时即60分钟即得到小时数)
            var min: Long = seconds / 60 //转换为分钟（1分钟有60秒）

            result = if (days > 2) {
                dateFormat(l)
            } else if (days > 1) {
                "前天"
            } else if (days > 0) {
                "昨天"
            } else if (hour > 0) {
                "${hour}小时前"
            } else if (min > 0) {
                "${min}分钟前"
            } else {
                "刚刚"
            }
        }
        return result
    }

    private fun dateFormat(l: Long): String {
        // A new formatter is built per call in the device locale and default time zone, so the
        // shown time depends on device settings.
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        val date = Date(l)
        return simpleDateFormat.format(date)
    }

    companion object {
        /**
         * These constants are the view types shared by getItemViewType, onCreateViewHolder and
         * onBindViewHolder.
         */
        private val NORMAL_ITEM = 0
        /**
         * 底部FootView布局
         */
        private var FOOTER_VIEW = 1
    }
}
