package app.contentreader

/** Turns a raw MAC address such as "a1b2c3d4e5f6" or "a1-b2-c3-d4-e5-f6" into "A1:B2:C3:D4:E5:F6". */
class MacAddressFormatter {
    fun format(raw: String): String =
        raw.filter { Character.digit(it, 16) >= 0 }.uppercase().chunked(2).joinToString(":")
}
