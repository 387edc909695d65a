/*
 * Holds msg, the mutable default error text that onError falls back on.
 */
@file:JvmName("CallBackKt")

package com.belmero.qzhq.Api

var msg = "服务器异常!"
