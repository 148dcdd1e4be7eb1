/*
 * Stores and reads typed values in one Preferences DataStore named settings. The store is attached
 * to Context through the preferencesDataStore delegate, so all callers share one store. Every
 * store call edits through a transform object built from the typed key and the value. The read
 * calls take different paths. readBoolean takes the first snapshot. readInt maps a missing key to
 * the default before collecting. readLong and readString first return the default for an absent
 * key and otherwise collect through helper objects into an AtomicReference. readStringSet collects
 * into a list.
 */
package com.alvetra.caponate.kt.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import java.util.concurrent.atomic.AtomicReference

private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

// The app's stored values; a key never stored reads as the default it is asked with.
object DataStoreUtil {

    suspend fun storeInt(context: Context, key: String, value: Int) {
        context.dataStore.edit(StoreInt(intPreferencesKey(key), value))
    }

    suspend fun storeLong(context: Context, key: String, value: Long) {
        context.dataStore.edit(StoreLong(longPreferencesKey(key), value))
    }

    suspend fun storeString(context: Context, key: String, value: String) {
        context.dataStore.edit(StoreString(stringPreferencesKey(key), value))
    }

    suspend fun storeBoolean(context: Context, key: String, value: Boolean) {
        context.dataStore.edit(StoreBoolean(booleanPreferencesKey(key), value))
    }

    suspend fun storeStringSet(context: Context, key: String, value: List<String>) {
        context.dataStore.edit(StoreStringSet(stringSetPreferencesKey(key), value))
    }

    suspend fun readInt(context: Context, key: String, default: Int): Int {
        val prefKey = intPreferencesKey(key)
        val result = AtomicReference<Int?>()
        coroutineScope { ReadInt(result, context.dataStore.data.map { it[prefKey] ?: default })(this) }
        // coroutineScope returns only after every coroutine started inside it has finished, so
        // result is read only once ReadInt is done with it.
        return result.get()!!
    }

    suspend fun readLong(context: Context, key: String, default: Long): Long {
        val prefKey = longPreferencesKey(key)
        // This returns early when the key is absent from the current snapshot, so the collecting
        // path below, and its !!, is reached only when a value was stored.
        if (!context.dataStore.data.first().contains(prefKey)) return default
        val result = AtomicReference<Long?>()
        val values = flow { context.dataStore.data.collect(ReadLongCollector(this, prefKey)) }
        coroutineScope { ReadLong(result, values)(this) }
        return result.get()!!
    }

    suspend fun readString(context: Context, key: String, default: String): String {
        val prefKey = stringPreferencesKey(key)
        if (!context.dataStore.data.first().contains(prefKey)) return default
        val result = AtomicReference<String?>()
        val values = flow { context.dataStore.data.collect(ReadStringCollector(this, prefKey)) }
        coroutineScope { ReadString(result, values)(this) }
        return result.get()!!
    }

    // a set never stored reads as empty
    suspend fun readStringSet(context: Context, key: String): List<String> {
        val prefKey = stringSetPreferencesKey(key)
        val result = mutableListOf<String>()
        val values = flow { context.dataStore.data.collect(ReadStringSetCollector(this, prefKey)) }
        coroutineScope { ReadStringSet(result, values)(this) }
        // ReadStringSet gets the mutable list itself rather than a reference holder, and the list
        // is returned after coroutineScope has waited for the collection to finish.
        return result
    }

    suspend fun readBoolean(context: Context, key: String, default: Boolean): Boolean {
        return context.dataStore.data.first()[booleanPreferencesKey(key)] ?: default
    }
}
