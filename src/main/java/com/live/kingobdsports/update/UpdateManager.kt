/*
 * Checks a remote update record against the installed version and, when the remote one is newer,
 * guides the user through a full-screen update dialog, a download with live progress, and the APK
 * install. checkAndUpdate opens the update dialog. Its download button opens the progress dialog,
 * which passes the finished file to the installer. All work runs in the supplied lifecycle
 * coroutine scope, with the download on the IO dispatcher and view changes on Main. If the fetch
 * or the version lookup fails, only a stack trace is printed and no dialog appears.
 */
package com.live.kingobdsports.update

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScope
import com.live.kingobdsports.R
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateManager(
    private val context: Context,
    private val scope: LifecycleCoroutineScope
) {

    private val repo = UpdateRepository(RetrofitClient.api)
    /**
     * Both the download and the install go through this helper, which is built from the same
     * context as the dialogs.
     */
    private val downloadHelper = DownloadHelper(context)

    fun checkAndUpdate() {
        scope.launch {
            try {
                val update = repo.fetchUpdateInfo()

                // longVersionCode is the full 64-bit code, so it compares directly with the Long
                // versionCode from the server.
                val currentVersionCode =
                    context.packageManager
                        .getPackageInfo(context.packageName, 0)
                        .longVersionCode

                // Only a strictly higher code prompts. For example, installed 41 and remote 42
                // shows the dialog, while 42 against 42 does nothing.
                if (update.versionCode > currentVersionCode) {
                    showUpdateDialog(
                        update.apkUrl,
                        update.versionName,
                        update.forceUpdate
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun showUpdateDialog(apkUrl: String, ver: String, force: Boolean) {
        val dialog = Dialog(context, R.style.FullScreenDialog)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_fullscreen_update, null)

        view.findViewById<TextView>(R.id.tvTitle).text = "New version $ver"
        view.findViewById<TextView>(R.id.tvMessage).text  = "An update is available.\nDownload now."

        val btnDownload = view.findViewById<Button>(R.id.btnDownload)
        val btnWebsite = view.findViewById<Button>(R.id.btnWebsite)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)

        btnDownload.setOnClickListener {
            showProgressDialog(apkUrl)
        }

        btnWebsite.setOnClickListener {
            // With no browser, the tap does nothing.
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.updates-portal.example/")
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (_: ActivityNotFoundException) {}
        }

        // In forced mode Cancel is hidden and back or outside taps cannot close the dialog, so
        // only Download and Website remain.
        if (force) {
            btnCancel.visibility = View.GONE
            dialog.setCancelable(false)
        } else {
            btnCancel.setOnClickListener { dialog.dismiss() }
        }

        // The view must be set before show so the dialog opens with its content in place.
        dialog.setContentView(view)
        dialog.show()
    }

    private fun showProgressDialog(apkUrl: String) {
        val dialog = Dialog(context, R.style.FullScreenDialog)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_progress, null)

        view.findViewById<ImageView>(R.id.ivLogo).visibility = View.VISIBLE

        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val progressText = view.findViewById<TextView>(R.id.progressText)
        val progressMbText = view.findViewById<TextView>(R.id.progressMbText)

        dialog.setContentView(view)
        // Non-cancelable, so the user cannot leave mid-download. It closes only when the download
        // fails or after the install attempt.
        dialog.setCancelable(false)
        dialog.show()

        scope.launch {
            val apkFile = try {
                withContext(Dispatchers.IO) {
                    // Progress callbacks arrive on the IO thread; UI updates are posted to Main
                    downloadHelper.downloadApk(apkUrl) { downloaded, total ->
                        scope.launch(Dispatchers.Main) {
                            // Multiplying before dividing keeps integer division from flooring to
                            // 0. For example, 5,242,880 of 10,485,760 bytes gives 524,288,000 /
                            // 10,485,760 = 50%. An unknown total (0 or less) shows 0%.
                            val percent =
                                if (total > 0) ((downloaded * 100) / total).toInt() else 0

                            progressBar.progress = percent
                            progressText.text = "$percent%"

                            progressMbText.text =
                                "${formatBytes(downloaded)} / ${formatBytes(total)}"
                        }
                    }
                }
            } catch (e: IOException) {
                // A failed download closes the progress dialog; the update dialog stays.
                e.printStackTrace()
                dialog.dismiss()
                Toast.makeText(context, "Download failed", Toast.LENGTH_LONG).show()
                return@launch
            }

            // The install call, the Toast and the dismiss all touch UI objects, so they run on
            // Main after the IO download returns the file.
            withContext(Dispatchers.Main) {
                try {
                    downloadHelper.installApk(apkFile)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(context, "Install failed", Toast.LENGTH_LONG).show()
                }
                // The installer has started or failed, so the progress dialog is done.
                dialog.dismiss()
            }
        }
    }

    /**
     * Uses binary units with one decimal: 1,572,864 gives 1.5 MB, 2,048 gives 2.0 KB and 512 gives
     * 512 B. String.format uses the default locale, so the decimal separator can vary.
     */
    private fun formatBytes(bytes: Long): String {
        val mb = 1024 * 1024.0
        val kb = 1024.0

        return when {
            bytes >= mb -> String.format("%.1f MB", bytes / mb)
            bytes >= kb -> String.format("%.1f KB", bytes / kb)
            else -> "$bytes B"
        }
    }
}
