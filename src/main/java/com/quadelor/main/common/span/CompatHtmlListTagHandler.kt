/*
 * Html.fromHtml calls handleTag for each list tag as it writes the text into output. Open lists
 * sit on one stack. Open items sit on another, each with the output offset where it begins.
 * Closing an item spans the text from that offset to the end with a margin and, outside an ordered
 * list, a bullet.
 */
package com.quadelor.main.common.span

import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.LeadingMarginSpan
import org.xml.sax.XMLReader
import java.util.ArrayDeque

/**
 * Renders the <ul>, <ol> and <li> tags that Html.fromHtml leaves to a tag handler: bullets for
 * <ul> items, "1." numbering for <ol> items, indented by nesting level.
 */
class CompatHtmlListTagHandler : Html.TagHandler {

    private class ListState(val ordered: Boolean) {
        var index = 1
    }

    private class Item(val start: Int)

    private val lists = ArrayDeque<ListState>()
    private val items = ArrayDeque<Item>()

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        when (tag.toLowerCase()) {
            "ul", "ol" -> if (opening) {
                lists.push(ListState(tag.equals("ol", true)))
            } else {
                lists.poll()
                newLine(output)
            }
            "li" -> if (opening) {
                newLine(output)
                items.push(Item(output.length))
                val list = lists.peek()
                if (list != null && list.ordered) {
                    // The number is appended after the item's start is recorded, so it falls
                    // inside the item's spans. The second item of an ol gets "2. ".
                    output.append("${list.index++}. ")
                }
            } else {
                val item = items.poll() ?: return
                newLine(output)
                val start = item.start
                val end = output.length
                if (start >= end) return
                // The indent grows with nesting depth: an item two lists deep gets 40 px, and an
                // item outside any list still gets 20.
                val margin = INDENT * lists.size.coerceAtLeast(1)
                output.setSpan(LeadingMarginSpan.Standard(margin), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (lists.peek()?.ordered != true) {
                    output.setSpan(BulletSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    private fun newLine(output: Editable) {
        if (output.isNotEmpty() && output[output.length - 1] != '\n') {
            output.append('\n')
        }
    }

    companion object {
        private const val INDENT = 20
    }
}
