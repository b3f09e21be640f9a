package com.quatabex.scanner.framework

import android.app.Activity
import android.util.Log

class FileReader(act: Activity) {
    private val _act: Activity = act

    fun exists(fileName: String): Boolean {
        return try {
            val fis = _act.openFileInput(fileName)
            val rst = fis.available() > 0
            fis.close()
            rst
        }
        catch (e: Exception) {
            Log.e(this::class.simpleName, e.localizedMessage ?: "")
            false
        }
    }

    fun readText(fileName: String): String {
        val sb = StringBuilder()
        var buffer = ByteArray(1024)
        try {
            val fis = _act.openFileInput(fileName)
            while (true) {
                val len = fis.read(buffer)
                if (len > 0) sb.append(String(buffer, 0,  len, Charsets.UTF_8)) else break
            }
            fis.close()
        } catch (e: java.lang.Exception) {
            Log.e(this::class.simpleName, e.localizedMessage ?: "")
        }
        return sb.toString()
    }
}
