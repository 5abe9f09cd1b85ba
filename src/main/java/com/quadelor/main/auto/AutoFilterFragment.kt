/*
 * Shows a car search filter form whose options (currencies, marks with their models, production
 * years) are loaded from the server in the background, and returns the user's choices to the
 * caller. The request form arrives as a fragment argument, is restored into the views once the
 * options load, and is rewritten from the views when the search button is pressed; then an
 * OnUpdateFromFilterEvent is posted and the activity finishes. The order of calls matters:
 * onCreateView binds the views, onViewCreated starts the load, and only onTaskFinish sets
 * mFormModel and calls fillUI, which attaches every listener. So no handler can run while
 * mFormModel is still null. Across selectors, a text equal to the "all" string (ignoring case)
 * means nothing is chosen.
 */
package com.quadelor.main.auto

import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.auto.api.AutoFilterFormRequest
import com.quadelor.main.auto.api.AutoFilterFormResponse
import com.quadelor.main.auto.event.OnUpdateFromFilterEvent
import com.quadelor.main.auto.model.AutoFilterFormModel
import com.quadelor.main.auto.model.AutoMark
import com.quadelor.main.auto.model.AutoModel
import com.quadelor.main.auto.model.AutoRequestForm
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.SelectableTextView
import com.rengwuxian.materialedittext.MaterialEditText

@InjectContent(R.layout.fragment_auto_filter)
class AutoFilterFragment : BaseFourStatesFragment(), LoaderTaskCallback {

    /**
     * Read from the argument key that getInstance writes, and annotated for state under the same
     * key; onCreate creates an empty form if none was supplied, so later non-null assertions on it
     * hold.
     */
    @Arg("request_form")
    @State("request_form")
    private var mRequestForm: AutoRequestForm? = null
    private var mScrollView: ScrollView? = null
    /**
     * Its text doubles as the mark selection flag: the "all" string means no mark.
     * updateModelSelectorVisibility, updateToolbarMenuVisibility and updateRequestForm all decide
     * from this text, not from mSelectedMark.
     */
    var mMarkSelector: SelectableTextView? = null
    private var mPriceFromEditText: MaterialEditText? = null
    private var mPriceToEditText: MaterialEditText? = null
    private var mCurrencySelector: TextView? = null
    private var mYearFromSelector: TextView? = null
    private var mYearToSelector: TextView? = null
    var mModelSelector: SelectableTextView? = null
    private var mModelSelectorContainer: LinearLayout? = null
    private var mSearchButton: Button? = null

    /**
     * Null until onTaskFinish receives a non-null result; every handler dereferences it with !!,
     * which is valid only because fillUI attaches them after this is set.
     */
    var mFormModel: AutoFilterFormModel? = null

    /**
     * Set when a mark or model is picked or restored, and cleared by clearData; picking "all" only
     * changes the selector text, so updateRequestForm also checks that text before using these.
     */
    var mSelectedMark: AutoMark? = null
    var mSelectedModel: AutoModel? = null

    /**
     * Reused on every configuration change to turn the padding dimension into left and right
     * margins for the scroll view.
     */
    private val marginLayoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * Used to blank the price fields and as the message when the server returns no result.
     */
    private val EMPTY_STRING = ""

    /**
     * One listener serves all five selectors, dispatched by view id. Each case opens a list dialog
     * through baseActivity, writes the picked item into the tapped view or into the selection
     * fields, and then refreshes the clear menu item.
     */
    private val onSelectorClick = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.currency_selector -> {
                    if (baseActivity != null && mFormModel!!.withCurrency()) {
                        baseActivity!!.showListDialog(
                            getString(R.string.select_currency),
                            mFormModel!!.currencyForListDialog!!,
                            object : MaterialDialog.ListCallback {
                                // The dialog index goes straight into mFormModel.currency, so
                                // currencyForListDialog must list the currencies in the same order
                                // and number.
                                override fun onSelection(
                                    dialog: MaterialDialog?,
                                    itemView: View?,
                                    which: Int,
                                    text: CharSequence?
                                ) {
                                    (v as TextView).text =
                                        mFormModel!!.currency!![which].second
                                    updateToolbarMenuVisibility()
                                }
                            })
                    }
                }

                R.id.mark_selector -> {
                    if (baseActivity != null && mFormModel!!.withAutoMarks()) {
                        baseActivity!!.showListDialog(
                            getString(R.string.select_mark),
                            mFormModel!!.getMarksForListDialog(baseActivity!!)!!,
                            object : MaterialDialog.ListCallback {
                                override fun onSelection(
                                    dialog: MaterialDialog?,
                                    itemView: View?,
                                    which: Int,
                                    text: CharSequence?
                                ) {
                                    // Index 0 of the mark dialog stands for "all", so real marks
                                    // are shifted by one. For example, which = 3 picks
                                    // autoMarks[2].
                                    if (which > 0) {
                                        mMarkSelector!!.text =
                                            mFormModel!!.autoMarks!![which - 1].name
                                        mSelectedMark = mFormModel!!.autoMarks!![which - 1]
                                    } else {
                                        mMarkSelector!!.text = getString(R.string.all)
                                    }
                                    // After a mark change the model container is shown or hidden,
                                    // and the model text is reset to "all", so a model of the
                                    // previous mark is not shown.
                                    updateModelSelectorVisibility()

                                    if (mModelSelector!!.visibility == View.VISIBLE) {
                                        mModelSelector!!.text = getString(R.string.all)
                                    }

                                    updateToolbarMenuVisibility()
                                }
                            })
                    }
                }

                R.id.model_selector -> {
                    // Relies on mSelectedMark being set; its own model list feeds both the dialog
                    // and the lookup below.
                    if (baseActivity != null && mSelectedMark!!.withAutoModels()) {
                        baseActivity!!.showListDialog(
                            getString(R.string.select_model),
                            mFormModel!!.getModelsForListDialog(mSelectedMark, baseActivity!!)!!,
                            object : MaterialDialog.ListCallback {
                                override fun onSelection(
                                    dialog: MaterialDialog?,
                                    itemView: View?,
                                    which: Int,
                                    text: CharSequence?
                                ) {
                                    // Same shift as for marks: index 0 means "all", and which = 1
                                    // picks models[0].
                                    if (which > 0) {
                                        mModelSelector!!.text =
                                            mSelectedMark!!.models!![which - 1].name
                                        mSelectedModel = mSelectedMark!!.models!![which - 1]
                                    } else {
                                        mModelSelector!!.text = getString(R.string.all)
                                    }
                                    updateToolbarMenuVisibility()
                                }
                            })
                    }
                }

                // The picked text is read from mFormModel.years by index, so generateYears must
                // produce that list in dialog order. validateFromInput then raises the "to" year
                // if it is now below the "from" year.
                R.id.year_from_selector -> {
                    if (baseActivity != null) {
                        baseActivity!!.showListDialog(
                            getString(R.string.select_production_year),
                            mFormModel!!.generateYears(baseActivity!!),
                            object : MaterialDialog.ListCallback {
                                override fun onSelection(
                                    dialog: MaterialDialog?,
                                    itemView: View?,
                                    which: Int,
                                    text: CharSequence?
                                ) {
                                    (v as TextView).text =
                                        mFormModel!!.years!![which]
                                    validateFromInput(R.id.year_from_selector)
                                    updateToolbarMenuVisibility()
                                }
                            })
                    }
                }

                // Mirror of the "from" case: after picking, validateToInput lowers the "from" year
                // if it now exceeds this one.
                R.id.year_to_selector -> {
                    if (baseActivity != null) {
                        baseActivity!!.showListDialog(
                            getString(R.string.select_production_year),
                            mFormModel!!.generateYears(baseActivity!!),
                            object : MaterialDialog.ListCallback {
                                override fun onSelection(
                                    dialog: MaterialDialog?,
                                    itemView: View?,
                                    which: Int,
                                    text: CharSequence?
                                ) {
                                    (v as TextView).text =
                                        mFormModel!!.years!![which]
                                    validateToInput(R.id.year_to_selector)
                                    updateToolbarMenuVisibility()
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * Empty price fields become "0" for the comparison only. For example, from = 500 with "to"
     * empty gives 500 > 0, but the empty "to" check stops the alert. With from = 500 and to = 300
     * the alert shows and nothing is submitted. Otherwise the form is rebuilt, the event is posted
     * and the activity closes.
     */
    private val onSearchButtonClick = object : View.OnClickListener {
        override fun onClick(view: View) {
            // BigInteger parsing avoids overflow on long digit strings, but it needs purely
            // numeric text.
            val priceFrom: String =
                if (mPriceFromEditText!!.text!!.toString().isNotNullOrEmpty()) mPriceFromEditText!!.text!!.toString() else "0"
            val priceTo: String =
                if (mPriceToEditText!!.text!!.toString().isNotNullOrEmpty()) mPriceToEditText!!.text!!.toString() else "0"

            if (priceFrom.toBigInteger() > priceTo.toBigInteger() && mPriceToEditText!!.text!!
                    .isNotNullOrEmpty()) {

                showAlert(getString(R.string.wrong_price_limit))
            } else {
                updateRequestForm()
                postEvent(OnUpdateFromFilterEvent(mRequestForm!!))
                activity!!.finish()
            }
        }
    }

    /**
     * Only losing focus (b false) triggers the check, so a bound is clamped when the user leaves a
     * price field, not while typing.
     */
    private val onFocusChangeListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, b: Boolean) {
            if (!b) {
                when (view.id) {
                    R.id.price_from_edit_text -> {
                        validateFromInput(R.id.price_from_edit_text)
                        updateToolbarMenuVisibility()
                    }

                    R.id.price_to_edit_text -> {
                        validateToInput(R.id.price_to_edit_text)
                        updateToolbarMenuVisibility()
                    }
                }
            }
        }
    }

    /**
     * Enter does the same clamping as losing focus; returning false leaves the key for the field's
     * default handling.
     */
    private val onKeyListener = object : View.OnKeyListener {
        override fun onKey(view: View?, i: Int, keyEvent: KeyEvent): Boolean {
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                if (keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                    when (view!!.id) {
                        R.id.price_from_edit_text -> {
                            validateFromInput(R.id.price_from_edit_text)
                            updateToolbarMenuVisibility()
                        }

                        R.id.price_to_edit_text -> {
                            validateToInput(R.id.price_to_edit_text)
                            updateToolbarMenuVisibility()
                        }
                    }
                }
            }
            return false
        }
    }

    public override fun getSection(): FAManager.Section {
        return FAManager.Section.AUTO
    }

    override fun getScreenName(): String {
        return "Filter"
    }

    /**
     * The options menu must be enabled here, or onCreateOptionsMenu never inflates the clear item
     * that updateToolbarMenuVisibility looks up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        if (mRequestForm == null) {
            mRequestForm = AutoRequestForm()
        }
        sendFAScreen()
    }

    /**
     * The padding dimension is read again because its resource value can differ per configuration;
     * mScrollView must already be bound.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val padding = resources.getDimensionPixelSize(R.dimen.filter_padding)
        marginLayoutParams.setMargins(padding, 0, padding, 0)
        mScrollView!!.layoutParams = marginLayoutParams
    }

    /**
     * Views are only looked up here; listeners wait for fillUI because their handlers need
     * mFormModel.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              root: ViewGroup?,
                              savedState: Bundle?): View {
        val v = super.onCreateView(inflater, root, savedState)
        mMarkSelector = v!!.findViewById(R.id.mark_selector)
        mPriceFromEditText = v.findViewById(R.id.price_from_edit_text)
        mPriceToEditText = v.findViewById(R.id.price_to_edit_text)
        mCurrencySelector = v.findViewById(R.id.currency_selector)
        mYearFromSelector = v.findViewById(R.id.year_from_selector)
        mYearToSelector = v.findViewById(R.id.year_to_selector)
        mSearchButton = v.findViewById(R.id.btn_seach)

        // Model
        mModelSelectorContainer = v.findViewById(R.id.model_selector_container)
        mModelSelector = v.findViewById(R.id.model_selector)
        mScrollView = v.findViewById(R.id.scroll_view)

        injectViews(v)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableToolbar(true, false)
        activity!!.setTitle(R.string.title_auto)
        // Starts the load: onPreExecute shows the loading state, runTaskBody performs the request,
        // and onTaskFinish or onTaskFinishWithError handles the outcome.
        executeAsync(this)
    }

    /**
     * The clear item starts hidden; updateToolbarMenuVisibility shows it once any field leaves its
     * default.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_clear_filter, menu)
        val resetItem = menu.findItem(R.id.filter_clear)
        resetItem.isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Finishes only while attached, because activity!! would fail otherwise.
            android.R.id.home -> if (isAdded) {
                activity!!.finish()
            }

            R.id.filter_clear -> clearData()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The first currency entry becomes the default shown value; restored values from the request
     * form then override it, because fillUIFromRequestForm runs last.
     */
    private fun fillUI() {
        if (mFormModel!!.withCurrency() && mFormModel!!.currency!![0].second
                .isNotNullOrEmpty()) {
            mCurrencySelector!!.text =
                mFormModel!!.currency!![0].second
        }

        mMarkSelector!!.setOnClickListener(onSelectorClick)
        mCurrencySelector!!.setOnClickListener(onSelectorClick)
        mYearFromSelector!!.setOnClickListener(onSelectorClick)
        mYearToSelector!!.setOnClickListener(onSelectorClick)
        mModelSelector!!.setOnClickListener(onSelectorClick)
        mSearchButton!!.setOnClickListener(onSearchButtonClick)

        mPriceFromEditText!!.onFocusChangeListener = onFocusChangeListener
        mPriceToEditText!!.onFocusChangeListener = onFocusChangeListener
        mPriceFromEditText!!.setOnKeyListener(onKeyListener)
        mPriceToEditText!!.setOnKeyListener(onKeyListener)

        fillUIFromRequestForm()
    }

    private fun fillUIFromRequestForm() {
        /* Restores the selections stored in the request form */

        if (mRequestForm != null) {

            /* Currency ID */
            if (mRequestForm!!.currencyId.isNotNullOrEmpty()) {
                // The currency text changes only if the stored id resolves to a non-empty name;
                // otherwise the default from fillUI stays.
                val currencyName = mFormModel!!.getCurrencyById(mRequestForm!!.currencyId!!)
                if (currencyName.isNotNullOrEmpty()) {
                    mCurrencySelector!!.text = currencyName
                }
            }

            /* Mark ID */
            if (mRequestForm!!.markId.isNotNullOrEmpty()) {
                // The mark must be resolved before the model, because getModelById searches within
                // mSelectedMark; an unknown mark id leaves the model step skipped.
                mSelectedMark = mFormModel!!.getMarkById(mRequestForm!!.markId!!)
                if (mSelectedMark != null) {
                    if (mSelectedMark!!.name.isNotNullOrEmpty()) {
                        mMarkSelector!!.text = mSelectedMark!!.name
                    }
                }
            }

            /* Model ID */
            if (mRequestForm!!.modelId.isNotNullOrEmpty() && mSelectedMark != null) {
                mSelectedModel =
                    mFormModel!!.getModelById(mSelectedMark, mRequestForm!!.modelId!!)
                if (mSelectedModel != null) {
                    if (mSelectedModel!!.name.isNotNullOrEmpty()) {
                        mModelSelector!!.text = mSelectedModel!!.name
                    }
                }
            }

            /* Price */
            if (mRequestForm!!.priceFrom.isNotNullOrEmpty()) {
                // Prices and years are restored as raw strings without range checks; the clamping
                // runs only on later user edits.
                mPriceFromEditText!!.setText(mRequestForm!!.priceFrom)
            }

            if (mRequestForm!!.priceTo.isNotNullOrEmpty()) {
                mPriceToEditText!!.setText(mRequestForm!!.priceTo)
            }

            /* Year */
            if (mRequestForm!!.yearFrom.isNotNullOrEmpty()) {
                mYearFromSelector!!.text = mRequestForm!!.yearFrom
            }

            if (mRequestForm!!.yearTo.isNotNullOrEmpty()) {
                mYearToSelector!!.text = mRequestForm!!.yearTo
            }

            // Run after the mark text is restored, so the model container and clear item reflect
            // the loaded values.
            updateModelSelectorVisibility()
            updateToolbarMenuVisibility()
        }
    }

    /**
     * Resets both the form and the views to their defaults. The model selector text is left
     * unchanged, but mSelectedModel is null and the container is hidden once the mark text is
     * "all", so updateRequestForm writes no model id.
     */
    private fun clearData() {
        mRequestForm!!.clear()
        mSelectedMark = null
        mSelectedModel = null
        mMarkSelector!!.text = getString(R.string.all)
        updateModelSelectorVisibility()
        mPriceFromEditText!!.setText(EMPTY_STRING)
        mPriceToEditText!!.setText(EMPTY_STRING)

        // Same default currency rule as fillUI: the first entry, if its name is not empty.
        if (mFormModel!!.withCurrency() && mFormModel!!.currency!![0]
                .second.isNotNullOrEmpty()
        ) {
            mCurrencySelector!!.text = mFormModel!!.currency!![0].second
        }
        mYearFromSelector!!.text = getString(R.string.all)
        mYearToSelector!!.text = getString(R.string.all)

        updateToolbarMenuVisibility()
    }

    fun updateModelSelectorVisibility() {
        // The model container is visible only while a mark other than "all" is shown.
        UIController.switchViewState(
            mModelSelectorContainer,
            !mMarkSelector!!.text.equals(getString(R.string.all), ignoreCase = true))
    }

    /**
     * The clear item is shown if the mark, either price or either year differs from its default.
     * Currency is not considered, because it always shows a value.
     */
    fun updateToolbarMenuVisibility() {
        var shouldBeVisible = false
        if (!mMarkSelector!!.text.equals(getString(R.string.all), ignoreCase = true)) {
            shouldBeVisible = true
        }
        if (mPriceFromEditText!!.text.isNotNullOrEmpty()) {
            shouldBeVisible = true
        }
        if (mPriceToEditText!!.text.isNotNullOrEmpty()) {
            shouldBeVisible = true
        }
        if (!mYearFromSelector!!.text.toString().equals(getString(R.string.all),
                ignoreCase = true)
        ) {
            shouldBeVisible = true
        }
        if (!mYearToSelector!!.text.toString().equals(getString(R.string.all),
                ignoreCase = true)
        ) {
            shouldBeVisible = true
        }
        // The lookup is null-checked because the item exists only after onCreateOptionsMenu has
        // inflated the menu into the toolbar.
        if (toolbar!!.menu.findItem(R.id.filter_clear) != null) {
            val clearItem = toolbar!!.menu.findItem(R.id.filter_clear)
            clearItem.isVisible = shouldBeVisible
        }
        // Applies the icon color attribute to the toolbar actions after the change.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onRetryClick() {
        // Repeats the whole load, including the loading state, from the error screen.
        executeAsync(this)
    }

    override fun onPreExecute() {
        showLoading()
    }

    override fun runTaskBody(): BaseApiResponse? {
        val request = AutoFilterFormRequest()
        return request.executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // The request can finish after the fragment is detached; touching views or getString then
        // would fail.
        if (!isAdded) return
        val formResponse = response as AutoFilterFormResponse

        if (formResponse.result != null) {
            // Must be set before fillUI, which reads it for defaults and for restoring the request
            // form.
            mFormModel = formResponse.result
            fillUI()
            showContent()
        } else {
            // A response without a result is shown as an error with an empty message.
            showError(EMPTY_STRING)
        }
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) return
        showError(getErrorMessage(errorCode))
    }

    /**
     * Called after the lower bound changes; it raises the upper bound to match. For example, price
     * from = 800 and to = 500 sets "to" to 800. Prices are compared only when both fields are
     * filled.
     */
    fun validateFromInput(id: Int) {
        when (id) {
            R.id.price_from_edit_text -> {
                val price_from_value = mPriceFromEditText!!.text!!.toString()
                val price_to_value = mPriceToEditText!!.text!!.toString()
                if (price_from_value.isNotNullOrEmpty() && price_to_value.isNotNullOrEmpty()) {
                    if (price_from_value.toBigInteger() > price_to_value.toBigInteger()) {
                        mPriceToEditText!!.setText(price_from_value)
                    }
                }
            }

            R.id.year_from_selector -> {
                // Blank selector texts default to "0". Years are compared only when neither side
                // reads "all", so toInt sees year texts. For example, from = 2015 and to = 2010
                // sets "to" to 2015.
                var year_from_value = "0"
                var year_to_value = "0"
                if (mYearFromSelector!!.text.toString().isNotNullOrEmpty()) {
                    year_from_value = mYearFromSelector!!.text.toString()
                }
                if (mYearToSelector!!.text.toString().isNotNullOrEmpty()) {
                    year_to_value = mYearToSelector!!.text.toString()
                }

                if (!year_from_value.equals(getString(R.string.all),
                        ignoreCase = true) && !year_to_value.equals(getString(R.string.all),
                        ignoreCase = true)
                ) {
                    if (year_from_value.toInt() > year_to_value.toInt()) {
                        mYearToSelector!!.text = year_from_value
                    }
                }
            }
        }
    }

    /**
     * Mirror of validateFromInput: after the upper bound changes, it lowers the lower bound to
     * match. For example, price to = 200 and from = 500 sets "from" to 200; years follow the same
     * rule.
     */
    fun validateToInput(id: Int) {
        when (id) {
            R.id.price_to_edit_text -> {
                val price_from_value = mPriceFromEditText!!.text!!.toString()
                val price_to_value = mPriceToEditText!!.text!!.toString()
                if (price_from_value.isNotNullOrEmpty() && price_to_value.isNotNullOrEmpty()) {
                    if (price_from_value.toBigInteger() > price_to_value.toBigInteger()) {
                        mPriceFromEditText!!.setText(price_to_value)
                    }
                }
            }

            R.id.year_to_selector -> {
                var year_from_value = "0"
                var year_to_value = "0"
                if (mYearFromSelector!!.text.toString().isNotNullOrEmpty()) {
                    year_from_value = mYearFromSelector!!.text.toString()
                }
                if (mYearToSelector!!.text.toString().isNotNullOrEmpty()) {
                    year_to_value = mYearToSelector!!.text.toString()
                }

                if (!year_from_value.equals(getString(R.string.all),
                        ignoreCase = true) && !year_to_value.equals(getString(R.string.all),
                        ignoreCase = true)
                ) {
                    if (year_from_value.toInt() > year_to_value.toInt()) {
                        mYearFromSelector!!.text = year_to_value
                    }
                }
            }
        }
    }

    /**
     * Clearing first means any field left at its default is absent from the form rather than stale
     * from an earlier search.
     */
    private fun updateRequestForm() {
        mRequestForm!!.clear()
        // A mark id is written only if the selector shows a mark and a mark object with a
        // non-empty id is held; the model id follows the same rule.
        if (!mMarkSelector!!.text
                .equals(getString(R.string.all), ignoreCase = true)) {
            if (mSelectedMark != null) {
                if (mSelectedMark!!.id.isNotNullOrEmpty()) {
                    mRequestForm!!.markId = mSelectedMark!!.id
                }
            }
        }
        if (!mModelSelector!!.text
                .equals(getString(R.string.all), ignoreCase = true)) {
            if (mSelectedModel != null) {
                if (mSelectedModel!!.id.isNotNullOrEmpty()) {
                    mRequestForm!!.modelId = mSelectedModel!!.id
                }
            }
        }
        if (mPriceFromEditText!!.text.isNotNullOrEmpty()) {
            mRequestForm!!.priceFrom = mPriceFromEditText!!.text!!.toString()
        }
        if (mPriceToEditText!!.text.isNotNullOrEmpty()) {
            mRequestForm!!.priceTo = mPriceToEditText!!.text!!.toString()
        }
        // The displayed currency name is mapped back to its id through the form model.
        if (mCurrencySelector!!.text.isNotNullOrEmpty()) {
            mRequestForm!!.currencyId = mFormModel!!
                .getCurrencyIdByName(mCurrencySelector!!.text.toString())
        }
        if (!mYearFromSelector!!.text.toString().equals(getString(R.string.all),
                ignoreCase = true)) {
            mRequestForm!!.yearFrom = mYearFromSelector!!.text.toString()
        }
        if (!mYearToSelector!!.text.toString().equals(getString(R.string.all),
                ignoreCase = true)) {
            mRequestForm!!.yearTo = mYearToSelector!!.text.toString()
        }
    }

    companion object {
        fun getInstance(requestForm: AutoRequestForm): AutoFilterFragment {
            val fragment = AutoFilterFragment()
            val args = Bundle()
            args.putParcelable("request_form", requestForm)
            fragment.arguments = args
            return fragment
        }
    }

}
