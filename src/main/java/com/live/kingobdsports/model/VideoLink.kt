/*
 * Holds one stream link; it is Serializable, and only URL and name are non-null.
 */
package com.live.kingobdsports.model

import java.io.Serializable

data class VideoLink(
    val videoUrl: String,
    val linkName: String,
    val referer: String?,
    val origin: String?,
    val drmLicenseUrl: String?
) : Serializable
