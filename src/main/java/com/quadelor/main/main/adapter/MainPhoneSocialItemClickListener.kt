/*
 * Opens the web site whose address is the tapped view's tag, if the holder's adapter has a
 * listener.
 */
package com.quadelor.main.main.adapter

import android.view.View

internal class MainPhoneSocialItemClickListener(private val holder: MainPhoneAdapter.SocialBlockViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {

        holder.adapter.listener?.onOpenWebSite(view.tag as String)

    }

}
