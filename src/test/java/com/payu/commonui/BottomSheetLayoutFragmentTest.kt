/*
 * Checks how BottomSheetLayoutFragment hands its inflated layout and close events to a
 * BottomSheetListener, running under Robolectric. Recorder captures those callbacks. HostActivity
 * forwards the listener interface to its own Recorder, so a test can see whether the sheet fell
 * back to the host activity when no listener was set on it. Each test shows the sheet through the
 * host's fragment manager and idles the main looper. Only then does it check which recorder was
 * called.
 */
package com.payu.commonui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.payu.commonui.model.widgets.BottomSheetLayoutFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Fields stay null and the count stays 0 until the sheet calls back. closes counts every
 * handleBottomSheetClose call, so repeated closes show up as a higher number.
 */
class Recorder : BottomSheetLayoutFragment.BottomSheetListener {
    var view: View? = null
    var fragment: BottomSheetLayoutFragment? = null
    var closes = 0

    override fun getInflatedView(inflatedView: View, bottomSheetLayoutFragment: BottomSheetLayoutFragment) {
        view = inflatedView
        fragment = bottomSheetLayoutFragment
    }

    override fun handleBottomSheetClose() {
        closes++
    }
}

/**
 * The `by recorder` delegation sends both listener methods to the constructor's Recorder, which
 * defaults to a new one for each activity instance.
 */
class HostActivity(val recorder: Recorder = Recorder()) : FragmentActivity(), BottomSheetLayoutFragment.BottomSheetListener by recorder

@RunWith(RobolectricTestRunner::class)
class BottomSheetLayoutFragmentTest {

    private val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    private fun show(sheet: BottomSheetLayoutFragment) {
        sheet.show(host.supportFragmentManager, "sheet")
        // show only commits a fragment transaction, so idling the looper is what creates the
        // dialog and the view before any assertion.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun listenerGetsTheLayoutAndDismissIsNoClose() {
        val listener = Recorder()
        val sheet = BottomSheetLayoutFragment.newInstance(R.layout.user_cancellation_feedback_bottomsheet)
        sheet.setBottomSheetListener(listener)
        show(sheet)

        assertTrue(sheet.requireDialog() is BottomSheetDialog && sheet.requireDialog().isShowing)
        assertSame(sheet, listener.fragment)
        assertSame(sheet.requireView(), listener.view)
        // When a listener is set explicitly, the host activity's recorder must receive nothing.
        assertNull(host.recorder.fragment)

        sheet.dismiss()
        ShadowLooper.idleMainLooper()
        // A dismiss made in code must not count as a close, unlike the back press in the next
        // test.
        assertEquals(0, listener.closes)
    }

    @Test
    fun hostActivityListensAndBackIsClose() {
        val sheet = BottomSheetLayoutFragment()
        sheet.setLayoutId(R.layout.user_cancellation_feedback_bottomsheet)
        show(sheet)
        assertSame(sheet, host.recorder.fragment)

        sheet.requireDialog().onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals(1, host.recorder.closes)
    }
}
