/*
 * Builds solid-colour ShapeDrawables whose intrinsic width and height come from the arguments, so
 * a view sized by its content reports that size before any bounds are set. Each call returns a new
 * drawable.
 */
package com.quadelor.main.framework.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape
import androidx.annotation.ColorInt

object PlaceHolders {

    fun whiteRect(w: Int, h: Int): Drawable {
        val drw = ShapeDrawable(RectShape())
        drw.intrinsicHeight = h
        drw.intrinsicWidth = w
        drw.paint.color = Color.WHITE

        return drw
    }

    fun rect(w: Int, h: Int, @ColorInt color: Int): Drawable{
        val drw = ShapeDrawable(RectShape())
        drw.intrinsicHeight = h
        drw.intrinsicWidth = w
        drw.paint.color = color

        return drw
    }

    /**
     * The diameter sets both sides, so the oval is a circle when drawn at its intrinsic size.
     */
    fun round(diameter: Int, @ColorInt color: Int): Drawable {
        val drw = ShapeDrawable(OvalShape())
        drw.intrinsicHeight = diameter
        drw.intrinsicWidth = diameter
        drw.paint.color = color
        return drw
    }

    fun transparentRect(w: Int, h: Int): Drawable {
        val drw = ShapeDrawable(RectShape())
        drw.intrinsicHeight = h
        drw.intrinsicWidth = w
        drw.paint.color = Color.TRANSPARENT

        return drw
    }
}
