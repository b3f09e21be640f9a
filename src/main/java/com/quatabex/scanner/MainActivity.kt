/*
 * Hosts one WebView that shows either the remote home page or a bundled config page, depending on
 * activation. On start it fills missing settings with defaults, saves them, builds home from IP,
 * PORT and PATH, and sets up the WebView with the JavaScript bridge. The companion fields are
 * shared with that bridge. home, activated and params are written there and read here on every
 * reload, and params carries the last scan result back as a query string.
 */
package com.quatabex.scanner

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.google.zxing.activity.Constant
import com.quatabex.scanner.framework.Activator
import com.quatabex.scanner.framework.ConfigurationManager

class MainActivity : AppCompatActivity() {

    private lateinit var web: WebView

    companion object {
        var home = "http://{ip}:{port}/{path}"
        var activated=false
        const val CONFIG = "file:android_asset/config.html"
        var params: String = ""
        /**
         * Set in onCreate so the bridge and its config reader can reach the activity.
         */
        var instance: MainActivity? = null

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.toolbar))
        instance = this
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                web.loadUrl(CONFIG)
                true
            }
            R.id.action_home -> {
                web.loadUrl(home)
                true
            }
            R.id.action_quit -> {
                finish()
                true
            }
            else -> {
                // The default handler still runs, but the item is always reported as handled.
                super.onOptionsItemSelected(item)
                true
            }
        }
    }

    private fun loadSettings() {
        val config = ConfigurationManager(resources.getString(R.string.config_file_name))
        // Only keys absent from the file get defaults, so stored values survive. The merged map is
        // written back every time.
        var settings = if (config.exists()) config.load() else HashMap<String, String>()
        if (!settings.containsKey(NameEnum.IP.toString())) settings.put(NameEnum.IP.toString(), "127.0.0.1")
        if (!settings.containsKey(NameEnum.PORT.toString())) settings.put(NameEnum.PORT.toString(), "8080")
        if (!settings.containsKey(NameEnum.PATH.toString())) settings.put(NameEnum.PATH.toString(), "scanner/default.html")
        if (!settings.containsKey(NameEnum.DEVICE.toString())) settings.put(NameEnum.DEVICE.toString(),Activator.getDeviceCode())
        config.save(settings)
        home = "http://${settings.get(NameEnum.IP.toString())}:${settings.get(NameEnum.PORT.toString())}/${settings.get(NameEnum.PATH.toString())}"
    }

    private fun initializeWebView() {
        web = findViewById<WebView>(R.id.web)!!

        web.settings.allowFileAccess = true
        web.settings.allowFileAccessFromFileURLs = true
        web.settings.allowUniversalAccessFromFileURLs = true
        web.settings.allowContentAccess=true
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Registered under the class's simple name, so pages call it as
        // AndroidJavascriptInterfaceObject.saveConfig and so on.
        web.addJavascriptInterface(AndroidJavascriptInterfaceObject(), AndroidJavascriptInterfaceObject::class.simpleName!!)

        web.webViewClient = CustomWebViewClient()
        web.webChromeClient = CustomWebChromeClient()
    }

    override fun onStart() {
        super.onStart()
        // The stored activation state decides between home and the config page.
        activated = Activator.activated(this)
        loadSettings()
        initializeWebView()
        // onResume runs right after this and loads again, adding the params query string.
        web.loadUrl(if (activated) home else CONFIG)

    }

    override fun onRestart() {
        super.onRestart()
        // Example: after a scan with viewState=list, name=code and result 123, this loads
        // home?viewState=list&code=123.
        web.loadUrl(if (activated) home + "?${MainActivity.params}" else CONFIG)
    }

    override fun onResume() {
        super.onResume()
        web.loadUrl(if (activated) home + "?${MainActivity.params}" else CONFIG)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            Constant.REQ_QR_CODE -> {
                if (resultCode == RESULT_OK) {
                    // A missing Intent yields an empty bundle, so the lookups below fall back to
                    // their defaults.
                    val extras = data?.extras ?: Bundle()
                    val viewState = if (extras.containsKey("viewState")) extras.getString("viewState") else null
                    val name = if (extras.containsKey("name")) extras.getString("name") else null
                    val result = if (extras.containsKey(Constant.INTENT_EXTRA_KEY_QR_SCAN)) extras.getString(
                        Constant.INTENT_EXTRA_KEY_QR_SCAN) else ""
                    // Without both keys, params keeps what scanCode set, so the page still gets
                    // its viewState.
                    if (viewState != null && name != null) {
                        MainActivity.params = "viewState=${viewState}&${name}=${result}"
                    }
                }
            }
        }
    }

    /**
     * Their toString values are the keys stored in the config file and read by the bridge.
     */
    enum class NameEnum {
        IP,
        PORT,
        PATH,
        DEVICE,
        ACTIVATION
    }
}
