/*
 * Holds a user's four nullable string fields, each defaulting to empty.
 */
package com.belmero.qzhq.Adapter

data class User(
    var c_name: String? = "",
    var c_uid: String? = "",
    var phone: String? = "",
    var startime: String? = ""
)
