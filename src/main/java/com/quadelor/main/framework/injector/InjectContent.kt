package com.quadelor.main.framework.injector

import androidx.annotation.LayoutRes

/**
 * The content layout put inside the four-state root; read by FragmentInjector.injectContent.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class InjectContent(@LayoutRes val value: Int)
