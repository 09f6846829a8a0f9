/*
 * Copies a local file into the device's shared Downloads area and returns the Uri it was written
 * to. On Android 10 and later it inserts a MediaStore Downloads entry under Downloads/SDM with
 * name, MIME type and size. On older versions it resolves a FileProvider Uri for a same-named file
 * in the public Downloads directory. Both branches then share one loop that streams the source
 * into that Uri.
 */
package com.garrobex.serialdevicemanager.utilssio

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.util.Locale
import kotlin.io.use

class Download_folder_storage {
    /**
     * Resolved when the object is constructed; only the pre-Android-10 branch uses it.
     */
    private val DOWNLOAD_DIR =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

    fun copyFileToDownloads(context: Context, downloadedFile: File): Uri? {
        val contentResolver = context.contentResolver
        val uri: Uri?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, downloadedFile.name)
                // MIME type taken from the copied file's extension
                val extension = MimeTypeMap.getFileExtensionFromUrl(downloadedFile.toString())
                put(
                    MediaStore.MediaColumns.MIME_TYPE,
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension?.lowercase(Locale.ROOT)) ?: "txt/*"
                )
                put(MediaStore.MediaColumns.SIZE, downloadedFile.length())
                put(
                    MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/SDM"
                )
            }
            // Null when the insert fails; the copy is then skipped and null is returned.
            uri =
                contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
        } else {
            // The authority is the package name plus ".provider", so a provider with that
            // authority must be declared for this Uri to resolve.
            uri = FileProvider.getUriForFile(
                context,
                context.packageName + ".provider",

                File(DOWNLOAD_DIR, downloadedFile.name)
            )

        }
        uri?.let { uri ->
            val outputStream = contentResolver.openOutputStream(uri)
            // If openOutputStream returned null, the safe calls turn each write and flush into
            // no-ops, and the Uri is still returned.
            outputStream.use { outputStream ->
                val buffer = ByteArray(1024)
                var bytesRead: Int
                val inputStream = BufferedInputStream(FileInputStream(downloadedFile.absoluteFile))
                inputStream.use { input ->
                    while (input.read(buffer, 0, buffer.size).also { bytesRead = it } != -1) {
                        outputStream?.write(buffer, 0, bytesRead)
                    }
                    outputStream?.flush()
                }
            }
        }
        return uri
    }

    /**
     * Returns the MIME type for the extension of this object's string form, or [fallback] if none is known.
     * @param fallback Value returned when no MIME type is found.
     */
    fun getMimeType(fallback: String = "txt/*"): String {
        // The extension is lowercased with the root locale before lookup, so "TXT" and "txt" map
        // alike whatever the device locale.
        return MimeTypeMap.getFileExtensionFromUrl(toString())
            ?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.lowercase(Locale.ROOT)) }
            ?: fallback
    }
}
