/*
 * Shows text passed in the launching intent under EXTRA_DATA as HTML-rendered content, under a
 * toolbar whose home action closes the screen. onCreate inflates the layout, binds the views, then
 * reads the extra and formats it. Nothing is written to the label when the extra is missing or
 * empty.
 */
package com.quadelor.main.common.view.activity

import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.BindView

import com.quadelor.main.R
import com.quadelor.main.common.extensions.isNotNullOrEmpty
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.framework.utils.UIController

class CopyTextActivity : BaseActivity() {
    @BindView(R.id.text)
    lateinit var textLabel: TextView

    @BindView(R.id.content_container)
   lateinit var contentContainer: LinearLayout

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    private var copyText: String? = null

    companion object {
        val EXTRA_DATA = "extra_data"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layout_copy)
        injectViews()
        initToolbar(toolbar)
        title = getString(R.string.copy_title)

        if (intent != null && intent.hasExtra(EXTRA_DATA)) {
            copyText = intent.getStringExtra(EXTRA_DATA)
        }

        if (copyText.isNotNullOrEmpty()) {
            // Each run of CR, optional whitespace, LF, optional whitespace becomes one double
            // break before HTML parsing, e.g. "a\r\n \r\nb" yields "a<br/><br/>b"; a lone LF
            // without CR is not matched and is left as is.
            textLabel.text = Html.fromHtml(copyText!!.replace("(\\r(\\s)*\\n(\\s)*)+".toRegex(), "<br/><br/>"))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        UIController.colorizeToolbarActions(toolbar, R.attr.toolbarIconColor)
        return super.onPrepareOptionsMenu(menu)
    }

}
