package com.quadelor.main.events

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.host.AppHost
import com.quadelor.main.host.layOut

/** Taps a toolbar menu item (an item of a sub-menu too), as the screen's toolbar [toolbarId] shows it. */
fun tapMenuItem(root: View, itemId: Int, toolbarId: Int = R.id.toolbar) {
    root.findViewById<Toolbar>(toolbarId)!!.menu.performIdentifierAction(itemId, 0)
    AppHost.settle()
}

/** Scrolls the list to its last row, as a user does to get the next page. */
fun scrollToEnd(list: RecyclerView) {
    layOut(list)
    list.scrollToPosition(list.adapter!!.itemCount - 1)
    layOut(list)
    AppHost.settle()
}
