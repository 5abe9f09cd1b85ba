/*
 * Gives empty bodies to all four AnimatorListener callbacks, so an implementation overrides only
 * the one it needs, such as onAnimationEnd.
 */
package com.quadelor.main.common.simplifiers

import com.nineoldandroids.animation.Animator

/**
 * An Animator.AnimatorListener whose callbacks do nothing unless overridden.
 */
interface SimpleAnimationListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
