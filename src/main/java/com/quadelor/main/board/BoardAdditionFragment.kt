/*
 * Loads an advert form description from the server, builds the matching input screen, then
 * validates the user's input and posts the advert. onViewCreated starts AddFormLoader. When it
 * succeeds, it stores mFormModel and calls fillUI, which sets up validators, category rows, the
 * period selector and the paid-service list. The send button calls createRequestForm, then isValid
 * and isAdvertisingSelected, and then runs AdvertSender. On success, AdvertSender either opens the
 * web payment screen or shows a toast, and in both cases finishes the activity. mRequestForm is
 * shared state: photo adapter callbacks fill its images and createRequestForm fills its fields.
 * Photos arrive through bus events.
 */
package com.quadelor.main.board

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.board.adapter.BoardPhotoAdapter
import com.quadelor.main.board.api.BoardAddAdvertRequest
import com.quadelor.main.board.api.BoardAddAdvertResponse
import com.quadelor.main.board.api.BoardGetFormRequest
import com.quadelor.main.board.api.BoardGetFormResponse
import com.quadelor.main.board.model.BoardAddAdvertRequestForm
import com.quadelor.main.board.model.BoardAddFormModel
import com.quadelor.main.board.viewholder.PaymentServiceViewHolder
import com.quadelor.main.common.events.OnFewImagesSelectedEvent
import com.quadelor.main.common.events.OnNewImageSelectedEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.activity.WebPaymentActivity
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.framework.validator.EmptyValidator
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.net.exceptions.CISValidationException
import com.quadelor.main.repository.preferences.CISPrefs
import com.quadelor.main.widget.SelectableTextView
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.rengwuxian.materialedittext.MaterialEditText
import com.rengwuxian.materialedittext.validation.RegexpValidator
import com.squareup.otto.Subscribe

/**
 * The annotated layout must contain every view id that onCreateView looks up, since the later code
 * dereferences those fields with !!.
 */
@InjectContent(R.layout.fragment_board_additional)
class BoardAdditionFragment : BaseFourStatesFragment() {

    /**
     * Stays null until AddFormLoader returns a result. Most methods below dereference it with !!,
     * so they are only reached after fillUI has run.
     */
    internal var mFormModel: BoardAddFormModel? = null

    /**
     * Holds display names, not ids; createRequestForm converts them. The category dialog rejects a
     * name that any row already holds, so each name appears at most once.
     */
    internal var mSelectedCategoriesNames: ArrayList<String>? = null

    /**
     * Created in AdvertSender.onPreExecute and dismissed in both of its finish callbacks, provided
     * the fragment is still added.
     */
    private var mProgress: MaterialDialog? = null

    private var mSelectorContainer: LinearLayout? = null
    internal var mPeriodSelector: SelectableTextView? = null
    private var mTitleInput: MaterialEditText? = null
    private var mTextInput: MaterialEditText? = null
    private var mPhoneInput: MaterialEditText? = null
    private var mNameInput: MaterialEditText? = null
    private var mEmailInput: MaterialEditText? = null
    private var mIsHideEmail: CheckBox? = null
    private var mWithoutAdvertising: CheckBox? = null
    private var mSendButton: Button? = null
    private var mScrollView: ScrollView? = null
    private var mPhotoList: RecyclerView? = null
    private var mPaymentServiceRootContainer: View? = null
    private var mPaymentServiceContainer: LinearLayout? = null

    private var mTotalPriceTitle: TextView? = null

    /**
     * One params object reused on every configuration change. It gets horizontal margins from
     * filter_padding and is then reassigned to the scroll view.
     */
    private val marginLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

    /**
     * Created once in onCreate and kept for the fragment's life. Images are added and removed as
     * the photo adapter reports them, and text fields are overwritten on every send press, so the
     * images persist across form reloads.
     */
    private var mRequestForm: BoardAddAdvertRequestForm? = null

    private var mPhotoAdapter: BoardPhotoAdapter? = null
    private var mListener: BoardAdditionalFragmentInteraction? = null

    /**
     * One holder per offered payment service, in serviceList order. fillPaymentsUI rebuilds it.
     * calcTotalPrice, createRequestForm, isAdvertisingSelected and the opt-out checkbox all read
     * it.
     */
    private val mViewHolders = ArrayList<PaymentServiceViewHolder>()

    /**
     * Anchor view passed to the showcase in showShowCaseIfNeed.
     */
    private var mStub: View? = null

    override fun getSection(): FAManager.Section {
        return FAManager.Section.BOARD
    }

    /**
     * Fetches the form description. It is started from onViewCreated, from onRetryClick and after
     * every failed send.
     */
    private inner class AddFormLoader : LoaderTaskCallback {

        override fun onPreExecute() {
            showLoading()
        }

        override fun runTaskBody(): BaseApiResponse {
            return BoardGetFormRequest().executeRequest()
        }

        /**
         * The result can arrive after the fragment is detached; returning early avoids touching
         * views and resources that are gone.
         */
        override fun onTaskFinish(response: BaseApiResponse) {
            if (!isAdded)
                return

            val addFormResponse = response as BoardGetFormResponse
            // A null result is ignored here: neither showContent nor showError is called.
            addFormResponse.result?.let { formModel ->
                mFormModel = formModel
                fillUI()
                showContent()
            }
        }

        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            if (!isAdded)
                return

            // Turns the numeric code into a message for the error state; the retry action in that
            // state calls onRetryClick.
            showError(getErrorMessage(errorCode))
        }
    }

    /**
     * Posts mRequestForm, so createRequestForm must run before this task is started, as the send
     * button's listener does.
     */
    private inner class AdvertSender : LoaderTaskCallback {

        override fun onPreExecute() {
            mProgress = baseActivity!!.showProgress(getString(R.string.sending))
        }

        override fun runTaskBody(): BaseApiResponse {
            return BoardAddAdvertRequest(mRequestForm!!).executeRequest()
        }

        override fun onTaskFinish(response: BaseApiResponse) {
            if (!isAdded)
                return

            // Logged whenever the request finishes without error, before addResult or isSuccess is
            // examined.
            faSender(FAManager.Event.ADD_ADS)

            mProgress!!.dismiss()
            val addAdvertResponse = response as BoardAddAdvertResponse
            addAdvertResponse.result?.let { addResult ->
                if (addResult.isSuccess) {
                    // For a paid advert, the payment screen gets the total currently shown plus
                    // the bundle built from the result. Finishing this activity removes the form
                    // from the back stack.
                    if (addResult.isPaidAdvert) {
                        val payIntent = Intent(activity, WebPaymentActivity::class.java)
                        payIntent.putExtra("extra_payment_sum", mTotalPriceTitle!!.text)
                        payIntent.putExtras(addResult.toPaymentBundle())
                        startActivity(payIntent)
                        activity!!.finish()
                    } else {
                        showToast(getString(R.string.board_success))
                        activity!!.finish()
                    }
                }
            }
        }

        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            if (!isAdded)
                return
            mProgress!!.dismiss()

            // Only a validation error code that comes with a CISValidationException gets the
            // server's field messages; any other failure gets the generic text for its code. Both
            // paths reload the form, which reruns fillUI and rebuilds the payment holders.
            if (!(errorCode == BaseApiResponse.ErrorCodes.VALIDATION_ERROR && e is CISValidationException)) {
                showAlert(getErrorMessage(errorCode))
                executeAsync(AddFormLoader())
                return
            }
            showAlert(parseErrorResult(e))
            executeAsync(AddFormLoader())
        }

        /*
         * Converts error string from server to readable format
         */
        private fun parseErrorResult(e: Throwable): String {
            // Reads a body shaped like {"response":{"errors":{field:[msg,...]}}} and joins every
            // non-null message with ", ". For example, {"title":["Too short"],"phone":["Bad"]}
            // gives the heading, a blank line, then "Too short, Bad".
            val builder = StringBuilder()

            builder.append(String.format("%s\n\n", getString(R.string.validation_error)))

            val jsonParser = JsonParser()
            val element: JsonElement
            val `object` = (e as CISValidationException).errorBody
            element = jsonParser.parse(`object`)
            val rootJson = element.asJsonObject
            if (AbstractParser.hasNotNull(rootJson, "response")) {
                val responseJson = rootJson.get("response").asJsonObject
                if (AbstractParser.hasNotNull(responseJson, "errors")) {
                    val errorElement = responseJson.get("errors")
                    // When errors is not an object, no messages are appended and only the heading
                    // remains.
                    if (errorElement.isJsonObject) {
                        val innerErrorJSON = responseJson.get("errors").asJsonObject
                        for ((_, value1) in innerErrorJSON.entrySet()) {
                            if (!value1.isJsonNull) {
                                for (text in value1.asJsonArray) {
                                    if (!text.isJsonNull) {//some errors into ["errors":["text":[]]]
                                        builder.append(text.asString).append(", ")
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Removes the trailing ", " after the last message. With no messages, it removes the
            // "\n\n" after the heading instead, leaving just the heading.
            builder.delete(builder.length - 2, builder.length)
            return builder.toString()
        }
    }

    /**
     * Implemented by the host activity. The photo adapter uses it to ask for an image-selection
     * screen with a title.
     */
    interface BoardAdditionalFragmentInteraction {
        fun onShowSelectionFragment(message: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Built once per fragment instance, so the images and data it collects survive view
        // recreation.
        mRequestForm = BoardAddAdvertRequestForm.create(authSettings)
        mSelectedCategoriesNames = ArrayList()
        sendFAScreen()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // If the host does not implement the interface, the listener stays null and selection
        // requests from the photo adapter are dropped.
        if (activity is BoardAdditionalFragmentInteraction) {
            mListener = activity
        }
    }

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup?, savedState: Bundle?): View? {
        // The view comes from the base class; the lookups run only when it is non-null.
        val view = super.onCreateView(inflater, root, savedState)
        view?.let {
            mSelectorContainer = view.findViewById(R.id.category_selector_container)
            mPeriodSelector = view.findViewById(R.id.publication_period_selector)
            mTitleInput = view.findViewById(R.id.title_edit_text)
            mTextInput = view.findViewById(R.id.text_edit_text)
            mPhoneInput = view.findViewById(R.id.phone_edit_text)
            mNameInput = view.findViewById(R.id.name_edit_text)
            mEmailInput = view.findViewById(R.id.email_edit_text)
            mIsHideEmail = view.findViewById(R.id.email_check_box)
            mWithoutAdvertising = view.findViewById(R.id.without_advertising)
            mSendButton = view.findViewById(R.id.btn_send)
            mScrollView = view.findViewById(R.id.scroll_view)
            mPhotoList = view.findViewById(R.id.photo_list)
            mPaymentServiceRootContainer = view.findViewById(R.id.payment_service_root_container)
            mPaymentServiceContainer = view.findViewById(R.id.payment_service_container)
            mTotalPriceTitle = view.findViewById(R.id.total_price_title)
            mStub = view.findViewById(R.id.stub)
        }
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableToolbar(true, false)
        initPhotoList()
        activity!!.setTitle(R.string.additional_title)
        // The form is fetched again every time the view is created.
        executeAsync(AddFormLoader())
    }


    /**
     * Margins are applied only here, on a configuration change, and not when the view is first
     * created.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val filterMargin = resources.getDimensionPixelSize(R.dimen.filter_padding)
        marginLayoutParams.setMargins(filterMargin, 0, filterMargin, 0)
        mScrollView!!.layoutParams = marginLayoutParams
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home closes the host activity; super is still called and its result returned.
            android.R.id.home -> if (isAdded) {
                activity!!.finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
    }

    override fun onRetryClick() {
        executeAsync(AddFormLoader())
    }

    protected fun initPhotoList() {
        mPhotoList!!.layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false)
        // The adapter is created only once, while the layout manager and the adapter are set on
        // every call. This keeps loaded photos when the view is recreated.
        if (mPhotoAdapter == null) {
            mPhotoAdapter = BoardPhotoAdapter(activity!!,
                    object : BoardPhotoAdapter.BoardPhotoAdapterListener {
                        override fun onShowSelectionFragment(title: Int) {
                            if (mListener != null) {
                                mListener!!.onShowSelectionFragment(getString(title))
                            }
                        }

                        // Images are keyed by their tag in the request form; an empty tag is
                        // neither stored nor removed.
                        override fun onImageLoaded(tag: String, source: Bitmap) {
                            if (tag.isNotNullOrEmpty()) {
                                mRequestForm!!.addImage(tag, source)
                            }
                        }

                        override fun onImageRemoved(tag: String) {
                            if (tag.isNotNullOrEmpty()) {
                                mRequestForm!!.deleteImage(tag)
                            }
                        }


                    }, mPhotoList)


            // Stable ids must be set before the adapter is attached, which the next line does.
            mPhotoAdapter!!.setHasStableIds(true)
        }
        mPhotoList!!.adapter = mPhotoAdapter
    }

    /**
     * Runs after every successful load, including retries and reloads after a failed send. That is
     * why category rows are added only when none exist and the payment list is cleared before
     * being rebuilt.
     */
    private fun fillUI() {
        if (mFormModel == null) {
            return
        }

        initValidators()
        // The server decides how many photos may be attached.
        mPhotoAdapter!!.setImagesLimit(mFormModel!!.imagesLimit)
        if (mFormModel!!.withCategories()) {
            if (mSelectorContainer!!.childCount == 0) {
                addCategorySelector()
            }
        }

        if (mFormModel!!.withPublicationPeriod()) {
            showView(mPeriodSelector!!)
            initPublicationPeriodSelector()
        } else {
            hideView(mPeriodSelector)
        }

        // createRequestForm runs before validation, so the form is overwritten even when the input
        // is invalid.
        mSendButton!!.setOnClickListener {
            createRequestForm()
            // && short-circuits, so the advertising alert appears only once all fields pass
            // validation.
            if (isValid() && isAdvertisingSelected()) {
                executeAsync(AdvertSender())
            }
        }

        if (mFormModel!!.paymentService != null && mFormModel!!.paymentService!!.hasAvailableServices()) {
            showView(mPaymentServiceRootContainer!!)
            fillPaymentsUI()
            showShowCaseIfNeed()
        } else {
            hideView(mPaymentServiceRootContainer)
        }

        // Checking the opt-out box unchecks every service. Each holder's callback unchecks the box
        // when a service is checked, so the two sides never stay checked together.
        mWithoutAdvertising!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                for (holder in mViewHolders)
                    holder.isChecked = false
            }
        }

    }

    private fun initPublicationPeriodSelector() {
        mPeriodSelector!!.setOnClickListener(onSelectorClick)
        mPeriodSelector!!.text =
                if (mFormModel!!.withSinglePublicationPeriod())
                    mFormModel!!.publicationPeriod[0].second
                else
                    ""
    }

    private fun fillPaymentsUI() {
        // The total starts at 0.0 in the service currency until a service is checked.
        mTotalPriceTitle!!.text = getString(R.string.payment_price_with_currency_mask, 0.0, mFormModel!!.paymentService!!.currency)

        mPaymentServiceContainer!!.removeAllViews()
        mViewHolders.clear()

        mFormModel!!.paymentService!!.serviceList.forEach {
            // Each holder recalculates the total on every toggle and clears the opt-out box when
            // it becomes checked.
            val holder = PaymentServiceViewHolder(baseActivity!! as BaseActivity,
                    mFormModel!!.paymentService!!.currency,
                    PaymentServiceViewHolder.OnCheckedStateChangeCallback { newState ->
                        calcTotalPrice()
                        if (newState)
                            mWithoutAdvertising!!.isChecked = false
                    })
            mViewHolders.add(holder)
            mPaymentServiceContainer!!.addView(holder.bind(it))
        }
    }

    /**
     * Adds the selected tariff price of each checked holder. For example, two checked holders at
     * 100.0 and 50.5 display 150.5 with the currency.
     */
    private fun calcTotalPrice() {
        var price = 0.0

        mViewHolders.forEach {
            if (it.isChecked) {
                price += it.selectedTariff!!.price
            }
        }

        mTotalPriceTitle!!.text =
                getString(R.string.payment_price_with_currency_mask, price,
                        mFormModel!!.paymentService!!.currency)

    }


    /**
     * Title, text and name must be non-empty; phone and email must match the platform's Patterns
     * regexes. This runs on every fillUI call.
     */
    private fun initValidators() {
        mTitleInput!!.addValidator(EmptyValidator(getString(R.string.empty_title)))
        mTextInput!!.addValidator(EmptyValidator(getString(R.string.empty_adv_text)))
        mPhoneInput!!.addValidator(RegexpValidator(getString(R.string.empty_phone), Patterns.PHONE.pattern()))
        mNameInput!!.addValidator(EmptyValidator(getString(R.string.empty_adv_name)))
        mEmailInput!!.addValidator(RegexpValidator(getString(R.string.empty_email), Patterns.EMAIL_ADDRESS.pattern()))
    }


    /**
     * Copies the current input into mRequestForm, which AdvertSender then posts.
     */
    private fun createRequestForm() {
        mRequestForm!!.advertTitle = mTitleInput!!.text!!.toString()
        mRequestForm!!.advertText = mTextInput!!.text!!.toString()
        mRequestForm!!.contactPhone = mPhoneInput!!.text!!.toString()
        mRequestForm!!.contactName = mNameInput!!.text!!.toString()
        mRequestForm!!.contactEmail = mEmailInput!!.text!!.toString()
        // The server receives the hide-email flag as "1" or "0".
        mRequestForm!!.isHideEmail = if (mIsHideEmail!!.isChecked) "1" else "0"

        // Each selected name is mapped to its id; a name with no id is skipped, so the list can be
        // shorter than the number of rows.
        val categoriesId = ArrayList<String>()
        mSelectedCategoriesNames!!.forEach {
            if (null != mFormModel) {
                val categoryId = mFormModel!!.findCategoryIdByName(it)
                if (null != categoryId) {
                    categoriesId.add(categoryId)
                }
            }
        }
        mRequestForm!!.categoriesId = categoriesId

        // The period is read back from the displayed text. A null text or a name with no id
        // becomes "".
        mRequestForm!!.publicationPeriod = mFormModel!!.findPeriodIdByName(mPeriodSelector!!.text ?: "") ?: ""


        mRequestForm!!.sessionId = mFormModel!!.sessionId
        // The payment map is prepared before the loop, and each checked holder then adds its
        // service with the chosen tariff id.
        mRequestForm!!.preparePaymentMap()

        mViewHolders.forEach {
            if (it.isChecked)
                mRequestForm!!.addPaymentType(it.adsService!!, it.selectedTariff!!.id)
        }

    }

    /**
     * Caps the number of rows at categoryLimit. With a limit of 3 and three rows present, a toast
     * reports the limit and no row is added.
     */
    var onAddClick: View.OnClickListener = View.OnClickListener {
        if (mSelectorContainer!!.childCount < mFormModel!!.categoryLimit) {
            addCategorySelector()
        } else {
            showToast(getString(R.string.category_error, mFormModel!!.categoryLimit))
        }
    }

    /**
     * Inflates one category row and tags the row with its selector, so isValid and
     * removeCategorySelector can reach the selector from the row.
     */
    private fun addCategorySelector() {
        val categoryItem = activity!!.layoutInflater.inflate(R.layout.item_category_selector, null)
        val categorySelector = categoryItem.findViewById<SelectableTextView>(R.id.category_selector)!!
        val addButton = categoryItem.findViewById<View>(R.id.button_add)!!
        val removeButton = categoryItem.findViewById<View>(R.id.button_remove)!!
        categoryItem.tag = categorySelector
        UIController.switchViewState(categoryItem, mFormModel!!.withCategories())

        categorySelector.setOnClickListener { _ ->
            if (baseActivity != null) {
                if (mFormModel!!.withCategories()) {
                    baseActivity!!.showListDialog(getString(R.string.select_category),
                            mFormModel!!.categoriesForListDialog!!,
                            object : MaterialDialog.ListCallback {
                                override fun onSelection(dialog: MaterialDialog, itemView: View?, which: Int, text: CharSequence?) {
                                    // Rejects a name already chosen in any row and leaves the
                                    // current row unchanged.
                                    if (mSelectedCategoriesNames!!.contains(text)) {
                                        showAlert(getString(R.string.category_same_error))
                                        return
                                    }
                                    // These names are turned into ids in createRequestForm. Names
                                    // with no matching id are dropped there. A row's earlier pick
                                    // makes way for the new one.
                                    mSelectedCategoriesNames!!.remove(categorySelector.text.toString())
                                    mSelectedCategoriesNames!!.add(text as String)
                                    // The stored name is the dialog text, while the shown text
                                    // comes from the categories entry at the same index.
                                    categorySelector.text = mFormModel!!.categories[which].second
                                    categorySelector.setTextColor(ContextCompat.getColor(activity!!, R.color.dark))
                                }
                            })
                }
            }
        }

        addButton.setOnClickListener(onAddClick)
        // Only rows added after the first get a remove button, so the first row can never be
        // removed.
        if (mSelectorContainer!!.childCount >= 1) {
            removeButton.visibility = View.VISIBLE
            removeButton.setOnClickListener(onRemoveClick)
            removeButton.tag = categoryItem
        } else
            removeButton.visibility = View.GONE
        mSelectorContainer!!.addView(categoryItem)
    }

    // The remove button carries its category row as tag
    private fun removeCategorySelector(button: View) {
        // The button's tag is the row, and the row's tag is its selector. The selector's text is
        // removed from the chosen names before the row is dropped.
        val holder = button.tag as View
        mSelectedCategoriesNames!!.remove((holder.tag as SelectableTextView).text.toString())
        mSelectorContainer!!.removeView(holder)
    }

    var onRemoveClick: View.OnClickListener = View.OnClickListener {
        removeCategorySelector(it)
    }

    /**
     * Acts only on the publication period selector. A choice sets that entry's display text, which
     * createRequestForm later maps back to an id.
     */
    var onSelectorClick: View.OnClickListener = View.OnClickListener {
        if (it.id == R.id.publication_period_selector) {
            if (baseActivity != null) {
                if (mFormModel!!.withPublicationPeriod()) {
                    baseActivity!!.showListDialog(getString(R.string.select_period),
                            mFormModel!!.publicationPeriodForListDialog!!,
                            object : MaterialDialog.ListCallback {
                                override fun onSelection(dialog: MaterialDialog, itemView: View?, which: Int, text: CharSequence?) {
                                    mPeriodSelector!!.text = mFormModel!!.publicationPeriod[which].second
                                    mPeriodSelector!!.setTextColor(ContextCompat.getColor(activity!!, R.color.dark))
                                }
                            })
                }
            }
        }
    }

    /**
     * Runs every check without stopping early, so each invalid field shows its own error; on
     * failure the form scrolls to the top.
     */
    private fun isValid(): Boolean {
        var isValid = true
        if (!mTitleInput!!.validate())
            isValid = false

        if (!mTextInput!!.validate())
            isValid = false

        if (!mPhoneInput!!.validate())
            isValid = false

        if (!mNameInput!!.validate())
            isValid = false

        if (!mEmailInput!!.validate())
            isValid = false

        // The period is required only while the selector is visible, that is, when the form offers
        // periods.
        if (mPeriodSelector!!.isVisible && mPeriodSelector!!.text.isNullOrEmpty()) {
            mPeriodSelector!!.onError()
            isValid = false
        }

        // Every category row must have a chosen category; each empty row is marked.
        val count = mSelectorContainer!!.childCount
        for (i in 0..count - 1) {
            val categoryView = mSelectorContainer!!.getChildAt(i).tag as SelectableTextView
            if (categoryView.text.isNullOrEmpty()) {
                categoryView.onError()
                isValid = false
            }
        }

        if (!isValid) {
            mScrollView!!.isSmoothScrollingEnabled = true
            mScrollView!!.smoothScrollTo(0, 0)
        }
        return isValid
    }

    /**
     * Returns true when no services are offered. Otherwise at least one service or the opt-out box
     * must be checked; with two services and nothing checked, an alert is shown and false is
     * returned.
     */
    private fun isAdvertisingSelected(): Boolean {
        var result =
                if (mFormModel!!.paymentService == null || !mFormModel!!.paymentService!!.hasAvailableServices())
                    true
                else {
                    //any ads type checked
                    var ret = false
                    for (holder in mViewHolders) {
                        ret = ret or holder.isChecked
                    }
                    //user opted out of advertising
                    ret or mWithoutAdvertising!!.isChecked
                }

        if (!result)
            showAlert(getString(R.string.advertising_not_selected))

        return result
    }

    /**
     * Delivered by the Otto bus. The isAdded guard skips events that arrive while the fragment is
     * detached.
     */
    @Subscribe
    fun onNewImageSelected(event: OnNewImageSelectedEvent) {
        if (!isAdded)
            return

        mPhotoAdapter!!.addSinglePhoto(event.imagePath)
    }

    @Subscribe
    fun onFewImagesSelected(event: OnFewImagesSelectedEvent) {
        if (!isAdded)
            return

        // An empty list is ignored. One image goes through addSinglePhoto as a string, and more
        // than one goes through addPhotos.
        if (!event.selectedImagesList.isEmpty()) {
            if (event.selectedImagesList.size == 1) {
                mPhotoAdapter!!.addSinglePhoto(event.selectedImagesList[0].toString())
            } else {
                mPhotoAdapter!!.addPhotos(event.selectedImagesList)
            }
        }
    }

    /**
     * Returns early when there are no services to advertise.
     */
    private fun showShowCaseIfNeed() {
        if (mFormModel!!.paymentService == null ||
                !mFormModel!!.paymentService!!.hasAvailableServices())
            return

        // The keyboard is hidden only while the flag is still false. The flag is then set, but the
        // showcase call below runs on every invocation.
        if (!appSettings.isShowCaseBoardPaidAddShown)
            hideKeyboard()

        appSettings.isShowCaseBoardPaidAddShown = true
        baseActivity!!.showShowCaseNoView(
                mStub!!,
                CISPrefs.SHOWCASE_BOARD_ADD_PAID_ID,
                "",
                getString(R.string.show_case_paid_title))
    }

    override fun getScreenName(): String {
        return "Adding ads"
    }

    companion object {

        /**
         * Creates a fragment with no arguments; all of its data comes from the server form.
         */
        fun getInstance(): BoardAdditionFragment {
            return BoardAdditionFragment()
        }
    }
}
