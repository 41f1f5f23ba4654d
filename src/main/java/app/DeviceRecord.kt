package app

/**
 * What the server's device-id endpoints answer: the server's device id ("did") and, from the sign
 * endpoint, the signature and token that later requests carry.
 */
data class DeviceRecord(
    var did: String? = null,
    var sign: String? = null,
    var token: String? = null
)
