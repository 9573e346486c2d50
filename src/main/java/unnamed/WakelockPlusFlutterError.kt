/*
 * Carries a string code, an optional message and optional arbitrary details as a Throwable.
 */
package unnamed

/**
 * The overridden message is what Throwable reports, and no cause is passed to Throwable.
 */
class WakelockPlusFlutterError(
    val code: String,
    override val message: String? = null,
    val details: Any? = null
) : Throwable()
