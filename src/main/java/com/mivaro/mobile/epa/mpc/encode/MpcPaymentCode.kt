/*
 * Wraps a native library: creating an instance loads it, and the companion keeps one shared
 * instance, creating a new one when clear() has set it to null.
 */
package com.mivaro.mobile.epa.mpc.encode

class MpcPaymentCode {
    init {
        System.loadLibrary("MpcCode")
    }

    external fun createMpcCode(metrodata: String, userdata: String, pvk: String): String?

    companion object {

        var instance: MpcPaymentCode? = MpcPaymentCode()

        fun createOfflineCode(metrodata: String, userdata: String, pvk: String): String? {
            if (instance == null) {
                instance = MpcPaymentCode()
            }
            // The null check just above fills instance first, so the native call always has an
            // object to run on.
            return instance!!.createMpcCode(metrodata, userdata, pvk)
        }

        fun clear() {
            instance = null
        }
    }

}
