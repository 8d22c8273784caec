/*
 * Holds one match's data as a data class; every field is read-only except status.
 */
package com.live.kingobdsports.model

/**
 * Status defaults to null, so it is the only field that may be omitted when constructing.
 */
data class Match(
    val id: Int,
    val name: String,
    val time: String,
    val team_1: String,
    val team_2: String,
    val team_1_logo_url: String,
    val team_2_logo_url: String,
    val match_image_url: String?,
    val match_end_time: String,
    val videoLinks: List<VideoLink>,
    val sportType: String?,
    val ads_url: String?,
    val venue: String?,
    val duration: String?,
    var status: String? = null,
    val remainingTime: String
)
