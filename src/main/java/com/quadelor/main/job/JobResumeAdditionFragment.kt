/*
 * Collects a job resume from the user and submits it: personal and contact fields, a birthday, one
 * to CAT_LIMIT rubric selectors and attached photos. onCreateView binds the views, and
 * onViewCreated adds validators, the first rubric row and the photo list, then starts
 * AddingFormLoader. That loader fills addingFormModel, whose categories map supplies the rubric
 * choices and converts chosen titles into submitted values. Photos reach requestForm through the
 * adapter callbacks and the Otto image events. On send, isValid runs first, then fillRequestForm
 * copies the field text into requestForm, and only then does AddAdvertSender post it, so the form
 * must be filled before the task runs.
 */
package com.quadelor.main.job

import android.app.Activity
import android.app.DatePickerDialog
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
import com.quadelor.main.job.api.JobAddResumeRequest
import com.quadelor.main.job.api.JobAddVacancyResponce
import com.quadelor.main.job.api.JobAddingResumeFormRequest
import com.quadelor.main.job.api.JobAddingResumeFormResponse
import com.quadelor.main.job.model.JobAddResumeRequestForm
import com.quadelor.main.job.model.JobAddingFormModel
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.net.exceptions.CISValidationException
import com.quadelor.main.widget.SelectableTextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.rengwuxian.materialedittext.MaterialEditText
import com.rengwuxian.materialedittext.validation.RegexpValidator
import com.squareup.otto.Subscribe

@InjectContent(R.layout.fragment_job_resume_addition)
class JobResumeAdditionFragment : BaseFourStatesFragment(), View.OnClickListener {

    private var scrollView: ScrollView? = null
    private var fullName: MaterialEditText? = null
    private var birthdaySelector: SelectableTextView? = null
    private var experience: MaterialEditText? = null
    private var education: MaterialEditText? = null
    private var position: MaterialEditText? = null
    private var salary: MaterialEditText? = null
    private var description: MaterialEditText? = null
    private var phone: MaterialEditText? = null
    private var email: MaterialEditText? = null
    private var dontShowEmail: CheckBox? = null
    private var send: Button? = null
    private var selectorContainer: LinearLayout? = null

    private var photoList: RecyclerView? = null
    private var photoAdapter: BoardPhotoAdapter? = null


    /**
     * Each entry is an inflated selector row whose tag holds its SelectableTextView; isValid and
     * fillRequestForm reach the chosen title through that tag, and the add and remove buttons keep
     * the count between 1 and CAT_LIMIT.
     */
    private var categories: MutableList<View> = ArrayList()

    /**
     * Built from authSettings on first use, which may be an image callback long before send; the
     * same instance then collects images and field values for the whole life of the fragment.
     */
    private val requestForm: JobAddResumeRequestForm by lazy {
        JobAddResumeRequestForm.create(authSettings)
    }

    /**
     * A single params object reused on every configuration change; only its side margins are
     * changed.
     */
    private val marginLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

    override fun getSection(): FAManager.Section {
        return FAManager.Section.JOB
    }

    companion object {
        /**
         * Upper bound on rubric rows: when the count reaches it, every add button is hidden.
         */
        private var CAT_LIMIT = 3
        /**
         * Key of the per-field error object inside the "response" object of a validation error
         * body.
         */
        private var TAG_ERRORS = "errors"

        fun newInstance(): JobResumeAdditionFragment {
            return JobResumeAdditionFragment()
        }
    }

    /**
     * Stays null unless the host activity implements the interaction interface; requests to show
     * the photo selection screen are then dropped.
     */
    private var listener: JobVacancyAdditionFragment.JobAdditionalFragmentInteraction? = null
    /**
     * Null until AddingFormLoader succeeds; the rubric dialog and fillRequestForm both dereference
     * it with !!.
     */
    private var addingFormModel: JobAddingFormModel? = null

    /**
     * Runs every field's validator and reports whether all passed; on any failure the form scrolls
     * to the top so the messages are seen.
     */
    private fun isValid(): Boolean {
        var hasError = !description!!.validate()

        // validate() sits left of the || so that it runs even after an earlier failure, and every
        // invalid field shows its message at once; for example, a bad phone still lets email,
        // rubrics, position and name mark their own errors.
        hasError = !phone!!.validate() || hasError
        hasError = !email!!.validate() || hasError
        hasError = !description!!.validate() || hasError
        categories.forEach {
            // Each rubric row carries an empty-value validator, so a row left without a selected
            // title fails here.
            if (!(it.tag as SelectableTextView).validate()) {
                hasError = true
            }
        }

        hasError = !position!!.validate() || hasError
        hasError = !fullName!!.validate() || hasError

        // Example: only the phone fails, so hasError is true, the view scrolls to (0, 0) and the
        // method returns false.
        if (hasError) {
            scrollView!!.isSmoothScrollingEnabled = true
            scrollView!!.smoothScrollTo(0, 0)
        }
        return !hasError
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        sendFAScreen()
    }

    override fun getScreenName(): String {
        return "Adding cv"
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // The listener is taken from the host activity only if it implements the interface, and is
        // otherwise left untouched.
        if (activity is JobVacancyAdditionFragment.JobAdditionalFragmentInteraction) {
            listener = activity
        }
    }

    override fun onCreateView(inflater: LayoutInflater, root: ViewGroup?, savedState: Bundle?): View? {
        // When the base class yields no view, null is returned and none of the view fields are
        // bound, so later !! accesses would fail.
        val contentView: View = super.onCreateView(inflater, root, savedState) ?: return null

        scrollView = contentView.findViewById(R.id.scroll_view)
        fullName = contentView.findViewById(R.id.full_name)
        birthdaySelector = contentView.findViewById(R.id.birthday)
        experience = contentView.findViewById(R.id.experience)
        education = contentView.findViewById(R.id.education)
        position = contentView.findViewById(R.id.position)
        salary = contentView.findViewById(R.id.salary)
        description = contentView.findViewById(R.id.description)
        phone = contentView.findViewById(R.id.telephone)
        email = contentView.findViewById(R.id.email)
        dontShowEmail = contentView.findViewById(R.id.dont_show_email)
        send = contentView.findViewById(R.id.btn_send)
        photoList = contentView.findViewById(R.id.photo_list)
        selectorContainer = contentView.findViewById(R.id.category_selector_container)

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableToolbar(true, false)
        activity!!.setTitle(R.string.additional_title)
        // initViews and initPhotoList need the views bound in onCreateView; the form loader starts
        // last and shows the content when it finishes.
        initViews()
        initPhotoList()
        executeAsync(AddingFormLoader())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The same pixel value is used for both side margins, recomputed from resources for the
        // new configuration.
        val rightPadding = resources.getDimensionPixelSize(R.dimen.filter_padding)

        marginLayoutParams.setMargins(rightPadding, 0, rightPadding, 0)
        scrollView!!.layoutParams = marginLayoutParams
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (isAdded) {
                // Home closes the whole activity; the item is still passed to super afterwards.
                activity!!.finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRetryClick() {
        // Retry starts a new form load, replacing addingFormModel when it succeeds.
        executeAsync(AddingFormLoader())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_send -> {
                if (isValid()) {
                    // The form is filled on the main thread before the task starts, because
                    // AddAdvertSender reads requestForm in its background body.
                    fillRequestForm()
                    executeAsync(AddAdvertSender())
                }
            }

            R.id.birthday -> initDatePickerDialog()

            else -> {
            }
        }
    }

    /**
     * Loads the resume form definition in the background; success stores the model and shows
     * content, and failure shows an error only while the fragment is still attached.
     */
    private inner class AddingFormLoader : LoaderTaskCallback {

        override fun onPreExecute() {

        }

        override fun runTaskBody(): BaseApiResponse {
            return JobAddingResumeFormRequest().executeRequest()
        }

        override fun onTaskFinish(response: BaseApiResponse) {
            // The response is cast to the resume form response; its categories map is keyed by the
            // titles shown in the rubric dialog.
            addingFormModel = (response as JobAddingResumeFormResponse).result
            showContent()
        }


        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            if (!isAdded) {
                return
            }
            showError(getErrorMessage(errorCode))
        }
    }

    private fun initPhotoList() {
        // Photos are laid out in a single horizontal row.
        photoList!!.layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false)
        // The adapter is created once; on view recreation the layout manager and the adapter are
        // set on the new list.
        if (photoAdapter == null) {
            val listener = object : BoardPhotoAdapter.BoardPhotoAdapterListener {
                override fun onShowSelectionFragment(title: Int) {
                    if (this@JobResumeAdditionFragment.listener != null) {
                        this@JobResumeAdditionFragment.listener!!.onShowSelectionFragment(getString(title))
                    }
                }

                override fun onImageLoaded(tag: String, source: Bitmap) {
                    // Images are tracked in requestForm by tag, so empty tags are skipped both
                    // when adding and when removing.
                    if (tag.isNotNullOrEmpty()) {
                        requestForm.addImage(tag, source)
                    }
                }

                override fun onImageRemoved(tag: String) {
                    if (tag.isNotNullOrEmpty()) {
                        requestForm.deleteImage(tag)
                    }
                }
            }
            photoAdapter = BoardPhotoAdapter(activity!!, listener, photoList)
            // Stable ids let the RecyclerView match photo items across changes by id rather than
            // by position.
            photoAdapter!!.setHasStableIds(true)
        }
        photoList!!.adapter = photoAdapter
    }

    /**
     * Posts requestForm; a progress dialog opened in onPreExecute is dismissed in both the success
     * and error paths.
     */
    private inner class AddAdvertSender : LoaderTaskCallback {
        private var mProgress: MaterialDialog? = null

        override fun onPreExecute() {
            mProgress = baseActivity!!.showProgress(getString(R.string.sending))
        }

        override fun runTaskBody(): BaseApiResponse {
            return JobAddResumeRequest(requestForm).executeRequest()
        }

        override fun onTaskFinish(response: BaseApiResponse) {
            mProgress!!.dismiss()
            // Only a result of exactly true counts as success; false or null just closes the
            // progress and leaves the form open.
            if ((response as JobAddVacancyResponce).result != true) return
            showToast(getString(R.string.board_success))
            activity!!.finish()
        }

        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            mProgress!!.dismiss()
            // Server validation errors are turned into a readable alert, and any other failure
            // gets the generic message for its code.
            if (e is CISValidationException) {
                showAlert(processValidationError(e))
            } else {
                showError(getErrorMessage(errorCode))
            }
        }

        /**
         * Expects a body shaped like {"response":{"errors":{field:[message,...]}}} and joins every
         * message, one per line, in field order. For example, errors
         * {"phone":["bad"],"email":["x","y"]} give "bad\nx\ny\n". If either key is missing or
         * null, the result is an empty string.
         */
        private fun processValidationError(e: CISValidationException): String {
            val errMessage = StringBuilder()
            val errorJsonString = e.errorBody
            val root = JsonParser().parse(errorJsonString)
            val mainObject = root.asJsonObject
            if (AbstractParser.hasNotNull(mainObject, "response")) {
                val responseObject = mainObject.get("response").asJsonObject
                if (AbstractParser.hasNotNull(responseObject, TAG_ERRORS)) {
                    val errors = responseObject.getAsJsonObject(TAG_ERRORS)

                    for ((_, errorObjects) in errors.entrySet()) {
                        val errorArray = errorObjects.asJsonArray
                        val errorArraySize = errorArray.size()
                        for (j in 0 until errorArraySize) {
                            val errorObject = errorArray.get(j)
                            // Each array element is read with asString, so the messages are
                            // expected to be JSON strings.
                            errMessage.append(errorObject.asString)
                            errMessage.append("\n")
                        }
                    }

                }
            }
            return errMessage.toString()
        }

        protected fun hasNotNull(jsonObject: JsonObject, tag: String): Boolean {
            // True only when the key exists and its value is not JSON null.
            return jsonObject.has(tag) && !jsonObject.get(tag).isJsonNull
        }
    }

    /**
     * Copies the current field values into requestForm; it is called only after isValid passes.
     */
    private fun fillRequestForm() {
        requestForm.fullName = fullName!!.text.toString()
        // A missing birthday becomes an empty string.
        requestForm.birthday = birthdaySelector!!.text ?: ""
        requestForm.experience = experience!!.text.toString()
        requestForm.education = education!!.text.toString()

        requestForm.position = position!!.text.toString()
        requestForm.salary = salary!!.text.toString()
        requestForm.description = description!!.text.toString()
        requestForm.phone = phone!!.text.toString()
        requestForm.email = email!!.text.toString()
        // The email-hiding choice is sent as "1" when checked and "0" otherwise.
        requestForm.hiddenEmail = if (dontShowEmail!!.isChecked) "1" else "0"

        val rubricArray = ArrayList<String>()
        for (cat in categories) {
            val title = (cat.tag as SelectableTextView).text
            // Each chosen title is looked up in the loaded categories map; for example, a row
            // showing "Sales" adds categories["Sales"]. The !! relies on the title having come
            // from that map's keys through the rubric dialog.
            val rubric = addingFormModel!!.categories[title]

            rubricArray.add(rubric!!)
        }


        // The rubrics list keeps the on-screen order of the rows.
        requestForm.rubrics = rubricArray
    }


    private fun initDatePickerDialog() {
        val mDateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, day ->
            // set text
            val date = year.toString() + "-" + (month + 1) + "-" + day
            birthdaySelector!!.text = date
        }

        // The picker always opens at January 1, 1990, since month 0 is January, not at the current
        // value.
        DatePickerDialog(context!!, mDateSetListener, 1990, 0, 1).show()
    }

    /**
     * Shows the map's keys, sorted without regard to case, in a list dialog and writes the picked
     * title into the given view; the values are used only later, in fillRequestForm.
     */
    private fun initSelectableTextView(selectableTextView: SelectableTextView, data: Map<String, String>, title: String) {
        // convert and sort data
        val names = data.keys.toTypedArray()
        names.sortWith(String.CASE_INSENSITIVE_ORDER)

        baseActivity?.showListDialog(title, names, object : MaterialDialog.ListCallback {
            override fun onSelection(dialog: MaterialDialog, itemView: View, which: Int, text: CharSequence) {
                selectableTextView.text = text.toString()
            }
        })
    }

    private fun initViews() {
        birthdaySelector!!.setOnClickListener(this)
        send!!.setOnClickListener(this)

        initValidators()

        // start with a single category selector
        categories = ArrayList()
        addCategorySelector()
    }

    private fun initValidators() {
        description!!.addValidator(EmptyValidator(getString(R.string.empty_adv_text)))
        fullName!!.addValidator(EmptyValidator(getString(R.string.empty_name)))

        // The regex validators fail on text that does not match the Android phone or email
        // pattern.
        phone!!.addValidator(RegexpValidator(getString(R.string.empty_phone), Patterns.PHONE.pattern()))
        email!!.addValidator(RegexpValidator(getString(R.string.empty_email), Patterns.EMAIL_ADDRESS.pattern()))
        position!!.addValidator(EmptyValidator(getString(R.string.empty_position)))
    }

    /**
     * Inflates one rubric row, tags it with its text view, adds it to the container and the list,
     * and wires its selection, add and remove buttons.
     */
    private fun addCategorySelector() {

        val categorySelector = activity!!.layoutInflater.inflate(R.layout.item_category_selector, null)

        val categorySelectorText = categorySelector.findViewById<SelectableTextView>(R.id.category_selector)
        val addButton = categorySelector.findViewById<View>(R.id.button_add)
        val removeButton = categorySelector.findViewById<View>(R.id.button_remove)
        categorySelector.tag = categorySelectorText

        categorySelectorText.addValidator(EmptyValidator(getString(R.string.empty_rubric)))
        selectorContainer!!.addView(categorySelector)
        categories.add(categorySelector)

        // Only when it is the only row is the remove button hidden here; the add handler re-shows
        // remove on all rows once there are two or more.
        if (categories.size == 1) {
            removeButton.visibility = View.GONE
        }

        categorySelectorText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The dialog choices come from the loaded form model each time it opens.
                initSelectableTextView(categorySelectorText, addingFormModel!!.categories, getString(R.string.rubric))
            }
        })

        removeButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // At least one row always remains. After a removal the count is below CAT_LIMIT,
                // so every add button is shown again, and if one row is left its remove button is
                // hidden.
                if (categories.size > 1) {
                    selectorContainer!!.removeView(categorySelector)
                    categories.remove(categorySelector)

                    if (categories.size == 1) {
                        for (item in categories) {
                            val itemRemoveButton = item.findViewById<View>(R.id.button_remove)
                            itemRemoveButton.visibility = View.GONE
                        }
                    }

                    for (item in categories) {
                        val itemAddButton = item.findViewById<View>(R.id.button_add)
                        itemAddButton.visibility = View.VISIBLE
                    }
                }
            }
        })

        addButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Example: with two rows, an add makes three, which equals CAT_LIMIT, so every add
                // button is hidden and every remove button is shown.
                if (categories.size < CAT_LIMIT) {
                    addCategorySelector()

                    if (categories.size == CAT_LIMIT) {
                        for (item in categories) {
                            val itemAddButton = item.findViewById<View>(R.id.button_add)
                            itemAddButton.visibility = View.GONE
                        }
                    }

                    for (item in categories) {
                        val itemRemoveButton = item.findViewById<View>(R.id.button_remove)
                        itemRemoveButton.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Otto subscriber for a single picked image; it is ignored when the fragment is detached.
     */
    @Subscribe
    fun onNewImageSelected(event: OnNewImageSelectedEvent) {
        if (!isAdded)
            return
        photoAdapter!!.addSinglePhoto(event.imagePath)
    }

    @Subscribe
    fun onFewImagesSelected(event: OnFewImagesSelectedEvent) {
        if (!isAdded)
            return
        // An empty selection does nothing; one image goes through the single-photo path as a
        // string, and several go to the adapter as a list.
        if (!event.selectedImagesList.isEmpty()) {
            if (event.selectedImagesList.size == 1) {
                photoAdapter!!.addSinglePhoto(event.selectedImagesList[0].toString())
            } else {
                photoAdapter!!.addPhotos(event.selectedImagesList)
            }
        }
    }
}
