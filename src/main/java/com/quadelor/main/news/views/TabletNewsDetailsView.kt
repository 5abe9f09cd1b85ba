/*
 * Shows one news item on a tablet: build() fills the header image, title, subtitle, content list
 * and comment button from a News model. The view registers with the event bus in inflate and
 * unregisters in onDestroyView. While registered, its subscriber methods adjust list padding on
 * orientation changes and refresh the adapter when comments change. The header image loads through
 * Picasso into an inner Target, which shows the bitmap, keeps it in image and opens a gallery on
 * tap. onAttach requires the host activity to be the OnNewsDetailsListener that receives comment
 * and gallery requests.
 */
package com.quadelor.main.news.views

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.quadelor.main.App
import com.quadelor.main.R
import com.quadelor.main.comments.events.OnUpdateCommentsEvent
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.events.OnConfigurationChangedEvent
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.stringTag
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.news.adapter.NewsDetailsAdapter
import com.quadelor.main.news.details.AbstractNewsDetailsFragment.OnNewsDetailsListener
import com.quadelor.main.news.models.News
import com.quadelor.main.repository.AppSettings
import com.quadelor.main.repository.UserSettings
import com.quadelor.main.repository.preferences.CISPrefs
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import me.grantland.widget.AutofitHelper

@InjectContent(R.layout.view_tablet_news_details)
class TabletNewsDetailsView : AbstractNewsDetailsView() {

    @BindView(R.id.details_title_text_view)
    @JvmField
    var title: TextView? = null

    @BindView(R.id.recycler_view)
    @JvmField
    var recyclerView: RecyclerView? = null

    @BindView(R.id.details_info_text_view)
    @JvmField
    var subTitle: TextView? = null

    @BindView(R.id.header_view)
    @JvmField
    var headerImage: ImageView? = null

    @BindView(R.id.header_view_layout)
    @JvmField
    var headerLayout: View? = null

    @BindView(R.id.news_details_comment_write)
    @JvmField
    var writeCommentButton: FloatingActionButton? = null

    private var listener: OnNewsDetailsListener? = null
    private var mNews: News? = null

    val userSettings: UserSettings = App.injector.userSettings
    val appSettings: AppSettings = App.injector.appSettings

    override var image: Bitmap? = null
        private set

    override fun inflate(context: BaseActivity): View {
        // Registering here and unregistering in onDestroyView limits event delivery to the span
        // between inflation and view destruction.
        BusProvider.register(this)
        return super.inflate(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.unregister(this)
    }

    override fun onAttach(activity: Activity, manager: FragmentManager) {
        super.onAttach(activity, manager)
        // Any other host activity fails fast, because the adapter, the comment button and the
        // header tap all route through this listener.
        if (activity is OnNewsDetailsListener) {
            listener = activity
        } else {
            throw IllegalStateException("Activity must implement OnNewsDetailsListener")
        }
    }

    override fun build(model: News) {
        mNews = model
        // mWidth must be set before buildIconView, which sizes the header request from it.
        mWidth = context!!.displayWidth
        buildIconView(model)
        buildTitleView(model)
        buildContent(model)
        checkCommentsState(model)
        showShowCaseIfNeed()
    }

    private fun buildIconView(model: News) {
        // The header is shown or hidden by whether an icon exists; onPrepareLoad then hides it
        // until the load succeeds or fails.
        UIController.switchViewState(headerLayout, isNotNullOrEmpty(model.icon))
        if (isNotNullOrEmpty(model.icon)) {
            val max =
                ScreenParams.getScreenHeight(context!!)
            // The larger of width and screen height becomes the target width, the smaller the height
            val w = if (mWidth > max) mWidth else max
            // Either way the size is landscape-shaped: a width of 800 with a screen height of 1280
            // still gives w 1280 and h 800, which centerCrop fills.
            val h = if (mWidth > max) max else mWidth
            headerTarget.setModel(model)
            // Picasso holds a Target only weakly, and this tag adds a second strong reference from
            // the header view besides the field.
            headerLayout!!.tag = headerTarget
            Picasso.get()
                .load(model.icon)
                .resize(w, h)
                .centerCrop()
                .into(headerTarget)
        }
    }

    private fun buildTitleView(model: News) {
        UIController.switchViewState(title, isNotNullOrEmpty(model.name))
        // Autofit shrinks the title to fit its bounds, but never below 12.
        val autofitHelper: me.grantland.widget.AutofitHelper = AutofitHelper.create(title!!)
        autofitHelper.setMinTextSize(12f)
        title!!.setText(model.name)
        subTitle!!.text = buildSubTitleText(model)
    }

    private fun buildContent(news: News) {
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        // With no item animator, the full refresh in updateComments redraws rows without change
        // animations.
        recyclerView!!.itemAnimator = null
        recyclerView!!.adapter = NewsDetailsAdapter(news, listener, context!!)
    }

    private fun checkCommentsState(model: News) {
        if (userSettings.isShowNewsComments) {
            // The news id stored as the tag is read back in onWriteComment, so the click handler
            // needs no other state.
            writeCommentButton!!.tag = model.id
            // The button is shown and enabled only when the model allows comments.
            UIController.switchViewState(writeCommentButton, model.isCommented)
            writeCommentButton!!.isEnabled = model.isCommented
        } else {
            disableComments()
        }
    }

    private fun disableComments() {
        writeCommentButton?.apply {
            hide()
            isEnabled = false
        }
    }

    private fun showShowCaseIfNeed() {
        // The flag is set only when the showcase actually appears on an enabled button, so a
        // disabled button leaves it unset for a later build.
        if (!appSettings.isShowCaseNewsCommentsShown) {
            writeCommentButton?.let {
                if (it.isEnabled) {
                    appSettings.isShowCaseNewsCommentsShown = true
                    context!!.showShowCase(
                        writeCommentButton!!,
                        CISPrefs.SHOWCASE_NEWS_COMMENTS_ID,
                        getString(R.string.comments),
                        getString(R.string.disable_comments_news_showcase_sub_title)
                    )
                }
            }
        }
    }

    /**
     * With date D and category C the result is "D | C". With only a category it starts with " | ",
     * and with neither it is empty.
     */
    private fun buildSubTitleText(model: News): String {
        val stringBuilder = StringBuilder()
        if (isNotNullOrEmpty(model.formattedDate)) {
            stringBuilder.append(model.formattedDate)
        }
        if (isNotNullOrEmpty(model.categoryName)) {
            stringBuilder.append(" | ").append(model.categoryName)
        }

        return stringBuilder.toString()
    }

    internal fun buildImagesCollection(news: News): ArrayList<String> {
        val images = ArrayList<String>()
        // The icon always goes first, which is why the header tap opens the gallery at index 0;
        // photo content URLs follow only when hasPhotoContent is true.
        images.add(news.icon)
        if (news.hasPhotoContent) {
            images.addAll(News.imageContentToUrls(news.photoContent))
        }

        return images
    }

    @OnClick(R.id.news_details_comment_write)
    fun onWriteComment(view: View) {
        listener?.let {
            // If the button has no string tag, no comment request is sent.
            val tag = view.stringTag
            tag?.let { id ->
                it.onWriteComment(id)
            }
        }
    }

    @Subscribe
    fun onConfigurationChanged(event: OnConfigurationChangedEvent) {
        // Any value other than landscape is treated as portrait.
        if (event.newConfiguration == Configuration.ORIENTATION_LANDSCAPE) {
            updateForLandscape()
        } else {
            updateForPortrait()
        }
    }

    @Subscribe
    fun updateComments(e: OnUpdateCommentsEvent) {
        if (recyclerView?.adapter != null) {
            // The whole list rebinds because the event carries no position.
            recyclerView!!.adapter!!.notifyDataSetChanged()
        }
    }

    private fun updateForLandscape() {
        // In landscape, horizontal padding from the dimension resource narrows the content;
        // portrait removes all padding.
        val hor = resources.getDimensionPixelSize(R.dimen.tablet_padding_news)
        recyclerView!!.setPadding(hor, 0, hor, 0)
    }

    private fun updateForPortrait() {
        recyclerView!!.setPadding(0, 0, 0, 0)
    }

    private val headerTarget = HeaderTarget()
    private var mWidth: Int = 0

    inner class HeaderTarget : Target {

        private var model: News? = null

        fun setModel(model: News) {
            this.model = model
        }

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            // Each callback can arrive after the activity is finishing or the views are unbound,
            // so it touches views only when all of them are still present.
            if (context != null && !context!!.isFinishing && headerLayout != null && headerImage != null) {
                headerLayout!!.visibility = View.VISIBLE
                headerImage!!.setImageBitmap(bitmap)

                // image changes only on a successful load, so a failure keeps whatever bitmap was
                // there before.
                image = bitmap
                headerImage!!.setOnClickListener() {
                    listener?.let {
                        // model was set in buildIconView before the load started, so it is present
                        // by the time this click runs.
                        it.onOpenGallery(buildImagesCollection(model!!), 0)
                    }
                }
            }
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            if (context != null && !context!!.isFinishing && headerLayout != null && headerImage != null) {
                headerLayout!!.visibility = View.VISIBLE
                // On failure the header stays visible with the placeholder drawable, and no click
                // listener is added.
                headerImage!!.setImageResource(R.drawable.placeholder_news)
            }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            if (context != null && !context!!.isFinishing && headerLayout != null && headerImage != null) {
                // The header stays hidden while the request is pending.
                headerLayout!!.visibility = View.GONE
            }
        }

    }

    companion object {

        private val LAYOUT_PARAMS = CoordinatorLayout.LayoutParams(-1, -2)
    }

}
