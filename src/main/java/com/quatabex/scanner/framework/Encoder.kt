/*
 * Hashes text with MD5 into uppercase hex strings, prefixing a per-instance seed and inserting a
 * fixed salt. It also converts between byte arrays and hex text.
 */
package com.quatabex.scanner.framework

import android.util.Log
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class Encoder {
    private val SALT = "SALT_PLACEHOLDER";
    private var _seed: String= "2020-12-14";          // 用作加密的种子

    @JvmOverloads
    constructor(seed: String = "2020-12-14") {
        _seed = seed;
    }

    fun encode(account: String, password: String): String {
        var rst = "";
        try {
            // The input is seed + account + SALT + password. The result is the first 16 hex
            // characters (8 of the 16 digest bytes), or an empty string if hashing throws.
            rst = digest(_seed + account + SALT + password, 0, 16)
        }catch (e: Exception) {
            Log.e(this.javaClass.simpleName, e.localizedMessage ?: "")
        }
        return rst
    }

    fun encode(token: String): String {
        var rst = "";
        try {
            rst = digest(_seed + token + SALT, 0, 16)
        }catch (e: Exception) {
            Log.e(this.javaClass.simpleName, e.localizedMessage ?: "")
        }
        return rst
    }

    companion object {
        fun hex(bytes:ByteArray):String {
            val sb = StringBuilder(bytes.size shl 1)
            val hexChars = "0123456789ABCDEF".toCharArray()
            bytes.forEach {
                // Each byte gives two digits, high nibble first: byte -1 becomes "FF", because the
                // shift keeps the sign and the mask keeps the low four bits.
                sb.append(charArrayOf(hexChars[it.toInt() shr 4 and 0x0f], hexChars[it.toInt() and 0x0f]))
            }
            return sb.toString()
        }

        fun bytes(hex: String): ByteArray? {
            // Returns null for an odd length or any non-hex character; an empty string gives an
            // empty array.
            if(hex.length and 1 != 0 || Regex("[^0-9A-Fa-f]").containsMatchIn(hex)) {
                return null
            }

            val len = hex.length shr 1
            val rst = ByteArray(len)
            for(i in 0 until len) {
                val s = hex.substring(i shl 1, (i shl 1) + 2)
                // "FF" decodes to 255, and toByte wraps it to -1.
                rst[i] = Integer.decode("0x$s").toByte()
            }
            return rst
        }
    }

    @Throws(NoSuchAlgorithmException::class, UnsupportedEncodingException::class)
    fun digest(text:String, start:Int, length:Int):String {
        val md5 = MessageDigest.getInstance("MD5")
        val utf8 = Charset.forName("UTF8")
        val bytes = text.toByteArray(utf8)
        md5.update(bytes)
        val digest = md5.digest()
        // The second argument is used as the end index, so it counts as a length only when start
        // is 0.
        return hex(digest).substring(start, length)
    }
}
