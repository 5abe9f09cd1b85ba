/*
 * Hosts a single author details fragment built from the "author_id" intent extra, which falls back
 * to 0 when absent.
 */
package com.quadelor.main.authors

import androidx.fragment.app.Fragment

import com.quadelor.main.common.view.base.SingleFragmentActivity

class AuthorDetailActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return AuthorDetailsFragment.create(this.intent.getIntExtra("author_id", 0))
    }
}
