/*
 * Runs a real-estate search filter screen: it loads a filter form description from the server for
 * the current estate type, shows or hides optional sections based on it, and fills selectors and
 * inputs from the incoming request form. On search it writes the user's choices back into that
 * form, posts it as an event and finishes the activity. The first load uses the fragment itself as
 * LoaderTaskCallback, which builds the whole UI. Later type changes use dynamicPartLoader, which
 * only refreshes the dynamic part. mFormModel is set by a successful load before fillUI attaches
 * the listeners, so selectors, inputs and the search button only act once a model exists.
 */
package com.quadelor.main.estate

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

import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.models.StringPair
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.estate.api.EstateFilterFormRequest
import com.quadelor.main.estate.api.EstateFilterFormResponse
import com.quadelor.main.estate.event.OnAreasSelectedEvent
import com.quadelor.main.estate.event.OnUpdateFromFilterEvent
import com.quadelor.main.estate.model.EstateFilterFormModel
import com.quadelor.main.estate.model.EstateRequestForm
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.fourstatelayout.FourStateLayout
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.widget.SelectableTextView
import com.rengwuxian.materialedittext.MaterialEditText
import com.squareup.otto.Subscribe

/**
 * onCreateView takes the view returned by super.onCreateView and finds the static selectors,
 * button and scroll view in it. The dynamic fields are looked up in a second layout that is
 * inflated separately.
 */
@InjectContent(R.layout.fragment_estate_filter)
class EstateFilterFragment : BaseFourStatesFragment(), LoaderTaskCallback {

    /**
     * Declared under the key request_form both as argument and as state, the same key getInstance
     * uses. fillUIFromRequestForm reads this form, both loaders send it to the server, and the
     * search button posts it to the caller, so every change to it affects the next request.
     */
    @Arg("request_form")
    @State("request_form")
    private var mRequestForm: EstateRequestForm? = null
    /**
     * Server form description, replaced on every successful load by either loader. It stays null
     * until the first load finishes, and the options menu's clear item stays hidden until then.
     */
    internal var mFormModel: EstateFilterFormModel? = null

    /**
     * Estate type ids, parallel by index to mTypeNames. Index 0 is the default type used when the
     * form has none and after clearing.
     */
    @State("ids")
    internal var mTypeIds: Array<String>? = null

    /**
     * Display names for mTypeIds. A name is found by taking the index of its id in mTypeIds.
     */
    @State("names")
    internal var mTypeNames: Array<String>? = null

    /**
     * Chosen area options, each holding the area id in first and its display name in second. The
     * list is rebuilt from the form's areaId when filling, and its content is replaced when an
     * area selection event arrives.
     */
    internal var mSelectedAreas: ArrayList<StringPair>? = null
    private val EMPTY_STRING = ""
    /**
     * One instance is reused on every configuration change. Its margins are reset from the
     * filter_padding dimension each time and it is reassigned to the scroll view.
     */
    private val marginLayoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    // Content state
    private var mDynamicPartView: FourStateLayout? = null

    // Layout containers
    private var mFloorContainer: View? = null
    /**
     * Each container wraps one optional section of the dynamic part. Its visibility, set in
     * updateUIVisibility from the form model, decides whether fillUIFromRequestForm and
     * updateRequestForm read or write that section.
     */
    private var mRoomContainer: View? = null
    private var mPriceContainer: View? = null
    private var mSquareContainer: View? = null
    private var mAutoPlaceContainer: View? = null

    // Selectors
    internal var mTypeSelector: SelectableTextView? = null
    internal var mOperationSelector: SelectableTextView? = null
    /**
     * Its text comes from generateAreasTitle rather than from a single option name, so
     * updateRequestForm reads the ids from mSelectedAreas instead of from this text.
     */
    private var mAreaSelector: SelectableTextView? = null
    internal var mFloorSelector: SelectableTextView? = null
    internal var mRoomSelector: SelectableTextView? = null

    // Inputs
    private var mPriceFromInput: MaterialEditText? = null
    private var mPriceToInput: MaterialEditText? = null
    private var mSquareFromInput: MaterialEditText? = null
    private var mSquareToInput: MaterialEditText? = null
    private var mAutoPlaceInput: MaterialEditText? = null
    /**
     * Shows a currency name. updateRequestForm maps this displayed name back to an id through
     * getOptionByName, so the text must match an option name.
     */
    private var mCurrencySelector: TextView? = null

    // Button
    private var mSearchButton: Button? = null

    private var mScrollView: ScrollView? = null

    //---------------------------------------------------------------------------------------------
    // Section
    //---------------------------------------------------------------------------------------------

    override fun getSection(): FAManager.Section = FAManager.Section.ESTATE

    //---------------------------------------------------------------------------------------------
    // Getters
    //---------------------------------------------------------------------------------------------

    private fun getSelectedAreasIds(): String? {
        // Joins the non-empty ids of the selected areas with commas, then cuts off the trailing
        // comma. For ids 3 and 7 the builder holds "3,7," and the result is "3,7". It returns null
        // when nothing is selected, so updateRequestForm leaves areaId unset.
        return if (mSelectedAreas.isNotNullOrEmpty()) {
            val stringBuilder = StringBuilder()
            mSelectedAreas!!
                .filter { it.first.isNotNullOrEmpty() }
                .forEach { stringBuilder.append(it.first).append(",") }
            stringBuilder.substring(0, stringBuilder.length - 1)
        } else {
            null
        }
    }

    //---------------------------------------------------------------------------------------------
    // Fragment Life Cycle
    //---------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so that onCreateOptionsMenu is called and the clear item exists on the toolbar
        // menu.
        setHasOptionsMenu(true)

        // The type arrays are read from resources only while still null, so values already present
        // in these fields are kept.
        if (mTypeNames == null) {
            mTypeNames = resources.getStringArray(R.array.estate_type_names)
        }

        if (mTypeIds == null) {
            mTypeIds = resources.getStringArray(R.array.estate_type_ids)
        }

        // Ensures a request form with a type always exists, defaulting to the first type id.
        // runTaskBody sends this form, and fillUIFromRequestForm looks the type up by its id.
        if (mRequestForm == null) {
            mRequestForm = EstateRequestForm()
            mRequestForm!!.typeNameId = mTypeIds!![0]
        } else if (mRequestForm!!.typeNameId.isNullOrEmpty()) {
            mRequestForm!!.typeNameId = mTypeIds!![0]
        }

        // Guarantees a non-null list, because later code clears, fills and reads it with !!.
        if (mSelectedAreas == null) {
            mSelectedAreas = ArrayList()
        }

        sendFAScreen()
    }

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup?, savedState: Bundle?): View? {
        // If the base class returns no view, every lookup is skipped and the fields stay null.
        val view = super.onCreateView(inflater, root, savedState)
        if (view != null) {

            mDynamicPartView = view.findViewById(R.id.four_state_layout)

            // Inflate dynamic layout
            val dynamicPartLayout = inflater.inflate(R.layout.fragment_estate_filter_dynamic_part, null)

            val loadingView = inflater.inflate(R.layout.layout_loading, null)
            val emptyView = inflater.inflate(R.layout.layout_empty, null)
            val errorView = inflater.inflate(R.layout.layout_error, null)

            // The order of arguments is content, loading, empty and error. mDynamicPartView later
            // switches among these with its own showLoading and showContent.
            mDynamicPartView!!.initFourStates(dynamicPartLayout, loadingView, emptyView, errorView)

            // Static views
            mTypeSelector = view.findViewById(R.id.type_selector)
            mOperationSelector = view.findViewById(R.id.operation_selector)
            mAreaSelector = view.findViewById(R.id.area_selector)
            mSearchButton = view.findViewById(R.id.btn_seach)

            // Dynamic views
            mFloorContainer = dynamicPartLayout.findViewById(R.id.floor_container)
            mFloorSelector = dynamicPartLayout.findViewById(R.id.floor_selector)
            mRoomContainer = dynamicPartLayout.findViewById(R.id.room_container)
            mRoomSelector = dynamicPartLayout.findViewById(R.id.room_selector)
            mPriceContainer = dynamicPartLayout.findViewById(R.id.price_container)
            mPriceFromInput = dynamicPartLayout.findViewById(R.id.price_from_edit_text)
            mPriceToInput = dynamicPartLayout.findViewById(R.id.price_to_edit_text)
            mCurrencySelector = dynamicPartLayout.findViewById(R.id.currency_selector)
            mSquareContainer = dynamicPartLayout.findViewById(R.id.square_container)
            mSquareFromInput = dynamicPartLayout.findViewById(R.id.square_from_edit_text)
            mSquareToInput = dynamicPartLayout.findViewById(R.id.square_to_edit_text)
            mAutoPlaceContainer = dynamicPartLayout.findViewById(R.id.autoplace_container)
            mAutoPlaceInput = dynamicPartLayout.findViewById(R.id.autoplace_edit_text)

            // Scroll view
            mScrollView = view.findViewById(R.id.scroll_view)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableToolbar(true, false)
        activity!!.setTitle(R.string.title_estate)

        // Starts the first full load with this fragment as callback. Its onTaskFinish makes the
        // sections visible, fills the UI and shows content.
        executeAsync(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The padding is read again from resources because the dimension can differ per
        // configuration, for example between orientations.
        val margin: Int = resources.getDimensionPixelSize(R.dimen.filter_padding)
        marginLayoutParams.setMargins(margin, 0, margin, 0)
        mScrollView!!.layoutParams = marginLayoutParams
    }

    //---------------------------------------------------------------------------------------------
    // Options menu
    //---------------------------------------------------------------------------------------------

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The clear item starts hidden. updateToolbarMenuVisibility shows it once any field
        // differs from its default.
        inflater.inflate(R.menu.menu_clear_filter, menu)
        val menuClear: MenuItem = menu!!.findItem(R.id.filter_clear)
        menuClear.isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Runs on each menu preparation so the toolbar icons take the themed toolbarIconColor.
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home finishes the host activity only while the fragment is attached. Every item,
            // handled or not, still falls through to the super call for the return value.
            android.R.id.home -> if (isAdded) activity!!.finish()
            R.id.filter_clear -> clearData()
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    //---------------------------------------------------------------------------------------------
    // Filling UI
    //---------------------------------------------------------------------------------------------

    private fun fillUI() {
        // Shows the first currency option as the default. fillUIFromRequestForm may replace it
        // afterwards with the form's currency.
        if (mFormModel!!.hasCurrencyOptions()) {
            if (mFormModel!!.currencyOptions[0].second.isNotNullOrEmpty()) {
                mCurrencySelector!!.text = mFormModel!!.currencyOptions[0].second
            }
        }

        // Selector
        mTypeSelector!!.setOnClickListener(onSelectorClick)
        mOperationSelector!!.setOnClickListener(onSelectorClick)
        mAreaSelector!!.setOnClickListener(onSelectorClick)
        mFloorSelector!!.setOnClickListener(onSelectorClick)
        mRoomSelector!!.setOnClickListener(onSelectorClick)
        mCurrencySelector!!.setOnClickListener(onSelectorClick)

        // Button
        mSearchButton!!.setOnClickListener(onSearchButtonClick)

        // Inputs
        mPriceFromInput!!.onFocusChangeListener = onFocusChangeListener
        mPriceFromInput!!.setOnKeyListener(onKeyListener)
        mPriceToInput!!!!.onFocusChangeListener = onFocusChangeListener
        mPriceToInput!!.setOnKeyListener(onKeyListener)
        mSquareFromInput!!!!.onFocusChangeListener = onFocusChangeListener
        mSquareFromInput!!.setOnKeyListener(onKeyListener)
        mSquareToInput!!!!.onFocusChangeListener = onFocusChangeListener
        mSquareToInput!!.setOnKeyListener(onKeyListener)

        // This must follow updateUIVisibility, which onTaskFinish calls first, because filling
        // checks container visibility section by section.
        fillUIFromRequestForm()
        // Runs after filling so the clear item reflects the values restored from the request form.
        updateToolbarMenuVisibility()
    }

    /**
     * Turns the form's ids into display names through the form model. A field is skipped when its
     * value is empty, when no option matches it, or when its section is hidden.
     */
    private fun fillUIFromRequestForm() {
        if (mRequestForm != null) {
            // Type
            if (mRequestForm!!.typeNameId.isNotNullOrEmpty()) {
                // The name is taken at the position of the form's type id in mTypeIds. For
                // example, if the id is the third entry of mTypeIds, the third entry of mTypeNames
                // is shown.
                val typeIds: List<String> = mTypeIds!!.toList()
                val typeName = mTypeNames!![typeIds.indexOf(mRequestForm!!.typeNameId)]

                if (typeName.isNotNullOrEmpty()) {
                    mTypeSelector!!.text = typeName
                }
            }

            // Transaction operation
            if (mRequestForm!!.operationId.isNotNullOrEmpty()) {
                val operationOption = mFormModel!!.getOptionById(mFormModel!!.operationOptions, mRequestForm!!.operationId)

                if (operationOption != null && operationOption.second.isNotNullOrEmpty()) {
                    mOperationSelector!!.text = operationOption.second
                }
            }

            // Area
            if (mRequestForm!!.areaId.isNotNullOrEmpty()) {
                // areaId is a comma-separated id list, in the same format getSelectedAreasIds
                // produces. For example "3,7," splits into "3", "7" and an empty part; the empty
                // trailing part is dropped, and each id that has an option in areaOptions is added
                // again. Ids with no matching option are left out.
                mSelectedAreas!!.clear()
                val areasIds = mRequestForm!!.areaId!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                for (id in areasIds) {
                    val optionPair = mFormModel!!.getOptionById(mFormModel!!.areaOptions, id)

                    if (optionPair != null) {
                        mSelectedAreas!!.add(optionPair)
                    }
                }

                mAreaSelector!!.text = generateAreasTitle()
            }

            // Floors
            if (mRequestForm!!.floor.isNotNullOrEmpty()) {
                // A floor value is only shown while the floor section is visible for the current
                // model.
                if (UIController.isVisible(mFloorContainer!!)) {
                    val optionPairFloor = mFormModel!!.getOptionById(mFormModel!!.floorOptions, mRequestForm!!.floor)

                    if (optionPairFloor != null && optionPairFloor.second.isNotNullOrEmpty()) {
                        mFloorSelector!!.text = optionPairFloor.second
                    }
                }
            }

            // Rooms
            if (mRequestForm!!.rooms.isNotNullOrEmpty()) {
                if (UIController.isVisible(mRoomContainer!!)) {
                    val optionPairRooms = mFormModel!!.getOptionById(mFormModel!!.roomOptions, mRequestForm!!.rooms)

                    if (optionPairRooms != null && optionPairRooms.second.isNotNullOrEmpty()) {
                        mRoomSelector!!.text = optionPairRooms.second
                    }
                }
            }

            // Price
            if (UIController.isVisible(mPriceContainer!!)) {
                if (mRequestForm!!.priceFrom.isNotNullOrEmpty()) {
                    mPriceFromInput!!.setText(mRequestForm!!.priceFrom)
                }

                if (mRequestForm!!.priceTo.isNotNullOrEmpty()) {
                    mPriceToInput!!.setText(mRequestForm!!.priceTo)
                }

                if (mRequestForm!!.currencyId.isNotNullOrEmpty()) {
                    val optionCurrency = mFormModel!!.getOptionById(mFormModel!!.currencyOptions, mRequestForm!!.currencyId)

                    if (optionCurrency != null && optionCurrency.second.isNotNullOrEmpty()) {
                        mCurrencySelector!!.text = optionCurrency.second
                    }
                }
            }

            // Square
            if (UIController.isVisible(mSquareContainer!!)) {
                if (mRequestForm!!.squareFrom.isNotNullOrEmpty()) {
                    mSquareFromInput!!.setText(mRequestForm!!.squareFrom)
                }

                if (mRequestForm!!.squareTo.isNotNullOrEmpty()) {
                    mSquareToInput!!.setText(mRequestForm!!.squareTo)
                }
            }

            // Autoplace
            if (mRequestForm!!.autoPlacesCount.isNotNullOrEmpty()) {
                if (UIController.isVisible(mAutoPlaceContainer!!)) {
                    mAutoPlaceInput!!.setText(mRequestForm!!.autoPlacesCount)
                }
            }
        }
    }

    /**
     * Shows each optional section according to the current form model. Both loaders call it after
     * every successful load, before any code that checks container visibility.
     */
    private fun updateUIVisibility() {
        UIController.switchViewState(mFloorContainer, mFormModel!!.hasFloorOptions())
        UIController.switchViewState(mRoomContainer, mFormModel!!.hasRoomOptions())
        UIController.switchViewState(mPriceContainer, mFormModel!!.isFilterWithPrice())
        UIController.switchViewState(mSquareContainer, mFormModel!!.isFilterWithSquare())
        UIController.switchViewState(mAutoPlaceContainer, mFormModel!!.isFilterWithAutoPlaces())
    }

    //---------------------------------------------------------------------------------------------
    // Update UI
    //---------------------------------------------------------------------------------------------

    internal fun updateToolbarMenuVisibility() {
        // Set visibility for 'clear' menu item
        var show: Boolean = false
        // show starts from the type selector. It becomes true if any selector label differs,
        // ignoring case, from its default, or if any input has text. The default is the all string
        // for type and operation and not_chosen for area, floor and rooms.
        show = !mTypeSelector!!.text.equals(getString(R.string.all), ignoreCase = true)
        if (!mOperationSelector!!.text.equals(getString(R.string.all), ignoreCase = true)) {
            show = true
        }
        if (!mAreaSelector!!.text.equals(getString(R.string.not_chosen), ignoreCase = true)) {
            show = true
        }
        if (!mFloorSelector!!.text.equals(getString(R.string.not_chosen), ignoreCase = true)) {
            show = true
        }
        if (!mRoomSelector!!.text.equals(getString(R.string.not_chosen), ignoreCase = true)) {
            show = true
        }

        if (mPriceFromInput!!.text.isNotNullOrEmpty()) {
            show = true
        }
        if (mPriceToInput!!.text.isNotNullOrEmpty()) {
            show = true
        }
        if (mSquareFromInput!!.text.isNotNullOrEmpty()) {
            show = true
        }
        if (mSquareToInput!!.text.isNotNullOrEmpty()) {
            show = true
        }
        if (mAutoPlaceInput!!.text.isNotNullOrEmpty()) {
            show = true
        }

        // The item is looked up on the toolbar's own menu and is changed only when that menu
        // contains it.
        if (toolbar!!.menu.findItem(R.id.filter_clear) != null) {
            toolbar!!.menu.findItem(R.id.filter_clear).isVisible = show
        }
    }

    /**
     * Resets the areas, the request form and every field to its default label or empty text. It
     * then reloads the dynamic part for the first type id. reloadForm reloads when the cleared
     * form has no type or when its type differs from the first id.
     */
    private fun clearData() {
        // Clear areas
        mSelectedAreas!!.clear()

        // Clear request form
        mRequestForm!!.clear()

        // Selectors
        mTypeSelector!!.text = getString(R.string.all)
        mOperationSelector!!.text = getString(R.string.all)
        mAreaSelector!!.text = getString(R.string.not_chosen)
        mFloorSelector!!.text = getString(R.string.not_chosen)
        mRoomSelector!!.text = getString(R.string.not_chosen)

        // Inputs
        mPriceFromInput!!.setText(EMPTY_STRING)
        mPriceToInput!!.setText(EMPTY_STRING)
        mSquareFromInput!!.setText(EMPTY_STRING)
        mSquareToInput!!.setText(EMPTY_STRING)
        mAutoPlaceInput!!.setText(EMPTY_STRING)

        // As in fillUI, the currency returns to the first option rather than to a not-chosen
        // label.
        if (mFormModel!!.hasCurrencyOptions()) {
            if (mFormModel!!.currencyOptions[0].second.isNotNullOrEmpty()) {
                mCurrencySelector!!.text = mFormModel!!.currencyOptions[0].second
            }
        }

        updateToolbarMenuVisibility()

        // Placed last, so the reload sees the already cleared request form and views.
        reloadForm(mTypeIds!![0])
    }

    /**
     * The dynamic part reloads only when the type actually changes, compared ignoring case, or
     * when no type was set. An empty typeId is ignored.
     */
    internal fun reloadForm(typeId: String) {
        if (typeId.isNotNullOrEmpty()) {
            if (mRequestForm!!.typeNameId.isNotNullOrEmpty()) {
                if (!mRequestForm!!.typeNameId.equals(typeId, ignoreCase = true)) {
                    mRequestForm!!.typeNameId = typeId
                    // Only the dynamic part is reloaded here; the static selectors and the
                    // listeners stay as they are. For example, a current type "B" and a typeId of
                    // "b" compare equal, so no request is made.
                    executeAsync(dynamicPartLoader)
                }
            } else {
                mRequestForm!!.typeNameId = typeId
                executeAsync(dynamicPartLoader)
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    // LoaderTask CallBack
    //---------------------------------------------------------------------------------------------

    override fun onRetryClick() {
        // Retry reruns the full load with this fragment as callback. On success that path calls
        // fillUI again, which sets the listeners and the field values anew.
        executeAsync(this)
    }

    override fun onPreExecute() {
        // Puts the whole screen into its loading state, unlike dynamicPartLoader, which only
        // switches mDynamicPartView.
        showLoading()
    }

    override fun runTaskBody(): BaseApiResponse {
        // The request is built from the current request form, whose type is the value that
        // reloadForm changes before reloading.
        return EstateFilterFormRequest(mRequestForm!!).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // The response can arrive after the fragment is detached. In that case it is dropped,
        // because the steps below touch views and resources.
        if (!isAdded)
            return

        // The cast relies on EstateFilterFormRequest producing an EstateFilterFormResponse.
        val apiResponse: EstateFilterFormResponse = response as EstateFilterFormResponse
        if (apiResponse.result != null) {
            mFormModel = apiResponse.result
            // The order matters: visibility comes first because fillUI reads it, then both the
            // outer state and the dynamic part switch to content.
            updateUIVisibility()
            fillUI()
            showContent()
            mDynamicPartView!!.showContent()
        }
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded)
            return

        // Shows the screen-wide error state with a message chosen by the error code.
        showError(getErrorMessage(errorCode))
    }


    //---------------------------------------------------------------------------------------------
    // Validation
    //---------------------------------------------------------------------------------------------

    private fun validateFromInput(viewId: Int) {
        // When both fields of a pair have text and the from value is larger, the to field is
        // raised to the from value. For example, price from 500 and to 300 sets to 500. The
        // comparison uses BigInteger, so values longer than Long still compare. An empty field
        // leaves the pair unchanged.
        when (viewId) {
            R.id.price_from_edit_text -> {
                val from = mPriceFromInput!!.text.toString()
                var to = mPriceToInput!!.text.toString()

                if (from.isNotNullOrEmpty() && to.isNotNullOrEmpty()) {
                    if (from.toBigInteger() > to.toBigInteger()) {
                        var to: CharSequence = from
                        mPriceToInput!!.setText(to)
                    }
                }
            }

            R.id.square_from_edit_text -> {
                val from = mSquareFromInput!!.text.toString()
                val to = mSquareToInput!!.text.toString()

                if (from.isNotNullOrEmpty() && to.isNotNullOrEmpty()) {
                    if (from.toBigInteger() > to.toBigInteger()) {
                        mSquareToInput!!.setText(from)
                    }
                }
            }
        }
    }

    /**
     * This mirrors validateFromInput, but the from field is lowered to the to value. For example,
     * square from 80 and to 50 sets from to 50.
     */
    private fun validateToInput(viewId: Int) {
        when (viewId) {
            R.id.price_to_edit_text -> {
                var from: String = mPriceFromInput!!.text.toString()
                val to: String = mPriceToInput!!.text.toString()

                if (from.isNotNullOrEmpty() && to.isNotNullOrEmpty()) {
                    if (from.toBigInteger() > to.toBigInteger()) {
                        var from: CharSequence = to
                        mPriceFromInput!!.setText(from)
                    }
                }
            }

            R.id.square_to_edit_text -> {
                val from: String = mSquareFromInput!!.text.toString()
                val to: String = mSquareToInput!!.text.toString()

                if (from.isNotNullOrEmpty() && to.isNotNullOrEmpty()) {
                    if (from.toBigInteger() > to.toBigInteger()) {
                        mSquareFromInput!!.setText(to)
                    }
                }
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    // On areas pick event subscriber
    //---------------------------------------------------------------------------------------------

    @Subscribe
    fun onAreasSelected(event: OnAreasSelectedEvent) {
        // Events posted while the fragment is detached are ignored, since the views are not used
        // then.
        if (!isAdded)
            return

        // A null list keeps the current selection, but the title and the menu item are refreshed
        // either way.
        if (event.selectedAreas != null) {
            mSelectedAreas!!.replace(event.selectedAreas!!)
        }

        mAreaSelector!!.text = generateAreasTitle()
        updateToolbarMenuVisibility()
    }

    /**
     * The size check comes first: if every area option is selected the title is the all string,
     * even when there is only one option. A single selected area shows its name. Any other count
     * shows the selected string followed by the count, so 3 areas out of 10 give that string and
     * 3. No selection gives not_chosen.
     */
    private fun generateAreasTitle(): String =
        if (mSelectedAreas.isNotNullOrEmpty()) {
            if (mSelectedAreas!!.size == mFormModel!!.areaOptions.size) {
                getString(R.string.all)
            } else if (mSelectedAreas!!.size == 1) {
                mSelectedAreas!![0].second
            } else {
                String.format("%s %s", getString(R.string.selected), mSelectedAreas!!.size)
            }
        } else {
            getString(R.string.not_chosen)
        }

    //---------------------------------------------------------------------------------------------
    // Listeners
    //---------------------------------------------------------------------------------------------

    private val onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if (!hasFocus) {
            when (v.id) {
                R.id.price_from_edit_text -> {
                    validateFromInput(R.id.price_from_edit_text)
                    updateToolbarMenuVisibility()
                }
                R.id.price_to_edit_text -> {
                    validateToInput(R.id.price_to_edit_text)
                    updateToolbarMenuVisibility()
                }
                R.id.square_from_edit_text -> {
                    validateFromInput(R.id.square_from_edit_text)
                    updateToolbarMenuVisibility()
                }
                R.id.square_to_edit_text -> {
                    validateToInput(R.id.square_to_edit_text)
                    updateToolbarMenuVisibility()
                }
            }
        }
    }

    /**
     * Reacts only to Enter on key-down, so the matching key-up is not handled a second time.
     * Returning false lets the view still process the key itself.
     */
    private val onKeyListener = View.OnKeyListener { v, keyCode, event ->
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
            when (v.id) {
                R.id.price_from_edit_text -> {
                    validateFromInput(R.id.price_from_edit_text)
                    updateToolbarMenuVisibility()
                }
                R.id.price_to_edit_text -> {
                    validateToInput(R.id.price_to_edit_text)
                    updateToolbarMenuVisibility()
                }
                R.id.square_from_edit_text -> {
                    validateFromInput(R.id.square_from_edit_text)
                    updateToolbarMenuVisibility()
                }
                R.id.square_to_edit_text -> {
                    validateToInput(R.id.square_to_edit_text)
                    updateToolbarMenuVisibility()
                }
            }
        }
        false
    }

    /**
     * One instance, built with this fragment, serves all six selectors.
     */
    private val onSelectorClick = EstateFilterSelectorClickListener(this)

    /**
     * An empty bound counts as 0 only for the comparison. The alert appears only when the upper
     * field has text, so an empty upper bound means no limit. For example, price from 100 with an
     * empty to gives 100 > 0, but to is empty, so the search goes ahead.
     */
    private val onSearchButtonClick = View.OnClickListener {
        val priceFrom = if (mPriceFromInput!!.text.toString().isNotNullOrEmpty()) {
            mPriceFromInput!!.text.toString()
        } else {
            "0"
        }

        val priceTo = if (mPriceToInput!!.text.toString().isNotNullOrEmpty()) {
            mPriceToInput!!.text.toString()
        } else {
            "0"
        }

        val squareFrom = if (mSquareFromInput!!.text.toString().isNotNullOrEmpty()) {
            mSquareFromInput!!.text.toString()
        } else {
            "0"
        }

        val squareTo = if (mSquareToInput!!.text.toString().isNotNullOrEmpty()) {
            mSquareToInput!!.text.toString()
        } else {
            "0"
        }

        if (priceFrom.toBigInteger() > priceTo.toBigInteger()) {
            if (mPriceToInput!!.text.isNotNullOrEmpty()) {
                showAlert(getString(R.string.wrong_price_limit))
                return@OnClickListener
            }
        }

        if (squareFrom.toBigInteger() > squareTo.toBigInteger()) {
            if (mSquareToInput!!.text.isNotNullOrEmpty()) {
                showAlert(getString(R.string.wrong_square_limit))
                return@OnClickListener
            }
        }

        // The form must be rebuilt before posting, because the event carries this same form
        // object.
        updateRequestForm()
        postEvent(OnUpdateFromFilterEvent(mRequestForm!!))
        activity!!.finish()
    }

    //---------------------------------------------------------------------------------------------
    // Form updater
    //---------------------------------------------------------------------------------------------

    private fun updateRequestForm() {
        // Rebuilds the form from scratch and keeps only the type, so values from hidden sections
        // or emptied inputs do not carry over. Selector texts are mapped back to ids by option
        // name, and a label that matches no option leaves that field unset.
        val oldType = mRequestForm!!.typeNameId
        mRequestForm!!.clear()

        if (oldType.isNotNullOrEmpty()) {
            mRequestForm!!.typeNameId = oldType
        }

        // Operation
        val operationPair = mFormModel!!.getOptionByName(mFormModel!!.operationOptions, mOperationSelector!!.text ?: "")

        if (operationPair != null &&
            operationPair.first.isNotNullOrEmpty()
        ) {
            mRequestForm!!.operationId = operationPair.first
        }

        // Areas
        val areasIds = getSelectedAreasIds()
        // The check also guards against a null result from getSelectedAreasIds, so an empty
        // selection leaves areaId as cleared.
        if (areasIds.isNotNullOrEmpty()) {
            mRequestForm!!.areaId = areasIds ?: ""
        }

        // Floors
        if (UIController.isVisible(mFloorContainer!!)) {
            val floorsPair = mFormModel!!.getOptionByName(mFormModel!!.floorOptions, mFloorSelector!!.text ?: "")

            if (floorsPair != null &&
                floorsPair.first.isNotNullOrEmpty()
            ) {
                mRequestForm!!.floor = floorsPair.first
            }
        }

        // Rooms
        if (UIController.isVisible(mRoomContainer!!)) {
            val roomsPair = mFormModel!!.getOptionByName(mFormModel!!.roomOptions, mRoomSelector!!.text ?: "")

            if (roomsPair != null &&
                roomsPair.first.isNotNullOrEmpty()
            ) {
                mRequestForm!!.rooms = roomsPair.first
            }
        }

        // Prices
        if (UIController.isVisible(mPriceContainer!!)) {
            if (mPriceFromInput!!.text.isNotNullOrEmpty()) {
                mRequestForm!!.priceFrom = mPriceFromInput!!.text.toString()
            }

            if (mPriceToInput!!.text.isNotNullOrEmpty()) {
                mRequestForm!!.priceTo = mPriceToInput!!.text.toString()
            }

            // Unlike the other selectors, the currency text is always converted with toString and
            // has no empty fallback.
            val currencyPair = mFormModel!!.getOptionByName(mFormModel!!.currencyOptions, mCurrencySelector!!.text.toString())
            if (currencyPair != null &&
                currencyPair.first.isNotNullOrEmpty()
            ) {
                mRequestForm!!.currencyId = currencyPair.first
            }
        }

        // Square
        if (UIController.isVisible(mSquareContainer!!)) {
            if (mSquareFromInput!!.text.isNotNullOrEmpty()) {
                mRequestForm!!.squareFrom = mSquareFromInput!!.text.toString()
            }

            if (mSquareToInput!!.text.isNotNullOrEmpty()) {
                mRequestForm!!.squareTo = mSquareToInput!!.text.toString()
            }
        }

        // Autoplace
        if (UIController.isVisible(mAutoPlaceContainer!!)) {
            if (mAutoPlaceInput!!.text.isNotNullOrEmpty()) {
                mRequestForm!!.autoPlacesCount = mAutoPlaceInput!!.text.toString()
            }
        }

        // The rule flags record which sections the current model offers, whether or not the user
        // filled them.
        mRequestForm!!.floorRule = mFormModel!!.hasFloorOptions()
        mRequestForm!!.roomsRule = mFormModel!!.hasRoomOptions()
        mRequestForm!!.priceRule = mFormModel!!.isFilterWithPrice()
        mRequestForm!!.squareRule = mFormModel!!.isFilterWithSquare()
        mRequestForm!!.autoPlacesRule = mFormModel!!.isFilterWithAutoPlaces()
    }

    //---------------------------------------------------------------------------------------------
    // Dynamic part callback
    //---------------------------------------------------------------------------------------------

    private val dynamicPartLoader = object : LoaderTaskCallback {
        // This is the second callback, used only for type changes. It shows loading inside the
        // dynamic part alone and leaves the static selectors visible.
        override fun onPreExecute() {
            mDynamicPartView!!.showLoading()
        }

        // It sends the same request as the full load, so the returned model matches the type that
        // reloadForm has just written into the form.
        override fun runTaskBody(): BaseApiResponse {
            return EstateFilterFormRequest(mRequestForm!!).executeRequest()
        }

        override fun onTaskFinish(response: BaseApiResponse) {
            if (!isAdded)
                return

            val apiResponse: EstateFilterFormResponse = response as EstateFilterFormResponse
            if (apiResponse.result != null) {
                // On success it only reapplies section visibility, without fillUI. Listeners and
                // the values already in the views stay as they are, even in sections that have
                // just become visible.
                mFormModel = apiResponse.result
                updateUIVisibility()
                mDynamicPartView!!.showContent()
            }
        }

        // On error the screen shows the error state, and retry repeats the full load for the
        // type now held in the request form.
        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            if (!isAdded)
                return

            showError(getErrorMessage(errorCode))
        }
    }

    override fun getScreenName(): String? {
        return "Filter"
    }


    companion object {
        /**
         * Puts the form into the argument bundle under request_form, the key that mRequestForm is
         * declared with.
         */
        fun getInstance(requestForm: EstateRequestForm): EstateFilterFragment {
            val filterFragment = EstateFilterFragment()
            val args = Bundle()
            args.putParcelable("request_form", requestForm)
            filterFragment.arguments = args
            return filterFragment
        }
    }

}
