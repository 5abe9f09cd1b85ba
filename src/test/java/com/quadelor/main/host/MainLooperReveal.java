package com.quadelor.main.host;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric's native graphics no render thread runs the circular reveal (the splash's intro), so it would
 * never end: here the reveal is an animator of its radius on the main looper, which ends after its duration as the
 * render thread's would. For the start command, which draws its screens with native graphics (@Config(shadows)).
 */
@Implements(ViewAnimationUtils.class)
public class MainLooperReveal {

    @Implementation
    protected static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return ValueAnimator.ofFloat(startRadius, endRadius);
    }
}
