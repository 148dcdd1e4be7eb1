/*
 * Robolectric tests of ConfigManager.init against a loopback HTTP server. Each test registers JSON
 * bodies by path, runs init on the server's URL, and checks manager fields, AdManager.hasAds,
 * App's disabled state and values kept in DataStoreUtil. ConfigManager and AdManager keep their
 * state between tests, so tests reset the fields they assert on before calling init. @After closes
 * the server.
 */
package com.alvetra.caponate

import com.alvetra.caponate.kt.manager.ConfigManager
import com.alvetra.caponate.kt.model.App
import com.alvetra.caponate.kt.model.ad.AdManager
import com.alvetra.caponate.kt.util.DataStoreUtil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ConfigManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The tests use bodies to map a request path to the bytes served, and asked to check which
     * paths were requested, in order.
     */
    private val server = LoopbackServer()

    private fun serve(path: String, json: String) {
        server.bodies[path] = json.toByteArray()
    }

    /**
     * A config filling every section init reads, with values the tests can tell apart from
     * defaults, such as idUser 42 and idAd 7.
     */
    private val full = """{"general":{"idUser":42,"disabled":false,"disabledReason":"","googleAnalyticsId":"UA-1",
        "preloadOnlineResources":true},
        "privacy":{"android":{"url":"http://terms.test/p","disabled":false,"defaultStorable":true}},
        "dataGathering":{"android":{"enabled":false,"blackList":["gps","contacts"]}},
        "backends":{"oneSignal":{"appID":"os-1"},"beaconsInSpace":{"apiKey":"key-1"}},
        "adConfig":{"adSupported":{"android":true},"sectionAdSwitch":false,"idAd":7,"mauLimit":500,"mauServer":"mau.test"}}"""

    @After
    fun stop() = server.close()

    @Test
    fun servedConfigIsAppliedAndStoredWithItsServerDate() = runBlocking {
        serve("/app.cfg", full)
        // before is taken just before init, so the serverDate from the response must fall between
        // it and the time after init.
        val before = System.currentTimeMillis()
        ConfigManager.init(context, server.url("/app.cfg"))

        assertEquals(42, ConfigManager.idUser)
        assertEquals(42, DataStoreUtil.readInt(context, "idUser", -1))
        assertFalse(App.isDisabled(context))
        assertTrue(ConfigManager.googleAnalyticsDataValid)
        assertEquals("http://terms.test/p", ConfigManager.privacyUrl)
        assertFalse(ConfigManager.disablePrivacyDialog)
        assertTrue(ConfigManager.defaultStorable)
        assertFalse(DataStoreUtil.readBoolean(context, "dataGatheringEnabled", true))
        assertEquals(setOf("gps", "contacts"), DataStoreUtil.readStringSet(context, "dataGatheringBlackList").toSet())
        assertEquals("os-1", ConfigManager.oneSignalAppID)
        assertTrue(ConfigManager.oneSignalDataValid && ConfigManager.beaconsInSpaceDataValid)
        assertTrue(ConfigManager.preload)
        assertTrue(AdManager.hasAds)
        assertFalse(ConfigManager.sectionAdSwitch)
        assertEquals(7, ConfigManager.idAd)
        assertEquals(500, DataStoreUtil.readInt(context, "mauLimit", -1))
        assertEquals("mau.test", DataStoreUtil.readString(context, "mauServer", ""))
        // The raw body is stored unchanged under AppConfig; the fallback test later empties this
        // key to reach the asset.
        assertEquals(full, DataStoreUtil.readString(context, "AppConfig", ""))
        // the Date header has a precision of one second
        assertTrue(ConfigManager.serverDate in before - 1000..System.currentTimeMillis())
        assertEquals(ConfigManager.serverDate, DataStoreUtil.readLong(context, "serverDate", -1))
    }

    @Test
    fun withoutTheServerTheStoredConfigThenTheAssetIsUsed() = runBlocking {
        serve("/app.cfg", full)
        ConfigManager.init(context, server.url("/app.cfg"))
        val served = ConfigManager.serverDate
        // After the server is closed, the second init cannot connect. idUser and serverDate are
        // cleared first, so getting 42 and the earlier date back shows that the stored config
        // restored them.
        server.close()
        ConfigManager.idUser = -1
        ConfigManager.serverDate = -1
        ConfigManager.init(context, server.url("/app.cfg"))
        assertEquals(42, ConfigManager.idUser)
        assertEquals(served, ConfigManager.serverDate)

        // An empty stored AppConfig gives the third init nothing stored to use.
        DataStoreUtil.storeString(context, "AppConfig", "")
        ConfigManager.init(context, server.url("/app.cfg"))
        // assets/config/config.cfg
        assertEquals(1, ConfigManager.idUser)
    }

    @Test
    fun aTimeoutMarksAVeryBadConnexion() = runBlocking {
        // accepts the connection and never answers
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            ConfigManager.init(context, "http://127.0.0.1:${silent.localPort}/app.cfg")
        }
        // The flag stays set in ConfigManager after this test, so it is cleared right after the
        // check.
        assertTrue(ConfigManager.veryBadInternetConnexion)
        ConfigManager.veryBadInternetConnexion = false
    }

    @Test
    fun aDisabledAppAppliesNothingPastTheCheck() = runBlocking {
        // The replace matches the exact compact text of the two general fields, so full must keep
        // them adjacent and without spaces.
        serve("/app.cfg", full.replace("\"disabled\":false,\"disabledReason\":\"\"", "\"disabled\":true,\"disabledReason\":\"closed\""))
        // These values would be overwritten by a config applied past the disabled check, so
        // finding them unchanged shows that init stopped there.
        ConfigManager.privacyUrl = "unchanged"
        ConfigManager.dataGatheringBlackList.clear()
        AdManager.hasAds = false
        ConfigManager.init(context, server.url("/app.cfg"))
        assertTrue(App.isDisabled(context))
        assertEquals("closed", App.getDisabledMessage(context))
        assertEquals("unchanged", ConfigManager.privacyUrl)
        assertTrue(ConfigManager.dataGatheringBlackList.isEmpty())
        assertFalse(AdManager.hasAds)
    }

    @Test
    fun missingBackendsAreAskedAgainAsAppUpdated() = runBlocking {
        // Renaming the key hides backends from the first body. With appUpdatedDone reset, init
        // asks /app_updated.cfg, whose full body supplies oneSignalAppID.
        serve("/app.cfg", full.replace("\"backends\"", "\"nobackends\""))
        serve("/app_updated.cfg", full)
        ConfigManager.appUpdatedDone = false
        ConfigManager.oneSignalAppID = null
        ConfigManager.init(context, server.url("/app.cfg"))
        assertEquals(listOf("/app.cfg", "/app_updated.cfg"), server.asked)
        assertEquals("os-1", ConfigManager.oneSignalAppID)
    }

    @Test
    fun removeAdsTurnsAdsOff() = runBlocking {
        serve("/app.cfg", full)
        DataStoreUtil.storeBoolean(context, "remove_ads", true)
        ConfigManager.init(context, server.url("/app.cfg"))
        // remove_ads is cleared right after init so it cannot reach other tests; hasAds still
        // holds what init set while the flag was true.
        DataStoreUtil.storeBoolean(context, "remove_ads", false)
        assertFalse(AdManager.hasAds)
    }
}
