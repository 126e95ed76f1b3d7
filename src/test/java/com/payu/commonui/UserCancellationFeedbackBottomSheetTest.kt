/*
 * Drives UserCancellationFeedbackBottomSheet through its Builder and checks every string it
 * reports to the feedback listener, which appends to reported. Reasons appear as radio buttons.
 * Submit stays disabled at alpha 0.5 until a valid choice is made. The last reason reveals a
 * details box that needs non-blank text. Skip, back press and submit each report a value. The
 * sheet is always found by its "feedback" tag, so a test can open it more than once or recreate
 * the activity and still reach the live fragment.
 */
package com.payu.commonui

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.payu.commonui.model.listeners.OnUserCancellationFeedbackListener
import com.payu.commonui.view.customViews.UserCancellationFeedbackBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UserCancellationFeedbackBottomSheetTest {

    /**
     * The controller is kept so recreate() can be called, and activity is a getter so it returns
     * the new instance after recreation.
     */
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    private val activity get() = controller.get()
    private val reported = ArrayList<String>()

    /**
     * A null reasons list asks for the built-in default list, and otherwise the given reasons are
     * used. The sheet is shown, the looper is idled, and the sheet's root view is returned.
     */
    private fun open(reasons: ArrayList<String>? = null, primaryColor: String? = null, textColor: String? = null): View {
        val builder = UserCancellationFeedbackBottomSheet.Builder(activity, activity.supportFragmentManager, "feedback")
            .setFeedbackListener(object : OnUserCancellationFeedbackListener {
                override fun onUserCancellationFeedbackReceived(reason: String) {
                    reported.add(reason)
                }
            })
            .setPrimaryColor(primaryColor)
            .setBaseTextColor(textColor)
        if (reasons == null) builder.setDefaultFeedbacksList(isDefaultList = true) else builder.setDefaultFeedbacksList(reasons)
        builder.build().show()
        ShadowLooper.idleMainLooper()
        return sheet().requireView()
    }

    private fun sheet() = activity.supportFragmentManager.findFragmentByTag("feedback") as DialogFragment

    @Test
    fun defaultReasonIsReported() {
        val view = open()
        val group = view.findViewById<RadioGroup>(R.id.rgUserCancelReasons)
        val submit = view.findViewById<Button>(R.id.btnSubmit)
        val defaults = activity.resources.getStringArray(R.array.userCancellationFeedback)
        // There is one radio button for each entry in the default string array.
        assertEquals(defaults.size, group.childCount)
        assertEquals(false, submit.isEnabled)
        assertEquals(0.5f, submit.alpha)

        group.getChildAt(1).performClick()
        assertEquals(true, submit.isEnabled)
        submit.performClick()
        // The reported value is the text of the chosen entry, here index 1.
        assertEquals(listOf(defaults[1]), reported)
    }

    @Test
    fun lastReasonAsksForTextAndReportsIt() {
        val view = open(arrayListOf("Too slow", "Other"))
        val group = view.findViewById<RadioGroup>(R.id.rgUserCancelReasons)
        val submit = view.findViewById<Button>(R.id.btnSubmit)
        val details = view.findViewById<EditText>(R.id.etCancellationDetails)

        // Choosing the last of the two reasons shows the details box, and whitespace-only text
        // such as "  \n " still leaves submit disabled.
        group.getChildAt(1).performClick()
        assertEquals(View.VISIBLE, details.visibility)
        assertEquals(false, submit.isEnabled)
        details.setText("  \n ")
        assertEquals(false, submit.isEnabled)

        // Going back to a non-last reason hides the box again and enables submit without any text.
        group.getChildAt(0).performClick()
        assertEquals(View.GONE, details.visibility)
        assertEquals(true, submit.isEnabled)

        group.getChildAt(1).performClick()
        details.setText("Card declined")
        assertEquals(true, submit.isEnabled)
        submit.performClick()
        // The typed text is reported instead of the label of the last reason.
        assertEquals(listOf("Card declined"), reported)
    }

    @Test
    fun skipAndBackAreReported() {
        open().findViewById<View>(R.id.tvSkip).performClick()
        ShadowLooper.idleMainLooper()
        open()
        sheet().requireDialog().onBackPressed()
        ShadowLooper.idleMainLooper()
        // Skip reports a fixed skip string and back reports an empty string, in that order. The
        // second open reuses the tag after the first sheet has been dismissed.
        assertEquals(listOf("PayU - Skipped", ""), reported)
    }

    @Test
    fun sheetStillReportsAfterRotation() {
        open()
        // recreate destroys and rebuilds the activity, yet the restored sheet must still report to
        // the same listener.
        controller.recreate()
        ShadowLooper.idleMainLooper()
        sheet().requireView().findViewById<View>(R.id.tvSkip).performClick()
        assertEquals(listOf("PayU - Skipped"), reported)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun coloursReachSubmitAndCheckedReason() {
        val view = open(primaryColor = "#FA0", textColor = "#F0A")
        val group = view.findViewById<RadioGroup>(R.id.rgUserCancelReasons)
        val submit = view.findViewById<Button>(R.id.btnSubmit)
        val checked = group.getChildAt(0) as RadioButton
        val unchecked = group.getChildAt(1) as RadioButton
        checked.performClick()

        // Each expected colour is the three-digit hex with every digit doubled and full alpha
        // added, so "#F0A" becomes 0xFFFF00AA and "#FA0" becomes 0xFFFFAA00.
        assertEquals(0xFFFF00AA.toInt(), submit.currentTextColor)
        assertEquals(0xFFFFAA00.toInt(), drawnColour(submit.background))
        assertEquals(0xFFFFAA00.toInt(), checked.buttonTintList!!.getColorForState(checked.drawableState, 0))
        // An unchecked reason keeps this fixed tint whatever the primary colour is.
        assertEquals(0xFF7B7B7B.toInt(), unchecked.buttonTintList!!.getColorForState(unchecked.drawableState, 0))

        // With the malformed five-digit primary colour, the checked reason's tint falls back to a
        // fixed colour.
        val malformed = open(primaryColor = "#12345").findViewById<RadioGroup>(R.id.rgUserCancelReasons).getChildAt(0) as RadioButton
        malformed.performClick()
        assertEquals(0xFF1B5E20.toInt(), malformed.buttonTintList!!.getColorForState(malformed.drawableState, 0))
    }
}
