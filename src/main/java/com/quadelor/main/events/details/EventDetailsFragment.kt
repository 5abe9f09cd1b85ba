/*
 * Shows the details of one event inside a four-state layout with loading, empty, error and content
 * states. When the view is created, the fragment either restores a parceled model from saved state
 * or starts a load through its own LoaderTaskCallback methods. In that load, onPreExecute shows
 * the loading state and runTaskBody requests the full event by modelId. On success onTaskFinish
 * stores the model, builds the details view and shows content; on failure onTaskFinishWithError
 * shows the empty or error state. The model field is shared by the options menu, the share
 * handlers and onSaveInstanceState, and the menu is refreshed only after content is shown.
 */
package com.quadelor.main.events.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.quadelor.main.R
import com.quadelor.main.catalog.model.CatalogModel
import com.quadelor.main.comments.events.OnUpdateCommentsEvent
import com.quadelor.main.common.events.OnBottomDialogElementSelectedEvent
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.BaseFragment
import com.quadelor.main.common.view.dialog.BottomSheetDialog.BottomSheetDialog
import com.quadelor.main.common.view.dialog.BottomSheetDialog.DialogShareElementsProvider
import com.quadelor.main.events.api.GetFullEventRequest
import com.quadelor.main.events.api.GetFullEventResponse
import com.quadelor.main.events.model.CinemaEventModel
import com.quadelor.main.events.model.EventSimpleModel
import com.quadelor.main.events.model.IEventModel
import com.quadelor.main.events.model.OtherEventModel
import com.quadelor.main.events.utils.EventViewFactory
import com.quadelor.main.events.views.AbstractEventDetailsView
import com.quadelor.main.events.views.EventTabletCinemaDetailsView
import com.quadelor.main.framework.async.LoaderTaskCallback
import com.quadelor.main.framework.fourstatelayout.FourStateLayout
import com.quadelor.main.framework.injector.Arg
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.injector.State
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.repository.net.BaseApiResponse
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.squareup.otto.Subscribe

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

/**
 * Passes itself to executeAsync, so this same instance receives every load callback, both from the
 * first load and from the retry button.
 */
@InjectContent(R.layout.layout_four_state)
class EventDetailsFragment : BaseFragment(), LoaderTaskCallback {
    override fun getScreenName(): String = "Details"

    override fun getSection(): FAManager.Section? {
        return FAManager.Section.EVENTS
    }


    /**
     * Set only when the host activity implements the interface; while it stays null, the share
     * handlers do nothing.
     */
    private var listener: EventDetailsFragmentInteraction? = null

    /**
     * Required, because runTaskBody asserts it non-null when a load starts.
     */
    @State("model_id")
    @Arg("model_id")
    protected var modelId: String? = null
    /**
     * Chooses the details view in onCreateView and is asserted non-null there.
     */
    @State("event_type")
    @Arg("event_type")
    protected var eventType: String? = null
    /**
     * May be null; in that case the sessions menu item stays hidden, and the tablet cinema view
     * receives a null date.
     */
    @State("date")
    @Arg("date")
    private var selectedDate: Date? = null

    /**
     * Null until it is loaded or restored. The menu, share and save code all cast it to
     * EventSimpleModel, so every model stored here must be one.
     */
    private var model: IEventModel? = null

    private var root: FourStateLayout? = null
    protected var detailsView: AbstractEventDetailsView? = null

    private var retryButton: Button? = null
    protected var errorTitle: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is EventDetailsFragmentInteraction) {
            listener = activity
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_events_details, menu)
        // Before a model exists, both items are hidden. showContent invalidates the menu, so this
        // method runs again after a load.
        if (model == null) {
            menu.findItem(R.id.share).isVisible = false
            menu.findItem(R.id.sessions).isVisible = false
        } else {
            menu.findItem(R.id.share).isVisible = true
            // Visible only for a cinema event on a phone with a date. For example, on a tablet it
            // stays hidden even for a cinema event.
            menu.findItem(R.id.sessions).isVisible = (model as EventSimpleModel).isCinemaModel
                                   && !isTablet
                                   && selectedDate != null
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.share -> {
                // The chosen element comes back as an OnBottomDialogElementSelectedEvent, which
                // onShareDialogItemSelected handles.
                BottomSheetDialog.newInstances(DialogShareElementsProvider.getInstance(
                                getString(R.string.share_event),
                                context!!).elementsList,
                        fragmentManager!!)
            }
            android.R.id.home -> if (isAdded) {
                activity!!.finish()
            }
            R.id.sessions -> {
                // Reachable only while the item is visible, which requires a cinema model and a
                // non-null date.
                val intent = Intent(activity as Context?, CinemaSessionsActivity::class.java)
                intent.putExtra("event_short_model", model as Parcelable?)
                intent.putExtra("date", selectedDate as Serializable?)
                startActivity(intent)
            }
        }
        // The result of super is returned even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedState: Bundle?): View? {
        root = inflater.inflate(R.layout.layout_four_state, null) as FourStateLayout
        val layoutEmpty = inflater.inflate(R.layout.layout_empty_toolbar, null)
        val layoutError = inflater.inflate(R.layout.layout_error_toolbar, null)
        val layoutLoading = inflater.inflate(R.layout.layout_loading_toolbar, null)

        // The null check below guards only onAttach; the inflate call further down still needs a
        // view.
        detailsView = EventViewFactory.getViewByType(eventType!!, isTablet)
        if (detailsView != null) {
            detailsView!!.onAttach(activity!!, childFragmentManager)
        }

        retryButton = layoutError.findViewById(R.id.btn_try_again)
        errorTitle = layoutError.findViewById(R.id.error_title)

        // Reads the ordinal stored under "tag". Bundle.getInt returns 0 when the key is missing,
        // which selects the first State value.
        if (savedState != null && root != null) {
            root!!.initDefaultState(FourStateLayout.State.values()[savedState.getInt("tag")])
        }

        if (root != null) {
            // The details layout becomes the content layer. The arguments are ordered content,
            // loading, empty, error.
            root!!.initFourStates(detailsView!!.inflate(baseActivity!!),
                    layoutLoading, layoutEmpty, layoutError)
        }

        // A retry repeats the whole load, starting again with showLoading.
        retryButton?.setOnClickListener { executeAsync(this@EventDetailsFragment) }
        return root
    }

    /**
     * The loading, empty and error states all look up the toolbar with the id toolbar_loading on
     * root, then set the same title.
     */
    protected fun showLoading() {
        if (root != null) {
            root!!.showLoading()
        }
        val toolbarLoading = root!!.findById<Toolbar>(R.id.toolbar_loading)
        initToolbar(toolbarLoading)
        UIController.colorizeToolbarActions(toolbarLoading, R.attr.toolbarIconColor)
        if (baseActivity != null) {
            baseActivity!!.title = getString(R.string.title_events)
        }
    }

    protected fun showEmpty() {
        if (root != null) {
            root!!.showEmpty()
        }
        val toolbarLoading = root!!.findById<Toolbar>(R.id.toolbar_loading)
        initToolbar(toolbarLoading)
        UIController.colorizeToolbarActions(toolbarLoading, R.attr.toolbarIconColor)
        if (baseActivity != null) {
            baseActivity!!.title = getString(R.string.title_events)
        }
    }

    /**
     * The text is set before switching, so the error layer appears with the current message.
     */
    protected fun showError(message: String) {
        if (errorTitle != null) {
            errorTitle!!.text = message
        }
        if (root != null) {
            root!!.showError()
        }
        val toolbarLoading = root!!.findById<Toolbar>(R.id.toolbar_loading)
        initToolbar(toolbarLoading)
        UIController.colorizeToolbarActions(toolbarLoading, R.attr.toolbarIconColor)
        if (baseActivity != null) {
            baseActivity!!.title = getString(R.string.title_events)
        }
    }

    /**
     * Content uses toolbar_content and the collapsing toolbar from the details layout. The tablet
     * variant uses the setup without a title.
     */
    protected fun showContent() {
        val toolbar = root!!.findById<Toolbar>(R.id.toolbar_content)
        initToolbar(toolbar)
        if (baseActivity != null) {
            baseActivity!!.title = getString(R.string.title_events)
        }
        val collapsingToolbarLayout = root!!.findById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
        val appBarLayout = root!!.findById<AppBarLayout>(R.id.app_bar)
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.title = getString(R.string.title_events)
            if (!isTablet) {
                initCollapsingToolbarIconColorChange(collapsingToolbarLayout, appBarLayout, toolbar)
            } else {
                initCollapsingToolbarIconColorChangeWithoutTitle(collapsingToolbarLayout, appBarLayout, toolbar)
            }
        }

        // Makes onCreateOptionsMenu run again now that the model is set, which reveals the share
        // and sessions items.
        activity?.supportInvalidateOptionsMenu()

        // Coloring is posted to run after the current message. isAdded is checked because the
        // fragment may be detached by the time it runs.
        Handler().post {
            if (isAdded) {
                if (isTablet &&
                        model != null &&
                        model is OtherEventModel) {
                    UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
                } else {
                    UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
                }
            }
        }

        // The layer switches last, after the toolbar has been set up.
        if (root != null) {
            root!!.showContent()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // Restores the model written in onSaveInstanceState. A missing parcel, or one that is
            // not an IEventModel, leaves the model null, which triggers a network load.
            val restored = savedInstanceState.getParcelable<Parcelable>("model")
            model = if (restored is IEventModel) restored else null
        }
        if (model != null) {
            buildView()
            showContent()
        } else {
            executeAsync(this@EventDetailsFragment)
        }
    }

    /**
     * The tablet cinema view receives the date before build, so the build can use it.
     */
    private fun buildView() {
        if (isTablet && detailsView is EventTabletCinemaDetailsView) {
            (detailsView as EventTabletCinemaDetailsView).setSelectedDate(selectedDate)
        }
        if (detailsView != null) {
            // Called only after the model has been assigned, both on restore and after a load.
            detailsView!!.build(model!!)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (model != null) {
            // The isCinemaModel flag picks the concrete parcelable type to store.
            if ((model as EventSimpleModel).isCinemaModel) {
                outState.putParcelable("model", model as CinemaEventModel?)
            } else {
                outState.putParcelable("model", model as OtherEventModel?)
            }
        }
    }

    override fun onPreExecute() {
        showLoading()
    }

    override fun runTaskBody(): BaseApiResponse {
        return GetFullEventRequest(modelId!!).executeRequest()
    }

    override fun onTaskFinish(response: BaseApiResponse) {
        // The load can finish after the fragment has been detached; without this check, the state
        // and toolbar calls would run with no activity.
        if (!isAdded) return

        val getFullEventResponse = response as GetFullEventResponse
        // A null result has no branch here, so the loading layer stays shown.
        if (getFullEventResponse.result != null) {
            model = getFullEventResponse.result
            buildView()
            showContent()
            // An analytics screen event carrying the event's search title is sent only after a
            // successful load.
            buildFAScreen()
                .addParameter(FAManager.Param.EVENT_NAME, model!!.searchTitle)
                .send()
        }
    }

    override fun onTaskFinishWithError(errorCode: Int, e: Throwable) {
        if (!isAdded) return

        // EMPTY_DATA_ERROR shows the empty layer. Any other code shows the error layer with the
        // text from getErrorMessage.
        if (errorCode == BaseApiResponse.ErrorCodes.EMPTY_DATA_ERROR) {
            showEmpty()
        } else {
            showError(getErrorMessage(errorCode))
        }
    }

    /**
     * Releases the details view; onCreateView creates a new one from eventType.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (detailsView != null) {
            detailsView!!.onDestroyView()
        }
        detailsView = null
    }

    /**
     * The share link sends only the share text. The content share also passes the icon bitmap
     * taken from the details view.
     */
    @Subscribe
    fun onShareDialogItemSelected(event: OnBottomDialogElementSelectedEvent) {
        when (event.id) {
            DialogShareElementsProvider.SHARE_LINK -> {
                if (listener != null && model != null) {
                    listener!!.onShare((model as EventSimpleModel).shareText, null)
                }
            }
            DialogShareElementsProvider.SHARE_CONTENT -> {
                if (listener != null && model != null) {
                    listener!!.onShare((model as EventSimpleModel).shareText, detailsView!!.getIcon())
                }
            }
        }
    }

    /**
     * Tells the details view to show its comments view when a comments update arrives while the
     * fragment is added.
     */
    @Subscribe
    fun onCommentAdded(event: OnUpdateCommentsEvent) {
        if (isAdded) {
            if (detailsView != null) {
                detailsView!!.showCommentsView()
            }
        }
    }

    /**
     * Callbacks provided by the host activity, which onAttach captures.
     */
    interface EventDetailsFragmentInteraction {
        fun onOpenAllComments(eventId: String)
        fun onWriteComment(eventId: String)
        fun onPlaceSectionClick(model: CatalogModel)
        fun onShare(text: String, image: Bitmap?)
        fun onOpenGallery(imagesUrl: ArrayList<String>, position: Int)
        fun onOpenVideo(videoId: String)
    }

    /**
     * Adds an onOpenGallery overload that takes a List instead of an ArrayList.
     */
    interface EventDetailsTabletInteraction : EventDetailsFragmentInteraction {
        fun onOpenGallery(imagesUrl: List<String>, position: Int)
    }

    companion object {

        fun getInstance(id: String,
                        eventType: String,
                        selectedDate: Date?): EventDetailsFragment {
            val bundle = Bundle()
            bundle.putString("model_id", id)
            bundle.putString("event_type", eventType)
            bundle.putSerializable("date", selectedDate as Serializable?)
            val fragment = EventDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
