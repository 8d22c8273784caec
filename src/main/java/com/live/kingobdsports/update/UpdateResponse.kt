/*
 * Holds the server's update record that UpdateManager compares and acts on.
 */
package com.live.kingobdsports.update

data class UpdateResponse(
    val versionCode: Long,
    val versionName: String,
    val apkUrl: String,
    val forceUpdate: Boolean
)
