package com.alvetra.caponate.ad.admob

/**
 * An ad waiting for the user's consent. Loading the real ad is the ad service's work and is not
 * rebuilt here: realInit() only marks the entity as initialised.
 */
open class AdmobAdEntity {

    var initialized = false

    open fun realInit() {
        initialized = true
    }
}
