package app.contentreader

import android.content.ContentResolver
import android.net.Uri

/**
 * Reads the device's MAC address from the content provider that another process publishes: the
 * first column of the first row at [CONTENT_URI].
 */
class MacAddressProvider(private val contentResolver: ContentResolver) {

    /** The raw address, or null when the provider is missing or has no row. */
    fun findMacAddress(): String? =
        contentResolver.query(CONTENT_URI, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }

    companion object {
        const val AUTHORITY = "ooc.content.provider"
        val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/mac_address")
    }
}
