/*
 * Builds one action, a type and an optional text parameter, from either a binary record or a split
 * function script statement; both constructors fill the same two fields.
 */
package com.alvetra.caponate.kt.model.action

import com.alvetra.caponate.kt.manager.ActionManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.DataSource
import com.alvetra.caponate.kt.util.Util

class Action {

    enum class Type {
        SECTION, SELECT, CALL, BACK, END, BROWSER, SUBMIT, NOOP, UPDATE, SMS, MYLOCATION, VIEW, SET, BUY, UNBUY,
        CHECKOUT, FILTER, TTS, INTERSTITIAL, NEXT, PREVIUS, SHARE, PLAYER, ROUTE, REQUEST, PLAY, STOP, VIDEOAD,
        TRACK, PRIVACY, ENABLETRIGGER, DISABLETRIGGER, NOTIFICATION, TOAST, CAMERA, GALLERY, FILE, DOWNLOAD,
        PURCHASE, FUNCTION, PERMISSION
    }

    var type: Type = Type.NOOP
    var parameter: String? = null

    // a type byte (the Type's position) and its parameter
    constructor(binaryReader: BinaryReader) {
        // The byte indexes Type in declaration order, so reordering or inserting constants changes
        // how stored data decodes.
        type = Type.values()[binaryReader.readByte().toInt()]
        parameter = binaryReader.readString()
    }

    // a function script statement: the action name and its parameter
    constructor(statement: Array<String>, dataSource: DataSource?) {
        type = ActionManager.getActionByString(statement[0])
        // A statement with only a name leaves parameter null.
        parameter = statement.getOrNull(1)?.let { Util.adaptFunctionScriptParameter(it) }
    }
}
