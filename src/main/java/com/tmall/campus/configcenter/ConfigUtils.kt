/*
 * Reads typed configuration values through Configuration.load and falls back to the caller's
 * default. Each reader catches only ConfigNotFoundException; any other exception from load
 * propagates to the caller. The private parse helpers turn null or unparseable text into the
 * default using the toXxxOrNull conversions. The parameter named value is the key passed to load.
 */
package com.tmall.campus.configcenter

import com.alibaba.wireless.lst.common.extensions.toBooleanStrictOrNull

/**
 * @description  : Configuration read
 */
object ConfigUtils {
    /**
     * Example: if load returns "abc", toLongOrNull yields null and defaultValue is returned.
     */
    fun readLongConfig(value: String, defaultValue: Long): Long {
        return try {
            parseLong(Configuration.load(value), defaultValue)
        } catch (e: ConfigNotFoundException) {
            defaultValue
        }
    }

    fun readIntConfig(value: String, defaultValue: Int): Int {
        return try {
            parseInt(Configuration.load(value), defaultValue)
        } catch (e: ConfigNotFoundException) {
            defaultValue
        }
    }


    fun readFloatConfig(value: String, defaultValue: Float): Float {
        return try {
            parseFloat(Configuration.load(value), defaultValue)
        } catch (e: ConfigNotFoundException) {
            defaultValue
        }
    }

    fun readDoubleConfig(value: String, defaultValue: Double): Double {
        return try {
            parseDouble(Configuration.load(value), defaultValue)
        } catch (e: ConfigNotFoundException) {
            defaultValue
        }
    }

    fun readShortConfig(value: String, defaultValue: Short): Short {
        return try {
            parseShort(Configuration.load(value), defaultValue)
        } catch (e: ConfigNotFoundException) {
            defaultValue
        }
    }

    fun readBoolConfig(value: String, defaultValue: Boolean): Boolean {
        return try {
            // A null result from load, or one that toBooleanStrictOrNull rejects, gives
            // defaultValue.
            Configuration.load(value)?.toBooleanStrictOrNull() ?: defaultValue
        } catch (e: ConfigNotFoundException) {
            defaultValue
        }
    }

    @JvmStatic
    fun readStringConfig(value: String, defaultValue: String): String {
        return try {
            // Only a missing key gives defaultValue. If load returns null, toString yields the
            // text "null".
            Configuration.load(value).toString()
        } catch (e: ConfigNotFoundException) {
            defaultValue
        }
    }

    // region Non-public multi-type parse methods
    private fun parseInt(content: String?, default: Int): Int {
        return try {
            // Example: "12" gives 12, while "1.5" and "" give default.
            content?.toIntOrNull() ?: default
        } catch (e: NumberFormatException) {
            default
        }
    }

    private fun parseLong(content: String?, default: Long): Long {
        return try {
            content?.toLongOrNull() ?: default
        } catch (e: NumberFormatException) {
            default
        }
    }

    private fun parseFloat(content: String?, default: Float): Float {
        return try {
            // Example: "1e3" parses to 1000.0f, and "x" gives default.
            content?.toFloatOrNull() ?: default
        } catch (e: NumberFormatException) {
            default
        }
    }

    private fun parseDouble(content: String?, default: Double): Double {
        return try {
            content?.toDoubleOrNull() ?: default
        } catch (e: NumberFormatException) {
            default
        }
    }

    private fun parseShort(content: String?, default: Short): Short {
        return try {
            // Example: "40000" is outside Short's range, so toShortOrNull returns null and default
            // is used.
            content?.toShortOrNull() ?: default
        } catch (e: NumberFormatException) {
            default
        }
    }
    // endregion
}
