/*
 * Runs the screen where a user submits a news item or an event, chosen by the OfferType passed in
 * the launching intent. Three text fields are validated, photos are gathered through
 * OfferPhotoAdapter, and one attachment is checked for extension and size and then loaded by the
 * FileLoader AsyncTask. All of these feed the shared requestForm: adapter callbacks add and remove
 * images, FileLoader sets the file, and fillRequestForm copies the text fields just before
 * sending. OfferSender then posts the form in the background and either closes the screen on
 * success or shows the server's validation messages.
 */
package com.quadelor.main.offer

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.framework.imagepicker.ImagePicker
import com.quadelor.main.framework.imagepicker.Sources
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.framework.validator.EmptyValidator
import com.quadelor.main.offer.OfferType.EVENT
import com.quadelor.main.offer.OfferType.NEWS
import com.quadelor.main.offer.adapter.OfferPhotoAdapter
import com.quadelor.main.offer.api.OfferRequest
import com.quadelor.main.offer.api.OfferResponse
import com.quadelor.main.offer.model.OfferFile
import com.quadelor.main.offer.model.OfferRequestForm
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.net.exceptions.CISValidationException
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.JsonParser
import com.rengwuxian.materialedittext.MaterialEditText
import com.rengwuxian.materialedittext.validation.METValidator
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException

class OfferActivity : CISBaseActivity() {

    @BindView(R.id.name_edit_text)
    lateinit var contactNameInput: MaterialEditText
    @BindView(R.id.feedback_edit_text)
    lateinit var contactsInput: MaterialEditText
    @BindView(R.id.text_edit_text)
    lateinit var textInput: MaterialEditText
    @BindView(R.id.add_file_container)
    lateinit var addFileContainer: View
    @BindView(R.id.license_label)
    lateinit var licenseLabel: TextView
    @BindView(R.id.photo_list)
    lateinit var photoList: RecyclerView
    @BindView(R.id.app_bar)
    lateinit var appBar: AppBarLayout
    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar
    @BindView(R.id.scroll_view)
    lateinit var scrollView: ScrollView
    @BindView(R.id.file_container)
    lateinit var addedFileContainer: View
    @BindView(R.id.file_name)
    lateinit var fileNameLabel: TextView
    @BindView(R.id.file_icon)
    lateinit var fileIcon: ImageView
    @BindView(R.id.file_layout)
    lateinit var fileLayout: View

    /**
     * Created in onCreate and then shared by the photo adapter callbacks, FileLoader,
     * fillRequestForm and OfferSender, which all dereference it with !! and so rely on onCreate
     * having run.
     */
    private var requestForm: OfferRequestForm? = null
    /**
     * Stays null when the intent has no EXTRA_TYPE; then getSection and getFaEvent return null,
     * getScreenName returns an empty string and initUI leaves the default title and hints.
     */
    private var type: OfferType? = null
    /**
     * Set by OfferSender.onPreExecute and dismissed by either of its finish callbacks.
     */
    private var progress: MaterialDialog? = null
    private var photoAdapter: OfferPhotoAdapter? = null
    /**
     * Allowed extensions from a string-array resource, matched case-sensitively against the text
     * after the last dot of the picked file's display name.
     */
    private lateinit var fileAvailableFormats: ArrayList<String>

    /**
     * Analytics section for the offer type; the screen name and the event in getFaEvent follow the
     * same NEWS/EVENT split.
     */
    override fun getSection(): FAManager.Section? {
        return when (type) {
            NEWS -> FAManager.Section.NEWS
            EVENT -> FAManager.Section.EVENTS
            else -> null
        }
    }

    override fun getScreenName(): String? {
        return when (type) {
            NEWS -> "Adding news"
            EVENT -> "Adding event"
            else -> ""
        }
    }

    private fun getFaEvent(): FAManager.Event? {
        return when (type) {
            NEWS -> FAManager.Event.ADD_NEWS
            EVENT -> FAManager.Event.ADD_EVENT
            else -> null
        }
    }

    /**
     * The local variable holds "some field failed", the opposite of the property. Every validate()
     * call runs, with no short-circuit, so each invalid field shows its own error. For example,
     * empty text with valid name and contacts sets the flag to true, the view scrolls to the top
     * and the property returns false.
     */
    private val isValid: Boolean
        get() {
            var isValid = !textInput.validate()
            if (!contactNameInput.validate()) isValid = true
            if (!contactsInput.validate()) isValid = true
            if (isValid) {
                scrollView.isSmoothScrollingEnabled = true
                scrollView.smoothScrollTo(0, 0)
            }
            return !isValid
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offer)
        injectViews()
        initToolbar(toolbar)
        UIController.colorizeToolbarActions(toolbar)
        if (intent != null && intent.hasExtra(EXTRA_TYPE)) {
            val extras = intent.extras
            // Reads the type through the bundle's untyped getter and casts it; a value of another
            // type would throw here.
            type = extras!![EXTRA_TYPE] as OfferType?
        }
        // The UI and validators are set up before the form exists; the form and format list must
        // exist before the user can pick photos or files.
        initUI()
        initPhotoList()
        initValidators()
        requestForm = OfferRequestForm()
        fileAvailableFormats = ArrayList()
        fileAvailableFormats.addAll(listOf(*resources.getStringArray(R.array.available_file_formats)))
        sendFAScreen()
    }

    private fun initUI() {
        licenseLabel.setOnClickListener { showRulesOfUsage() }
        when (type) {
            NEWS -> {
                setTitle(R.string.title_offer_news)
                textInput.hint = getString(R.string.hint_news_description)
                licenseLabel.text = getString(R.string.offers_news_license)
            }
            EVENT -> {
                setTitle(R.string.title_offer_event)
                textInput.hint = getString(R.string.hint_event_description)
                licenseLabel.text = getString(R.string.offers_event_license)
            }
            else -> {
            }
        }
    }

    private fun initValidators() {
        textInput.addValidator(EmptyValidator(getString(R.string.empty_adv_text)))
        contactsInput.addValidator(object : METValidator(getString(R.string.empty_contacts)) {
            override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {
                // Contacts must be non-empty and match, as a whole, either the platform phone
                // pattern or the email pattern.
                return !isEmpty && (Patterns.PHONE.matcher(text).matches() || Patterns.EMAIL_ADDRESS.matcher(text).matches())
            }
        })
        contactNameInput.addValidator(EmptyValidator(getString(R.string.empty_adv_name)))
    }

    /**
     * The layout manager is set on every call, but the adapter is created only once, so repeated
     * calls keep the photos already added.
     */
    protected fun initPhotoList() {
        photoList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        if (photoAdapter == null) {
            photoAdapter = OfferPhotoAdapter(this, object : OfferPhotoAdapter.OfferPhotoAdapterListener {
                override fun onShowSelectionFragment(title: Int) {
                    // Storage permission is asked for each time the picker is opened; if it is
                    // denied, only a toast is shown.
                    requestPermission(BaseActivity.Permission.WRITE_EXTERNAL_STORAGE) {
                        onGranted { onStartImageSelection() }
                        onDenied { showToast(getString(R.string.error_no_access)) }
                    }
                }

                override fun onImageLoaded(fileName: String, bitmap: Bitmap) {
                    // Images are keyed in the form by file name, and names that are null or empty
                    // are neither added nor removed.
                    if (fileName.isNotNullOrEmpty()) {
                        requestForm!!.addImage(fileName, bitmap)
                    }
                }

                override fun onImageRemoved(fileName: String) {
                    if (fileName.isNotNullOrEmpty()) {
                        requestForm!!.deleteImage(fileName)
                    }
                }
            }, photoList)
            photoAdapter!!.setHasStableIds(true)
            // The adapter is told to accept at most 20 images.
            photoAdapter!!.setImagesLimit(20)
            photoList.adapter = photoAdapter
        }
    }

    /**
     * The positive branch opens the gallery, with multi-select when isJellyBean is true and a
     * single pick otherwise; the negative branch opens the camera. Results come back through
     * onActivityResult.
     */
    private fun onStartImageSelection() {
        showAlert(getString(R.string.add_photo), getString(R.string.camera), getString(R.string.gallery), object : BaseView.OnAlertClickListener {
            override fun onClickPositive() {
                if (isJellyBean) {
                    ImagePicker.requestMultipleImages(this@OfferActivity)
                } else {
                    ImagePicker.requestImage(this@OfferActivity, Sources.GALLERY)
                }
            }

            override fun onClickNegative() {
                ImagePicker.requestImage(this@OfferActivity, Sources.CAMERA)
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @OnClick(R.id.send_button)
    fun onSendClick() {
        // Analytics are sent only after validation passes, and the form is filled before the
        // background task reads it.
        if (isValid) {
            faSender(getFaEvent()!!).send()
            fillRequestForm()
            executeAsync(OfferSender())
        }
    }

    @OnClick(R.id.add_file_button)
    fun onAddFileClick() {
        ImagePicker.requestFile(this)
    }

    @OnClick(R.id.delete_file_button)
    fun onDeleteFileClick() {
        // Clears the file from the form and brings back the add-file button.
        requestForm!!.removeFile()
        showFileAddContainer()
    }

    private fun showFileAddContainer() {
        fileLayout.visibility = View.GONE
        addFileContainer.visibility = View.VISIBLE
    }

    private fun showAddedFile(fileColorRes: Int) {
        addFileContainer.visibility = View.GONE
        fileLayout.visibility = View.VISIBLE
        // A colour resource of 0 falls back to the themed main background colour.
        addedFileContainer.setBackgroundColor(ContextCompat.getColor(this, if (fileColorRes == 0) themeColor(R.attr.mainBackgroundColor) else fileColorRes))
    }

    private fun setFileName(fileName: String) {
        fileNameLabel.text = fileName
    }

    private fun setFileIcon(iconRes: Int) {
        fileIcon.setImageDrawable(ContextCompat.getDrawable(this, iconRes))
    }

    /**
     * Empty fields are skipped, so the form keeps any earlier value for them; offerType is always
     * overwritten and requires a non-null type.
     */
    private fun fillRequestForm() {
        if (requestForm == null) return
        if (textInput != null) {
            if (textInput.text.isNotNullOrEmpty()) requestForm!!.text = textInput.text.toString()
        }
        if (contactNameInput != null) {
            if (contactNameInput.text.isNotNullOrEmpty()) requestForm!!.contactName = contactNameInput.text.toString()
        }
        if (contactsInput != null) {
            if (contactsInput.text.isNotNullOrEmpty()) requestForm!!.contacts = contactsInput.text.toString()
        }
        requestForm!!.offerType = type!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A single photo and a list of photos both go to the adapter, which reports each loaded
        // bitmap back through onImageLoaded. A file result goes to the format and size checks.
        if (requestCode == ImagePicker.REQUEST_CODE_SELECT_IMAGE) {
            if (resultCode == RESULT_OK && photoAdapter != null) {
                photoAdapter!!.addSinglePhoto(data!!.getParcelableExtra<Uri>(ImagePicker.RESULT_KEY))
            }
        } else if (requestCode == ImagePicker.REQUEST_CODE_SELECT_IMAGES) {
            if (resultCode == RESULT_OK && photoAdapter != null) {
                val imageUris = data!!.getParcelableArrayListExtra<Uri>(ImagePicker.RESULT_KEY)
                photoAdapter!!.addPhotos(imageUris!!)
            }
        } else if (requestCode == ImagePicker.REQUEST_CODE_SELECT_FILE) {
            if (resultCode == RESULT_OK) {
                val fileUri = data!!.getParcelableExtra<Uri?>(ImagePicker.RESULT_KEY)
                processSelectedFile(fileUri)
            }
        }
    }

    /**
     * The format check runs first and also rejects a null Uri. Then the size check runs; it may
     * throw FileNotFoundException, which is reported as a loading error. Only then is the file
     * read in the background.
     */
    private fun processSelectedFile(selectedFileUri: Uri?) {
        if (!isFileFormatValid(selectedFileUri)) {
            showToast(getString(R.string.error_file_format))
            return
        }
        try {
            if (isFileSizeValid(selectedFileUri!!)) {
                FileLoader().execute(selectedFileUri)
            } else {
                showToast(getString(R.string.error_file_size))
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            showToast(getString(R.string.error_file_loading))
        }
    }

    /**
     * The extension is taken from the content provider's display name, not the Uri path; for
     * example, "report.final.pdf" gives "pdf".
     */
    private fun isFileFormatValid(selectedFileUri: Uri?): Boolean {
        return if (selectedFileUri == null) {
            false
        } else fileAvailableFormats.contains(getFileExtension(getFileNameFromContentUri(selectedFileUri)))
    }

    @Throws(FileNotFoundException::class)
    private fun isFileSizeValid(selectedFileUri: Uri): Boolean {
        // The descriptor is opened only to read statSize and is closed by use right after.
        val fileDescriptor = contentResolver.openFileDescriptor(selectedFileUri, "r") ?: throw FileNotFoundException()
        val statSize = fileDescriptor.use { it.statSize }
        // A zero size, or the -1 that ParcelFileDescriptor reports when the size is unknown, is
        // treated like a missing file.
        if (statSize <= 0) throw FileNotFoundException()
        // Integer division rounds down to whole mebibytes, so the limit is strictly under 20 MiB:
        // 20,971,519 bytes gives 19 and passes, while 20,971,520 bytes gives 20 and is rejected.
        return statSize / 1024 / 1024 < 20
    }

    /**
     * Returns an empty string when the query returns no cursor.
     */
    private fun getFileNameFromContentUri(selectedUri: Uri): String {
        var fileName = ""
        val projection = arrayOf(OpenableColumns.DISPLAY_NAME)
        val cursor = contentResolver.query(selectedUri, projection, null, null, null)
        if (cursor != null) {
            cursor.moveToFirst()
            fileName = cursor.getString(cursor.getColumnIndex(projection[0]))
            cursor.close()
        }
        return fileName
    }

    /**
     * A name without a dot gives lastIndexOf of -1, so substring(0) returns the whole name; for
     * example, "notes" yields "notes".
     */
    fun getFileExtension(filename: String): String {
        if (filename.isEmpty()) {
            return ""
        }
        return filename.substring(filename.lastIndexOf(".") + 1)
    }

    /**
     * In onPreExecute it shows a white placeholder file row and clears the name, before the
     * reading starts. Any IOException in the background gives a null result, which onPostExecute
     * turns into a toast and the add-file button again. Both UI callbacks do nothing once the
     * activity is finishing.
     */
    private inner class FileLoader : AsyncTask<Uri?, Int?, OfferFile?>() {

        override fun onPreExecute() {
            if (isFinishing) return
            showAddedFile(R.color.white)
            setFileName("")
            setFileIcon(R.drawable.ic_attach_file)
        }

        override fun doInBackground(vararg params: Uri?): OfferFile? {
            val fileUri = params[0]
            var offerFile: OfferFile? = null
            try {
                // A null MIME type from the resolver is turned into an IOException, so the file is
                // dropped rather than stored without a type. The display name is queried twice,
                // once for the extension and once for the name.
                offerFile = OfferFile(fileUri!!, getFileExtension(getFileNameFromContentUri(fileUri)), readBytesFromFile(fileUri), contentResolver.getType(fileUri) ?: throw IOException(), getFileNameFromContentUri(fileUri))
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return offerFile
        }

        override fun onPostExecute(offerFile: OfferFile?) {
            if (isFinishing) return
            if (offerFile != null) {
                // Replaces any file already in the form; the row's colour and icon come from the
                // file's extension.
                requestForm!!.file = offerFile
                setFileName(offerFile.name)
                showAddedFile(offerFile.getColorResByExtension())
                setFileIcon(offerFile.getIconResByExtension())
            } else {
                showToast(getString(R.string.error_file_loading))
                showFileAddContainer()
            }
        }

        /**
         * Copies the whole stream into memory in 1024-byte chunks until read returns -1. If
         * openInputStream returns null, the result is an empty array.
         */
        @Throws(IOException::class)
        private fun readBytesFromFile(uri: Uri?): ByteArray {
            val inputStream = contentResolver.openInputStream(uri!!)
            val outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            var len: Int
            inputStream?.use {
                len = it.read(buffer)
                while (len != -1) {
                    outputStream.write(buffer, 0, len)
                    len = it.read(buffer)
                }
            }
            return outputStream.toByteArray()
        }
    }

    /**
     * Run through executeAsync: onPreExecute shows the progress dialog, runTaskBody sends the form
     * off the main thread, and one of the finish callbacks handles the outcome.
     */
    private inner class OfferSender : LoaderTaskCallback {
        override fun onPreExecute() {
            progress = showProgress(getString(R.string.sending))
        }

        override fun runTaskBody(): BaseApiResponse? {
            return OfferRequest(requestForm!!).executeRequest()
        }

        override fun onTaskFinish(response: BaseApiResponse) {
            if (isFinishing) return
            progress!!.dismiss()
            val offerResponse = response as OfferResponse
            if (offerResponse.result != null) {
                // Success is only a result string equal to "true", ignoring case. Any other result
                // just dismisses the progress dialog and leaves the screen open with no message.
                if ((offerResponse.result as String).equals("true", ignoreCase = true)) {
                    showToast(getString(if (type == NEWS) R.string.news_added_success else R.string.event_added_success))
                    finish()
                }
            }
        }

        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            if (isFinishing) return
            progress!!.dismiss()
            // Only a validation error code that carries a CISValidationException gets field
            // messages; every other failure shows the generic message for its code.
            if (errorCode == BaseApiResponse.ErrorCodes.VALIDATION_ERROR && e is CISValidationException) {
                val message = parseErrorResult(e)
                showAlert(message)
            } else {
                showAlert(getErrorMessage(errorCode))
            }
        }

        /**
         * Expects an error body shaped like {"response":{"errors":{field:[message,...]}}} and
         * joins every non-null message with ", ". For example, errors {"text":["Too
         * short"],"contacts":["Bad"]} gives the header, two newlines, then "Too short, Bad". The
         * final delete removes the trailing ", ", or, when no message was found, the header's two
         * newlines.
         */
        private fun parseErrorResult(e: Throwable): String {
            val result = StringBuilder()
            result.append(String.format("%s\n\n", getString(R.string.validation_error)))
            val parser = JsonParser()
            val jsonObject = parser.parse((e as CISValidationException).errorBody).asJsonObject
            if (AbstractParser.hasNotNull(jsonObject, "response")) {
                val jsonResponse = jsonObject["response"].asJsonObject
                if (AbstractParser.hasNotNull(jsonResponse, "errors")) {
                    val jsonErrors = jsonResponse["errors"]
                    for ((_, errors) in jsonErrors.asJsonObject.entrySet()) {
                        if (errors.isJsonNull) continue
                        for (error in errors.asJsonArray) {
                            if (error.isJsonNull) continue
                            result.append(error.asString).append(", ")
                        }
                    }
                }
            }
            result.delete(result.length - 2, result.length)
            return result.toString()
        }
    }

    companion object {
        /**
         * Intent key under which the caller puts the OfferType that onCreate reads.
         */
        val EXTRA_TYPE = "extra_type"
    }
}
