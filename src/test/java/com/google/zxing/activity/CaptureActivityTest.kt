package com.google.zxing.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.webkit.WebView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.quatabex.scanner.AndroidJavascriptInterfaceObject
import com.quatabex.scanner.MainActivity
import com.quatabex.scanner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CaptureActivityTest {
    /** An NV21 preview frame of 640x480, white, with the QR code of [text] in its Y plane. */
    private fun frame(text: String?): ByteArray {
        val frame = ByteArray(640 * 480 * 3 / 2) { 0xFF.toByte() }
        val code = QRCodeWriter().encode(text ?: return frame, BarcodeFormat.QR_CODE, 300, 300)
        for (y in 0 until code.height) for (x in 0 until code.width) if (code[x, y]) frame[(y + 90) * 640 + x + 170] = 0
        return frame
    }

    private fun capture(intent: Intent): CaptureActivity =
        Robolectric.buildActivity(CaptureActivity::class.java, intent).setup().get()

    private fun cameraOf(capture: CaptureActivity) =
        shadowOf(CaptureActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(capture) as Camera)

    @Test
    fun scannedTextReachesMainActivity() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bridge = shadowOf(main.findViewById<WebView>(R.id.web))
            .getJavascriptInterface("AndroidJavascriptInterfaceObject") as AndroidJavascriptInterfaceObject
        bridge.scanCode("code", "s1")
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(Constant.REQ_QR_CODE, started.requestCode)
        assertEquals(CaptureActivity::class.java.name, started.intent.component?.className)

        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        val capture = capture(started.intent)
        cameraOf(capture).invokePreviewCallback(frame("ABC-123"))
        assertTrue(capture.isFinishing)
        val result = shadowOf(capture)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("ABC-123", result.resultIntent.getStringExtra(Constant.INTENT_EXTRA_KEY_QR_SCAN))

        shadowOf(main).receiveResult(started.intent, result.resultCode, result.resultIntent)
        assertEquals("viewState=s1&code=ABC-123", MainActivity.params)
    }

    @Test
    fun frameWithoutCodeGivesNoResult() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val capture = capture(Intent())
        cameraOf(capture).invokePreviewCallback(frame(null))
        assertFalse(capture.isFinishing)
    }

    @Test
    fun refusedCameraCancels() {
        val capture = capture(Intent())
        assertEquals(Constant.REQ_PERM_CAMERA, shadowOf(capture).lastRequestedPermission.requestCode)
        capture.onRequestPermissionsResult(Constant.REQ_PERM_CAMERA, arrayOf(Manifest.permission.CAMERA),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(capture.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).resultCode)
    }
}
