/*
 * A callback interface that receives a Location through locationChanged.
 */
package com.alvetra.caponate.kt.util.location

import android.location.Location

interface CapoLocationListener {
    fun locationChanged(location: Location)
}
