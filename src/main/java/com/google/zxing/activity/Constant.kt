/*
 * Shared request codes and the extra key carrying a scan result.
 */
package com.google.zxing.activity

object Constant {
    const val REQ_QR_CODE = 11002
    const val REQ_PERM_CAMERA = 11003
    const val REQ_PERM_EXTERNAL_STORAGE = 11004

    const val INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result"
}
