package com.quadelor.main.common.view.dialog.BottomSheetDialog

import android.content.Context
import com.quadelor.main.R

/**
 * Builds a fresh list of two share options on every getInstance call. The first is a link option
 * with a localized title and the ic_link icon. The second is a content option whose title comes
 * from the caller. Their ids, SHARE_LINK 0 and SHARE_CONTENT 1, are the values BottomSheetDialog
 * posts when an option is picked.
 */
class DialogShareElementsProvider private constructor(context: Context) {

    private val shareLink: DialogElement
    private val shareContent: DialogElement
    private val dialogShareElements: ArrayList<DialogElement>

    /**
     * Returns the internal list itself, so changes made by the caller show up in the provider.
     */
    val elementsList: ArrayList<DialogElement>
        get() = dialogShareElements

    init {
        shareLink = DialogElement(SHARE_LINK, context.getString(R.string.share_link), R.drawable.ic_link)
        // The title starts empty and is filled in by getInstance right after construction.
        shareContent = DialogElement(SHARE_CONTENT, "", R.drawable.ic_web_asset)
        dialogShareElements = ArrayList()
        dialogShareElements.add(shareLink)
        dialogShareElements.add(shareContent)
    }

    companion object {

        val SHARE_LINK = 0
        var SHARE_CONTENT = 1
            private set

        fun getInstance(contentTitle: String, context: Context): DialogShareElementsProvider {
            val provider = DialogShareElementsProvider(context)
            provider.shareContent.title = contentTitle
            return provider
        }
    }
}
