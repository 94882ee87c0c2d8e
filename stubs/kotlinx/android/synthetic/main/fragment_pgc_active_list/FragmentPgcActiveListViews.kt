// Stand-in for the accessors the Kotlin Android Extensions plugin (no Maven plugin, retired) generated for
// layout fragment_pgc_active_list: each view of the layout by the id of the same name.
package kotlinx.android.synthetic.main.fragment_pgc_active_list

import android.support.v4.app.Fragment
import android.view.View
import com.almelix.daydaycook.R
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView

val View.pullToRefreshRecyclerView: PullToRefreshRecyclerView
    get() = findViewById<PullToRefreshRecyclerView>(R.id.pullToRefreshRecyclerView)!!

/**
 * A fragment without a view throws here; the plugin's accessor gave null.
 */
val Fragment.pullToRefreshRecyclerView: PullToRefreshRecyclerView
    get() = view!!.pullToRefreshRecyclerView
