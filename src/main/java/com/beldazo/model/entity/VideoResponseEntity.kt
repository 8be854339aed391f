/*
 * Wraps a server reply: a result flag, message text and an optional payload typed T.
 */
package com.beldazo.model.entity

import com.google.gson.annotations.SerializedName

data class VideoResponseEntity<T>(
    @SerializedName("result") val isResult:Boolean,
    @SerializedName("msg") val msg:String,
    @SerializedName("obj") val obj:T?=null

)
