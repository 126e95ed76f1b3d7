/*
 * Builds and shows a bottom sheet that asks why the user cancelled and passes one answer string to
 * an OnUserCancellationFeedbackListener. The Builder collects the reasons, listener and colours.
 * build() creates the BottomSheetLayoutFragment and registers the Builder as its listener, so all
 * view work waits until getInflatedView runs on the inflated layout. There each reason becomes a
 * RadioButton, and the last one opens a free-text box. Submit, Skip and closing the sheet each
 * report through the same listener.
 */
package com.payu.commonui.view.customViews

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.payu.commonui.R
import com.payu.commonui.model.listeners.OnUserCancellationFeedbackListener
import com.payu.commonui.model.widgets.BottomSheetLayoutFragment
import com.payu.commonui.utils.ColorValidator
import com.payu.commonui.utils.CommonUIViewUtils

/**
 * Holds only the prepared fragment and shows it; instances come from Builder.build(), which passes
 * the Builder's className as the tag.
 */
class UserCancellationFeedbackBottomSheet (
    private val fragmentManager: FragmentManager,
    val tag: String,
    private val roundedCornerBottomSheet: BottomSheetLayoutFragment
) {
    fun show() {
        roundedCornerBottomSheet.show(fragmentManager, this.tag)
    }

    /**
     * The view fields below are lateinit and are assigned only in getInflatedView, so the private
     * helpers must not run before the sheet has inflated its layout.
     */
    class Builder(private val context: Context, private val fragmentManager: FragmentManager, val className: String) : BottomSheetLayoutFragment.BottomSheetListener {

        private lateinit var roundedCornerBottomSheet: BottomSheetLayoutFragment
        private lateinit var btnSubmit: Button
        private lateinit var tvSkip: TextView
        private lateinit var radioGroup: RadioGroup
        private lateinit var etCancellationDetails: EditText

        private var reasonsList: ArrayList<String>? = ArrayList()
        private var selectedReason: String? = null
        private var feedbackListener: OnUserCancellationFeedbackListener? = null
        /**
         * Holds -1 until a list is set, and -1 matches no radio id because ids start at 1.
         */
        private var feebackListSize = -1
        /**
         * Set when the last radio button is checked; Submit then sends the typed text instead of
         * the reason label.
         */
        private var isOtherSelected = false
        private var primaryColor: String? = null
        private var baseTextColor: String? = null

        /**
         * Adds listeners to the UI components.
         */
        private fun addListeners() {
            btnSubmit.setOnClickListener {
                // Dismisses the sheet before reporting. A null selectedReason is reported as an
                // empty string.
                roundedCornerBottomSheet.dismissAllowingStateLoss()
                if (isOtherSelected) {
                    // The typed text is sent as entered, without trimming.
                    selectedReason = etCancellationDetails.text.toString()
                }
                feedbackListener?.onUserCancellationFeedbackReceived(selectedReason?:"")
                radioGroup.removeAllViews()
            }

            tvSkip.setOnClickListener {
                roundedCornerBottomSheet.dismissAllowingStateLoss()
                // Skip always reports this fixed string, whatever is checked.
                feedbackListener?.onUserCancellationFeedbackReceived("PayU - Skipped")
                radioGroup.removeAllViews()
            }

            etCancellationDetails.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Removes spaces and line breaks only to test for content. For example, "  \n"
                    // becomes "", so Submit stays disabled, while "a b" keeps it enabled.
                    val newString = s.toString().replace(" ","").replace("\n","")
                    if (s.isNullOrEmpty() || newString.isEmpty()) CommonUIViewUtils.disableView(btnSubmit) else CommonUIViewUtils.enableView(btnSubmit)
                }

            })
        }

        /**
         * Populates the user cancellation reasons into the RadioGroup.
         */
        private fun populateUserCancellationAdapter() {
            // A null or empty list adds no buttons and no check listener, so Submit stays disabled
            // and only Skip or closing can answer.
            if (!reasonsList.isNullOrEmpty()) {
                for ((index, feedback) in reasonsList!!.withIndex()) {
                    val radioButton = RadioButton(context)
                    radioButton.buttonDrawable = ContextCompat.getDrawable(context, R.drawable.custom_radio_button)
                    // As in CommonUIViewUtils, a null, empty or non-hex colour falls back to the
                    // default resource.
                    val color = if (primaryColor.isNullOrEmpty() || !ColorValidator.isHexColor(primaryColor)) ContextCompat.getColor(context, R.color.one_payu_colorPrimary) else CommonUIViewUtils.parseColor(primaryColor)
                    val buttonStates: ColorStateList? = ContextCompat.getColorStateList(context, R.color.payu_color_7B7B7B)
                    // ColorStateList uses the first spec that matches. The empty spec matches
                    // every state, so it must come after state_checked.
                    val states = arrayOf(
                        intArrayOf(android.R.attr.state_checked),  // Checked state
                        intArrayOf() // Unchecked state (default)
                    )

                    // Define corresponding colors for each state
                    val colors = buttonStates?.let {
                        intArrayOf(
                            color,  // Tint color for the checked state
                            it.defaultColor // Tint color for the unchecked state
                        )
                    }
                    radioButton.buttonTintList = ColorStateList(states, colors)
                    radioButton.text = feedback
                    radioButton.setTextColor(ContextCompat.getColorStateList(context,R.color.payu_color_7B7B7B))

                    val layoutParams = RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT
                    )

                    // setMargins and setPadding take raw pixels, so this spacing does not scale
                    // with screen density.
                    layoutParams.setMargins(0, 28, 0, 28)

                    radioButton.setPadding(15,0,0,0)
                    // Ids start at 1 so that the last reason's id equals the list size
                    radioButton.id = index + 1
                    radioButton.layoutParams = layoutParams
                    // Lets long reason labels wrap onto several lines.
                    radioButton.isSingleLine = false
                    radioGroup.addView(radioButton)
                }

                // With four reasons, checking id 4 shows the text box and disables Submit until
                // text is entered. Checking id 2 enables Submit and stores reasonsList[1].
                radioGroup.setOnCheckedChangeListener { group, id ->
                    if (id == feebackListSize) {
                        CommonUIViewUtils.disableView(btnSubmit)
                        isOtherSelected = true
                        etCancellationDetails.visibility = View.VISIBLE
                    } else {
                        CommonUIViewUtils.enableView(btnSubmit)
                        isOtherSelected = false
                        etCancellationDetails.visibility = View.GONE
                    }
                    // Runs for every id. When the last option is picked, this label is later
                    // replaced by the typed text on Submit.
                    selectedReason = reasonsList!![id - 1]
                }
            }
        }

        /**
         * @param userCancellationReasonsList List of user cancellation reasons.
         */
        fun setDefaultFeedbacksList(userCancellationReasonsList: ArrayList<String>? = null, isDefaultList: Boolean = false): Builder {
            // When isDefaultList is true, the resource strings are appended to the current list
            // and the size is recounted. Otherwise the given list replaces it, and a null list
            // sets the size to -1.
            if(isDefaultList){
                val feedbackList = context.resources.getStringArray(R.array.userCancellationFeedback)
                reasonsList?.addAll(feedbackList)
                feebackListSize = reasonsList?.size ?: 0
            }else {
                this.reasonsList = userCancellationReasonsList
                feebackListSize = userCancellationReasonsList?.size ?: -1
            }
            return this
        }

        /**
         * @param listener OnUserCancellationFeedbackListener.
         */
        fun setFeedbackListener(listener: OnUserCancellationFeedbackListener): Builder {
            this.feedbackListener = listener
            return this
        }

        /**
         * @param color Sets the primary color for the bottom sheet UI.
         */
        fun setPrimaryColor(color: String?): Builder {
            this.primaryColor = color
            return this
        }

        /**
         * @param color Sets the base text color for the bottom sheet UI.
         */
        fun setBaseTextColor(color: String?): Builder {
            this.baseTextColor = color
            return this
        }

        /**
         * Only creates the fragment and hooks up the listener. The views are not built until the
         * sheet inflates after show().
         */
        fun build(): UserCancellationFeedbackBottomSheet {
            roundedCornerBottomSheet = BottomSheetLayoutFragment.newInstance(R.layout.user_cancellation_feedback_bottomsheet)
            roundedCornerBottomSheet.setBottomSheetListener(this)
            return UserCancellationFeedbackBottomSheet(
                fragmentManager,
                className,
                roundedCornerBottomSheet
            )
        }

        override fun getInflatedView(view: View, roundedCornerBottomSheet: BottomSheetLayoutFragment) {
            btnSubmit = view.findViewById(R.id.btnSubmit)
            tvSkip = view.findViewById(R.id.tvSkip)
            radioGroup = view.findViewById(R.id.rgUserCancelReasons)
            etCancellationDetails = view.findViewById(R.id.etCancellationDetails)
            // Buttons are populated before listeners are added, and both need the views found just
            // above.
            populateUserCancellationAdapter()
            addListeners()
            /**
             * Enable/Disable components once they are inflated
             **/
            CommonUIViewUtils.disableView(btnSubmit)

            /**
             * Update UI components with the provided or Default colors
             **/
            CommonUIViewUtils.updateBackgroundColor(context, btnSubmit, primaryColor, R.color.one_payu_colorPrimary)
            CommonUIViewUtils.updateTextColor(context, btnSubmit, baseTextColor, R.color.one_payu_baseTextColor)

        }

        override fun handleBottomSheetClose() {
            // Reports with no argument, so the value sent comes from the listener's own
            // declaration.
            feedbackListener?.onUserCancellationFeedbackReceived()
        }
    }
}
