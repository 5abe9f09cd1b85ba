/*
 * Shows a list of job rows and banner rows in a RecyclerView. The caller owns the backing list,
 * and addItems and replaceItems change it in place. Each then has BannerManager add banners for
 * the job list place and redraws every row. getItemViewType picks the row kind, onCreateViewHolder
 * builds the matching holder, and onBindViewHolder fills it, with job rows going through
 * ViewHolder.bindView. ViewHolder_ViewBinding sets and clears the same view fields that
 * ButterKnife binds in the holder.
 */
package com.quadelor.main.job.adapter

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R
import com.quadelor.main.banners.BannerManager
import com.quadelor.main.banners.BannerPlace
import com.quadelor.main.common.extensions.addUnique
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.extensions.replace
import com.quadelor.main.common.view.BaseAdapter
import com.quadelor.main.framework.base.ViewModel
import com.quadelor.main.framework.utils.UIController
import com.quadelor.main.job.Utils.Mapper
import com.quadelor.main.job.model.IJobModel

class JobAdapter(
        private val jobData: MutableList<IJobModel>,
        context: Context
) : BaseAdapter<RecyclerView.ViewHolder>(context) {

    override fun getItemCount(): Int {
        return if (jobData.isNotEmpty()) jobData.size else 0
    }

    /**
     * Any view type other than JOB, not only BANNER, gets a holder from createBannerViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == JOB) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_job, parent, false)
            ViewHolder(view)
        } else createBannerViewHolder()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            JOB -> (holder as ViewHolder).bindView(jobData[position])
            BANNER -> (holder as BannerViewHolder).bind(getBanner(jobData, position))
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (jobData[position] is IJobModel) JOB else BANNER
    }

    /**
     * The id is just the position, so a row's id changes whenever items before it are added or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Merges new jobs with addUnique, then adds banners and redraws all rows. The banner step runs
     * after the merge, so it works on the merged list.
     */
    fun addItems(jobList: List<IJobModel>) {
        jobData.addUnique(jobList)
        BannerManager.addBannerToList(jobData, BannerPlace.JOB_LIST, isTablet())
        notifyDataSetChanged()
    }

    /**
     * Works like addItems, except that replace swaps the list contents before banners are added.
     */
    fun replaceItems(jobList: List<IJobModel>) {
        jobData.replace(jobList)
        BannerManager.addBannerToList(jobData, BannerPlace.JOB_LIST, isTablet())
        notifyDataSetChanged()
    }

    /**
     * Returns the row as an IJobModel, or null when the item at position is not one.
     */
    fun getItemIfJob(position: Int): IJobModel? {
        val item = (jobData as List<ViewModel>)[position]
        return if (item is IJobModel) item else null
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @JvmField
        @BindView(R.id.title_text_view)
        var titleTextView: TextView? = null

        @JvmField
        @BindView(R.id.payment_text_view)
        var paymentTextView: TextView? = null

        @JvmField
        @BindView(R.id.date_text_view)
        var dateTextView: TextView? = null

        @JvmField
        @BindView(R.id.image_view)
        var image: ImageView? = null

        @JvmField
        @BindView(R.id.payment_text_view_2)
        var paymentTextViewTablet: TextView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        /**
         * Fills a job row, and a null model leaves the views untouched. isOrientation is true for
         * any orientation other than portrait, landscape included.
         */
        fun bindView(model: IJobModel?) {
            val context = context
            val resources = context.resources
            val orientation = resources.configuration.orientation
            val isOrientation = orientation != Configuration.ORIENTATION_PORTRAIT

            if (model != null) {
                if (model.title.isNotNullOrEmpty()) {
                    titleTextView?.text = model.title
                }
                if (model.dateNumber.isNotNullOrEmpty()) {
                    dateTextView?.text = model.dateNumber
                }

                // Each view is switched on only when its text is non-empty. Payment goes to one of
                // two views: paymentTextViewTablet on a tablet not in portrait, and
                // paymentTextView in every other case. For example, a phone in landscape has
                // isTablet() false, so paymentTextView is used and the tablet view is switched
                // off.
                UIController.switchViewState(titleTextView, model.title.isNotNullOrEmpty())
                UIController.switchViewState(dateTextView, model.dateNumber.isNotNullOrEmpty())
                UIController.switchViewState(paymentTextViewTablet, model.payment.isNotNullOrEmpty()
                        && (isTablet() && isOrientation))
                UIController.switchViewState(paymentTextView, model.payment.isNotNullOrEmpty()
                        && (!isTablet() || (isTablet() && !isOrientation)))

                if (isTablet() && isOrientation) {
                    if (model.payment.isNotNullOrEmpty()) {
                        paymentTextViewTablet?.text = model.payment
                    }
                } else {
                    if (model.payment.isNotNullOrEmpty()) {
                        paymentTextView?.text = model.payment
                    }
                }
                // The icon comes from Mapper, which gives a general icon when categories is null
                // or empty.
                image?.setImageResource(Mapper.getDrawableId(model.categories))
            }
        }
    }

    /**
     * Fills the holder fields by hand with optional lookups, so a missing view id leaves its field
     * null instead of failing.
     */
    class ViewHolder_ViewBinding(target: ViewHolder, source: View) : Unbinder {
        private var target: ViewHolder? = target

        init {
            target.titleTextView = Utils.findOptionalViewAsType(source, R.id.title_text_view,
                    "field 'titleTextView'", TextView::class.java)
            target.paymentTextView = Utils.findOptionalViewAsType(source, R.id.payment_text_view,
                    "field 'paymentTextView'", TextView::class.java)
            target.dateTextView = Utils.findOptionalViewAsType(source, R.id.date_text_view,
                    "field 'dateTextView'", TextView::class.java)
            target.image = Utils.findOptionalViewAsType(source, R.id.image_view,
                    "field 'image'", ImageView::class.java)
            target.paymentTextViewTablet = Utils.findOptionalViewAsType(source, R.id.payment_text_view_2,
                    "field 'paymentTextViewTablet'", TextView::class.java)
        }

        override fun unbind() {
            // The first unbind clears target and every bound field. A second call finds target
            // null and throws IllegalStateException.
            val target = target ?: throw IllegalStateException("Bindings already cleared.")
            this.target = null
            target.titleTextView = null
            target.paymentTextView = null
            target.dateTextView = null
            target.image = null
            target.paymentTextViewTablet = null
        }
    }

    companion object {

        /**
         * These are the view type codes, and their private setters mean only this class can change
         * them.
         */
        var JOB = 1
            private set
        var BANNER = 2
            private set
    }
}
