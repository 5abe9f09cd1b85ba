package com.quadelor.main.main

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.host.AppHost

/** The home screen's blocks as a user reaches them: scrolled to, then the block's view. */
object HomeBlocks {

    fun list(main: MainActivity): RecyclerView =
            main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single().requireView().findViewById(R.id.list)

    /** The view of the first block of this adapter view type, scrolled into sight. */
    fun block(main: MainActivity, viewType: Int): View {
        val list = list(main)
        val position = (0 until list.adapter!!.itemCount).first { list.adapter!!.getItemViewType(it) == viewType }
        list.scrollToPosition(position)
        AppHost.settle(5)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
