/*
 * Sets window security and view appearance for the UI. The flag toggle turns FLAG_SECURE on or off
 * for an activity's window. The two color methods check a hex string with ColorValidator, fall
 * back to a color resource when the string is null, empty or invalid, and otherwise convert it
 * through parseColor.
 */
package com.payu.commonui.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object CommonUIViewUtils {
    @JvmStatic
    fun updateLayoutSecurity(activity: Activity, isSecure: Boolean) {
        if (isSecure) {
            // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
            activity.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    fun updateTextColor(context: Context, view: TextView?, color: String?, defaultColor: Int) {
        // For example, "#12G" fails validation, so defaultColor is used.
        if (color.isNullOrEmpty() || !ColorValidator.isHexColor(color))
            view?.setTextColor(ContextCompat.getColor(context, defaultColor))
        else
            view?.setTextColor(parseColor(color))
    }

    fun updateBackgroundColor(context: Context, view: View?, color: String?, defaultColor: Int) {
        when {
            color.isNullOrEmpty() || !ColorValidator.isHexColor(color) -> {
                view?.background?.let {
                    DrawableCompat.wrap(it).also { newDrawable ->
                        newDrawable.mutate()
                        DrawableCompat.setTint(newDrawable, context.resources.getColor(defaultColor))
                    }
                }
            }

            else -> {
                view?.let {
                    it.background?.let { background ->
                        DrawableCompat.wrap(background).also { newDrawable ->
                            newDrawable.mutate()
                            // For example, "#f0a" is expanded by parseColor to "#ff00aa" before
                            // tinting.
                            DrawableCompat.setTint(newDrawable, parseColor(color))
                        }
                    }
                }
            }
        }
    }

    /**
     * Color.parseColor with #RGB read as #RRGGBB, a form that ColorValidator accepts and
     * Color.parseColor does not. Every other string goes to Color.parseColor as it is.
     */
    fun parseColor(color: String?): Int = Color.parseColor(color?.replace(Regex("^#(.)(.)(.)$"), "#\$1\$1\$2\$2\$3\$3"))

    fun enableView(view: View?) {
        view?.alpha = 1.0f
        view?.isEnabled = true
    }

    fun disableView(view: View?) {
        // Half alpha marks the view as disabled, and enableView restores full opacity.
        view?.alpha = 0.5f
        view?.isEnabled = false
    }
}
