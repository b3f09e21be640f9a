package com.quatabex.scanner

import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.quatabex.scanner.framework.Activator
import com.quatabex.scanner.framework.ConfigurationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity
    private lateinit var web: WebView

    @Before
    fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        web = activity.findViewById(R.id.web)!!
    }

    @Test
    fun freshStartWritesDefaultsAndShowsSettingsPage() {
        val settings = ConfigurationManager(activity.getString(R.string.config_file_name)).load()
        assertEquals(hashMapOf("IP" to "127.0.0.1", "PORT" to "8080", "PATH" to "scanner/default.html",
            "DEVICE" to Activator.getDeviceCode()), settings)
        assertEquals("http://127.0.0.1:8080/scanner/default.html", MainActivity.home)
        assertEquals(MainActivity.CONFIG, shadowOf(web).lastLoadedUrl)
        assertNotNull(activity.supportActionBar)
        assertTrue(shadowOf(web).webChromeClient is CustomWebChromeClient)
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, null as WebResourceRequest?))
    }

    @Test
    fun menuLoadsSettingsAndHomeAndQuits() {
        shadowOf(activity).clickMenuItem(R.id.action_home)
        assertEquals(MainActivity.home, shadowOf(web).lastLoadedUrl)
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        assertEquals(MainActivity.CONFIG, shadowOf(web).lastLoadedUrl)
        shadowOf(activity).clickMenuItem(R.id.action_quit)
        assertTrue(activity.isFinishing)
    }
}
