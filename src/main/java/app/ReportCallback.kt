package app

/**
 * Told the result of a did fetch: the record, or null when the fetch gave up.
 */
interface ReportCallback {
    fun onResult(record: DeviceRecord?)
}
