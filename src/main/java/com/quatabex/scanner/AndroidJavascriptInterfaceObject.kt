/*
 * Gives pages in the WebView methods, callable from JavaScript, to save and read settings,
 * activate the app, report device details and launch a scan. All of them reach the activity
 * through MainActivity.instance, so it must be set before use. saveConfig and scanCode also write
 * the shared home and params that MainActivity reads when it reloads its page.
 */
package com.quatabex.scanner

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.webkit.JavascriptInterface
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.zxing.activity.CaptureActivity
import com.google.zxing.activity.Constant
import com.quatabex.scanner.framework.Activator
import com.quatabex.scanner.framework.ConfigurationManager

class AndroidJavascriptInterfaceObject {
    /**
     * Created along with the object, so MainActivity.instance must already be set.
     */
    private val conf = ConfigurationManager(MainActivity.instance!!.resources.getString(R.string.config_file_name))

    @JavascriptInterface
    public fun saveConfig(text: String): Boolean {
        conf.save("${text}DEVICE=${Activator.getDeviceCode()}\n");

        var config = conf.load()
        var ip = config.get(MainActivity.NameEnum.IP.toString())
        var port = config.get(MainActivity.NameEnum.PORT.toString())
        var path = config.get(MainActivity.NameEnum.PATH.toString())
        MainActivity.home = "http://$ip:$port/$path"
        return true
    }

    @JavascriptInterface
    public fun loadConfig(): String {
        // ACTIVATED is read fresh from Activator, not from the cached flag.
        return "${conf.loadText()}\nACTIVATED=${Activator.activated(MainActivity.instance!!)}"
    }

    @JavascriptInterface
    public fun activate(code: String): Boolean {
        // An empty code skips Activator and clears the flag that makes onResume and onRestart show
        // home instead of the config page.
        MainActivity.activated = if (code == "") false else Activator.activate(MainActivity.instance!!, code)
        return MainActivity.activated
    }

    @JavascriptInterface
    public fun quit() {
        MainActivity.instance?.finish()
    }

    @JavascriptInterface
    public fun showToast(msg: String) {
        Toast.makeText(MainActivity.instance, msg, Toast.LENGTH_SHORT).show();
    }


    @JavascriptInterface
    public fun appInfo(): String {
        val packageInfo = MainActivity.instance!!.packageManager.getPackageInfo(MainActivity.instance!!.packageName, PackageManager.GET_CONFIGURATIONS)
        // longVersionCode exists only from API 28; older systems use the int versionCode.
        val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) packageInfo.longVersionCode else packageInfo.versionCode
        return "${MainActivity.instance?.resources?.getString(R.string.app_name) ?: "Unknown"} ${packageInfo.versionName}($code)"
    }

    @JavascriptInterface
    public fun androidVersion(): String {
        return Build.VERSION.RELEASE
    }

    @JavascriptInterface
    public fun resolution(): String {
        val metric = DisplayMetrics()
        val size = Point()
        MainActivity.instance?.windowManager?.defaultDisplay?.getMetrics(metric)
        MainActivity.instance?.windowManager?.defaultDisplay?.getRealSize(size)
        return "Metrics: ${metric.widthPixels}x${metric.heightPixels}, DensityDpi:${metric.densityDpi}, RealSize:${size.x}x${size.y}"
    }

    @JavascriptInterface
    public fun scanCode(name: String,viewState:String) {
        // Permission is not requested here. The toast appears only when a rationale is due, and
        // the scan starts either way.
        val permissionCheck = ContextCompat.checkSelfPermission(MainActivity.instance!!, Manifest.permission.CAMERA);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.instance!!, Manifest.permission.CAMERA)) {
                Toast.makeText(MainActivity.instance!!, "请先允许本应用访问相机", Toast.LENGTH_LONG).show();
            }
        }

        // Set before launching so the page gets viewState back even if the scan is cancelled.
        MainActivity.params = "viewState=${viewState}"
        val scanIntent = Intent(MainActivity.instance!!, CaptureActivity::class.java)
        val bundle = Bundle()
        bundle.putString("viewState", viewState)
        bundle.putString("name", name)
        scanIntent.putExtras(bundle)
        MainActivity.instance!!.startActivityForResult(scanIntent, Constant.REQ_QR_CODE)
    }
}
