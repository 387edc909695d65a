/*
 * Checks and requests runtime permissions for file storage, phone calls and location on behalf of
 * an Activity. Each public *Pop method first checks what is already granted and returns true at
 * once when nothing is missing or the device is below Android 6.0. Otherwise it shows a confirm
 * dialog through PopUtils and returns false, and only that dialog's confirm button runs the
 * matching *Do method, which shows a PopUtils hint and starts the system request. The outcome
 * never comes back through these return values; it arrives in the Activity's permission or
 * activity result callbacks under the request codes used here. The check* methods only test state
 * and never prompt.
 */
package com.belmero.qzhq.Utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * @Name:CheckPermission
 * @Package:com.belmero.qzhq.Utils
 * 权限操作类
 **/
class CheckPermission {
    /**
     * 从文件中获取图片或视频
     *  @return mPerms 是否拥有权限  true--已拥有权限 false--没有权限
     *  @param ac
     *  Manifest.permission.READ_EXTERNAL_STORAGE  读取文件
     *  Manifest.permission.WRITE_EXTERNAL_STORAGE  写入文件
     */
    private fun setPermsFileDo(ac: Activity): Boolean {
        // 判断当前手机版本是否小于6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage handling splits here: below Android 11 (R) read and write permission are
            // requested, and from R on read permission plus all-files access are required.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                val permsNeedApplyList: MutableList<Int> = ArrayList()
                //获取读取权限
                if (ContextCompat.checkSelfPermission(ac, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    // The values 1 and 2 are only markers; nothing reads them, and only whether
                    // the list is empty is tested.
                    permsNeedApplyList.add(1)
                }
                //获取写入权限
                if (ContextCompat.checkSelfPermission(ac, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    permsNeedApplyList.add(2)
                }
                if (permsNeedApplyList.isNotEmpty()) {
                    // The hint is shown just before the system dialog; the file paths pass 1,
                    // while the phone path passes 3 and the location path passes 2.
                    PopUtils.popPerHint(ac, 1, true)
                    // Both permissions are requested together, whichever one was missing. The
                    // answer is delivered to the Activity under code 10202.
                    ActivityCompat.requestPermissions(
                        ac, arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ), 10202
                    )
                    return false
                }
            } else {
                //获取读取权限
                val permsNeedApplyList: MutableList<Int> = ArrayList()
                if (ContextCompat.checkSelfPermission(ac, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    permsNeedApplyList.add(1)
                }
                if (permsNeedApplyList.isNotEmpty()) {
                    PopUtils.popPerHint(ac, 1, true)
                    ActivityCompat.requestPermissions(
                        ac, arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ), 10202
                    )
                    return false
                }
                // This is reached only once read permission is granted, so one call shows at most
                // one of the two prompts: first the read request, then all-files access on a later
                // call.
                if (!Environment.isExternalStorageManager()) {
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    // The package: URI opens the all-files access screen for this app itself, not
                    // the general list of apps.
                    intent.data = Uri.parse("package:" + ac.packageName)
                    // The settings screen reports back through onActivityResult with code 10222,
                    // not through the permission result callback. Returning false keeps the caller
                    // from going on before access is given.
                    ac.startActivityForResult(intent, 10222)
                    return false
                }
            }
        }
        // Reached below Android 6.0, or when every check for the running version passes.
        return true
    }

    /**
     *  权限--读取文件
     *  Manifest.permission.READ_EXTERNAL_STORAGE  读取文件
     *  @return mPerms 是否拥有权限
     *  @param ac
     */
    private fun setPermsFileReadDo(ac: Activity): Boolean {
        // 判断当前手机版本是否小于6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取读取权限
            val readPermision =
                ContextCompat.checkSelfPermission(ac, Manifest.permission.READ_EXTERNAL_STORAGE)
            // The list holds at most one entry, READ_EXTERNAL_STORAGE, so the copy below produces
            // an array of size 0 or 1.
            val permsNeedApplyList: MutableList<String> = ArrayList()
            if (readPermision != PackageManager.PERMISSION_GRANTED) {
                permsNeedApplyList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (permsNeedApplyList.isEmpty()) {
                return true
            } else {
                // requestPermissions takes an array, so the list is copied element by element into
                // an Array<String?> of the same size.
                val permsString = arrayOfNulls<String>(permsNeedApplyList.size)
                var i = 0
                val size = permsNeedApplyList.size
                while (i < size) {
                    permsString[i] = permsNeedApplyList[i]
                    i++
                }
                PopUtils.popPerHint(ac, 1, true)
                // This read-only request uses code 10203, apart from the 10202 used by the
                // read-plus-write path, so the Activity can tell the two answers apart.
                ActivityCompat.requestPermissions(
                    ac, permsString, 10203
                )
            }
            // Reached only after a request has been started, so false here means the request is
            // pending, not that it was refused.
            return false
        }
        return true
    }

    /**
     *  权限--获取打电话
     *  @param ac
     *  Manifest.permission.CALL_PHONE  拨打电话
     */
    private fun setPermsTelDo(ac: Activity): Boolean {
        // Below Android 6.0 phone permission is granted at install time, so the method returns
        // true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取拨打电话
            val callPermision = ContextCompat.checkSelfPermission(ac, Manifest.permission.CALL_PHONE)
            val permsNeedApplyList: MutableList<String> = ArrayList()
            if (callPermision != PackageManager.PERMISSION_GRANTED) {
                permsNeedApplyList.add(Manifest.permission.CALL_PHONE)
            }
            if (permsNeedApplyList.isEmpty()) {
                return true
            } else {
                val permsString = arrayOfNulls<String>(permsNeedApplyList.size)
                var i = 0
                val size = permsNeedApplyList.size
                while (i < size) {
                    permsString[i] = permsNeedApplyList[i]
                    i++
                }
                // Hint type 3 is shown with the phone request, which reports back under code
                // 10204.
                PopUtils.popPerHint(ac, 3, true)
                ActivityCompat.requestPermissions(
                    ac, permsString, 10204
                )
            }
            return false
        }
        return true
    }

    /**
     *  权限--获取定位
     *  @param ac
     *  @return mPerms 是否拥有权限
     *  Manifest.permission.ACCESS_COARSE_LOCATION  获取粗略定位  和 Manifest.permission.ACCESS_FINE_LOCATION 一体
     */
    fun checkPermsLoc(ac: Activity): Boolean {
        // Returns true below Android 6.0, so setPermsLocPop never prompts on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取粗略定位权限
            val locationPermission = ContextCompat.checkSelfPermission(
                ac, Manifest.permission.ACCESS_COARSE_LOCATION
            )
            //获取精确定位权限
            val fileLocPermission =
                ContextCompat.checkSelfPermission(ac, Manifest.permission.ACCESS_FINE_LOCATION)
            // False only when both coarse and fine location are denied. For example, coarse
            // granted and fine denied gives true, because either one counts as having location.
            return if (locationPermission != PackageManager.PERMISSION_GRANTED && fileLocPermission != PackageManager.PERMISSION_GRANTED) {
                false
            } else {
                true
            }
        }
        return true
    }

    /**
     *  权限--获取打电话
     *  @param ac
     *  Manifest.permission.CALL_PHONE  拨打电话
     */
    fun checkPermsTel(ac: Activity): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取拨打电话权限
            val phonePermission = ContextCompat.checkSelfPermission(
                ac, Manifest.permission.CALL_PHONE
            )
            // Only whether the list is empty matters: it is empty exactly when CALL_PHONE is
            // granted.
            val permsNeedApplyList: MutableList<Int> = ArrayList()
            if (phonePermission != PackageManager.PERMISSION_GRANTED) {
                permsNeedApplyList.add(1)
            }
            return permsNeedApplyList.isEmpty()
        }
        return true
    }

    /**
     * 从文件中获取图片或视频  权限弹框
     *  @return mPerms 是否拥有权限  true--已拥有权限 false--没有权限
     *  @param ac
     *  Manifest.permission.READ_EXTERNAL_STORAGE  读取文件
     *  Manifest.permission.WRITE_EXTERNAL_STORAGE  写入文件
     */
    fun setPermsFilePop(ac: Activity): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permsNeedApplyList: MutableList<Int> = ArrayList()
            // This makes the same version split and the same checks as setPermsFileDo, but it does
            // not look at all-files access. On Android 11 and later it returns true once read
            // permission alone is granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                //获取读取权限
                if (ContextCompat.checkSelfPermission(ac, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    permsNeedApplyList.add(1)
                }
                //获取写入权限
                if (ContextCompat.checkSelfPermission(ac, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    permsNeedApplyList.add(2)
                }
            } else {
                //获取读取权限
                if (ContextCompat.checkSelfPermission(ac, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    permsNeedApplyList.add(1)
                }
            }
            if (permsNeedApplyList.isEmpty()) {
                return true
            } else {
                // The dialog is only shown here; setPermsFileDo runs later, from confirm, and its
                // Boolean result is thrown away. Cancel does nothing, so no request is made.
                PopUtils.popTwoBtn(
                    ac, true, "温馨提示",
                    "该操作需要读取或写入文件到文件系统中以便于获取或编辑图片、视频等文件，是否继续？\n（若已拒绝可前往应用管理中手动开启）",
                    "取消", "继续", object : PopUtils.BtnCallBack {
                        override fun cancel() {}
                        override fun confirm() {
                            setPermsFileDo(ac)
                        }
                    })
            }
            // Returned right after the dialog is shown, so false always means not granted yet,
            // whatever the user picks later.
            return false
        }
        return true
    }

    /**
     *  权限--读取文件   权限弹框
     *  Manifest.permission.READ_EXTERNAL_STORAGE  读取文件
     *  @return mPerms 是否拥有权限
     *  @param ac
     */
    fun setPermsFileReadPop(ac: Activity): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取读取权限
            val permsNeedApplyList: MutableList<Int> = ArrayList()
            if (ContextCompat.checkSelfPermission(ac, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permsNeedApplyList.add(1)
            }
            if (permsNeedApplyList.isEmpty()) {
                return true
            } else {
                // Confirm leads to setPermsFileReadDo, whose request reports back under code
                // 10203.
                PopUtils.popTwoBtn(
                    ac, true, "温馨提示",
                    "该操作需要读取文件权限以便于获取图片、视频等文件，是否继续？\n（若已拒绝可前往应用管理中手动开启）",
                    "取消", "继续", object : PopUtils.BtnCallBack {
                        override fun cancel() {}
                        override fun confirm() {
                            setPermsFileReadDo(ac)
                        }
                    })
            }
            return false
        }
        return true
    }

    /**
     *  权限--获取定位
     *  @param ac
     *  @return mPerms 是否拥有权限
     *  Manifest.permission.ACCESS_COARSE_LOCATION  获取粗略定位  和 Manifest.permission.ACCESS_FINE_LOCATION 一体
     */
    fun setPermsLocDo(ac: Activity, requestCode: Int): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取粗略定位权限
            val locationPermission = ContextCompat.checkSelfPermission(
                ac, Manifest.permission.ACCESS_COARSE_LOCATION
            )
            //获取精确定位权限
            val fileLocPermission =
                ContextCompat.checkSelfPermission(ac, Manifest.permission.ACCESS_FINE_LOCATION)
            // The same either-is-enough rule as checkPermsLoc: nothing is requested when coarse or
            // fine location is already granted.
            if (locationPermission != PackageManager.PERMISSION_GRANTED && fileLocPermission != PackageManager.PERMISSION_GRANTED) {
                PopUtils.popPerHint(ac, 2, true)
                // Both location permissions are asked for together, under a request code chosen by
                // the caller so that different screens can tell their answers apart.
                ActivityCompat.requestPermissions(
                    ac,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    requestCode
                )
                return false
            }
        }
        return true
    }

    /**
     * Delegates the grant check to checkPermsLoc, so it returns true below Android 6.0 or when
     * either location permission is held. Otherwise it shows the dialog and returns false, and
     * confirm passes requestCode on to setPermsLocDo.
     */
    fun setPermsLocPop(ac: Activity, requestCode: Int): Boolean {
        if (checkPermsLoc(ac)) {
            return true
        }
        PopUtils.popTwoBtn(
            ac, true, "温馨提示",
            "该操作需要获取定位权限，用于获取您的定位以方便为您提供更好的服务，是否继续？\n（若已拒绝可前往应用管理中手动开启）",
            "取消", "继续", object : PopUtils.BtnCallBack {
                override fun cancel() {}
                override fun confirm() {
                    setPermsLocDo(ac, requestCode)
                }
            })
        return false
    }

    /**
     *  权限--获取打电话  权限弹框
     *  @param ac
     *  Manifest.permission.CALL_PHONE  拨打电话
     */
    fun setPermsTelPop(ac: Activity): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取拨打电话权限
            val permsNeedApplyList: MutableList<Int> = ArrayList()
            if (ContextCompat.checkSelfPermission(ac, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                permsNeedApplyList.add(1)
            }
            if (permsNeedApplyList.isEmpty()) {
                return true
            } else {
                // Confirm runs setPermsTelDo, which shows hint type 3 and requests CALL_PHONE
                // under code 10204. Its return value is not used.
                PopUtils.popTwoBtn(
                    ac, true, "温馨提示",
                    "该操作需要读取电话权限以便于拨打电话，是否继续？\n（若已拒绝可前往应用管理中手动开启）",
                    "取消", "继续", object : PopUtils.BtnCallBack {
                        override fun cancel() {}
                        override fun confirm() {
                            setPermsTelDo(ac)
                        }
                    })
            }
            return false
        }
        return true
    }
}
