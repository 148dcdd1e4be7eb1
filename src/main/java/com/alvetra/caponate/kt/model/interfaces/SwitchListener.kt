/*
 * A marker interface with no members; implementers gain only the type.
 */
package com.alvetra.caponate.kt.model.interfaces

interface SwitchListener
