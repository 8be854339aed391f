/*
 * Holds a category's display name and code from category endpoints.
 */
package com.beldazo.model.entity

import com.google.gson.annotations.SerializedName

data class CategoryEntity(
    @SerializedName("name") val name: String,
    @SerializedName("code") val code: String,
)
