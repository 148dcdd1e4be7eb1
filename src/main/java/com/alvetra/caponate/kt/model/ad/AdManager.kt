/*
 * Holds the app's ad settings in one shared singleton whose mutable fields any caller can read and
 * change. decode fills only the ad server and ad ID from the reader. All other flags, intervals
 * and timestamps keep their defaults until other code sets them. The two enums turn stored
 * integers back into formats and providers.
 */
package com.alvetra.caponate.kt.model.ad

import com.alvetra.caponate.kt.model.BinaryReader
import java.util.Random

object AdManager {

    // Setup file.
    const val AD_CONFIG_FILE: String = "ads_android.json"

    var returnAds: Boolean = false
    var hasAds: Boolean = false
    var showVideoBeforeInterstitial: Boolean = false
    var videoPreRoll: Boolean = false

    const val CACHING_INTERVAL = 30L
    var lastInterstitialShownTime: Long = 0
    var lastVideoShownTime: Long = 0

    var disableOfflineBanner: Boolean = false

    var hasInterstitial: Boolean = false
    var hasVideo: Boolean = false
    var hasOnExit: Boolean = false

    var interstitialInterval: Int = 0
    var videoInterval: Int = 0
    var videoLoaded: Boolean = false
    var itemsBetweenNativeAds: Int = 5


    var paused: Boolean = false
    var isAlive: Boolean = false
    var interstitialOnScreen: Boolean = false


    var adServer: String? = null
    var adID: String? = null

    const val BANNER_RETRY_TIME = 4000L

    enum class AdFormat(val value: Int) {
        INVALID(-1),
        BANNER(0),
        INTERSTITIAL(1),
        VIDEO(2),
        SLIDER(3),
        ONEXIT(4),
        SPLASH(5),
        NATIVE(6);

        companion object {

            /**
             * Scans the constants in order and returns the first whose value matches, so -1 gives
             * INVALID rather than an error. Any other value not listed, such as 7, throws
             * NoSuchElementException, so callers must handle or avoid unknown codes.
             */
            fun fromInt(value: Int): AdFormat {
                for (v in values()) {
                    if (v.value == value)
                        return v
                }

                throw NoSuchElementException("Array contains no element matching the predicate.")
            }
        }
    }

    enum class AdProvider(val value: Int) {
        INVALID(-1),
        ADMOB(0),
        ADCOLONY(1),
        ADFONIC(2),
        INNERACTIVE(3),
        SMAATO(4),
        MOBALOO(5),
        INMOBI(6),
        MMEDIA(7),
        MOBCLIX(8),
        BELEADER(9),
        MDOTM(10),
        IAD(11),
        MOPUB(12),
        TAPCONTEXT(13),
        MOBFOX(14),
        WEB(15),
        REVMOB(16),
        ADMOBNATIVE(17),
        APPODEAL(18),
        STARTAPP(19),
        AIRPUSH(20),
        UNITYADS(21),
        AMAZON(22),
        TAPPX(23),
        HEYZAP(24),
        SMARTADSERVER(25),
        FACEBOOK(26),
        APPLOVIN(27),
        HUAWEI(28);

        companion object {

            /**
             * Finds the provider with the given value.
             */
            fun fromInt(value: Int): AdProvider {
                // Works like AdFormat.fromInt. For example, 27 returns APPLOVIN, while 29 or any
                // other unlisted value throws NoSuchElementException.
                for (v in values())
                    if (v.value == value)
                        return v
                throw NoSuchElementException("Array contains no element matching the predicate.")
            }
        }
    }


    /**
     * The server string must come before the ID string in the stream, and reading them in the
     * other order would swap the two values.
     */
    fun decode(binaryReader: BinaryReader) {
        this.adServer = binaryReader.readString()
        this.adID = binaryReader.readString()
    }

    /**
     * Seeding with the current time when the object is first used gives a different sequence on
     * each run.
     */
    var random = Random(System.currentTimeMillis())


}
