/*
 * Ties activation to this device: a device code is hashed from manufacturer, model, serial and
 * IMEI, then hashed again with a second seed to give the expected activation code. activate stores
 * only a matching code in a private file, and activated and activationCode reread and recheck that
 * file on every call.
 */
package com.quatabex.scanner.framework

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.quatabex.scanner.MainActivity

object Activator {

    private const val FILE_NAME = "activationCode.txt"

    fun getDeviceCode(): String {
        val snData = getSerialNumber()
        // Encoder.encode returns 16 uppercase hex characters, so the device code is the first 8 of
        // them.
        return if(snData.length == 0) "" else Encoder("DEVICE_SEED_PLACEHOLDER").encode(snData).substring(0,  8)
    }

    fun activated(act: Activity): Boolean {
        val activationCode = FileReader(act).readText(FILE_NAME)
        return validate(activationCode)
    }

    fun activationCode(act: Activity): String {
        val code =  FileReader(act).readText(FILE_NAME)
        return if(!validate(code)) "" else code
    }

    fun activate(act: Activity, activationCode: String): Boolean {
        return if (validate(activationCode)) {
            FileWriter(act).write(FILE_NAME, activationCode)
            return true
        }
        else false
    }

    private fun validate(activationCode: String): Boolean {
        Thread.sleep(50) //减慢 50ms
        // The expected code is rebuilt on every check and compared exactly and case-sensitively,
        // so a missing file (read as an empty string) or a trailing newline never matches.
        val correctCode = Encoder("ACTIVATION_SEED_PLACEHOLDER").encode(getDeviceCode()).substring(0, 8)
        return correctCode == activationCode
    }

    private fun getSerialNumber(): String {
        return Build.MANUFACTURER + "-" + Build.MODEL + "-" + getSerial() + "-" + getImei()
    }

    @SuppressLint("HardwareIds")
    private fun getSerial(): String {
        // 获取手机SN
        return try {
            Build.SERIAL
        }catch (e: Exception) {
            ""
        }
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    private fun getImei(): String {
        return try {
            val act = MainActivity.instance
            // Any exception here, such as a null MainActivity.instance or a denied phone
            // permission, yields an empty IMEI and so a different device code.
            val tm = act!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (Build.VERSION.SDK_INT >= 26) {
                tm.imei
            } else {
                tm.deviceId
            }
        } catch (e: Exception) {
            ""
        }
    }
}
