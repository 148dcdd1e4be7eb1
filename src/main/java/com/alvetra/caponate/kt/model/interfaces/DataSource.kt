/*
 * Supplies a string value for a named field, or null.
 */
package com.alvetra.caponate.kt.model.interfaces

interface DataSource {
    fun getStringForField(field: String): String?
}
