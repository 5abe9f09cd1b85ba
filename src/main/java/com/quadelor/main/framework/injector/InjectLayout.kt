package com.quadelor.main.framework.injector

import androidx.annotation.LayoutRes

/**
 * The layout a fragment (or a details view) inflates as its root; read by FragmentInjector.injectLayout.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class InjectLayout(@LayoutRes val value: Int)
