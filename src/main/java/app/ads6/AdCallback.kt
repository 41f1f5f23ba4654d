package app.ads6

/**
 * Answer of AdGate.showWhenReady: the mediation placements are there and the ad switch is on
 * (onSuccess), or not (onFailure).
 */
interface AdCallback {
    fun onSuccess()

    fun onFailure()
}
