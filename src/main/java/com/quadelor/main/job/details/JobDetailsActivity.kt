/*
 * Hosts a single job details screen. The fragment is chosen from the Parcelable in the "model"
 * extra, vacancy or resume, each in a tablet or phone layout. The activity is also the
 * JobDetailsFragmentInteraction target and turns email, phone and share requests into its own
 * email, dialog and share helpers.
 */
package com.quadelor.main.job.details

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.utils.FAManager
import com.quadelor.main.common.view.base.SingleFragmentActivity
import com.quadelor.main.job.model.JobResumeModel
import com.quadelor.main.job.model.JobVacancyModel

class JobDetailsActivity : SingleFragmentActivity(), JobDetailsFragmentInteraction {

    override fun getSection() : FAManager.Section = FAManager.Section.JOB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendFAScreen()
    }

    override fun getScreenName() = "Details"

    /**
     * Returns null when the extra is missing or is neither model type. The extra is read again
     * inside each branch, and the elvis return guards that typed read.
     */
    override fun createFragment(): Fragment? {
        return when {
            // Vacancy is checked first, and isTablet picks the tablet fragment over the phone one.
            intent.getParcelableExtra<Parcelable>("model") is JobVacancyModel -> {
                if (isTablet) {
                    JobVacancyTabletDetailsFragment.getInstance(intent.getParcelableExtra("model") ?: return null)
                } else {
                    JobVacancyDetailsFragment.getInstance(intent.getParcelableExtra("model") ?: return null)
                }
            }
            intent.getParcelableExtra<Parcelable>("model") is JobResumeModel -> {
                if (isTablet) {
                    JobResumeTabletDetailsFragment.getInstance(intent.getParcelableExtra("model") ?: return null)
                } else {
                    JobResumeDetailsFragment.getInstance(intent.getParcelableExtra("model") ?: return null)
                }
            }
            else -> null
        }
    }

    override fun onEmailSectionClick(email: String) {
        onWriteEmail(email)
    }

    override fun onPhoneButtonClick(phones: List<String>) {
        showPhonesDialog(phones)
    }

    override fun onShare(text: String) {
        // Empty text is dropped, so share is only called with something to send.
        if (text.isNotNullOrEmpty()) share(text)
    }
}
