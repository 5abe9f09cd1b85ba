/*
 * Hosts FAQDetailsFragment for the QuestionModel passed in the "question" intent extra, and
 * creates no fragment when the intent or that extra is missing.
 */
package com.quadelor.main.faq

import android.os.Parcelable

import androidx.fragment.app.Fragment

import com.quadelor.main.common.view.base.SingleFragmentActivity
import com.quadelor.main.faq.model.QuestionModel

class FAQDetailsActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment? {
        if (intent != null && intent.getParcelableExtra<Parcelable>("question") != null) {
            val question = intent.getParcelableExtra<QuestionModel>("question")
            return if (question != null) FAQDetailsFragment.newInstance(question) else null
        }
        return null
    }
}
