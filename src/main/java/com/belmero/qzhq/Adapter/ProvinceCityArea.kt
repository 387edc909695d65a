/*
 * Holds an id and a name, both nullable and defaulting to empty.
 */
package com.belmero.qzhq.Adapter

data class ProvinceCityArea(
    var id: String? = "",
    var name: String? = ""
)
