/*
 * Shows a dialog listing social networks and reports a tapped row's socialUrl to the host
 * activity. The list comes from the arguments set by newInstance, or from saved state after
 * recreation, and is kept in socialNetworkList. GroupsAdapter reads that same field to build rows.
 * The host must implement DialogInteractionListener, and the close button dismisses the dialog.
 */
package com.quadelor.main.catalog.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.quadelor.main.R
import com.quadelor.main.catalog.model.CatalogSocialNetwork
import com.quadelor.main.common.extensions.isSafePosition
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.widget.CircleImageView

class SocialGroupsDialog : DialogFragment() {

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    private var listener: DialogInteractionListener? = null
    /**
     * Null if the bundle has no "list" key; the adapter then reports zero rows.
     */
    private var socialNetworkList : ArrayList<CatalogSocialNetwork>? = null
    @JvmField @BindView(R.id.listView) var list: ListView? = null

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // Saved state wins over arguments, so a recreated dialog shows the list written in
        // onSaveInstanceState; both use the key "list".
        socialNetworkList = if (savedState != null) savedState.getParcelableArrayList("list") else arguments?.getParcelableArrayList("list")
        // Paired with unregister in onDestroy, so registration spans onCreate to onDestroy.
        BusProvider.register(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList("list", socialNetworkList)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            // A host that does not implement the interface makes attach fail with a rethrown
            // ClassCastException.
            listener = activity as DialogInteractionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener")
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        BusProvider.unregister(this)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onStart() {
        super.onStart()

        // Without a dialog there is no window to style, so this returns early.
        if (dialog == null) {
            return
        }
        dialog?.window?.setWindowAnimations(R.style.DialogAnimationSlide)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature must be requested before the dialog's content is set, which happens
        // after this method returns.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        // With a null parent, the root's XML layout params are not resolved against a container.
        val rootView = inflater.inflate(R.layout.dialog_social_groups, null)
        ButterKnife.bind(this, rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list?.adapter = GroupsAdapter()
        list?.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            if (listener != null && socialNetworkList?.isSafePosition(i) == true) {
                listener!!.onItemSelected(socialNetworkList!![i].socialUrl)
            }
        }
    }

    @OnClick(R.id.btnClose)
    fun onCancel() {
        dismiss()
    }

    private inner class GroupsAdapter : BaseAdapter() {

        override fun getCount(): Int {
            // Returning 0 for a null list keeps getItem's `!!` from being reached.
            return socialNetworkList?.size ?: 0
        }

        override fun getItem(position: Int): CatalogSocialNetwork {
            return socialNetworkList!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView = convertView
            val holder: ViewHolder
            val item = getItem(position)

            // A new row inflates its views once and caches them in a holder stored as the view's
            // tag. A recycled row reuses that holder instead of calling findViewById again.
            if (convertView == null) {
                val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                convertView = inflater.inflate(R.layout.item_social_group, parent, false)

                holder = ViewHolder()
                holder.icon = convertView!!.findViewById(R.id.social_icon)
                holder.title = convertView.findViewById(R.id.social_title)

                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            // socialTitle and socialLogo are used as string and drawable resource ids.
            holder.title!!.text = getString(item.socialTitle)
            holder.icon!!.setImageResource(item.socialLogo)

            return convertView

        }

        private inner class ViewHolder {

            var title: TextView? = null
            var icon: CircleImageView? = null
        }
    }

    /**
     * The host activity implements this to receive the socialUrl of the tapped row.
     */
    interface DialogInteractionListener {
        fun onItemSelected(url: String)
    }

    companion object {

        /**
         * The list is stored in the arguments under "list", which onCreate reads back.
         */
        fun newInstance(socialNetworkList : ArrayList<CatalogSocialNetwork>): SocialGroupsDialog =
                SocialGroupsDialog().apply {
                    arguments = Bundle().apply {
                        putParcelableArrayList("list", socialNetworkList)
                    }
                }

    }
}
