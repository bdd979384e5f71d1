/*
 * Reports whether debug logging is switched on for the WebApp tag.
 */
package com.webapp

import android.util.Log

object DebugFlags {

    /** Switched on by `setprop log.tag.WebApp DEBUG`. */
    private const val LOG_TAG = "WebApp"

    fun isDebug() = Log.isLoggable(LOG_TAG, Log.DEBUG)
}
