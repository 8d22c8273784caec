/*
 * Gson fills marqueeText from the JSON key marquee_text; link defaults to null.
 */
package com.live.kingobdsports.model

import com.google.gson.annotations.SerializedName

data class NoticeResponse(
    @SerializedName("marquee_text")
    val marqueeText: String,
    val link: String? = null
)
