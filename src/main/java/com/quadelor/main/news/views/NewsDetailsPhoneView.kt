/*
 * Builds the phone layout of a news details screen from a News model: a header image, a title, a
 * subtitle, a RecyclerView of content and a write-comment button. build runs the steps in a fixed
 * order, and the comments showcase check comes last because it needs the button state set just
 * before. The view registers on the event bus in inflate and unregisters in onDestroyView, so
 * comment update events refresh the list only between those calls. The hosting activity must
 * implement OnNewsDetailsListener, which receives write-comment and open-gallery requests. The
 * header image loads through a Picasso Target held in a field.
 */
package com.quadelor.main.news.views

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.quadelor.main.App
import com.quadelor.main.R
import com.quadelor.main.comments.events.OnUpdateCommentsEvent
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.extensions.stringTag
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.utils.BusProvider
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.news.adapter.NewsDetailsAdapter
import com.quadelor.main.news.details.AbstractNewsDetailsFragment
import com.quadelor.main.news.models.News
import com.quadelor.main.repository.AppSettings
import com.quadelor.main.repository.UserSettings
import com.quadelor.main.repository.preferences.CISPrefs
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.otto.Subscribe
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import me.grantland.widget.AutofitHelper

@InjectContent(R.layout.view_news_details_phone)
class NewsDetailsPhoneView : AbstractNewsDetailsView() {

    @JvmField
    @BindView(R.id.recycler_view)
    var recyclerView: RecyclerView? = null
    @JvmField
    @BindView(R.id.header_view)
    var headerImage: ImageView? = null

    @JvmField
    @BindView(R.id.header_view_layout)
    var headerLayout: View? = null

    @JvmField
    @BindView(R.id.details_title_text_view)
    var title: TextView? = null
    @JvmField
    @BindView(R.id.details_info_text_view)
    var subTitle: TextView? = null

    @JvmField
    @BindView(R.id.news_details_comment_write)
    var writeCommentButton: FloatingActionButton? = null

    override var image: Bitmap? = null

    private var width: Int = 0
    /**
     * Picasso holds targets weakly, so the target is kept here and also set as the header layout's
     * tag to stay reachable while a load is running.
     */
    private val headerTarget = HeaderTarget()

    var listener: AbstractNewsDetailsFragment.OnNewsDetailsListener? = null

    val userSettings: UserSettings = App.injector.userSettings
    val appSettings: AppSettings = App.injector.appSettings

    override fun inflate(context: BaseActivity): View {
        BusProvider.register(this)
        return super.inflate(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.unregister(this)
    }

    override fun onAttach(activity: Activity, manager: FragmentManager) {
        super.onAttach(activity, manager)

        // Fails fast at attach time, so later listener calls can rely on the activity type.
        if (activity !is AbstractNewsDetailsFragment.OnNewsDetailsListener) {
            throw IllegalStateException("Activity must implement OnNewsDetailsListener")
        }

        listener = activity
    }

    override fun build(model: News) {
        // Must be set before buildIconView, which uses it as the resize width of the header image.
        width = context!!.displayWidth

        buildIconView(model)
        buildTitleView(model)
        buildContent(model)
        checkCommentsState(model)
        showShowCaseIfNeed()
    }

    private fun buildIconView(model: News) {
        // The header is hidden when there is no icon, and no load is started.
        UIController.switchViewState(headerLayout, model.icon.isNotNullOrEmpty())

        if (model.icon.isNotNullOrEmpty()) {

            // The header height is 300 dp converted to pixels, so the image is cropped to the full
            // display width by that height.
            val height = 300f.dpToPixels().toInt()

            headerTarget.model = model
            headerLayout!!.tag = headerTarget

            Picasso.get()
                    .load(model.icon)
                    .resize(width, height)
                    .centerCrop()
                    .into(headerTarget)
        }
    }

    private fun buildTitleView(model: News) {
        UIController.switchViewState(title, model.name.isNotNullOrEmpty())

        // Long titles shrink to fit, but not below a text size of 12.
        AutofitHelper.create(title!!)
                .setMinTextSize(12f)


        title!!.text = model.name
        subTitle!!.text = buildSubTitleText(model)
    }

    private fun buildContent(news: News) {
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        // With no animator, the full refresh in updateComments redraws rows without change
        // animations.
        recyclerView!!.itemAnimator = null
        recyclerView!!.adapter = NewsDetailsAdapter(news, listener, context!!)
    }

    private fun checkCommentsState(model: News) {
        if (userSettings.isShowNewsComments) {
            // The news id is kept on the button and read back in onWriteComment through stringTag.
            writeCommentButton!!.tag = model.id
            // The button is shown and enabled only for news that allows comments.
            UIController.switchViewState(writeCommentButton, model.isCommented)
            writeCommentButton!!.isEnabled = model.isCommented
        } else {
            disableComments()
        }
    }

    private fun disableComments() {
        if (writeCommentButton != null) {
            writeCommentButton!!.hide()
            writeCommentButton!!.isEnabled = false
        }
    }

    private fun showShowCaseIfNeed() {
        if (!appSettings.isShowCaseNewsCommentsShown &&
                writeCommentButton != null &&
                writeCommentButton!!.isEnabled) {

            // The flag is saved before the showcase is shown, so it appears at most once. It is
            // only reached when the button is enabled.
            appSettings.isShowCaseNewsCommentsShown = true

            context!!.showShowCase(writeCommentButton!!,
                    CISPrefs.SHOWCASE_NEWS_COMMENTS_ID,
                    getString(R.string.comments),
                    getString(R.string.disable_comments_news_showcase_sub_title))
        }
    }

    /**
     * With date D and category C this returns "D | C". With no date it returns " | C", and with
     * neither it returns an empty string.
     */
    private fun buildSubTitleText(model: News): String {
        val builder = StringBuilder()

        if (model.formattedDate.isNotNullOrEmpty()) {
            builder.append(model.formattedDate)
        }

        if (model.categoryName.isNotNullOrEmpty()) {
            builder.append(" | ")
            builder.append(model.categoryName)
        }

        return builder.toString()
    }

    /**
     * The icon goes first, at index 0, which is the start index passed to onOpenGallery. Photo
     * URLs follow only when the news has photo content.
     */
    internal fun buildImagesCollection(news: News): ArrayList<String> {

        val imagesUrl = ArrayList<String>()
        imagesUrl.add(news.icon)

        if (news.hasPhotoContent) {
            imagesUrl.addAll(News.imageContentToUrls(news.photoContent))
        }

        return imagesUrl
    }

    @OnClick(R.id.news_details_comment_write)
    fun onWriteComment(view: View) {
        if (listener != null) {
            // A button with no id tag ignores the click.
            val id = view.stringTag
            if (id != null) {
                listener!!.onWriteComment(id)
            }
        }
    }

    @Subscribe
    fun updateComments(e: OnUpdateCommentsEvent) {
        // Events that arrive before the list is built are ignored. Otherwise every row is redrawn.
        if (recyclerView != null && recyclerView!!.adapter != null) {
            val adapter = recyclerView!!.adapter
            adapter!!.notifyDataSetChanged()
        }
    }

    // Loads the header image and opens the gallery when it is tapped
    private inner class HeaderTarget : Target {

        /**
         * Set in buildIconView before the load starts, and read later when the header is tapped.
         */
        var model: News? = null

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom) {
            // Each callback first checks for a live, unfinished activity and bound views, so a
            // load that finishes after the screen closes changes nothing.
            if (context != null &&
                    !context!!.isFinishing &&
                    headerLayout != null &&
                    headerImage != null) {

                headerLayout?.visibility = View.VISIBLE
                headerImage?.setImageBitmap(bitmap)

                // Kept only on success, so image stays null until then and after a failure.
                image = bitmap

                // The gallery opens only from a successfully loaded header.
                headerImage?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (listener != null && model != null) {
                            listener!!.onOpenGallery(buildImagesCollection(model!!), 0)
                        }
                    }
                })
            }
        }

        /**
         * On failure a placeholder is shown, but no click listener is set and image is left as it
         * was.
         */
        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
            if (context != null &&
                    !context!!.isFinishing &&
                    headerLayout != null &&
                    headerImage != null) {
                headerLayout?.visibility = View.VISIBLE
                headerImage?.setImageResource(R.drawable.placeholder_news)

            }
        }

        /**
         * The header stays hidden until a bitmap or a failure arrives. Both of those callbacks
         * make it visible again.
         */
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            if (context != null &&
                    !context!!.isFinishing &&
                    headerLayout != null &&
                    headerImage != null) {
                headerLayout?.visibility = View.GONE
            }
        }
    }
}
