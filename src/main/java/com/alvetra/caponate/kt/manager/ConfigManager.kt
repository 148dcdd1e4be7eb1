/*
 * Loads the app's JSON configuration into this singleton's fields. It tries a fresh download
 * first, then the copy last saved under "AppConfig", then the bundled asset "config/config.cfg".
 * init reads the "general", "privacy", "dataGathering", "backends" and "adConfig" sections, saves
 * several values through DataStoreUtil, and passes the disabled state to App and ad availability
 * to AdManager. The download helper also sets serverDate and veryBadInternetConnexion as side
 * effects, and init reads serverDate later. If "backends" is missing, or ads are supported but
 * "idAd" is null, init runs once more on the "app_updated.cfg" path.
 */
package com.alvetra.caponate.kt.manager

import android.content.Context
import android.util.Log
import com.alvetra.caponate.kt.model.App
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.ad.AdManager
import com.alvetra.caponate.kt.util.DataStoreUtil
import com.alvetra.caponate.kt.util.Util
import com.alvetra.caponate.util.URLParser
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeoutException
import org.json.JSONObject

/**
 * Fields keep their values between init calls unless init assigns them. For example,
 * googleAnalyticsId stays from an earlier call when a later config lacks the key.
 */
object ConfigManager {
    var preload = false
    var googleAnalyticsId: String? = null
    var googleAnalyticsAutotracking = true
    var googleAnalyticsDataValid = false
    var oneSignalAppID: String? = null
    var oneSignalDataValid = false
    var beaconsInSpaceKEY: String? = null
    var beaconsInSpaceDataValid = false
    var disablePrivacyDialog = true
    var privacyUrl: String? = null
    var dataGatheringEnabled = false
    var defaultStorable = false
    var dataGatheringBlackList: MutableList<String> = ArrayList()
    var androidSupported = false

    var idAd: Int? = null
    var sectionAdSwitch = true
    /**
     * -1 means no idUser has been received yet. A received value is also stored under "idUser".
     */
    var idUser = -1
    var veryBadInternetConnexion = false
    /**
     * Stays -1 until a download parses the Date header or init reads the stored "serverDate".
     */
    var serverDate: Long = -1

    var mauServer: String? = null

    var mauLimit = -1
    var configFound = false
    /**
     * Set before the fallback reload and never reset in this object, so the reload happens at most
     * once.
     */
    var appUpdatedDone = false

    /**
     * load all configs from the config path read from the reader
     */
    suspend fun decode(context: Context, reader: BinaryReader) {
        // The next string from the reader is used as the config path.
        val filePath = reader.readString()
        init(context, filePath)
    }

    @Suppress("UNREACHABLE_CODE")
    suspend fun init(context: Context, configPath: String) {
        // Returns "" when the download fails or the response is not HTTP 200.
        var oneLine = getMobincubeConfigJSONString(context, configPath)

        // Falls back to the body of the last successful download.
        if (oneLine == "") { // internet file can be empty ...
            oneLine = DataStoreUtil.readString(context, "AppConfig", "")
        }
        if (oneLine == "") { // if not found internet, try the local config file
            val `is` = Util.getAssetsFile("config/config.cfg")
            oneLine = Util.readOneLineFromInputStream(`is`)
        }
        // If every source gave "", or the text is malformed, JSONObject throws JSONException. The
        // same happens when "general", "disabled", "disabledReason", "adConfig" or "adSupported"
        // is missing.
        val config = JSONObject(oneLine)
        var general = config.getJSONObject("general")
        if (general.has("idUser") && !general.isNull("idUser")) {
            idUser = general.getInt("idUser")
            DataStoreUtil.storeInt(context, "idUser", idUser)
        }
        // The disabled state is saved to App before the opt-out check, so it is recorded even when
        // init stops early.
        var disabled = general.getBoolean("disabled")
        App.setDisabled(context, disabled)
        var disabledReason = general.getString("disabledReason")
        App.setDisabledMessage(context, disabledReason)

        if (general.has("googleAnalyticsId") && !general.isNull("googleAnalyticsId")) {
            googleAnalyticsId = general.getString("googleAnalyticsId")
        }
        googleAnalyticsAutotracking = true
        // This only ever sets the flag to true. An empty or missing id leaves it as it was.
        if (googleAnalyticsId != null && googleAnalyticsId != "") {
            googleAnalyticsDataValid = true
        }

        // check if the App Config is opt_out
        if (App.isDisabled(context)) {
            // Stopping here leaves the privacy, data gathering, backend and ad fields and
            // configFound unchanged.
            return
        }

        // init default value
        disablePrivacyDialog = true
        // These defaults are reset on every run and hold whenever "privacy.android" or one of its
        // keys is absent or null.
        privacyUrl = "http://appterms.example/reader.php?id=1"
        defaultStorable = false
        if (config.has("privacy") && !config.isNull("privacy")) {
            val privacy = config.getJSONObject("privacy")
            if (privacy.has("android") && !privacy.isNull("android")) {
                val privacyAndroid = privacy.getJSONObject("android")
                if (privacyAndroid.has("url") && !privacyAndroid.isNull("url")) {
                    privacyUrl = privacyAndroid.getString("url")
                }
                if (privacyAndroid.has("disabled") && !privacyAndroid.isNull("disabled")) {
                    disablePrivacyDialog = privacyAndroid.getBoolean("disabled")
                }
                if (privacyAndroid.has("defaultStorable") && !privacyAndroid.isNull("defaultStorable")) {
                    defaultStorable = privacyAndroid.getBoolean("defaultStorable")
                }
            }
        }

        // Data gathering defaults to enabled. The blacklist is cleared first so entries from an
        // earlier run do not pile up.
        dataGatheringEnabled = true
        dataGatheringBlackList.clear()
        if (config.has("dataGathering") && !config.isNull("dataGathering")) {
            val dataGathering = config.getJSONObject("dataGathering")
            if (dataGathering.has("android") && !dataGathering.isNull("android")) {
                val dataGatheringAndroid = dataGathering.getJSONObject("android")
                if (dataGatheringAndroid.has("enabled") && !dataGatheringAndroid.isNull("enabled")) {
                    dataGatheringEnabled = dataGatheringAndroid.getBoolean("enabled")
                }
                if (dataGatheringAndroid.has("blackList") && !dataGatheringAndroid.isNull("blackList")) {
                    val blackList = dataGatheringAndroid.getJSONArray("blackList")
                    val length = blackList.length()
                    for (i in 0 until length) {
                        val item = blackList.getString(i)
                        dataGatheringBlackList.add(item)
                    }
                }
            }
        }
        // Both values are saved even when the section is absent, so the stored defaults become
        // true and an empty list.
        DataStoreUtil.storeBoolean(context, "dataGatheringEnabled", dataGatheringEnabled)
        DataStoreUtil.storeStringSet(context, "dataGatheringBlackList", dataGatheringBlackList)

        if (config.has("backends") && !config.isNull("backends")) {
            val backends = config.getJSONObject("backends")

            if (backends.has("oneSignal") && !backends.isNull("oneSignal")) {
                val oneSignal = backends.getJSONObject("oneSignal")
                if (oneSignal.has("appID") && !oneSignal.isNull("appID")) {
                    oneSignalAppID = oneSignal.getString("appID")
                }
                // If the new config has no "appID", this check sees the value left from an earlier
                // run.
                if (oneSignalAppID != null && oneSignalAppID != "") {
                    oneSignalDataValid = true
                }
            }

            if (backends.has("beaconsInSpace") && !backends.isNull("beaconsInSpace")) {
                val beaconsInSpace = backends.getJSONObject("beaconsInSpace")
                if (beaconsInSpace.has("apiKey") && !beaconsInSpace.isNull("apiKey")) {
                    beaconsInSpaceKEY = beaconsInSpace.getString("apiKey")
                    if (beaconsInSpaceKEY != null && beaconsInSpaceKEY != "") {
                        beaconsInSpaceDataValid = true
                    }
                }
            }
        } else {
            if (!appUpdatedDone) {
                // The text is replaced wherever it occurs, e.g. ".../app.cfg" becomes
                // ".../app_updated.cfg". A path without "app.cfg" is reloaded unchanged. The flag
                // is set before the nested call so that call cannot recurse again. The return
                // skips the rest of this call because the nested call has already done it.
                val newPath = configPath.replace("app.cfg", "app_updated.cfg")
                appUpdatedDone = true
                init(context, newPath)
                return
            }
        }

        // If the key is missing, preload keeps its previous value.
        if (general.has("preloadOnlineResources")) {
            preload = general.getBoolean("preloadOnlineResources")
        }

        ///////// Starting AD Part of the config /////////////
        val adConfig = config.getJSONObject("adConfig")

        val adSupported = adConfig.getJSONObject("adSupported")

        // In org.json, isNull is also true for a missing key, so an absent switch keeps the
        // previous value, which starts as true.
        if (!adConfig.isNull("sectionAdSwitch")) {
            sectionAdSwitch = adConfig.getBoolean("sectionAdSwitch")
        }

        androidSupported = adSupported.getBoolean("android")

        val removeAdsApplied = DataStoreUtil.readBoolean(context, "remove_ads", false)
        // A "remove_ads" flag saved on the device overrides ad support from the config.
        if (removeAdsApplied) androidSupported = false

        // AdManager gets the value after the remove-ads override.
        AdManager.hasAds = androidSupported

        if (androidSupported) {
            if (!adConfig.isNull("idAd")) {
                idAd = adConfig.getInt("idAd")
            } else {
                // This is the same one-time reload on the "app_updated.cfg" path, here triggered
                // by a null "idAd".
                if (!appUpdatedDone) {
                    val newPath = configPath.replace("app.cfg", "app_updated.cfg")
                    appUpdatedDone = true
                    init(context, newPath)
                    return
                }
            }
        }

        if (adConfig.has("mauLimit") && !adConfig.isNull("mauLimit")) {
            mauLimit = adConfig.getInt("mauLimit")
            DataStoreUtil.storeInt(context, "mauLimit", mauLimit)
        }

        if (adConfig.has("mauServer") && !adConfig.isNull("mauServer")) {
            mauServer = adConfig.getString("mauServer")
            if (mauServer != null) {
                DataStoreUtil.storeString(context, "mauServer", mauServer!!)
            }
        }

        ///////////"END" AD part of the config ///////////////////////

        if (serverDate != -1L) {
            // serverDate is no longer -1 when a download has parsed the Date header. Otherwise the
            // value from the last saved download is used. Both paths end with configFound set to
            // true.
            configFound = true
            return
        }
        serverDate = DataStoreUtil.readLong(context, "serverDate", -1)
        configFound = true
    }

    /**
     * download the config, store it under "AppConfig" and return it; empty on failure
     * @return
     */
    @Suppress("DEPRECATION")
    private suspend fun getMobincubeConfigJSONString(context: Context, configPath: String?): String {
        // An empty string is what init treats as a failed download.
        var data: String = ""
        Log.d("XXX", "getConfig downloading...")
        val start = System.currentTimeMillis()
        var resCode = 0
        try {
            val url = URL(URLParser.parse(configPath))
            val urlConnection = url.openConnection()
            // Connect and read each time out after 7000 ms. A timeout ends up in the catch block
            // below.
            urlConnection.connectTimeout = 7000 //seven seconds timeout to get the config file
            urlConnection.readTimeout = 7000 // for prevent bad internet connexion problem
            // If the URL is not HTTP(S), the cast throws, and the catch returns "".
            resCode = (urlConnection as HttpURLConnection).responseCode
            if (resCode == HttpURLConnection.HTTP_OK) {
                // use closes the stream after reading.
                data = urlConnection.getInputStream().use { Util.readFullString(it) }
                // The body is saved before the date is parsed. If parsing then throws, the catch
                // still returns the downloaded data.
                DataStoreUtil.storeString(context, "AppConfig", data)

                // server date from the response header
                val serverDate = urlConnection.headerFields["Date"]!![0]
                // The pattern follows the HTTP-date format. Locale.US keeps day and month names in
                // English whatever the device locale.
                val dateFormat: DateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
                dateFormat.timeZone = TimeZone.getTimeZone("GMT")
                // A missing Date header or an unparsable value throws, and the catch handles it.
                this.serverDate = dateFormat.parse(serverDate).time
                DataStoreUtil.storeLong(context, "serverDate", this.serverDate)
            }
        } catch (e: Exception) {
            // Only timeouts set the slow-connection flag. This method never clears it.
            if (e is SocketTimeoutException || e is TimeoutException) {
                veryBadInternetConnexion = true
            }
            e.printStackTrace()
            return data
        }
        // This line is reached for any response code without an exception. For codes other than
        // 200, data is still "".
        Log.d("XXX", "getConfig complete. Response code: " + resCode + " Time: " + (System.currentTimeMillis() - start))
        return data
    }
}
