/*
 * Downloads document links into the public Downloads directory through the system DownloadManager,
 * and can open a finished download in another app. handleUrl is the entry point: a URL whose last
 * path segment ends in a listed extension is queued, unless the same URL is already pending,
 * running or paused. The instance is also a BroadcastReceiver, so after register, completion
 * broadcasts reach onReceive, which opens the file only if the active bookmark allows it. Calling
 * unregister without a prior register makes Android throw.
 */
package com.belritra.enterprisebrowser.data

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment

import androidx.core.content.FileProvider

import com.belritra.enterprisebrowser.EnterpriseBrowserApplication

import java.io.File

class FileDownloader(private val context: Context) : BroadcastReceiver() {
    companion object {
        val FILE_WHITELIST = listOf("pdf", "docx", "xls", "doc", "xlsx")
        const val AUTHORITY = "com.belritra.fileprovider"
    }

    private val downloadManager =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    fun isFileUrl(url: String): Boolean {
        // Lowercases the text after the last dot of the last path segment, so ".../Report.PDF?x=1"
        // gives "pdf" and matches. A segment with no dot, such as ".../docs", yields the whole
        // segment, and an empty path yields null; both return false.
        return FILE_WHITELIST.contains(Uri.parse(url).pathSegments.lastOrNull()?.substringAfterLast(".")?.lowercase())
    }

    /**
     * Returns true even when the download is skipped as a duplicate, because the URL has still
     * been handled here.
     */
    fun handleUrl(url: String): Boolean {
        if (isFileUrl(url)) {
            handleFileUrl(url)
            return true
        }
        return false
    }

    fun register(context: Context) {
        context.registerReceiver(this, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
    }

    private fun handleFileUrl(url: String) {
        // Ends as the last URI read, so it equals url only if a queued row matched.
        var queuedUri: String? = null

        // Skip the download if the same URL is already pending, running or paused
        downloadManager.query(
            DownloadManager.Query().setFilterByStatus(
                DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_PAUSED
            )
        ).use {
            if (it.moveToFirst()) {
                do {
                    val uriColumn = it.getColumnIndex(DownloadManager.COLUMN_URI)
                    if (uriColumn >= 0) {
                        queuedUri = it.getString(uriColumn)
                    }
                } while (queuedUri != url && it.moveToNext())
            }
        }

        if (queuedUri != url) {
            val request = DownloadManager.Request(Uri.parse(url)).apply {
                allowScanningByMediaScanner()
                setVisibleInDownloadsUi(true)
                setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    Uri.parse(url).lastPathSegment
                )
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            }

            downloadManager.enqueue(request)
        }
    }


    private fun openFile(fileUri: String, mimeType: String?) {
        // Returns without opening if the local URI has no path. getUriForFile throws if
        // AUTHORITY's provider paths don't cover the file.
        val file: File = File(Uri.parse(fileUri).path ?: return)
        val uri: Uri = FileProvider.getUriForFile(
            context,
            AUTHORITY,
            file
        )

        val intent: Intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Skips opening when no app handles the MIME type, which would otherwise throw.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Reads the store when the broadcast arrives, so the bookmark active at completion
        // decides, not the one that started the download.
        val appState = EnterpriseBrowserApplication.mainStore.state
        val bookmark = appState.navigationState.activeBookmark ?: return
        if(!bookmark.openDownloadedFiles) {
            return
        }

        // A missing ID gives -1, which matches no row, so nothing opens.
        val downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        val statusFilter: DownloadManager.Query =
            DownloadManager.Query().setFilterById(downloadID)

        downloadManager.query(statusFilter).use {
            if (it.moveToFirst()) {
                val localUriColumn = it.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                val mediaTypeColumn = it.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE)
                val statusColumn = it.getColumnIndex(DownloadManager.COLUMN_STATUS)


                // Nothing opens when either column is absent or the download did not succeed.
                if (localUriColumn >= 0 && mediaTypeColumn >= 0 && it.getInt(statusColumn) == DownloadManager.STATUS_SUCCESSFUL) {
                    openFile(
                        it.getString(localUriColumn),
                        it.getString(mediaTypeColumn)
                    )
                }
            }
        }
    }
}
