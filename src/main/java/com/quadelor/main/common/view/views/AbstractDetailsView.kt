/*
 * Base for views that inflate their own layout, bind views with ButterKnife and listen on the
 * event bus, outside the fragment lifecycle. inflate must come first: it stores the activity,
 * inflates the layout named by InjectContent, binds the views and registers on the bus.
 * onDestroyView clears the context, unbinds and unregisters. The resource helpers read through the
 * stored context, so they need to be called between inflate and onDestroyView.
 */
package com.quadelor.main.common.view.views

import android.app.Activity
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import butterknife.ButterKnife
import butterknife.Unbinder
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.framework.injector.InjectContent
import com.quadelor.main.framework.utils.BusProvider

abstract class AbstractDetailsView<T> : DetailsView<T> {
    var view: View? = null
    var fragmentManager: FragmentManager? = null
        private set
    protected var context: BaseActivity? = null
    private var unbinder: Unbinder? = null

    protected val resources: Resources
        get() =  context!!.resources

    override fun inflate(context: BaseActivity): View {
        this.context = context
        // The layout is inflated without a parent, so layout attributes on its root are not
        // applied.
        view = LayoutInflater.from(context).inflate(injectLayout(this), null)
        unbinder = ButterKnife.bind(this, view!!)
        BusProvider.register(this)
        return view!!
    }

    override fun onAttach(activity: Activity, manager: FragmentManager) {
        fragmentManager = manager
    }

    override fun onDestroyView() {
        context = null
        unbinder?.unbind()
        BusProvider.unregister(this)
    }

    /**
     * Walks from the runtime class up through its superclasses, so the nearest annotated class
     * wins. It throws if no class in the chain is annotated.
     */
    private fun injectLayout(o: Any): Int {
        var c: Class<*>? = o.javaClass
        while (c != null) {
            if (c.getAnnotation(InjectContent::class.java) != null) {
                val annotation = c.getAnnotation(InjectContent::class.java)
                return annotation.value
            }
            c = c.superclass
        }
        throw IllegalStateException("You should use InjectContent annotation, or override #View inflate(BaseActivity activity)# method and implement inflating by your self")
    }

    /**
     * Returns an empty string when no context is held, before inflate or after onDestroyView,
     * instead of throwing.
     */
    protected fun getString(id: Int): String {
        val context = context
        if (context != null) {
            val string = context.getString(id)
            if (string != null) {
                return string
            }
        }
        return ""
    }

    fun drawable(id: Int): Drawable? = ResourcesCompat.getDrawable(context!!.resources, id, null)

    @Suppress("DEPRECATION")
    protected fun getColor(id: Int): Int {
        return resources.getColor(id)
    }

}
