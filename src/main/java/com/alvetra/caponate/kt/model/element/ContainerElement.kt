/*
 * Builds a tree of elements from the reader and acts as the ParentInterface for every child it
 * creates. Decoding reads a child count, then for each child a type byte (left out inside rows),
 * and hands the reader to that child's constructor, which consumes its own bytes in sequence.
 * Width comes from the container itself. Section, data source, listeners and actions are forwarded
 * to its own parent, so a request from a deep leaf climbs the chain until some parent answers.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.action.Action
import com.alvetra.caponate.kt.model.interfaces.DataSource
import com.alvetra.caponate.kt.model.interfaces.ParentInterface
import com.alvetra.caponate.kt.model.interfaces.SwitchListener
import com.alvetra.caponate.kt.model.interfaces.TextFieldListener
import com.alvetra.caponate.kt.model.section.Section

open class ContainerElement: Element,ParentInterface {

    var childs:MutableList<Element> = mutableListOf<Element>()

    private fun decode (reader: BinaryReader) {

        // Read unsigned, so the count byte gives 0 to 255 children; zero skips the loop entirely.
        val numberOfElements = reader.readUnsignedByte()

        if(numberOfElements > 0) {
            for(index in 0..(numberOfElements-1)) {
                // rows hold only containers, so no type byte is stored for their children
                val type = if (this is HorizontalContainerElement) {
                    Type.CONTAINER
                } else {
                    Type.fromInt(reader.readByte().toInt())
                }
                when(type) {
                        Type.TEXT -> this.childs.add(TextElement(reader,this))
                        Type.IMAGE -> this.childs.add(ImageElement(reader,this))
                        Type.LINE -> this.childs.add(LineElement(reader,this))
                        Type.TEXTFIELD -> this.childs.add(TextFieldElement(reader,this))
                        Type.ROW -> this.childs.add(HorizontalContainerElement(reader,this))
                        Type.CALCULATION -> this.childs.add(CalculationElement(reader,this))
                        Type.CONTAINER -> this.childs.add(VerticalContainerElement(reader,this))
                        Type.SWITCH -> this.childs.add(SwitchContainerElement(reader,this))
                        Type.HTML -> this.childs.add(HtmlElement(reader,this))
                        Type.PAYPAL_CHECKOUT -> this.childs.add(Element(reader,this))
                        Type.VIDEO -> this.childs.add(VideoElement(reader,this))
                        else -> throw Error("Unrecognized element type :"+type);
                }
            }
        }
    }

    /**
     * Kotlin runs the childs initializer after super and before this body, so decode appends to a
     * fresh empty list.
     */
    constructor(binaryReader:BinaryReader, pi:ParentInterface?):super(binaryReader,pi) {
        this.decode(binaryReader)
    }

    /**
     * Builds an empty container without reading any bytes.
     */
    constructor(parentInterface:ParentInterface):super(parentInterface)

    override val width:Float
        get() {
            return this.getFloatWidth()
        }


    override val parentSection:Section?
        get() {
            return this.parent?.parentSection
        }

    /**
     * With no parent the action goes nowhere and nothing is reported.
     */
    override fun propagateAction(theAction:Action) {
        this.parent?.propagateAction(theAction)
    }

    override val dataSource:DataSource?
        get() {
            return this.parent?.dataSource
        }

    override val switchListener:SwitchListener?
        get() {
            return this.parent?.switchListener
        }
    override val textFieldListener:TextFieldListener?
        get() {
            return this.parent?.textFieldListener
        }

    /**
     * Clears the base element first, then each child, which recurses through nested containers.
     */
    override fun clean() {
        super.clean()
        for(i in this.childs) {
            i.clean()
        }

    }
}
