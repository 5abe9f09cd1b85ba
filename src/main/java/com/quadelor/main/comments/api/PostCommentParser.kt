/*
 * Reads a post-comment reply as true only when its response field equals success, ignoring case.
 */
package com.quadelor.main.comments.api

import com.quadelor.main.framework.base.AbstractParser

class PostCommentParser: AbstractParser<Boolean>() {

    public override fun parseJSON(data: String): Boolean {
        val res = parseAsObject(data)
        return ("success".equals(res["response"].asString, true))
    }

}
