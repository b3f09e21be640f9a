/*
 * Reads files from the app's private storage. Any error is logged, not thrown.
 */
package com.quatabex.scanner.framework

import android.app.Activity
import android.util.Log

class FileReader(act: Activity) {
    private val _act: Activity = act

    fun exists(fileName: String): Boolean {
        return try {
            // Opening and closing the file is the existence test; a failure is logged and reported
            // as false.
            _act.openFileInput(fileName).close()
            true
        }
        catch (e: Exception) {
            Log.e(this::class.simpleName, e.localizedMessage ?: "")
            false
        }
    }

    fun readText(fileName: String): String {
        val bytes = java.io.ByteArrayOutputStream()
        var buffer = ByteArray(1024)
        try {
            val fis = _act.openFileInput(fileName)
            while (true) {
                val len = fis.read(buffer)
                // read returns -1 at end of file, which ends the loop.
                if (len > 0) bytes.write(buffer, 0, len) else break
            }
            fis.close()
        } catch (e: java.lang.Exception) {
            Log.e(this::class.simpleName, e.localizedMessage ?: "")
        }
        // If the file is missing or a read fails, whatever bytes were read so far are decoded,
        // which is an empty string for a missing file.
        return bytes.toString("UTF-8")
    }
}
