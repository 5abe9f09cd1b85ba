// Stand-in for MaterialShowcaseView (uk.co.deanwild:materialshowcaseview), which is not served:
// only the builder members BaseActivity calls. The app shows no showcase hints, so the builder
// is never built and its setters do nothing.
package uk.co.deanwild.materialshowcaseview

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout

class MaterialShowcaseView(context: Context) : FrameLayout(context) {

    class Builder(activity: Activity) {
        fun setTarget(target: View): Builder = this
        fun setDismissText(text: CharSequence): Builder = this
        fun setContentText(text: CharSequence): Builder = this
        fun setDismissOnTouch(dismissOnTouch: Boolean): Builder = this
        fun setTargetTouchable(targetTouchable: Boolean): Builder = this
        fun setMaskColour(maskColour: Int): Builder = this
        fun setDelay(delayInMillis: Int): Builder = this
        fun singleUse(showcaseID: String): Builder = this
    }
}
