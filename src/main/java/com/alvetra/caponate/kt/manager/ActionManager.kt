/*
 * Maps action keywords to Action.Type values, decodes a block of labels and styling references
 * from the binary stream, and runs actions. The keyword table is filled when the object is first
 * used. decode reads its fields in a fixed order and appends labels, which getLabel later returns
 * by index. handleAction acts only on section and function actions. A function action expands into
 * a list of further actions, and each of those goes back through handleAction.
 */
package com.alvetra.caponate.kt.manager

import android.util.Log
import com.caponate.functionscript.FunctionScript
import com.caponate.functionscript.WrongFunctionException
import com.alvetra.caponate.kt.model.App
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.resource.FontResource
import com.alvetra.caponate.kt.model.shading.Shading
import com.alvetra.caponate.kt.model.shading.ShadingManager

object ActionManager {
    /**
     * Keyword table filled in init; after clean() empties it, getActionByString returns NOOP for
     * every key.
     */
    private var actionMap = HashMap<String, Action.Type>()
    /**
     * Labels in stream order; decode appends to this list, so a second call adds its labels after
     * the first set.
     */
    private val identifiers = mutableListOf<String>()
    private var command_bar_shading: Shading? = null
    private var color_font: Shading? = null
    private var font: FontResource? = null
    /**
     * Only when decode reads a non-null string here does it go on to read overload_cancel and
     * shading_selected from the stream.
     */
    private var overload: String? = null
    private var overload_cancel: Byte = 0
    private var shading_selected: Shading? = null
    private var pendingAction: Action? = null

    init {
        actionMap["section"] = Action.Type.SECTION
        actionMap["select"] = Action.Type.SELECT
        actionMap["call"] = Action.Type.CALL
        actionMap["back"] = Action.Type.BACK
        actionMap["end"] = Action.Type.END
        actionMap["browser"] = Action.Type.BROWSER
        actionMap["submit"] = Action.Type.SUBMIT
        actionMap["noop"] = Action.Type.NOOP
        actionMap["update"] = Action.Type.UPDATE
        actionMap["sms"] = Action.Type.SMS
        actionMap["mylocation"] = Action.Type.MYLOCATION
        actionMap["view"] = Action.Type.VIEW
        actionMap["set"] = Action.Type.SET
        actionMap["buy"] = Action.Type.BUY
        actionMap["unbuy"] = Action.Type.UNBUY
        actionMap["checkout"] = Action.Type.CHECKOUT
        actionMap["filter"] = Action.Type.FILTER
        actionMap["tts"] = Action.Type.TTS
        actionMap["interstitial"] = Action.Type.INTERSTITIAL
        actionMap["next"] = Action.Type.NEXT
        actionMap["previous"] = Action.Type.PREVIUS
        actionMap["share"] = Action.Type.SHARE
        actionMap["player"] = Action.Type.PLAYER
        actionMap["route"] = Action.Type.ROUTE
        actionMap["request"] = Action.Type.REQUEST
        actionMap["play"] = Action.Type.PLAY
        actionMap["stop"] = Action.Type.STOP
        actionMap["videoad"] = Action.Type.VIDEOAD
        actionMap["track"] = Action.Type.TRACK
        actionMap["privacy"] = Action.Type.PRIVACY
        actionMap["enabletrigger"] = Action.Type.ENABLETRIGGER
        actionMap["disabletrigger"] = Action.Type.DISABLETRIGGER
        actionMap["notification"] = Action.Type.NOTIFICATION
        actionMap["toast"] = Action.Type.TOAST
        actionMap["camera"] = Action.Type.CAMERA
        actionMap["gallery"] = Action.Type.GALLERY
        actionMap["file"] = Action.Type.FILE
        actionMap["download"] = Action.Type.DOWNLOAD
        actionMap["purchase"] = Action.Type.PURCHASE
        actionMap["function"] = Action.Type.FUNCTION
        actionMap["permission"] = Action.Type.PERMISSION
    }

    fun clean() {
        actionMap.clear()
    }

    fun decode(binaryReader: BinaryReader) {
        // The count byte is signed, so a stored value above 127, e.g. 200, becomes -56 and the
        // whole block is skipped.
        val identifiersSize = binaryReader.readByte().toInt()
        if (identifiersSize>0) {
            // These three single-byte references must be read in this order, before the labels:
            // command bar shading, color_font shading, then the font resource.
            command_bar_shading = ShadingManager.getShading(binaryReader.readByte())
            color_font = ShadingManager.getShading(binaryReader.readByte())
            font = ResourceManager.getFontResource(binaryReader.readByte())

            for (i in 0 until identifiersSize) {
                identifiers.add(binaryReader.readString())
            }

            overload = binaryReader.readString()
            if (overload!=null) {
                overload_cancel = binaryReader.readByte()
                shading_selected = ShadingManager.getShading(binaryReader.readByte())
            }
        }
    }

    fun getActionByString(key: String): Action.Type {
        // Unknown keys, such as a misspelled "sectoin", fall back to NOOP instead of failing.
        return actionMap[key] ?: Action.Type.NOOP
    }

    fun getLabel(index: Byte): String {
        // The index is the label's position in decode order; a negative byte or one past the end
        // of the list throws IndexOutOfBoundsException.
        return identifiers[index.toInt()]
    }

    fun handleAction(action: Action){
        Log.d("XXXX", "Action: ${action.type}")
        // Only SECTION and FUNCTION do anything here; every other type is logged and ignored.
        when (action.type) {
            Action.Type.SECTION -> section(action.parameter)
            Action.Type.FUNCTION -> handleFunctionScriptFunctions(action.parameter)
            else -> {}
        }
    }

    private fun section(target: String?) {
        // A numeric parameter like "12" is taken as the section id; anything else, e.g. "home" or
        // " 12" with a leading space, is looked up by name.
        val sectionId: Int? = target?.let{
            try {
                it.toInt()
            } catch(e: NumberFormatException) {
                App.getSectionIdByName(it)
            }
        }
        // A null parameter, or a null id from the name lookup, opens nothing.
        sectionId?.let{
            SectionManager.openSection(it)
        }
    }

    private fun handleFunctionScriptFunctions(functionLabel: String?) {
        try {
            // Each entry becomes a new Action that is passed back through handleAction, so a
            // FUNCTION entry inside the list recurses; the cast to ArrayList<Array<String>> is
            // unchecked.
            val actionArray = FunctionScript.getFunction(functionLabel) as ArrayList<Array<String>>
            for (action in actionArray ) {
                handleAction(Action(action, null))
            }

        } catch (e: WrongFunctionException) {
            // A WrongFunctionException only prints its stack trace; any entries after the point of
            // failure are not run.
            e.printStackTrace()
        }
    }

}
