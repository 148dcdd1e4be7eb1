/*
 * Maps a byte to one of two source kinds, throwing on others.
 */
package com.alvetra.caponate.kt.model.element

enum class SourceType(val value: Byte) {
    SOURCE_RES(0),
    SOURCE_DB(1);

    companion object {
        fun fromInt(value: Byte) = values().first { it.value == value }
    }
}
