/*
 * Keeps one shared list of location listeners, locked on the list itself, plus a cached location.
 * getCurrentLocation ignores its flag and returns that cache, and the start, stop and refresh
 * calls do nothing.
 */
package com.alvetra.caponate.kt.util.location

import android.location.Location

/**
 * The Class LocManager.
 */
object LocManager {
    
    /** The Constant MIN_TIME. */
    private val MIN_TIME = 2000
    
    /** The Constant MIN_DISTANCE. */
    private val MIN_DISTANCE = 1
    
    private val capoLocationListeners = ArrayList<CapoLocationListener>()

    fun forceLocationChanged() {
    }

    fun init() {

    }

    fun stop() {
    }

    /** The current location. */
    private var currentLocation: Location? = null

    /**
     * Gets the current location.
     *
     * @return the current location
     */
    fun getCurrentLocation(update: Boolean): Location? {
        return currentLocation
    }

    fun addCapoLocationListener(
            loc: CapoLocationListener,
    ) {
        synchronized(capoLocationListeners) { capoLocationListeners.add(loc) }
        // A listener added once a location is cached receives it straight away, outside the lock.
        if (currentLocation != null) {
            loc.locationChanged(currentLocation!!)
        }
    }

    fun removeCapoLocationListener(
            loc: CapoLocationListener
    ) {
        synchronized(capoLocationListeners) { capoLocationListeners.remove(loc) }
    }

    fun containsCapoLocationListener(
            loc: CapoLocationListener,
    ): Boolean {
        // Uses the same lock as add and remove, so the lookup never runs during a change to the
        // list.
        synchronized(capoLocationListeners) {
            if (capoLocationListeners.contains(loc))
                return true;
        }
        return false;
    }

}
