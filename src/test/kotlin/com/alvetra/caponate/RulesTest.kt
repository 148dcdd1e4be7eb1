package com.alvetra.caponate

import com.alvetra.caponate.ad.admob.AdmobAdEntity
import com.alvetra.caponate.ad.admob.UMPManager
import com.alvetra.caponate.kt.MainActivity
import com.alvetra.caponate.kt.manager.ActionManager
import com.alvetra.caponate.kt.manager.ExternalTriggerManager
import com.alvetra.caponate.kt.manager.SectionManager
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.element.ElementFilter
import com.alvetra.caponate.kt.util.DataStoreUtil
import com.alvetra.caponate.kt.util.externaltrigger.BeaconExternalTrigger
import com.alvetra.caponate.kt.util.location.LocManager
import com.caponate.functionscript.variables.VariableManager
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * The Robolectric Application, the context DataStoreUtil stores into.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun storedValuesReadBackAndUnstoredKeysReadAsTheirDefault() = runBlocking {
        DataStoreUtil.storeInt(context, "int", 7)
        // 1L shl 40 is 1099511627776, past the Int range, so reading it back proves all 64 bits
        // survive.
        DataStoreUtil.storeLong(context, "long", 1L shl 40)
        DataStoreUtil.storeString(context, "string", "café")
        DataStoreUtil.storeBoolean(context, "boolean", true)
        // Stored from a list but compared as a set, since only membership is checked.
        DataStoreUtil.storeStringSet(context, "set", listOf("a", "b"))
        assertEquals(7, DataStoreUtil.readInt(context, "int", 0))
        assertEquals(1L shl 40, DataStoreUtil.readLong(context, "long", 0))
        assertEquals("café", DataStoreUtil.readString(context, "string", ""))
        assertTrue(DataStoreUtil.readBoolean(context, "boolean", false))
        assertEquals(setOf("a", "b"), DataStoreUtil.readStringSet(context, "set").toSet())

        // The key "never" was not stored, so each reader must return the default it was given, and
        // the set reader an empty result.
        assertEquals(-3, DataStoreUtil.readInt(context, "never", -3))
        assertEquals(-1L, DataStoreUtil.readLong(context, "never", -1))
        assertEquals("none", DataStoreUtil.readString(context, "never", "none"))
        assertTrue(DataStoreUtil.readBoolean(context, "never", true))
        assertTrue(DataStoreUtil.readStringSet(context, "never").isEmpty())
    }

    /**
     * Writes a count byte, then for each condition its operand string, the operator's value byte
     * and the value string.
     */
    private fun filter(vararg conditions: Triple<String, ElementFilter.OpType, String>) = ElementFilter(AppDatWriter().apply {
        byte(conditions.size)
        for ((operand, op, value) in conditions) { string(operand); byte(op.value); string(value) }
    }.reader())

    @Test
    fun filtersPassWhenAnyConditionHolds() {
        // "{city}" reads this variable. "{town}" is unset and reads as "" in VariableManager, so
        // its EQUALS "Madrid" fails.
        VariableManager.setString("city", "Madrid")
        // Each operator gets one passing and one failing case. "2" LESS_THAN "10" passing shows a
        // numeric comparison, since as strings "2" sorts after "10"; the equal bounds split strict
        // from inclusive operators.
        val cases = mapOf(
            Triple("caponate", ElementFilter.OpType.INCLUDES, "pon") to true, Triple("pon", ElementFilter.OpType.INCLUDES, "caponate") to false,
            Triple("{city}", ElementFilter.OpType.EQUALS, "Madrid") to true, Triple("{town}", ElementFilter.OpType.EQUALS, "Madrid") to false,
            Triple("2", ElementFilter.OpType.LESS_THAN, "10") to true, Triple("10", ElementFilter.OpType.LESS_THAN, "10") to false,
            Triple("10", ElementFilter.OpType.MORE_THAN, "9.5") to true, Triple("9.5", ElementFilter.OpType.MORE_THAN, "10") to false,
            Triple("caponate", ElementFilter.OpType.START_WITH, "capo") to true, Triple("capo", ElementFilter.OpType.START_WITH, "caponate") to false,
            Triple("3", ElementFilter.OpType.LESS_EQUAL_THAN, "3") to true, Triple("4", ElementFilter.OpType.LESS_EQUAL_THAN, "3") to false,
            Triple("3", ElementFilter.OpType.MORE_EQUAL_THAN, "3") to true, Triple("2", ElementFilter.OpType.MORE_EQUAL_THAN, "3") to false)
        // The message names the triple, so a failure shows which case broke.
        for ((condition, expected) in cases) assertEquals("$condition", expected, filter(condition).passFilter())
        val far = Triple("40.0,-3.0", ElementFilter.OpType.DISTANCE, "1000")
        // No current location is available, and the next line depends on that.
        assertTrue(LocManager.getCurrentLocation(false) == null)
        // Without a location, the distance condition fails on its own.
        assertFalse(filter(far).passFilter())
        // Adding one condition that holds makes the whole filter pass, because the conditions are
        // joined by OR.
        assertTrue(filter(far, Triple("a", ElementFilter.OpType.EQUALS, "a")).passFilter())
        // a number that doesn't parse fails only its own condition
        assertTrue(filter(Triple("two", ElementFilter.OpType.LESS_THAN, "3"), Triple("a", ElementFilter.OpType.EQUALS, "a")).passFilter())
    }

    @Test
    fun beaconTriggersDecodeTheirRefAndKeepTheReaderInStep() {
        // Two BEACON triggers, each with a count byte matching the key/value pairs after it, then
        // "after" as a marker.
        val reader = AppDatWriter().apply {
            short(2)
            string("BEACON", "door"); byte(3); string("ref", "uuid-1;100;7", "onenter", "hello", "onexit", "bye")
            string("BEACON", "gate"); byte(1); string("ref", "uuid-2;100")
            string("after")
        }.reader()
        ExternalTriggerManager.decode(reader)
        // Reading the marker next proves decode consumed exactly both triggers.
        assertEquals("after", reader.readString())
        @Suppress("UNCHECKED_CAST")
        val triggers = ExternalTriggerManager::class.java.getDeclaredField("externalTriggerHashMap")
            .apply { isAccessible = true }.get(ExternalTriggerManager) as Map<String, BeaconExternalTrigger>
        val door = triggers.getValue("door")
        // The ref "uuid-1;100;7" is split on ';' into UUID, major and minor, and the onenter and
        // onexit values land in onEnter and onExit.
        assertEquals(listOf("uuid-1", "100", "7", "hello", "bye"), listOf(door.UUID, door.major, door.minor, door.onEnter, door.onExit))
        val gate = triggers.getValue("gate")
        // The ref "uuid-2;100" lacks a third part, and then none of the three fields is set.
        assertNull(gate.UUID ?: gate.major ?: gate.minor)
    }

    @Test
    fun unknownActionsAreNoopsAndUnknownFunctionsAreCaught() {
        // An unknown action name becomes NOOP instead of throwing.
        assertEquals(Action.Type.NOOP, Action(arrayOf("teleport", "x"), null).type)
        val open = Action(arrayOf("section", "'Info'"), null)
        // The quotes around the section name are removed from the parameter.
        assertEquals(Action.Type.SECTION to "Info", open.type to open.parameter)
        // No function "nothing" is registered, so FunctionScript.getFunction throws
        // WrongFunctionException; the test passes only if handleAction does not let it escape.
        ActionManager.handleAction(Action(arrayOf("function", "'nothing'"), null))
    }

    /**
     * Puts a new AtomicBoolean(false) into the private flag and clears consentObtained, then
     * queues a fresh entity whose initialized flag shows whether the consent flow reached it.
     */
    private fun resetConsent(): AdmobAdEntity {
        UMPManager::class.java.getDeclaredField("isMobileAdsInitializeCalled").apply { isAccessible = true }.set(UMPManager, AtomicBoolean(false))
        UMPManager.consentObtained = false
        return AdmobAdEntity().also { UMPManager.pendingAdEntities.add(it) }
    }

    @Test
    fun theStartAsksForAdConsentOnceAndAnErrorStillInitialisesTheAds() {
        // Starting MainActivity decodes sections into these shared lists, so they start empty.
        SectionManager.sections.clear()
        SectionManager.sectionStack.clear()
        val first = resetConsent()
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
        // onCreate returns before the decoding ends
        assertFalse(first.initialized)
        activity.decoded()
        assertTrue(first.initialized && UMPManager.consentObtained && UMPManager.pendingAdEntities.isEmpty())

        val second = resetConsent()
        // This activity goes through setup but decoded() is never called for it, and the new
        // entity stays uninitialised.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertFalse(second.initialized)

        ConsentInformation.requestError = FormError(1, "no network")
        try {
            UMPManager.load(activity)
        } finally {
            ConsentInformation.requestError = null
        }
        // Even after the failed consent request, the entity is initialised and the queue is
        // emptied.
        assertTrue(second.initialized && UMPManager.consentObtained && UMPManager.pendingAdEntities.isEmpty())
    }
}
