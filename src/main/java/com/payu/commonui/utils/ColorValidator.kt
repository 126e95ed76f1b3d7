package com.payu.commonui.utils

import java.util.regex.Pattern

object ColorValidator {

    private var HEX_COLOR_PATTERN: Pattern? = null

    init {
        // Accepts # followed by exactly 6 or 3 hex digits, such as #FFAA00 or #FA0. Eight-digit
        // alpha forms like #80FFAA00 do not match.
        HEX_COLOR_PATTERN =
            Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$")
    }
    /**
     * Validate hex with regular expression
     *
     * @param hex hex for validation
     * @return true valid hex, false invalid hex
     */
    fun isHexColor(hex: String?): Boolean {
        return HEX_COLOR_PATTERN!!.matcher(hex).matches()
    }
}
