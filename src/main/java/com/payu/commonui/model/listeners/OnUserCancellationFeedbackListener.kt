package com.payu.commonui.model.listeners

/**
 * Default reason is empty, so a cancellation can be reported without any text.
 */
interface OnUserCancellationFeedbackListener {

    /**
     * @param reason as mentioned by the user
     */
    fun onUserCancellationFeedbackReceived(reason: String = "")
}
