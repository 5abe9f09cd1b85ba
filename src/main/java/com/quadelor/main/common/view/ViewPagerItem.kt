/*
 * Contract for pager items receiving a visible-to-user flag.
 */
package com.quadelor.main.common.view

interface ViewPagerItem {
    fun setUserVisibility(isVisibleToUser: Boolean)
}
