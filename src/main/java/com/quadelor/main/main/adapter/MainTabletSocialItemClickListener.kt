/*
 * Tablet form of the social tap: the tapped view's tag is the web site address handed to the
 * adapter's listener.
 */
package com.quadelor.main.main.adapter

import android.view.View

internal class MainTabletSocialItemClickListener(
    private val holder: MainTabletAdapter.SocialBlockViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.adapter.listener?.onOpenWebSite((view.tag as String))
    }
}
