// Stand-in for the accessors the Kotlin Android Extensions plugin (no Maven plugin, retired) generated for
// layout fragment_pgc_list: each view of the layout by the id of the same name.
package kotlinx.android.synthetic.main.fragment_pgc_list

import android.support.v4.app.Fragment
import android.view.View
import com.almelix.daydaycook.R
import com.jiuli.library.ui.pulltorefresh.extras.PullToRefreshRecyclerView

/**
 * A missing view throws here; the plugin's accessors gave null.
 */
val View.pullToRefreshRecyclerView: PullToRefreshRecyclerView
    get() = findViewById<PullToRefreshRecyclerView>(R.id.pullToRefreshRecyclerView)!!

val View.nothingLayout: View
    get() = findViewById<View>(R.id.nothingLayout)!!

val Fragment.pullToRefreshRecyclerView: PullToRefreshRecyclerView
    get() = view!!.pullToRefreshRecyclerView

val Fragment.nothingLayout: View
    get() = view!!.nothingLayout
