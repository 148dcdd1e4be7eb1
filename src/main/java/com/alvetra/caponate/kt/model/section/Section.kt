/*
 * Root of a screen's element tree. As the top ParentInterface it supplies the full real width and
 * names itself as parentSection. It offers no data source or listeners and hands every propagated
 * action to ActionManager. A companion holds one default style that all sections share.
 */
package com.alvetra.caponate.kt.model.section

import com.alvetra.caponate.kt.manager.ActionManager
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.interfaces.DataSource
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.interfaces.SwitchListener
import com.alvetra.caponate.kt.model.interfaces.TextFieldListener
import com.alvetra.caponate.kt.model.section.style.SectionStyle
import com.alvetra.caponate.kt.util.Util

open class Section(binaryReader: BinaryReader) : ParentInterface {

    var sectionID: Int = 0

    enum class Type(val value: Int) {
        WEB(0),
        MAP_BITMAP(1),
        ONLINEMAP(2),
        MENU(3),
        FEED(4),
        INFO(5),
        AR_CAMERA(6),
        VIDEO(7),
        DATAVIEW(8),
        CALENDAR(9);

        companion object {
            /**
             * Throws for a value that no constant carries.
             */
            fun fromInt(value: Int) = values().first { it.value == value }
        }
    }

    /**
     * The width is recomputed on each read, so a change in the real width is seen at once.
     */
    override val width: Float
        get() = Util.getRealWidth().toFloat()

    /**
     * A section answers with itself, as it sits at the top of the tree.
     */
    override val parentSection: Section?
        get() = this

    override val dataSource: DataSource?
        get() = null

    override val switchListener: SwitchListener?
        get() = null

    override val textFieldListener: TextFieldListener?
        get() = null

    override fun propagateAction(theAction: Action) {
        ActionManager.handleAction(theAction)
    }

    open fun onDestroy() {
    }

    companion object {
        var sectionDefaultStyle: SectionStyle? = null
    }
}
