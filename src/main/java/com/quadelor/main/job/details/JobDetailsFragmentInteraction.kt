/*
 * Callbacks a details fragment uses to ask its host to email, call or share.
 */
package com.quadelor.main.job.details

interface JobDetailsFragmentInteraction {
    fun onEmailSectionClick(email: String)

    fun onPhoneButtonClick(phones: List<String>)

    fun onShare(text: String)
}
