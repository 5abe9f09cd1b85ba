/*
 * Shows one board tab whose arguments hold a palma string and a tab position, and whose list uses
 * a BoardAdapter over the inherited board data. Item and action-button clicks go to the hosting
 * activity when it implements BoardFragmentInteraction, but a user who is not authorised is first
 * asked to sign in. An OnUrlChangeEvent from the Otto bus starts a fresh load.
 */
package com.quadelor.main.board

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.board.adapter.BoardAdapter
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.settings.event.OnUrlChangeEvent
import com.squareup.otto.Subscribe

class BoardFragment : BoardBaseFragment() {

    companion object {
        /**
         * The values go into the arguments Bundle, which the system keeps when it recreates the
         * fragment through the no-argument constructor.
         */
        fun getInstance(palma: String, position: Int): BoardFragment {
            val bundle = Bundle()
            val fragment = BoardFragment()
            bundle.putString("palma", palma)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This is set only while the fragment is attached to an activity that implements the
     * interface. onDetach clears it, so clicks after detaching do nothing.
     */
    private var listener: FullBoardBaseFragment.BoardFragmentInteraction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        initAdapter()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is FullBoardBaseFragment.BoardFragmentInteraction) {
            listener = activity
        }
    }

    override fun updateUI() {
        showContent()
        showShowCaseIfNeed()
    }

    private fun initAdapter() {
        // The guard lets a recreated view reuse the existing adapter. boardData must already be
        // non-null by the time the view is created.
        if (adapter == null) {
            adapter = BoardAdapter(activity!!, boardData!!)
        }
    }

    override fun onActionClick(v: View) {
        if (!authSettings.isUserAuth) {
            val alertMessage = getString(R.string.board_no_authorized)
            showAlert(alertMessage, object : BaseView.OnAlertClickListener {
                override fun onClickPositive() {
                    if (activity != null) {
                        (activity as MainActivity).startAuthorizationForBoard()
                    }
                }

                override fun onClickNegative() {}
            })
        } else {
            listener?.onBoardActionButtonClick()
        }
    }

    override fun onListItemClick(position: Int) {
        // Clicks are ignored when there is no listener or adapter, or when getItemIfBoard gives
        // null for the position.
        if (listener != null && adapter != null && (adapter as BoardAdapter).getItemIfBoard(position) != null) {
            listener?.onBoardItemClick((adapter as BoardAdapter).getItemIfBoard(position)!!)
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    @Subscribe
    fun onUrlChanged(event: OnUrlChangeEvent) {
        // Events can arrive while the fragment is not added to an activity, and loading then would
        // run with no host.
        if (!isAdded) {
            return
        }
        currentAction = ACTION_LOAD_NEW
        executeAsync(this)
    }

}
