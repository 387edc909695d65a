/*
 * Holds a location fix: coordinates, accuracy, city, district, optional address error.
 */
package com.belmero.qzhq.Utils

data class TdtLocation(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val city: String,
    val district: String,
    val addressError: String = ""
)
