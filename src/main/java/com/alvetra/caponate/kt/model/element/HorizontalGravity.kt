/*
 * Horizontal gravity values; DEFAULT is the only one declared.
 */
package com.alvetra.caponate.kt.model.element

enum class HorizontalGravity {
    DEFAULT
}
