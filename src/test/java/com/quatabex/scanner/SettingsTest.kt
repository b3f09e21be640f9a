package com.quatabex.scanner

import android.webkit.WebView
import com.quatabex.scanner.framework.Activator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var activity: MainActivity
    private lateinit var bridge: AndroidJavascriptInterfaceObject

    private fun web(activity: MainActivity) = shadowOf(activity.findViewById<WebView>(R.id.web))

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        bridge = web(activity).getJavascriptInterface("AndroidJavascriptInterfaceObject") as AndroidJavascriptInterfaceObject
    }

    @Test
    fun savedSettingsLoadBackAndBecomeHome() {
        assertTrue(activity.assets.open("config.html").reader().readText().contains("app.saveConfig("))
        assertTrue(bridge.saveConfig("IP=127.0.0.2\nPORT=9090\nPATH=app/index.html\n"))
        assertEquals("IP=127.0.0.2\nPORT=9090\nPATH=app/index.html\nDEVICE=${Activator.getDeviceCode()}\n\nACTIVATED=false",
            bridge.loadConfig())
        assertEquals("http://127.0.0.2:9090/app/index.html", MainActivity.home)
    }

    @Test
    fun emptyAndWrongCodesDoNotActivate() {
        assertFalse(bridge.activate(""))
        assertFalse(bridge.activate("NOT-A-CODE"))
        assertFalse(activity.getFileStreamPath("activationCode.txt").exists())
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(MainActivity.CONFIG, web(next).lastLoadedUrl)
    }

    @Test
    fun pageInfoToastAndQuit() {
        assertEquals("扫描器 1.0(1)", bridge.appInfo())
        bridge.showToast("保存成功")
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        bridge.quit()
        assertTrue(activity.isFinishing)
    }
}
