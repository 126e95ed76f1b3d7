/*
 * Tests the CommonUIViewUtils helpers for text and background colour, window FLAG_SECURE and
 * enabled state, plus ColorValidator's hex check, against a real activity under Robolectric.
 * drawnColour renders a drawable into a bitmap and reads back a pixel. That lets background
 * colours be compared as they are actually drawn, whatever the drawable's type.
 */
package com.payu.commonui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.payu.commonui.utils.ColorValidator
import com.payu.commonui.utils.CommonUIViewUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The colour in the middle of the drawable, drawn at 40 x 40 pixels. */
fun drawnColour(drawable: Drawable): Int {
    // The sample pixel (20, 20) is the centre of the 40 by 40 bounds, well away from any edge.
    val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
    drawable.setBounds(0, 0, 40, 40)
    drawable.draw(Canvas(bitmap))
    return bitmap.getPixel(20, 20)
}

@RunWith(RobolectricTestRunner::class)
class CommonUIViewUtilsTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun coloursFallBackToResourcesUnlessHex() {
        val text = TextView(activity)
        val view = View(activity)
        // Both a null colour and the five-digit "#12345" must fall back to the resource colours.
        // The background is reset to black on each pass so that the first pass's result cannot
        // satisfy the second pass.
        for (colour in listOf(null, "#12345")) {
            view.background = ColorDrawable(Color.BLACK)
            CommonUIViewUtils.updateTextColor(activity, text, colour, R.color.one_payu_baseTextColor)
            CommonUIViewUtils.updateBackgroundColor(activity, view, colour, R.color.one_payu_colorPrimary)
            assertEquals(activity.getColor(R.color.one_payu_baseTextColor), text.currentTextColor)
            assertEquals(activity.getColor(R.color.one_payu_colorPrimary), drawnColour(view.background))
        }

        // As these asserts show, three- and six-digit forms with a leading '#' pass, while an
        // eight-digit form and a form without '#' fail.
        assertEquals(true, ColorValidator.isHexColor("#FA0"))
        assertEquals(true, ColorValidator.isHexColor("#FFAA00"))
        assertEquals(false, ColorValidator.isHexColor("#80FFAA00"))
        assertEquals(false, ColorValidator.isHexColor("FFAA00"))
    }

    @Test
    fun layoutSecurityTogglesFlagSecure() {
        CommonUIViewUtils.updateLayoutSecurity(activity, true)
        // Masking with FLAG_SECURE isolates that one bit from the window's other flags, so
        // enabling and then clearing it is tested on its own.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
        CommonUIViewUtils.updateLayoutSecurity(activity, false)
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }

    @Test
    fun viewIsDisabledAndEnabled() {
        val view = View(activity)
        CommonUIViewUtils.disableView(view)
        assertEquals(false, view.isEnabled)
        // A disabled view is also drawn at half opacity, and enabling it restores full opacity.
        assertEquals(0.5f, view.alpha)
        CommonUIViewUtils.enableView(view)
        assertEquals(true, view.isEnabled)
        assertEquals(1.0f, view.alpha)
    }
}
