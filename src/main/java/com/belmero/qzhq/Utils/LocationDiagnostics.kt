/*
 * Makes an AlertDialog's message text selectable and masks tk query values in messages, e.g.
 * "?tk=abc&x=1" becomes "?tk=***&x=1".
 */
package com.belmero.qzhq.Utils

import android.app.AlertDialog
import android.widget.TextView

object LocationDiagnostics {
    fun enableCopy(dialog: AlertDialog) {
        dialog.findViewById<TextView>(android.R.id.message)?.setTextIsSelectable(true)
    }

    fun message(message: String): String {
        return message.replace(Regex("(?i)([?&]tk=)[^&\\s]+"), "$1***")
    }
}
