package com.quadelor.main.framework.fourstatelayout

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Holds a content view and its loading, empty and error views, and shows one of them at a time.
 * The retry button lives in the error view and is wired by the screens.
 */
class FourStateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Saved and restored by ordinal, so the order must stay.
     */
    enum class State { CONTENT, LOADING, EMPTY, ERROR }

    interface OnRetryClickListener {
        fun onRetryClick()
    }

    var currentState: State = State.CONTENT
        private set

    /**
     * When true the content view stays visible under the loading, empty and error views.
     */
    var isWithContentVisibility: Boolean = false

    private var views: Map<State, View> = emptyMap()

    /**
     * The state that initFourStates shows first (used when restoring).
     */
    fun initDefaultState(state: State) {
        currentState = state
    }

    /**
     * Replaces any views added before, then shows the current state (CONTENT unless set).
     */
    fun initFourStates(content: View, loading: View, empty: View, error: View) {
        removeAllViews()
        views = linkedMapOf(State.CONTENT to content, State.LOADING to loading, State.EMPTY to empty, State.ERROR to error)
        views.values.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        show(currentState)
    }

    fun showContent() = show(State.CONTENT)

    fun showLoading() = show(State.LOADING)

    fun showEmpty() = show(State.EMPTY)

    fun showError() = show(State.ERROR)

    fun <T : View> findById(id: Int): T? = findViewById(id)

    /**
     * The shown state is kept across recreation (the view needs an id).
     */
    override fun onSaveInstanceState(): Parcelable = Bundle().apply {
        putParcelable(SUPER_STATE, super.onSaveInstanceState())
        putInt(STATE, currentState.ordinal)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            super.onRestoreInstanceState(state.getParcelable(SUPER_STATE))
            show(State.values()[state.getInt(STATE)])
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    private fun show(state: State) {
        currentState = state
        views.forEach { (s, v) -> v.visibility = if (s == state || (isWithContentVisibility && s == State.CONTENT)) View.VISIBLE else View.GONE }
    }

    companion object {
        private const val SUPER_STATE = "super_state"
        private const val STATE = "four_state"
    }
}
