/*
 * Shows one pager page's job list and keeps it in step with bus events. A job type chosen in the
 * spinner or a URL change resets the inherited request state and starts a new async load. When a
 * job item is tapped, it is passed as a Parcelable to the details screen. getInstance puts the
 * section type and the pager position into the arguments that the base class reads.
 */
package com.quadelor.main.job

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import com.quadelor.main.ACTION_LOAD_NEW
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.job.adapter.JobAdapter
import com.quadelor.main.job.details.JobDetailsActivity
import com.quadelor.main.job.event.OnSpinnerSelectedEvent
import com.quadelor.main.job.model.JobResumeModel
import com.quadelor.main.job.model.JobVacancyModel
import com.quadelor.main.settings.event.OnUrlChangeEvent
import com.squareup.otto.Subscribe

class JobFragment : JobBaseFragment() {

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        initAdapter()
    }

    @Subscribe
    fun onSpinnerSelected(event: OnSpinnerSelectedEvent?) {
        // Bus events can arrive while the fragment is detached, and the code below needs the
        // activity and the loaded state.
        if (!isAdded) return

        if (event != null && event.jobType.isNotNullOrEmpty()) {

            // Choosing the type that is already in the request (compared ignoring case) does
            // nothing, so a repeated selection causes no reload.
            if (requestForm!!.jobType.isNotNullOrEmpty() && requestForm!!.jobType.equals(event.jobType, true))
                return

            requestForm!!.jobType = event.jobType
            // A new type drops the old results and resets the category to the first entry of
            // categoryList. That list must be non-empty here, or index 0 throws.
            jobData!!.clear()

            selectedCategoryId = categoryList!![0].categoryId
            requestForm!!.categoryId = selectedCategoryId
            currentAction = ACTION_LOAD_NEW

            // The options menu is rebuilt for the new type before the reload starts.
            if (activity != null) activity!!.invalidateOptionsMenu()

            executeAsync(this)
        }
    }

    override fun updateUI() {
        showContent()
    }

    private fun initAdapter() {
        // The adapter is created only once and wraps jobData, so the clear() in onSpinnerSelected
        // empties the same list this adapter shows.
        if (adapter == null) adapter = JobAdapter(jobData!!, activity!!)
    }

    override fun onListItemClick(position: Int) {
        // Positions that are not job items return null and the click is ignored.
        if (adapter != null && (adapter as JobAdapter).getItemIfJob(position) != null) {
            val item = (adapter as JobAdapter).getItemIfJob(position)

            val intent = Intent(activity, JobDetailsActivity::class.java)

            // Both model types go under the "model" extra. Any other item type starts the details
            // screen with no extra.
            if (item is JobVacancyModel)
                intent.putExtra("model", item as Parcelable)
            else if (item is JobResumeModel)
                intent.putExtra("model", item as Parcelable)

            startActivity(intent)
        }
    }

    @Subscribe
    fun onUrlChanged(event: OnUrlChangeEvent) {
        if (isAdded) {
            currentAction = ACTION_LOAD_NEW
            executeAsync(this)
        }
    }

    companion object {

        fun getInstance(sectionType: String, positionInPager: Int): JobFragment {
            val fragment = JobFragment()
            val args = Bundle()
            args.putString("section_type", sectionType)
            args.putInt("position", positionInPager)
            fragment.arguments = args
            return fragment
        }
    }
}
