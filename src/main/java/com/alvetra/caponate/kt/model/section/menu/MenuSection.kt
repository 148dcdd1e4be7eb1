package com.alvetra.caponate.kt.model.section.menu

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.element.MenuOption
import com.alvetra.caponate.kt.model.section.Section
import com.alvetra.caponate.kt.model.section.style.MenuStyle

// Menu section
open class MenuSection : Section {

	// menu options
	var options: MutableList<MenuOption> = mutableListOf()
    // the style to use
    var currentStyle: MenuStyle? = null

	/**
	 * The base constructor reads its fields from the stream first, so decode continues right after
	 * them.
	 */
	constructor(binaryReader: BinaryReader): super(binaryReader) {
        decode(binaryReader)
    }

	/**
	 * Reads a skipped byte, a short option count and then that many options; a zero or negative
	 * count reads none. Options are appended, so decoding twice accumulates them.
	 */
	fun decode(binaryReader: BinaryReader) {

        // if we don't have a style
        if (currentStyle == null) {
            // set to the menu defaults
            currentStyle = menuDefaultStyles
        }

        // unused byte
        binaryReader.readByte();

        // number of options
        val optionCount = binaryReader.readShort().toInt()

        // if we have options
        if (optionCount > 0) {
            // for the number of options
            for (i in 0..optionCount-1) {
                // create and store our option
                options.add(MenuOption(binaryReader, this, currentStyle))
            }
        }

	}

    enum class Type(val value: Int) {
        BASIC(0),
        LIST(1),
        HORIZONTAL(3);

        companion object {
            /**
             * Throws NoSuchElementException for unlisted values such as 2.
             */
            fun fromInt(value: Int) = values().first { it.value == value }
        }
    }

    companion object {
        /**
         * Shared by every menu; if unset before decoding, options receive a null style.
         */
        var menuDefaultStyles: MenuStyle? = null
    }
	
}
