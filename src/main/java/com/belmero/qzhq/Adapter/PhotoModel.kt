package com.belmero.qzhq.Adapter

/**
 * A picked photo: its position in the pick as id, and the local file path.
 */
data class PhotoModel(
    var id: String,
    var photoUrl: String
)
