/*
 * Mutable title, thumbnail and video id record; videoId may stay null.
 */
package com.beldazo.model.models

data class GeneralMainVideoModel(
    var title:String,
    var thumbnailUrl:String,
    var videoId:String? = null
)
