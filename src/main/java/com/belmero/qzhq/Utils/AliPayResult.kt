/*
 * Copies the resultStatus, result and memo entries of the raw map into fields once, at
 * construction. Other keys are ignored, and a null map or a missing key leaves the matching getter
 * returning null.
 */
package com.belmero.qzhq.Utils

/**
 * @Name:AliPayResult
 * @Package:com.belmero.qzhq.Utils
 * 支付宝支付结果: the map PayTask.payV2 returns (resultStatus "9000" = paid, result, memo).
 **/
class AliPayResult(rawResult: Map<String, String>?) {
    private var resultStatus: String? = null
    private var result: String? = null
    private var memo: String? = null

    init {
        if (rawResult != null) {
            for ((key, value) in rawResult) {
                when (key) {
                    "resultStatus" -> resultStatus = value
                    "result" -> result = value
                    "memo" -> memo = value
                }
            }
        }
    }

    fun getResultStatus(): String? = resultStatus

    fun getResult(): String? = result

    fun getMemo(): String? = memo
}
