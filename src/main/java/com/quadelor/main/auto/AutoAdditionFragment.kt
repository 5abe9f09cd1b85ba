/*
 * Builds and submits a car advert form whose contents come from the server. When the view is
 * created, the listeners and validators are wired up and AddingFormLoader fetches an
 * AutoAddingFormModel. When that load succeeds, the option checkboxes, the publication period, the
 * payment services and the visibility of the optional fields are built from the model. Each
 * selector opens a list dialog filled from the model and stores only the chosen display text. On
 * send, the fields are validated and fillRequestForm turns that text back into ids on
 * mRequestForm. AddAdvertSender then posts the form. Photos reach mRequestForm separately, through
 * the photo adapter callbacks and the event-bus handlers. The click handlers read addingFormModel
 * with !!, so they rely on the form having loaded first.
 */
package com.quadelor.main.auto

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.auto.api.AutoAddAdvertRequest
import com.quadelor.main.auto.api.AutoAddAdvertResponse
import com.quadelor.main.auto.api.AutoAddingFormRequest
import com.quadelor.main.auto.api.AutoAddingFormResponse
import com.quadelor.main.auto.model.AutoAddAdvertRequestForm
import com.quadelor.main.auto.model.AutoAddingFormModel
import com.quadelor.main.board.adapter.BoardPhotoAdapter
import com.quadelor.main.board.viewholder.PaymentServiceViewHolder
import com.quadelor.main.common.events.OnFewImagesSelectedEvent
import com.quadelor.main.common.events.OnNewImageSelectedEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.activity.WebPaymentActivity
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.common.view.base.BaseFourStatesFragment
import com.quadelor.main.common.view.base.BaseView
import com.quadelor.main.common.view.base.CISBaseActivity
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.base.AbstractParser
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.framework.validator.EmptyValidator
import com.quadelor.main.repository.net.BaseApiResponse
import com.quadelor.main.repository.net.exceptions.CISValidationException
import com.quadelor.main.widget.SelectableTextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.rengwuxian.materialedittext.MaterialEditText
import com.rengwuxian.materialedittext.validation.RegexpValidator
import com.squareup.otto.Subscribe

/**
 * Keeps every form widget in a nullable field that onCreateView fills, and handles the clicks for
 * all selectors and the send button itself in onClick.
 */
@InjectContent(R.layout.fragment_auto_addition)
class AutoAdditionFragment : BaseFourStatesFragment(), View.OnClickListener {

    private var mOperationSelector: SelectableTextView? = null
    private var mTransportSelector: SelectableTextView? = null
    private var mMarkSelector: SelectableTextView? = null
    private var mModelSelector: SelectableTextView? = null
    private var mYearOfIssue: MaterialEditText? = null
    private var mPrice: MaterialEditText? = null
    private var mCurrencySelector: SelectableTextView? = null
    private var mGearboxSelector: SelectableTextView? = null
    private var mDescription: MaterialEditText? = null
    private var mName: MaterialEditText? = null
    private var mPhone: MaterialEditText? = null
    private var mEmail: MaterialEditText? = null
    private var mDontShowEmail: CheckBox? = null
    private var mWithoutAdvertising: CheckBox? = null
    private var mColorSelector: SelectableTextView? = null
    private var mFuelSelector: SelectableTextView? = null
    private var mNumberOfDoors: MaterialEditText? = null
    private var mBodyTypeSelector: SelectableTextView? = null
    private var mDriveTypeSelector: SelectableTextView? = null
    private var mSteeringTypeSelector: SelectableTextView? = null
    private var mMileage: MaterialEditText? = null
    private var mEngineCapacity: MaterialEditText? = null
    private var mEnginePower: MaterialEditText? = null
    /**
     * Parent into which initAdditionalOptions adds one checkbox per key of the model's options
     * map.
     */
    private var mAdditionalOptionsContainer: LinearLayout? = null
    private var mPeriodSelector: SelectableTextView? = null
    /**
     * Stays null when the model has no options; otherwise holds the created checkboxes, whose text
     * is the options key that additionalOptions later looks up.
     */
    private var mOptions: MutableList<CheckBox?>? = null

    /**
     * These containers are hidden by checkUIVisibility when the matching model list is null or
     * empty; the gearbox container's visibility also decides whether the gearbox validator runs.
     */
    private var mColorContainer: FrameLayout? = null
    private var mFuelContainer: FrameLayout? = null
    private var mBodyContainer: FrameLayout? = null
    private var mDriveContainer: FrameLayout? = null
    private var mSteeringContainer: FrameLayout? = null
    private var mGearboxContainer: FrameLayout? = null

    private var mScrollView: ScrollView? = null
    /**
     * Created in onCreate; images are added and removed here as soon as the photo adapter reports
     * them, while the field values are copied in only at send time.
     */
    private var mRequestForm: AutoAddAdvertRequestForm? = null
    private var mSend: Button? = null
    /**
     * Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT; the same object is re-margined and
     * reapplied on every configuration change.
     */
    private val marginLayoutParams = ConstraintLayout.LayoutParams(-1, -2)

	/**
	 * Null until AddingFormLoader succeeds; the selectors, the send path and the payment code all
	 * read it with !!.
	 */
	private var addingFormModel: AutoAddingFormModel? = null

    private var mPhotoList: RecyclerView? = null
    private var mPhotoAdapter: BoardPhotoAdapter? = null

    private var mListener: AutoAdditionalFragmentInteraction? = null

    /**
     * One holder per payment service, rebuilt by fillPaymentsUI and read for the total price, the
     * advertising check and the payment types in the request.
     */
    private val mViewHolders = ArrayList<PaymentServiceViewHolder>()
    private var mPaymentServiceRootContainer: View? = null
    private var mPaymentServiceContainer: LinearLayout? = null
    private var mTotalPriceTitle: TextView? = null

    override fun getSection(): FAManager.Section = FAManager.Section.AUTO

	override fun getScreenName(): String = "Adding ad"

    /**
     * Runs every validator without short-circuiting, so each failing field shows its own error
     * message at the same time, rather than only the first one.
     */
    private val isValid: Boolean
        get() {
            var isError = false
            if (!mDescription!!.validate()) isError = true
            if (!mName!!.validate()) isError = true
            if (!mCurrencySelector!!.validate()) isError = true
            if (!mPhone!!.validate()) isError = true
            if (!mEmail!!.validate()) isError = true
            // The period selector is shown only when the model has publication periods, so a
            // hidden selector is not required.
            if (mPeriodSelector!!.isVisible && !mPeriodSelector!!.validate()) isError = true
            if (!mModelSelector!!.validate()) isError = true
            if (!mMarkSelector!!.validate()) isError = true
            if (!mYearOfIssue!!.validate()) isError = true
            if (!mPrice!!.validate()) isError = true
            // A hidden gearbox container means the model had no gearboxes, so an empty gearbox
            // selection is accepted.
            if (mGearboxContainer!!.isVisible && !mGearboxSelector!!.validate()) isError = true
            if (!mOperationSelector!!.validate()) isError = true
            if (!mTransportSelector!!.validate()) isError = true
            // Scrolls back to the top so the user sees the errors, most of which sit on the upper
            // fields.
            if (isError) {
                mScrollView!!.setSmoothScrollingEnabled(true)
                mScrollView!!.smoothScrollTo(0, 0)
            }

            return !isError
        }

	/**
	 * When the model offers available paid services, the user must either tick "without
	 * advertising" or check at least one service; without such services this is always true. For
	 * example, with two holders both unchecked and the box unticked, it gives false and shows the
	 * alert.
	 */
	private val isAdvertisingSelected: Boolean
		get() {
			var isAdvertisingSet = true
			if (addingFormModel!!.paymentService != null
				&& addingFormModel!!.paymentService!!.hasAvailableServices()) {
				var isServiceChecked = false
				for (holder in mViewHolders) {
					// Non-short-circuit or; the loop keeps going after a checked holder, but the
					// result is the same.
					isServiceChecked = isServiceChecked or holder.isChecked
				}
				isAdvertisingSet = mWithoutAdvertising!!.isChecked or isServiceChecked
			}

			if (!isAdvertisingSet) {
				showAlert(getString(R.string.advertising_not_selected))
			}

			return isAdvertisingSet
		}

    /**
     * Maps each checked checkbox label back to its value in the options map; a label with no entry
     * is skipped.
     */
    private val additionalOptions: List<String>
        get() {
            val result = ArrayList<String>()
            // No checkboxes are created when the form has no additional options
            val options = mOptions ?: return result
            for (box in options) {
                if (box!!.isChecked) {
                    // The checkbox text is a CharSequence key that was set from the same map's
                    // keys in initAdditionalOptions.
                    val option = addingFormModel!!.options!![box.text]
                    if (option != null) {
                        result.add(option)
                    }
                }
            }
            return result
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Built before any view exists so that the image callbacks from the photo adapter always
        // have a form to write into.
        mRequestForm = AutoAddAdvertRequestForm.create(authSettings)

        sendFAScreen()
    }

    /**
     * The host is kept as listener only if it implements AutoAdditionalFragmentInteraction;
     * otherwise mListener stays null and photo-selection requests are dropped.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)

        if (activity is AutoAdditionalFragmentInteraction) {
            mListener = activity
        }
    }

    /**
     * Binds every widget field from the view returned by the base class; if that view is null,
     * nothing is bound.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            mScrollView = view.findViewById<ScrollView>(R.id.scroll_view)
            mOperationSelector = view.findViewById<SelectableTextView>(R.id.operation_selector)
            mTransportSelector = view.findViewById<SelectableTextView>(R.id.transport_selector)
            mMarkSelector = view.findViewById<SelectableTextView>(R.id.mark_selector)
            mModelSelector = view.findViewById<SelectableTextView>(R.id.model_selector)
            mColorSelector = view.findViewById<SelectableTextView>(R.id.color_selector)
            mColorContainer = view.findViewById<FrameLayout>(R.id.color_container)
            mFuelSelector = view.findViewById<SelectableTextView>(R.id.fuel_selector)
            mFuelContainer = view.findViewById<FrameLayout>(R.id.fuel_container)
            mNumberOfDoors = view.findViewById<MaterialEditText>(R.id.number_of_doors)
            mBodyTypeSelector = view.findViewById<SelectableTextView>(R.id.body_type)
            mBodyContainer = view.findViewById<FrameLayout>(R.id.body_container)
            mDriveTypeSelector = view.findViewById<SelectableTextView>(R.id.drive_type)
            mDriveContainer = view.findViewById<FrameLayout>(R.id.drive_container)
            mYearOfIssue = view.findViewById<MaterialEditText>(R.id.year_of_issue)
            mMileage = view.findViewById<MaterialEditText>(R.id.mileage)
            mPrice = view.findViewById<MaterialEditText>(R.id.price)
            mCurrencySelector = view.findViewById<SelectableTextView>(R.id.currency)
            mDescription = view.findViewById<MaterialEditText>(R.id.description)
            mSteeringTypeSelector = view.findViewById<SelectableTextView>(R.id.steering_type)
            mSteeringContainer = view.findViewById<FrameLayout>(R.id.steering_container)
            mGearboxSelector = view.findViewById<SelectableTextView>(R.id.transmission)
            mGearboxContainer = view.findViewById<FrameLayout>(R.id.transmission_container)
            mEngineCapacity = view.findViewById<MaterialEditText>(R.id.engine_capacity)
            mEnginePower = view.findViewById<MaterialEditText>(R.id.engine_power)
            mAdditionalOptionsContainer = view.findViewById<LinearLayout>(R.id.additional_options_container)
            mName = view.findViewById<MaterialEditText>(R.id.name)
            mPhone = view.findViewById<MaterialEditText>(R.id.telephone)
            mEmail = view.findViewById<MaterialEditText>(R.id.email)
            mDontShowEmail = view.findViewById<CheckBox>(R.id.dont_show_email)
            mWithoutAdvertising = view.findViewById<CheckBox>(R.id.without_advertising)
            mSend = view.findViewById<Button>(R.id.btn_send)

            mPeriodSelector = view.findViewById<SelectableTextView>(R.id.publication_period_selector)

            mPhotoList = view.findViewById<RecyclerView>(R.id.photo_list)

            mPaymentServiceRootContainer = view.findViewById<View>(R.id.payment_service_root_container)
            mPaymentServiceContainer = view.findViewById<LinearLayout>(R.id.payment_service_container)
            mTotalPriceTitle = view.findViewById<TextView>(R.id.total_price_title)
        }

        return view
    }

    /**
     * Listeners and validators are set up before the form loads; the model-dependent parts are
     * built later in AddingFormLoader.onTaskFinish.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        enableToolbar(true, false)
        activity!!.setTitle(R.string.additional_title)

        initViews()
        initPhotoList()
        executeAsync(AddingFormLoader())
    }

    /**
     * Applies R.dimen.filter_padding as left and right margin (top and bottom 0) to the scroll
     * view, reading the dimension again for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val padding = resources.getDimensionPixelSize(R.dimen.filter_padding)
        marginLayoutParams.setMargins(padding, 0, padding, 0)
        mScrollView!!.layoutParams = marginLayoutParams
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button closes the host activity; the event is still passed on to the
        // superclass.
        if (item.itemId == android.R.id.home) {
            if (isAdded) activity!!.finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Reloads the form description after a failed load.
     */
    override fun onRetryClick() {
        executeAsync(AddingFormLoader())
    }

    /**
     * Selectors backed by maps show sorted keys, while operation and transport show their names in
     * model order; the ids are resolved later in fillRequestForm.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mark_selector -> initMarkSelector(addingFormModel!!.marks!!, getString(R.string.mark))
            // Passes the nullable marks list; initModelSelector refuses to open until a mark has
            // been chosen.
            R.id.model_selector -> initModelSelector(addingFormModel!!.marks, getString(R.string.model))
            R.id.currency -> initSelectableTextView(mCurrencySelector!!,
	            addingFormModel!!.currency!!, getString(R.string.select_currency))
            R.id.transmission -> initSelectableTextView(mGearboxSelector!!,
	            addingFormModel!!.gearboxes!!, getString(R.string.transmission))
            R.id.color_selector -> initSelectableTextView(mColorSelector!!,
	            addingFormModel!!.colors!!, getString(R.string.color))
            R.id.fuel_selector -> initSelectableTextView(mFuelSelector!!,
	            addingFormModel!!.fuels!!, getString(R.string.fuel))
            R.id.body_type -> initSelectableTextView(mBodyTypeSelector!!,
	            addingFormModel!!.bodyTypes!!, getString(R.string.body_type))
            R.id.drive_type -> initSelectableTextView(mDriveTypeSelector!!,
	            addingFormModel!!.driveTypes!!, getString(R.string.drive_type))
            R.id.steering_type -> initSelectableTextView(mSteeringTypeSelector!!,
	            addingFormModel!!.steeringTypes!!, getString(R.string.steering_type))
            R.id.publication_period_selector -> initSelectableTextView(mPeriodSelector!!,
	            addingFormModel!!.publicationPeriod!!, getString(R.string.publication_period))
            R.id.operation_selector -> initSelectableTextView(mOperationSelector!!,
	            addingFormModel!!.operationType!!.map { it.name }, getString(R.string.auto_ad_operation_type))
            R.id.transport_selector -> initSelectableTextView(mTransportSelector!!,
	            addingFormModel!!.transportType!!.map { it.name }, getString(R.string.auto_ad_transport_type))
            // && short-circuits, so the advertising alert appears only after every field passes
            // validation, and the form is filled and sent only when both checks pass.
            R.id.btn_send -> if (isValid && isAdvertisingSelected) {
                fillRequestForm()
                executeAsync(AddAdvertSender())
            }
        }
    }

    /**
     * Registers this fragment as click handler for every selector and for send, then attaches the
     * validators.
     */
    private fun initViews() {
        mTransportSelector!!.setOnClickListener(this)

        mOperationSelector!!.setOnClickListener(this)
        mMarkSelector!!.setOnClickListener(this)
        mModelSelector!!.setOnClickListener(this)
        mCurrencySelector!!.setOnClickListener(this)
        mColorSelector!!.setOnClickListener(this)
        mFuelSelector!!.setOnClickListener(this)
        mBodyTypeSelector!!.setOnClickListener(this)
        mDriveTypeSelector!!.setOnClickListener(this)
        mSteeringTypeSelector!!.setOnClickListener(this)
        mGearboxSelector!!.setOnClickListener(this)
        mSend!!.setOnClickListener(this)
        mPeriodSelector!!.setOnClickListener(this)

        initValidators()

        // Ticking "without advertising" unchecks every payment service; the holder callback in
        // fillPaymentsUI does the reverse, so the two choices exclude each other.
        mWithoutAdvertising!!.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                for (holder in mViewHolders) {
                    holder.isChecked = false
                }
            }
        }
    }

    /**
     * Only hides containers; nothing in this class shows them again, so a field hidden once stays
     * hidden for the life of the view.
     */
    private fun checkUIVisibility() {
        if (addingFormModel == null) {
            return
        }

        if (addingFormModel!!.colors == null || addingFormModel!!.colors!!.isEmpty()) {
            UIController.hideView(mColorContainer)
        }

        if (addingFormModel!!.fuels == null || addingFormModel!!.fuels!!.isEmpty()) {
            UIController.hideView(mFuelContainer)
        }

        if (addingFormModel!!.bodyTypes == null || addingFormModel!!.bodyTypes!!.isEmpty()) {
            UIController.hideView(mBodyContainer)
        }

        if (addingFormModel!!.driveTypes == null || addingFormModel!!.driveTypes!!.isEmpty()) {
            UIController.hideView(mDriveContainer)
        }

        if (addingFormModel!!.steeringTypes == null || addingFormModel!!.steeringTypes!!.isEmpty()) {
            UIController.hideView(mSteeringContainer)
        }

        if (addingFormModel!!.gearboxes == null || addingFormModel!!.gearboxes!!.isEmpty()) {
            UIController.hideView(mGearboxContainer)
        }
    }

    /**
     * Phone and email are checked against the Android Patterns regexes, the other fields only for
     * emptiness. Doors, mileage, engine, color, fuel, body, drive and steering have no validator
     * and are optional.
     */
    private fun initValidators() {
        mDescription!!.addValidator(EmptyValidator(getString(R.string.empty_adv_text)))
        mName!!.addValidator(EmptyValidator(getString(R.string.empty_adv_name)))
        mCurrencySelector!!.addValidator(EmptyValidator(getString(R.string.empty_currency)))
        mPhone!!.addValidator(RegexpValidator(getString(R.string.empty_phone), Patterns.PHONE.pattern()))
        mEmail!!.addValidator(RegexpValidator(getString(R.string.empty_email), Patterns.EMAIL_ADDRESS.pattern()))
        mPeriodSelector!!.addValidator(EmptyValidator(getString(R.string.select_period)))
        mModelSelector!!.addValidator(EmptyValidator(getString(R.string.empty_model)))
        mMarkSelector!!.addValidator(EmptyValidator(getString(R.string.empty_mark)))
        mYearOfIssue!!.addValidator(EmptyValidator(getString(R.string.empty_year)))
        mPrice!!.addValidator(EmptyValidator(getString(R.string.empty_price)))
        mGearboxSelector!!.addValidator(EmptyValidator(getString(R.string.empty_gearbox)))
        mOperationSelector!!.addValidator(EmptyValidator(getString(R.string.auto_ad_choose_operation)))
        mTransportSelector!!.addValidator(EmptyValidator(getString(R.string.auto_ad_choose_transport_type)))
    }

    /**
     * Hides the whole options block when the model has no options; otherwise adds one tinted
     * checkbox per key, in the map's iteration order.
     */
    private fun initAdditionalOptions() {
		if (addingFormModel!!.options == null || addingFormModel!!.options!!.isEmpty()) {
            mAdditionalOptionsContainer!!.visibility = View.GONE
        } else {
			val params = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			)
			// setMargins takes raw pixels, so this left indent is 25 px at any screen density.
			params.setMargins(25, 0, 0, 0)

			mOptions = ArrayList<CheckBox?>()

			for (s in addingFormModel!!.options!!.keys) {
				val box = CheckBox(context)
				box.text = s
				box.setTextColor(themeColor(R.attr.textMainColor))

				// Below API 21 the tint must go through CompoundButtonCompat; from 21 the
				// framework setter is used directly.
				if (Build.VERSION.SDK_INT < 21) {
					CompoundButtonCompat.setButtonTintList(
						box, ColorStateList.valueOf(
							themeColor(
								R.attr.textMainColor
							)
						)
					)
				} else {
					box.buttonTintList =
						ColorStateList.valueOf(themeColor(R.attr.textMainColor))
				}

				// buttonTintMode exists only from API 21, so older devices keep the default blend
				// mode.
				if (Build.VERSION.SDK_INT >= 21) {
					box.buttonTintMode = PorterDuff.Mode.SRC_ATOP
				}

				mAdditionalOptionsContainer!!.addView(box, params)
				mOptions!!.add(box)
			}
        }
    }

    /**
     * Shows the period selector only when the model has periods. When withSinglePublicationPeriod
     * is true, the first key in the period map's iteration order is prefilled; otherwise the text
     * is cleared so the validator forces a choice.
     */
    private fun initPeriodSelector() {
        if (addingFormModel!!.withPublicationPeriod()) {
            showView(mPeriodSelector!!)
            if (addingFormModel!!.withSinglePublicationPeriod()) {
                mPeriodSelector!!.text =
	                ArrayList<String>(addingFormModel!!.publicationPeriod!!.keys)[0]
            } else {
                mPeriodSelector!!.text = ""
            }
        } else {
            hideView(mPeriodSelector)
        }
    }

    /**
     * Shows the map keys sorted case-insensitively and stores the chosen key as text; the mapped
     * value is looked up by that text in fillRequestForm. For example, keys "bmw", "Audi" and
     * "Citroen" are listed as Audi, bmw, Citroen.
     */
    private fun initSelectableTextView(sourceView: SelectableTextView, data: Map<String, String>, title: String) {
        val keySet = data.keys
        val keySetArray = keySet.toTypedArray()
        keySetArray.sortWith(String.CASE_INSENSITIVE_ORDER)

        baseActivity?.showListDialog(title, keySetArray, MaterialDialog.ListCallback {
                _, _, _, text -> sourceView.text = text.toString()
        })
    }

    /**
     * List variant: items appear in the given order, unsorted, and the chosen item's text is
     * stored.
     */
    private fun initSelectableTextView(sourceView: SelectableTextView, data: List<String>, title: String) {
        baseActivity?.showListDialog(title, data, MaterialDialog.ListCallback {
                _, _, _, text -> sourceView.text = text.toString()
        })
    }

    /**
     * Needs a chosen mark and lists only that mark's models, found by exact name match, sorted
     * case-insensitively; with no mark it shows a toast and returns.
     */
    private fun initModelSelector(data: List<AutoAddingFormModel.Mark>?, title: String) {
        val markName = mMarkSelector!!.text
        if (markName == null || markName.length == 0) {
            showToast(getString(R.string.empty_mark))
            return
        } else {
            val mark = data!!.find { it.name == markName }!!
            val models = mark.models
            val keySetArray = models.map { it.name }.toTypedArray()

            keySetArray.sortWith(String.CASE_INSENSITIVE_ORDER)
            baseActivity?.showListDialog(title, keySetArray, MaterialDialog.ListCallback {
                    _, _, _, text -> mModelSelector!!.text = text.toString()
            })
        }
    }

	/**
	 * Choosing a mark also clears the model, because models belong to a mark and fillRequestForm
	 * looks up the model only within the chosen mark.
	 */
	private fun initMarkSelector(data: List<AutoAddingFormModel.Mark>, title: String) {
		val keySetArray = data
			.map { it.name }
			.toTypedArray()

		keySetArray.sortWith(String.CASE_INSENSITIVE_ORDER)
		baseActivity?.showListDialog(title, keySetArray, MaterialDialog.ListCallback {
			_, _, _, text ->
				mMarkSelector!!.text = text.toString()
				mModelSelector!!.text = ""
		})
	}

    /**
     * Turns each selector's display text into the server id through the model maps. Selectors
     * whose data was absent resolve to null through ?.get, and the free-text fields are copied as
     * strings.
     */
    private fun fillRequestForm() {
        // Takes the id of the first operation or transport whose name equals the selected text, or
        // null when none matches.
        mRequestForm!!.operationType = addingFormModel?.operationType
            ?.find { it.name == mOperationSelector?.text }?.id
        mRequestForm!!.transportType = addingFormModel?.transportType
            ?.find { it.name == mTransportSelector?.text }?.id
        mRequestForm!!.captcha = addingFormModel!!.captchaId
        mRequestForm!!.sessionId = addingFormModel!!.sessionId
        // Null when the model has no periods or the selected text is not a key of the period map.
        mRequestForm!!.publicationPeriod = addingFormModel!!.publicationPeriod?.get(mPeriodSelector!!.text)
        val mark = addingFormModel!!
            .marks.find { it.name == mMarkSelector?.text }
        // The !! relies on isValid having required a mark and on the mark text coming from the
        // same marks list.
        mRequestForm!!.markId = mark!!.id
        // The model id is sent as a string; it is null when no model of this mark has the selected
        // name.
        mRequestForm!!.modelId = mark.models.find { it.name == mModelSelector!!.text }?.id?.toString()
        mRequestForm!!.year = mYearOfIssue!!.text!!.toString()
        mRequestForm!!.price = mPrice!!.text!!.toString()
        mRequestForm!!.currencyId = addingFormModel!!.currency!![mCurrencySelector!!.text]
        mRequestForm!!.gearbox = addingFormModel!!.gearboxes?.get(mGearboxSelector!!.text)
        mRequestForm!!.description = mDescription!!.text!!.toString()
        mRequestForm!!.contact = mName!!.text!!.toString()
        mRequestForm!!.phone = mPhone!!.text!!.toString()
        mRequestForm!!.email = mEmail!!.text!!.toString()
        mRequestForm!!.colorId = addingFormModel!!.colors?.get(mColorSelector!!.text)
        mRequestForm!!.fuel = addingFormModel!!.fuels?.get(mFuelSelector!!.text)
        mRequestForm!!.doors = mNumberOfDoors!!.text!!.toString()
        mRequestForm!!.bodyType = addingFormModel!!.bodyTypes?.get(mBodyTypeSelector!!.text)
        mRequestForm!!.driveType = addingFormModel!!.driveTypes?.get(mDriveTypeSelector!!.text)
        mRequestForm!!.mileage = mMileage!!.text!!.toString()
        mRequestForm!!.engineCapacity = mEngineCapacity!!.text!!.toString()
        mRequestForm!!.enginePower = mEnginePower!!.text!!.toString()
        // The server receives "1" when the email is to be hidden and "0" otherwise.
        mRequestForm!!.hiddenEmail = boolToString(mDontShowEmail!!.isChecked)
        mRequestForm!!.additionalOptions = additionalOptions.toMutableList()
        mRequestForm!!.steeringType = addingFormModel!!.steeringTypes?.get(mSteeringTypeSelector!!.text)
	    // Runs before the loop below, which adds one payment entry per checked service with its
	    // chosen tariff id.
	    mRequestForm!!.preparePaymentMap()

        for (holder in mViewHolders) {
            if (holder.isChecked) {
                mRequestForm!!.addPaymentType(holder.adsService!!, holder.selectedTariff!!.id)
            }
        }
    }

    /**
     * Hides the whole payment block when there is no payment service or none is available;
     * otherwise shows it and builds one row per service.
     */
    fun initPaymentUI() {
        if (addingFormModel!!.paymentService == null || !addingFormModel!!.paymentService!!.hasAvailableServices()) {
            hideView(mPaymentServiceRootContainer)
            return
        }

        showView(mPaymentServiceRootContainer!!)
        fillPaymentsUI()
    }

    /**
     * Resets the total to 0.0 in the service currency, and removes the old rows and holders first
     * so that a rebuild does not duplicate them.
     */
    private fun fillPaymentsUI() {
        mTotalPriceTitle!!.text = getString(
	        R.string.payment_price_with_currency_mask, 0.0,
	        addingFormModel!!.paymentService!!.currency
        )

        mPaymentServiceContainer!!.removeAllViews()
        mViewHolders.clear()

        for (service in addingFormModel!!.paymentService!!.serviceList) {
            // Each row's callback recalculates the total and, when a service becomes checked,
            // unticks "without advertising".
            val holder = PaymentServiceViewHolder(baseActivity!! as BaseActivity,
	            addingFormModel!!.paymentService!!.currency,
	            PaymentServiceViewHolder.Companion.OnCheckedStateChangeCallback {
		            calcTotalPrice()

		            if (it) {
			            mWithoutAdvertising!!.isChecked = false
		            }
	            })
            mViewHolders.add(holder)
            mPaymentServiceContainer!!.addView(holder.bind(service))
        }
    }

    /**
     * Sums the price of the selected tariff of each checked holder and formats it with the service
     * currency. For example, checked tariffs of 2.5 and 4.0 show a total of 6.5.
     */
    private fun calcTotalPrice() {
        var totalPrice = 0.0
        for (holder in mViewHolders) {
            if (holder.isChecked) {
	            totalPrice += holder.selectedTariff!!.price
            }
        }
        mTotalPriceTitle!!.text = getString(
	        R.string.payment_price_with_currency_mask, totalPrice,
	        addingFormModel!!.paymentService!!.currency)
    }

    /**
     * Lays the photos out horizontally. The adapter is created only once and reused when the view
     * is rebuilt, so photos already picked are kept.
     */
    private fun initPhotoList() {
        mPhotoList!!.layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false)

        if (mPhotoAdapter == null) {
            mPhotoAdapter = BoardPhotoAdapter(
	            activity!!,
	            object : BoardPhotoAdapter.BoardPhotoAdapterListener {
		            override fun onShowSelectionFragment(@StringRes messageResId: Int) {
			            if (mListener != null) {
				            mListener!!.onShowSelectionFragment(getString(messageResId))
			            }
		            }

		            // Every loaded image is stored on the request form under its hash; empty
		            // hashes are ignored.
		            override fun onImageLoaded(imageHash: String, imageBitmap: Bitmap) {
			            if (imageHash.isNotNullOrEmpty()) {
				            mRequestForm!!.addImage(imageHash, imageBitmap)
			            }
		            }

		            // Removes the image with that hash from the request form, so the photos sent
		            // match the photos shown.
		            override fun onImageRemoved(imageHash: String) {
			            if (imageHash.isNotNullOrEmpty()) {
				            mRequestForm!!.deleteImage(imageHash)
			            }
		            }
	            },
	            mPhotoList)
            mPhotoAdapter!!.setHasStableIds(true)
        }
        mPhotoList!!.adapter = mPhotoAdapter
    }

    /**
     * Event-bus handler for a single picked image; ignored while the fragment is not added.
     */
    @Subscribe
    fun onNewImageSelected(event: OnNewImageSelectedEvent) {
        if (!isAdded) {
            return
        }

        mPhotoAdapter!!.addSinglePhoto(event.imagePath)
    }

    @Subscribe
    fun onFewImagesSelected(event: OnFewImagesSelectedEvent) {
        if (!isAdded) {
            return
        }

        // An empty selection does nothing; a single item is converted with toString and added as
        // one photo, and several items go through addPhotos.
        if (event.selectedImagesList.isEmpty()) {
            return
        }

        if (event.selectedImagesList.size == 1) {
	        mPhotoAdapter!!.addSinglePhoto(event.selectedImagesList[0].toString())
        } else {
	        mPhotoAdapter!!.addPhotos(event.selectedImagesList)
        }
    }

    /**
     * Encodes a flag as the string "1" or "0", as the request form expects.
     */
    private fun boolToString(value: Boolean): String {
        return if (value) "1" else "0"
    }

    /**
     * Loads the form description. onTaskFinish builds the model-dependent UI in a fixed order and
     * then shows the content; the isAdded checks drop results that arrive after the fragment has
     * been detached.
     */
    private inner class AddingFormLoader : LoaderTaskCallback {

        override fun runTaskBody(): BaseApiResponse {
            return AutoAddingFormRequest().executeRequest()
        }

        override fun onTaskFinish(response: BaseApiResponse) {
            if (!isAdded) return

            // The cast assumes that AutoAddingFormRequest always returns an
            // AutoAddingFormResponse.
            addingFormModel = (response as AutoAddingFormResponse).result

            initAdditionalOptions()
            initPeriodSelector()
            initPaymentUI()
            checkUIVisibility()
            showContent()
        }

        /**
         * A failed load shows the error state, from which onRetryClick can start the load again.
         */
        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            if (!isAdded) return

            showError(getErrorMessage(errorCode))
        }

        override fun onPreExecute() {}

    }

    /**
     * Sends the filled mRequestForm. A progress dialog is shown in onPreExecute and dismissed in
     * both finish paths.
     */
    private inner class AddAdvertSender : LoaderTaskCallback {

        private var mProgress: MaterialDialog? = null

        override fun onPreExecute() {
            mProgress = baseActivity!!.showProgress(getString(R.string.sending))
        }

        override fun runTaskBody(): BaseApiResponse {
	        return AutoAddAdvertRequest(mRequestForm!!).executeRequest()
        }

        /**
         * The analytics event is sent before the result is checked. A null or unsuccessful result
         * returns silently and leaves the form open; a paid advert opens the web payment screen,
         * and a free one shows a toast; both then finish the activity.
         */
        override fun onTaskFinish(response: BaseApiResponse) {
            mProgress!!.dismiss()
	        faSender(FAManager.Event.ADD_AUTO).send()

	        val addAdvertResponse = response as AutoAddAdvertResponse

            if (addAdvertResponse.result == null) {
                return
            }

	        val boardAddedMessage = addAdvertResponse.result!!

	        if (!boardAddedMessage.isSuccess) {
                return
            }

            if (boardAddedMessage.isPaidAdvert) {
                val paymentIntent = Intent(getActivity(), WebPaymentActivity::class.java)
                // The extra carries the displayed total text, formatted with its currency, not a
                // number.
                paymentIntent.putExtra("extra_payment_sum", mTotalPriceTitle!!.text)
                paymentIntent.putExtras(boardAddedMessage.toPaymentBundle())
                startActivity(paymentIntent)

                activity!!.finish()
            } else {
                showToast(getString(R.string.board_success))
                activity!!.finish()
            }
        }

        override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
            mProgress!!.dismiss()
            // Server-side validation errors are listed in an alert so the user can fix the form;
            // any other failure shows the error state.
            if (e is CISValidationException) {
                showAlert(processValidationError(e))
            } else {
                showError(getErrorMessage(errorCode))
            }
        }

        /**
         * Reads JSON shaped as {"response":{"errors":{field:[messages]}}} and joins all the
         * messages, each followed by a newline. For example, {"price":["Too low"],"phone":["Bad"]}
         * as errors gives "Too low\nBad\n". A missing or null response or errors object gives "".
         */
        private fun processValidationError(e: CISValidationException): String {
            val result = StringBuilder()
            val errorBody = e.errorBody
            val parser = JsonParser()
            val responseObject = parser.parse(errorBody).asJsonObject
            if (!AbstractParser.hasNotNull(responseObject, "response")) {
                return ""
            }

            val globalError = responseObject.get("response").asJsonObject
            if (!AbstractParser.hasNotNull(globalError, TAG_ERRORS)) {
                return ""
            }

            val errors = globalError.getAsJsonObject(TAG_ERRORS)

            for (entry in errors.entrySet()) {
                val messages = entry.value.asJsonArray
                for (i in 0 until messages.size()) {
                    result.append(messages.get(i).asString).append("\n")
                }
            }

            return result.toString()
        }

        /**
         * True only when the tag exists and its value is not a JSON null.
         */
        protected fun hasNotNull(`object`: JsonObject, tag: String): Boolean {
            return `object`.has(tag) && !`object`.get(tag).isJsonNull
        }

    }

    /**
     * Implemented by the host activity so the photo adapter can ask it to open an image selection
     * screen with a given title.
     */
    interface AutoAdditionalFragmentInteraction {

        fun onShowSelectionFragment(selectionTitle: String)

    }

    companion object {

        /**
         * Creates the fragment with no arguments; all of its data comes from the server load.
         */
        fun newInstance(): AutoAdditionFragment {
            return AutoAdditionFragment()
        }

        /**
         * Key of the per-field error object inside the "response" object of a validation error
         * body.
         */
        private val TAG_ERRORS = "errors"
    }

}
