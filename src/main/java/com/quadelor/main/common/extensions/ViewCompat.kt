package com.quadelor.main.common.extensions

import android.view.View

/**
 * Call forms of the View.allChildren and View.stringTag properties.
 */
fun View.getAllChildren(): Collection<View> = allChildren

@JvmName("stringTagOf")
fun View.getStringTag(): String? = stringTag

@JvmName("stringTagOfView")
fun getStringTag(view: View): String? = view.stringTag
