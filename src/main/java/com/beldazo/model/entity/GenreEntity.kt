/*
 * Holds a genre's name, image and numeric code for genre queries.
 */
package com.beldazo.model.entity

import com.google.gson.annotations.SerializedName

data class GenreEntity(
    @SerializedName("name") val name: String,
    @SerializedName("code") val code: Number,
    @SerializedName("imageUrl") val imageUrl: String,
)
