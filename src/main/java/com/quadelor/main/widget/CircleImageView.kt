package com.quadelor.main.widget

import android.content.Context
import android.util.AttributeSet

/**
 * An ImageView that draws its image as a circle; the work is done by hdodenhof's CircleImageView.
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : de.hdodenhof.circleimageview.CircleImageView(context, attrs, defStyle)
