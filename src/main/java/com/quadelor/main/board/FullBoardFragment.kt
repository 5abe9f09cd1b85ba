/*
 * Manages the board list screen: once its view exists it creates a FullBoardAdapter once, and
 * while attached it keeps the host activity as the listener if it implements
 * BoardFragmentInteraction. Action-button clicks reach that listener only for an authorized user.
 * Otherwise an alert offers to start authorization through MainActivity. List taps are forwarded
 * only for board rows, so banner rows are ignored. A URL-change bus event starts a fresh
 * asynchronous load, but only while the fragment is added.
 */
package com.quadelor.main.board

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.MainActivity
import com.quadelor.main.R
import com.quadelor.main.board.adapter.FullBoardAdapter
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.settings.event.OnUrlChangeEvent
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.otto.Subscribe

class FullBoardFragment : FullBoardBaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        // initAdapter runs after the base setup and needs both activity and boardData to be
        // non-null, because the !! operators throw otherwise.
        initAdapter()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is BoardFragmentInteraction) {
            // The listener is assigned only when the host implements BoardFragmentInteraction, and
            // onDetach clears it again.
            listener = activity
        }
    }

    override fun updateUI() {
        showContent()
        showShowCaseIfNeed()
    }

    private fun initAdapter() {
        if (adapter == null)
            // The adapter is created only once, so a recreated view reuses the existing adapter
            // and its list.
            adapter = FullBoardAdapter(activity!!, boardData!!)
    }

    override fun onActionClick(v: View) {
        // An unauthorized user gets an alert instead of the listener callback, and only the
        // positive choice starts authorization.
        if (!authSettings.isUserAuth) {
            showAlert(getString(R.string.board_no_authorized), object : BaseView.OnAlertClickListener {
                override fun onClickPositive() {
                    // This check covers a positive click that arrives after detach, and the cast
                    // requires the host to be MainActivity.
                    if (activity != null)
                        (activity as MainActivity).startAuthorizationForBoard()
                }

                override fun onClickNegative() {

                }
            })
        } else {
            listener!!.onBoardActionButtonClick()
        }
    }

    override fun onListItemClick(position: Int) {
        // getItemIfBoard returns null at banner positions, so those taps are dropped, as are taps
        // made without an adapter or listener.
        if (adapter != null && (adapter as FullBoardAdapter).getItemIfBoard(position) != null && listener != null) {
            listener!!.onBoardItemClick((adapter as FullBoardAdapter).getItemIfBoard(position)!!)
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    @Subscribe
    fun onUrlChanged(event: OnUrlChangeEvent) {
        // Events that arrive while the fragment is not added are ignored.
        if (isAdded) {
            // The action is set to a fresh load before the asynchronous task starts.
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        }
    }

    override fun inflateCustom(mInflater: LayoutInflater) {
        // The empty-state layout's button calls onActionClick, so the same authorization check
        // applies to it.
        emptyLayout = mInflater.inflate(R.layout.layout_empty_fab, null)
        val fab = emptyLayout!!.findViewById<FloatingActionButton>(R.id.fab)!!
        fab.setImageResource(R.drawable.ic_add)
        fab.setOnClickListener { v -> onActionClick(v) }
    }

    companion object {

        fun getInstance(palma: String, position: Int): FullBoardFragment {
            val args = Bundle()
            val fragment = FullBoardFragment()
            // Readers of these arguments must use the same "palma" and "position" keys.
            args.putString("palma", palma)
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }
}
