/*
 * Holds one video record parsed by Gson, with each field bound to the JSON key named in its
 * annotation.
 */
package com.beldazo.model.entity

import com.google.gson.annotations.SerializedName

/**
 * Only rank and ch_rank are mutable and nullable; the other fields are fixed once parsed.
 */
data class VideoEntity (
    @SerializedName("_id") val id:String,
    @SerializedName("rank") var rank:Number?=null,
    @SerializedName("ch_rank") var ch_rank:Number? = null,
    @SerializedName("title") val title:String,
    @SerializedName("channelTitle") val channelTitle:String,
    @SerializedName("thumbnailUrl") val thumbnailUrl: String,
    @SerializedName("yt_videoId") val videoId:String
)
