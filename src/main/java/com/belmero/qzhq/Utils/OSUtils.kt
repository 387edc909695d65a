/*
 * The first getSystem call runs getprop for up to three keys, in the fixed order MIUI, vivo, OPPO.
 * The first non-empty value decides the result. The lazy delegate caches the answer for the rest
 * of the process.
 */
package com.belmero.qzhq.Utils

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * @Name:OSUtils
 * @Package:com.belmero.qzhq.Utils
 * 手机系统判断: "sys_miui", "sys_vivo", "sys_oppo", or "sys_other", from the system property each
 * of those systems sets (read once, through getprop).
 **/
object OSUtils {
    private const val SYS_MIUI = "sys_miui"
    private const val SYS_VIVO = "sys_vivo"
    private const val SYS_OPPO = "sys_oppo"
    private const val SYS_OTHER = "sys_other"

    private const val KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name"
    private const val KEY_VIVO_OS_VERSION = "ro.vivo.os.version"
    private const val KEY_OPPO_ROM_VERSION = "ro.build.version.opporom"

    /**
     * Order matters: a device that sets several of these properties is reported as the earliest
     * match.
     */
    private val systemName: String by lazy {
        when {
            !getProp(KEY_MIUI_VERSION_NAME).isNullOrEmpty() -> SYS_MIUI
            !getProp(KEY_VIVO_OS_VERSION).isNullOrEmpty() -> SYS_VIVO
            !getProp(KEY_OPPO_ROM_VERSION).isNullOrEmpty() -> SYS_OPPO
            else -> SYS_OTHER
        }
    }

    @JvmStatic
    fun getSystem(): String = systemName

    private fun getProp(key: String): String? {
        return try {
            // Only the first output line is read, trimmed. No output, a blank line or an
            // IOException on start all count as the property being absent.
            val process = Runtime.getRuntime().exec(arrayOf("getprop", key))
            BufferedReader(InputStreamReader(process.inputStream)).use { it.readLine()?.trim() }
        } catch (e: IOException) {
            null
        }
    }
}
