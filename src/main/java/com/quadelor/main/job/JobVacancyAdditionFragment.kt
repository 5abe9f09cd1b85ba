/*
 * Shows and submits a form for posting a job vacancy. Once the view exists, it wires the fields,
 * validators and a first category row, then loads the form's option maps into addingFormModel in
 * the background before showing the content. Each selector opens a sorted list dialog built from
 * one map's keys, and fillRequestForm later turns the chosen text back into that map's value.
 * Photos chosen elsewhere arrive as Otto events and go to the photo adapter, whose callbacks add
 * or remove bitmaps on requestForm. Send validates every field, copies them into requestForm and
 * posts it; on success the host activity finishes.
 */
package com.quadelor.main.job

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.board.adapter.BoardPhotoAdapter
import com.quadelor.main.common.events.OnFewImagesSelectedEvent
import com.quadelor.main.common.events.OnNewImageSelectedEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.validator.EmptyValidator
import com.quadelor.main.job.api.JobAddVacancyRequest
import com.quadelor.main.job.api.JobAddVacancyResponce
import com.quadelor.main.job.api.JobAddingVacancyFormRequest
import com.quadelor.main.job.api.JobAddingVacancyFormResponse
import com.quadelor.main.job.model.JobAddVacancyRequestForm
import com.quadelor.main.job.model.JobAddingFormModel
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.net.exceptions.CISValidationException
import com.quadelor.main.widget.SelectableTextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.rengwuxian.materialedittext.MaterialEditText
import com.rengwuxian.materialedittext.validation.RegexpValidator
import com.squareup.otto.Subscribe

import java.util.Arrays

@InjectContent(R.layout.fragment_job_vacancy_addition)
class JobVacancyAdditionFragment : BaseFourStatesFragment(), View.OnClickListener{

    /**
     * Created on first use and kept for the fragment's lifetime, so images added through the
     * adapter callbacks build up here. fillRequestForm overwrites the text fields on each send.
     */
    private val requestForm by lazy { JobAddVacancyRequestForm.create(authSettings) }

    /**
     * Set only when the host activity implements the interaction interface; while it is null,
     * photo-selection requests from the adapter are dropped.
     */
    private var listener: JobAdditionalFragmentInteraction? = null
    private var photoAdapter: BoardPhotoAdapter? = null
    /**
     * Stays null until AddingFormLoader succeeds; selector clicks and fillRequestForm dereference
     * it, so they assume the form options have loaded.
     */
    private var addingFormModel: JobAddingFormModel? = null

    /**
     * View references are assigned in onCreateView and stay null if the base class returns no
     * view.
     */
    private var scrollView: ScrollView? = null
    private var position: MaterialEditText? = null
    private var salaryFrom: MaterialEditText? = null
    private var salaryTo: MaterialEditText? = null
    private var currencySelector: SelectableTextView? = null
    private var employmentSelector: SelectableTextView? = null
    private var experienceSelector: SelectableTextView? = null
    private var educationSelector: SelectableTextView? = null
    private var description: MaterialEditText? = null
    private var employer: MaterialEditText? = null
    private var address: MaterialEditText? = null
    private var phone: MaterialEditText? = null
    private var email: MaterialEditText? = null
    private var dontShowEmail: CheckBox? = null
    private var send: Button? = null

    private var photoList: RecyclerView? = null
    private var selectorContainer: LinearLayout? = null

    /**
     * Each entry is an inflated category row whose tag holds its SelectableTextView. The order
     * matches the rows in selectorContainer, and the add and remove handlers keep the count
     * between 1 and CAT_LIMIT.
     */
    private val categories = mutableListOf<View>()
    /**
     * One params object is reused on every configuration change; only its side margins are reset
     * each time.
     */
    private val marginLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

    override fun getSection(): FAManager.Section {
        return FAManager.Section.JOB
    }

    override fun getScreenName(): String {
        return "Adding vacancy"
    }

    /**
     * Runs every validator without stopping at the first failure, so all invalid fields show their
     * errors together. For example, an empty position and a malformed email are both flagged in
     * one pass, and the result is false.
     */
    private val isValid: Boolean
        get() {
            var validationError = false

            if (!description!!.validate()) {
                validationError = true
            }

            if (!phone!!.validate()) {
                validationError = true
            }

            if (!email!!.validate()) {
                validationError = true
            }

            if (!employer!!.validate()) {
                validationError = true
            }

            for(category in categories) {
                if (!(category.tag as SelectableTextView).validate()) {
                    validationError = true
                }
            }

            if (!position!!.validate()) {
                validationError = true
            }

            // The form is scrolled back to the top so the user starts reading from the first
            // fields, where the flagged errors begin.
            if (validationError) {
                scrollView!!.isSmoothScrollingEnabled = true
                scrollView!!.smoothScrollTo(0, 0)
            }

            return !validationError
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed so that the home/up item reaches onOptionsItemSelected.
        setHasOptionsMenu(true)

        sendFAScreen()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Hosts that do not implement the interface are accepted, but they leave listener null.
        if (activity is JobAdditionalFragmentInteraction) {
            listener = activity
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout comes from the base class (see InjectContent); the lookups below run only
        // when it returned a view.
        val view = super.onCreateView(inflater, parent, savedInstanceState)

        if (view != null) {
            //retrieve links to layout items
            scrollView = view?.findViewById(R.id.scroll_view)

            position = view?.findViewById(R.id.position)

            salaryFrom = view?.findViewById(R.id.salary_from)
            salaryTo = view?.findViewById(R.id.salary_to)

            currencySelector = view?.findViewById(R.id.currency)
            employmentSelector = view?.findViewById(R.id.employment)
            experienceSelector = view?.findViewById(R.id.experience)
            educationSelector = view?.findViewById(R.id.education)

            description = view?.findViewById(R.id.description)

            employer = view?.findViewById(R.id.employer)
            address = view?.findViewById(R.id.address)
            phone = view?.findViewById(R.id.telephone)
            email = view?.findViewById(R.id.email)
            dontShowEmail = view?.findViewById(R.id.dont_show_email)

            send = view?.findViewById(R.id.btn_send)

            photoList = view?.findViewById(R.id.photo_list)
            selectorContainer = view?.findViewById(R.id.category_selector_container)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //enable toolbar and title
        enableToolbar(true, false)

        activity!!.setTitle(R.string.additional_title)

        //init adapters and listeners
        initViews()
        initPhotoList()

        //load the data needed by the adding form
        executeAsync(AddingFormLoader())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The padding is read again from resources so that it matches the new configuration, then
        // applied as left and right margins of the scroll view.
        val padding = resources.getDimensionPixelSize(R.dimen.filter_padding)

        marginLayoutParams.setMargins(padding, 0, padding, 0)
        scrollView!!.layoutParams = marginLayoutParams
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the host activity only while the fragment is attached; the item is still
        // passed to super.
        if (item.itemId == android.R.id.home && isAdded) {
            activity!!.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRetryClick() {
        // Switches back to the loading state and repeats the same form request that failed.
        showLoading()

        executeAsync(AddingFormLoader())
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each selector opens a dialog listing the keys of its own option map from the loaded
            // form.
            R.id.currency -> initSelectableTextView(currencySelector,
                    addingFormModel!!.currencies!!, getString(R.string.select_currency))

            R.id.employment -> initSelectableTextView(employmentSelector,
                    addingFormModel!!.employment!!, getString(R.string.employment))

            R.id.experience -> initSelectableTextView(experienceSelector,
                    addingFormModel!!.experience!!, getString(R.string.experience))

            R.id.education -> initSelectableTextView(educationSelector,
                    addingFormModel!!.education!!, getString(R.string.education))

            R.id.btn_send -> {
                //we have to be sure that data form is valid
                if (isValid) {
                    //so then we have to fill request form with data
                    fillRequestForm()

                    //now we can send it
                    executeAsync(AddAdvertSender())
                }
            }
        }
    }

    /**
     * The adapter is created only once and survives view recreation; each call binds it to the
     * current RecyclerView with a horizontal layout.
     */
    private fun initPhotoList() {
        val lm = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false)
        photoList!!.layoutManager = lm

        if (photoAdapter == null) {
            //create new adapter
            photoAdapter = BoardPhotoAdapter(activity!!, object : BoardPhotoAdapter.BoardPhotoAdapterListener {
                override fun onShowSelectionFragment(dialogTitle: Int) {
                    if (listener != null) {
                        listener!!.onShowSelectionFragment(getString(dialogTitle))
                    }
                }

                override fun onImageLoaded(tag: String, image: Bitmap) {
                    // The tag identifies the image inside requestForm; images with an empty tag
                    // are not recorded.
                    if (tag.isNotNullOrEmpty()) {
                        requestForm.addImage(tag, image)
                    }
                }

                override fun onImageRemoved(tag: String) {
                    // Removal uses the same tag, so only images added under a non-empty tag can be
                    // deleted from the form.
                    if (tag.isNotNullOrEmpty()) {
                        requestForm.deleteImage(tag)
                    }
                }
            }, photoList)

            photoAdapter!!.setHasStableIds(true)
        }
        photoList!!.adapter = photoAdapter
    }

    /**
     * Clicks for all selectors and send go to this fragment's onClick.
     */
    private fun initViews() {
        currencySelector!!.setOnClickListener(this)
        employmentSelector!!.setOnClickListener(this)
        experienceSelector!!.setOnClickListener(this)
        educationSelector!!.setOnClickListener(this)
        send!!.setOnClickListener(this)

        //there are some validations which we have to process
        initValidators()

        //initialisation of container for categories
        categories.clear()
        addCategorySelector()
    }

    /**
     * Address and the salary fields get no validator, so they may be submitted empty.
     */
    private fun initValidators() {
        //check for description
        description!!.addValidator(EmptyValidator(getString(R.string.empty_adv_text)))

        //check for employer name
        employer!!.addValidator(EmptyValidator(getString(R.string.empty_adv_name)))

        //check for phone
        phone!!.addValidator(RegexpValidator(getString(R.string.empty_phone), Patterns.PHONE.pattern()))

        //check for email
        email!!.addValidator(RegexpValidator(getString(R.string.empty_email), Patterns.EMAIL_ADDRESS.pattern()))

        //check for position
        position!!.addValidator(EmptyValidator(getString(R.string.empty_position)))
    }

    /**
     * Selectors display a map key; the value stored under that key is what gets sent. For example,
     * if currencies maps "Dollar" to "USD" and "Dollar" was picked, currency becomes "USD". A null
     * selector text looks up "", and a missing key gives "".
     */
    private fun fillRequestForm() {
        requestForm!!.position = position!!.text!!.toString()

        requestForm!!.salaryFrom = salaryFrom!!.text!!.toString()
        requestForm!!.salaryTo = salaryTo!!.text!!.toString()

        requestForm!!.currency = addingFormModel!!.currencies!![currencySelector!!.text ?: ""] ?: ""
        requestForm!!.employment = addingFormModel!!.employment!![employmentSelector!!.text ?: ""] ?: ""
        requestForm!!.experience = addingFormModel!!.experience!![experienceSelector!!.text ?: ""] ?: ""
        requestForm!!.education = addingFormModel!!.education!![educationSelector!!.text ?: ""] ?: ""

        requestForm!!.description = description!!.text!!.toString()

        requestForm!!.contact = employer!!.text!!.toString()
        requestForm!!.address = address!!.text!!.toString()
        requestForm!!.phone = phone!!.text!!.toString()

        requestForm!!.email = email!!.text!!.toString()
        // The request carries the checkbox as the string flag "1" or "0", not as a boolean.
        requestForm!!.hiddenEmail = if (dontShowEmail!!.isChecked) "1" else "0"

        // Category codes are gathered in row order; isValid has already required a chosen text in
        // each row.
        val categoriesSelected = ArrayList<String>()
        for(category in categories) {
            val categoryCode = addingFormModel!!.categories!![(category.tag as SelectableTextView).text]
            categoriesSelected.add(categoryCode!!)
        }

        requestForm!!.rubrics = categoriesSelected
    }

    /**
     * Inflates one category row without a parent (hence the lint suppression) and appends it to
     * the container. Trace: 1 row has remove hidden; add gives 2 rows, all showing remove; add
     * again reaches CAT_LIMIT of 3 and hides every add button; remove returns to 2 rows and shows
     * add again.
     */
    @SuppressLint("InflateParams")
    private fun addCategorySelector() {
        val layoutInflater = activity!!.layoutInflater
        val item = layoutInflater.inflate(R.layout.item_category_selector, null)

        val categorySelector = item.findViewById<SelectableTextView>(R.id.category_selector)
        val addButton = item.findViewById<View>(R.id.button_add)
        val removeButton = item.findViewById<View>(R.id.button_remove)

        //initialisation of item
        item.tag = categorySelector
        categorySelector.addValidator(EmptyValidator(getString(R.string.empty_rubric)))

        selectorContainer!!.addView(item)
        categories.add(item)

        //process visibility of buttons
        if (categories.size == 1) {
            removeButton.visibility = View.GONE
        }

        //show all categories
        categorySelector.setOnClickListener { initSelectableTextView(categorySelector, addingFormModel!!.categories!!, getString(R.string.rubric)) }

        //action for button remove
        removeButton.setOnClickListener {
            // This guard keeps at least one row even if a remove click arrives when a single row
            // is left.
            if (categories.size > 1) {
                selectorContainer!!.removeView(item)

                categories.remove(item)

                // Back to one row: the remaining remove buttons are hidden again.
                if (categories.size == 1) {
                    //hide remove button for single item
                    for(category in categories) {
                        category.findViewById<View>(R.id.button_remove).visibility = View.GONE
                    }
                }

                // Any removal leaves the count below CAT_LIMIT, so adding becomes possible again.
                for(category in categories) {
                    //have to show add button
                    category.findViewById<View>(R.id.button_add).visibility = View.VISIBLE
                }
            }
        }

        //action for button add
        addButton.setOnClickListener {
            // Rows are added only below the limit; the new row gets its own listeners through the
            // recursive call.
            if (categories.size < CAT_LIMIT) {
                addCategorySelector()

                if (categories.size == CAT_LIMIT) {
                    //we have reached our limit
                    //hide add button
                    for(category in categories) {
                        category.findViewById<View>(R.id.button_add).visibility = View.GONE
                    }
                }

                // With two or more rows, every row can be removed.
                for(category in categories) {
                    //show remove button
                    category.findViewById<View>(R.id.button_remove).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Sorts the map keys case-insensitively for the dialog and writes the picked text back into
     * the field. That text is the key fillRequestForm looks up. No dialog opens when baseActivity
     * is null.
     */
    private fun initSelectableTextView(selectableTextView: SelectableTextView?, data: Map<String, String>, title: String) {
        val list = data.keys.toTypedArray()
        Arrays.sort(list, String.CASE_INSENSITIVE_ORDER)

        val activity = baseActivity
        activity?.showListDialog(title, list, MaterialDialog.ListCallback { _, _, _, text -> selectableTextView!!.setText(text.toString()) })
    }

    /**
     * Otto delivers events even when the fragment is detached, so these handlers return early
     * unless it is attached.
     */
    @Subscribe
    fun onNewImageSelected(event: OnNewImageSelectedEvent) {
        if (!isAdded) return

        photoAdapter!!.addSinglePhoto(event.imagePath)
    }

    @Subscribe
    fun onFewImagesSelected(event: OnFewImagesSelectedEvent) {
        if (!isAdded) return

        if (!event.selectedImagesList.isEmpty()) {
            //user can select one or more images
            //if size of selectedImageList is 1, so he've selected only one image
            if (event.selectedImagesList.size == 1) {
                photoAdapter!!.addSinglePhoto(event.selectedImagesList[0].toString())
            } else {
                photoAdapter!!.addPhotos(event.selectedImagesList)
            }
        }
    }

    /**
     * Implemented by the host activity to open its image selection screen with the given title.
     */
    interface JobAdditionalFragmentInteraction {
        fun onShowSelectionFragment(message: String)
    }

    /**
     * Posts requestForm. The progress dialog opened in onPreExecute is dismissed on both the
     * success and error paths.
     */
    private inner class AddAdvertSender : LoaderTaskCallback {
        private var mProgress: MaterialDialog? = null

        override fun onPreExecute() {
            mProgress = baseActivity!!.showProgress(getString(R.string.sending))
        }

        @Throws(Exception::class)
        override fun runTaskBody(): BaseApiResponse = JobAddVacancyRequest(requestForm).executeRequest()

        override fun onTaskFinish(response: BaseApiResponse) {
            mProgress!!.dismiss()
            // A result other than true ends here: the dialog is closed and the screen stays open
            // with no message.
            if ((response as JobAddVacancyResponce).result != true) return

            showToast(getString(R.string.board_success))

            //send fa event
            faSender(FAManager.Event.ADD_VACANCY).send()

            //we have to finish activity
            activity!!.finish()
        }

        /**
         * Server-side field validation failures show their messages as an alert; other failures
         * switch the fragment to its error state.
         */
        override fun onTaskFinishWithError(errorCode: Int, throwable: Throwable) {
            mProgress!!.dismiss()

            //validation exception
            if (throwable is CISValidationException) {
                val errors = processValidationError(throwable)

                //show alert with errors
                showAlert(errors)
            } else {
                showError(getErrorMessage(errorCode))
            }
        }

        //Example of response
        //{"response":{"errors":{"rub_id":["Необходимо заполнить Рубрика."],"email":["Необходимо заполнить E-mail."]}}}
        private fun processValidationError(throwable: CISValidationException): String {
            val errors = StringBuilder()
            val body = throwable!!.errorBody

            val mainResponse = JsonParser().parse(body).asJsonObject
            if (AbstractParser.hasNotNull(mainResponse, "response")) {
                val details = mainResponse.get("response").asJsonObject
                if (AbstractParser.hasNotNull(details, TAG_ERRORS)) {
                    //ok, now we have got errors, lets process it
                    val mappedErrors = details.getAsJsonObject(TAG_ERRORS)

                    for ((_, value) in mappedErrors.entrySet()) {
                        //for each key we get error messages
                        val details = value.asJsonArray
                        for (i in 0 until details.size()) {
                            val errorItem = details.get(i)
                            errors.append(errorItem.asString)
                            errors.append("\n")
                        }
                    }
                }
            }

            return errors.toString()
        }

        /**
         * True only when the key exists and its value is not JSON null.
         */
        protected fun hasNotNull(`object`: JsonObject, tag: String): Boolean {
            return `object`.has(tag) && !`object`.get(tag).isJsonNull
        }
    }

    /**
     * Fetches the options the form needs; its callbacks do no work before the request starts.
     */
    inner class AddingFormLoader : LoaderTaskCallback {
        override fun onPreExecute() {

        }

        @Throws(Exception::class)
        override fun runTaskBody(): BaseApiResponse = JobAddingVacancyFormRequest().executeRequest()

        override fun onTaskFinish(response: BaseApiResponse) {
            //adding form has been loaded let take it

            addingFormModel = (response as JobAddingVacancyFormResponse).result

            //ok, let's show content
            showContent()
        }

        override fun onTaskFinishWithError(errorCode: Int, throwable: Throwable) {
            // A failure that arrives after the fragment is detached is ignored.
            if (!isAdded) return

            showError(getErrorMessage(errorCode))
        }
    }

    companion object {

        /**
         * The key under response that holds the per-field error arrays.
         */
        private var TAG_ERRORS = "errors"

        /**
         * The maximum number of category rows the add button allows.
         */
        private var CAT_LIMIT = 3

        fun newInstance(): JobVacancyAdditionFragment {
            return JobVacancyAdditionFragment()
        }
    }
}
