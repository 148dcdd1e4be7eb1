/*
 * Reads a server URL string and, only when it is non-empty, reads one more string and discards it.
 */
package com.alvetra.caponate.kt.manager

import com.alvetra.caponate.kt.model.BinaryReader

object FirebaseManager {
    var enabled: Boolean = false
    var gpsUpdatedChecked: Boolean = false
    var serverURL: String? = null

    fun decode(binaryReader: BinaryReader) {
        serverURL = binaryReader.readString()
        if (serverURL == "")
        {
            return
        }
        binaryReader.readString()
    }
}
