package com.belmero.qzhq.Utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build

import java.security.MessageDigest

/**
 * @Name:AppSignCheck
 * @Package:com.belmero.qzhq.Utils
 * 应用签名校验: check() is true only when the SHA1 fingerprint of the certificate this app is signed
 * with, written as upper-case hex pairs joined by ":" (e.g. "75:C7:…:CD"), equals sha1.
 **/
class AppSignCheck(private val context: Context, private val sha1: String) {

    fun check(): Boolean {
        val fingerprint = getCertificateSHA1Fingerprint() ?: return false
        return fingerprint == sha1
    }

    /**
     * The SHA1 fingerprint of the first signing certificate, or null when the package reports none.
     */
    @SuppressLint("PackageManagerGetSignatures")
    private fun getCertificateSHA1Fingerprint(): String? {
        val pm = context.packageManager
        val signatures: Array<Signature>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo?.apkContentsSigners
        } else {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        }
        if (signatures.isNullOrEmpty()) return null
        val digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray())
        return digest.joinToString(":") { String.format("%02X", it.toInt() and 0xFF) }
    }
}
