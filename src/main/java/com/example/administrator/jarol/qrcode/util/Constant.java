/*
 * Request codes for camera permission and QR scanning, plus the intent key for scan results.
 */
package com.example.administrator.jarol.qrcode.util;

public class Constant {
    // 扫描二维码
    public static final int REQ_PERM_CAMERA = 11003;
    public static final int REQ_QR_CODE = 11002;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
}
