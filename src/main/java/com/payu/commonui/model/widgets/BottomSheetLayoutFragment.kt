package com.payu.commonui.model.widgets

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.payu.commonui.R

/**
 * Bottom sheet that inflates a caller-supplied layout and hands the inflated view back through
 * BottomSheetListener.
 */
class BottomSheetLayoutFragment : BottomSheetDialogFragment() {

    private var layoutId: Int? = null

    /**
     * Set the id for the layout that will be used to display your custom view.
     *
     * @param layoutId Layout id of the custom view to be rendered.
     *
     */
    fun setLayoutId(layoutId: Int?) {
        this.layoutId = layoutId
    }

    override fun getTheme() = R.style.PayU_BottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            // An outside tap or a downward drag cannot close the sheet. Back still cancels the
            // dialog, which reaches onCancel.
            setCanceledOnTouchOutside(false)
            behavior.isHideable = false
        }
    }

    private var listener: BottomSheetListener? = null

    /**
     * Set the listener that will allow communication between the fragment and the container.
     *
     * @param bottomSheetListener Listener reference to setup communication between fragment and container.
     *
     */
    fun setBottomSheetListener(bottomSheetListener: BottomSheetListener) {
        listener = bottomSheetListener
        // Kept across rotation, so this listener binds the recreated views. A host activity
        // listener is taken again in onAttach instead.
        retainInstance = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener set explicitly takes priority. The host activity is used only as a fallback
        // when it implements BottomSheetListener.
        if (listener == null) {
            if (context is BottomSheetListener) {
                listener = context
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An id from the arguments replaces any value given through setLayoutId before onCreate.
        // Without arguments, the earlier value stays.
        arguments?.let {
            setLayoutId(it.getInt(LAYOUT_ID_KEY))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // layoutId must be set by this point, either through newInstance or setLayoutId.
        return inflater.inflate(
            layoutId!!,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation, so the listener can bind its views and keep the fragment reference
        // to dismiss it later.
        listener?.getInflatedView(view, this)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Called on cancel such as back press, not on dismiss() from code, so the listener hears
        // only user-driven closes.
        listener?.handleBottomSheetClose()
    }

    /**
     * Bottom sheet listener will help communicate between fragment and container
     */
    interface BottomSheetListener {

        /**
         * Function invoked with inflated view of the fragment.
         *
         * @param inflatedView The layout view that is inflated by the fragment.
         * @param bottomSheetLayoutFragment Instance of the fragment itself.
         *
         */
        fun getInflatedView(
            inflatedView: View,
            bottomSheetLayoutFragment: BottomSheetLayoutFragment
        )

        /**
         * Function called to inform the container about the close event triggered on the fragment.
         */
        fun handleBottomSheetClose()
    }

    companion object {
        private const val LAYOUT_ID_KEY = "layoutId"

        /**
         * Easy initiation method to create a new instance of the [BottomSheetLayoutFragment]
         *
         * @param layoutId Layout id of the custom view to be rendered.
         *
         */
        @JvmStatic
        fun newInstance(layoutId: Int): BottomSheetLayoutFragment {
            // The layout id goes into arguments so it survives recreation. The listener is a plain
            // field: it survives rotation, but after process recreation it must be set again or
            // come from the host activity.
            return BottomSheetLayoutFragment().apply {
                arguments = Bundle().apply { putInt(LAYOUT_ID_KEY, layoutId) }
            }
        }
    }
}
