package com.quadelor.main.framework.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.annotation.AttrRes
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import com.quadelor.main.R
import com.quadelor.main.common.themeColor
import com.quadelor.main.widget.FaveButton

/**
 * Класс предназначен для выполнения операций с элементами UI
 */
object UIController {

    /**
     * Метод для сокрытия компонента UI
     */
    fun invisible(view: View?) {
        // INVISIBLE keeps the view's layout space, while hideView uses GONE, which frees it.
        view?.visibility = View.INVISIBLE
    }
    /**
     * Метод для сокрытия компонента UI
     */
    fun hideView(view: View?) {
        view?.visibility = View.GONE
    }

    /**
     * Метод для отображения элемента UI
     */
    fun showView(view: View?) {
        view?.visibility = View.VISIBLE
    }


    /**
     * Метод для изменения состояния отображения элемента
     */
    fun switchViewState(view: View?, state: Boolean) {
        // A null view is ignored.
        view ?: return
        view.visibility = if (state) View.VISIBLE else View.GONE
    }


    /**
     * Метод для изменения состояния отображения элемента
     */
    fun switchViewStateInvisible(view: View?, state: Boolean) {
        view ?: return
        view.visibility = if (state) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Метод для изменения отображения сразу нескольких элементов UI
     */
    fun switchViewsState(state: Boolean, vararg views: View?) {
        // Null entries are skipped. The same state applies to every remaining view.
        for (view in views) {
            view?.visibility = if (state) View.VISIBLE else View.GONE
        }
    }

    /**
     * Метод для сокрытия сразу нескольких элементов UI
     */
    fun hideViews(vararg views: View?) {
        for (view in views) {
            view?.visibility = View.GONE
        }
    }

    /**
     * Метод для отображения сразу нескольких элементов UI
     */
    fun showViews(vararg views: View?) {
        for (view in views) {
            view?.visibility = View.VISIBLE
        }
    }

    /**
     * Метод для разрешения использования компонента UI
     */
    fun enableView(isEnable: Boolean, view: View?) {
        view?.isEnabled = isEnable
    }

    /**
     * Метод для разрешения использования сразу нескольких элементов
     */
    fun enableViews(isEnable: Boolean, vararg views: View?) {
        for (view in views) {
            view?.isEnabled = isEnable
        }
    }

    /**
     * Метод для задания прозрачности группы
     */
    fun alphaViewGroup(alpha: Float, viewGroup: ViewGroup?) {
        // Only direct children are changed. A child's alpha multiplies with its parent's, so 0.5
        // renders the children at 0.25.
        if (viewGroup != null) {
            viewGroup.alpha = alpha
            val childCount = viewGroup.childCount
            for (i in 0 until childCount) {
                viewGroup.getChildAt(i).alpha = alpha
            }
        }
    }

    /**
     * Метод для получения тега элемента уи
     */
    @Deprecated("")
    fun getStringTag(view: View): String {
        // Fails with an exception when the tag is null or not a String.
        return view.tag as String
    }

    /**
     * Метод для раздувания разметки
     * @param context контекст окружения
     * @param resId идентификатор разметки
     * @return объект View
     */
    @SuppressLint("InflateParams")
    fun inflateView(context: Context, resId: Int): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With no root, layout_* attributes on the root element take no effect until the view is
        // added to a parent.
        return inflater.inflate(resId, null)
    }

    /**
     * Метод для проверки видимости компонента
     */
    fun isVisible(view: View): Boolean {
        return view.visibility == View.VISIBLE
    }

    /**
     * Метод для обработки иконок в тулбаре
     */
    fun colorizeToolbarActions(toolbar: Toolbar?, @AttrRes tintColorRes: Int = R.attr.toolbarIconColor) {
        if (toolbar == null) return
        val menu = toolbar.menu
        menu?.let { menu1 ->
            val size2 = menu1.size()
            for (i2 in 0 until size2) {
                val menuItem = menu1.getItem(i2)
                if (menuItem != null) {
                    val icon = menuItem.icon
                    if (icon != null) {
                        // The wrapped drawable replaces the icon so the tint shows on all
                        // supported API levels.
                        val drawable = DrawableCompat.wrap(icon)
                        DrawableCompat.setTint(drawable, toolbar.context.themeColor(tintColorRes))
                        menuItem.icon = drawable
                    }
                }
            }
        }
        // MULTIPLY keeps transparency: white pixels take the tint colour and darker pixels stay
        // darker.
        val colorFilter: ColorFilter = PorterDuffColorFilter(
                toolbar.context.themeColor(tintColorRes),
                PorterDuff.Mode.MULTIPLY)
        val size = toolbar.childCount
        for (i in 0 until size) {
            val v = toolbar.getChildAt(i)
            if (v is ImageButton) {
                val draw: Drawable = v.drawable
                draw.colorFilter = colorFilter
            }
            // Inside the action menu view, only FaveButton children are tinted. SRC_ATOP replaces
            // their colour but keeps their alpha.
            if (v is ActionMenuView) {
                val size2 = v.childCount
                for (i2 in 0 until size2) {
                    val innerView = v.getChildAt(i2)
                    if (innerView is FaveButton) {
                        innerView.setColorFilter(toolbar.context.themeColor(tintColorRes), PorterDuff.Mode.SRC_ATOP)
                    }
                }
            }
        }
        // The overflow icon gets the same MULTIPLY filter as the navigation buttons.
        if (toolbar.overflowIcon != null) {
            val drawable = toolbar.overflowIcon!!
            drawable.colorFilter = colorFilter
        }
        // Forces a redraw so the new filters and tints become visible.
        toolbar.invalidate()
    }
}
