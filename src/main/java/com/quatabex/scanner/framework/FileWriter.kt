/*
 * Writes UTF-8 text or raw bytes to the app's private storage, either replacing or appending.
 */
package com.quatabex.scanner.framework

import android.app.Activity
import android.content.Context
import android.util.Log

class FileWriter(act: Activity) {
    private val _act: Activity = act

    fun write(fileName: String, data: ByteArray, append: Boolean) {
        try {
            // MODE_PRIVATE replaces the existing contents, while MODE_APPEND adds to the end. The
            // use block closes the stream even if writing throws.
            _act.openFileOutput(fileName, if(append) Context.MODE_APPEND else Context.MODE_PRIVATE).use { fos ->
                fos.write(data, 0, data.size)
                fos.flush()
            }
        }
        catch (e: Exception) {
            // Errors are logged and swallowed, so callers cannot tell whether the data was stored.
            Log.e(this::class.simpleName, e.localizedMessage ?: "")
        }
    }

    fun write(fileName: String, text: String) {
        write(fileName, text.toByteArray(Charsets.UTF_8), false);
    }

    fun append(fileName: String, text: String) {
        write(fileName, text.toByteArray(Charsets.UTF_8), true);
    }
}
