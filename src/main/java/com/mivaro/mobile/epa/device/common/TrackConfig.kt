package com.mivaro.mobile.epa.device.common

/**
 * Settings of the device tracker: the server of each environment (config and upload addresses),
 * the keys that protect the uploaded records, and whether the server has turned tracking on.
 */
object TrackConfig {
    const val URL_PRD = 0
    const val URL_PRE = 1
    const val URL_SIT = 2

    private const val HOST_PRD = "https://track.example/"
    private const val HOST_PRE = "https://track-pre.example/"
    private const val HOST_SIT = "https://track-sit.example/"

    /** Set from the server's config reply ("isOpen"); nothing is recorded while it is false. */
    @JvmStatic
    var track = false

    val isTrack: Boolean
        get() = track

    var urlConfig = HOST_PRD + "device/config"
        private set

    var urlUpload = HOST_PRD + "device/upload"
        private set

    /** X.509 public key (base64) that encrypts the uploaded data key. */
    var rsaPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDgXogE4eULKYvatVvDmWbNEqkoA17x1c9K8z0wPfMJj/IpY8h1kEF3Hy1Go81+QLAp96/32TdQtrKzHAv2GdCHv7YSQkg4qzJA3hVLsfQ9i8xuOIeSybD5Ip7cv+MflJpcRF8erlcePhCbpIH+PMLZ3JzziYRK9EUNPj2AS8fjEwIDAQAB"

    /** Key of the AES encryption of an upload. */
    var aesPublickKey = "d3ZpY2VUcmFja2Vy"

    /** Points the addresses at the environment's host; unknown values mean production. */
    fun init(environmentType: Int) {
        val host = when (environmentType) {
            URL_PRE -> HOST_PRE
            URL_SIT -> HOST_SIT
            else -> HOST_PRD
        }
        urlConfig = host + "device/config"
        urlUpload = host + "device/upload"
    }
}
