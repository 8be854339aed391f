/*
 * Holds one album as the album endpoints return it, with Gson mapping each JSON key through
 * SerializedName, "_id" included.
 */
package com.beldazo.model.entity

import com.google.gson.annotations.SerializedName

/**
 * cntView is the only var field, and favoriteVideoIds is a mutable ArrayList.
 */
data class AlbumEntity(
    @SerializedName("_id") val id: String,
    @SerializedName("user_uid") val userUid: String,
    @SerializedName("title") val title: String,
    @SerializedName("category_code") val categoryCode: String,
    @SerializedName("thumbnail_url") val thumbnailUrl: String,
    @SerializedName("favorite_video_ids") val favoriteVideoIds: ArrayList<String>,
    @SerializedName("is_public") val isPublic: Boolean,
    @SerializedName("country") val country: String,
    @SerializedName("is_default_album") val isDefaultAlbum: Boolean,
    @SerializedName("cnt_like") val cntLike: Number,
    @SerializedName("cnt_view") var cntView: Number,
    @SerializedName("is_like") val isLike: Boolean,
)
