/*
 * Declares a single no-argument callback for when a reading time is reached.
 */
package com.lannonex.novel.callback2

interface ReadTaskListener {

    fun onTimeReached()
}
