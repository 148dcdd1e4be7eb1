/*
 * Decodes an RSS feed section from the binary stream after the common Section fields: the feed
 * URL, a click-action byte and two status messages, and it picks a display style.
 */
package com.alvetra.caponate.kt.model.section

import android.widget.ScrollView
import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.section.rss.FeedItem
import com.alvetra.caponate.kt.model.section.rss.RSSLoader
import com.alvetra.caponate.kt.model.section.style.RssStyle
import java.util.Vector

/**
 * Kotlin runs Section's constructor before this init, so decode starts reading where the base
 * fields end.
 */
class RSSFeedSection(binaryReader: BinaryReader) : Section(binaryReader) {

    val CONTENT_DESCRIPTION: Byte = 0
    val CONTENT_LINK: Byte = 1

    private var feedUrl: String? = null

    private var clickAction: Byte = 0

    var scrollWithEntries: ScrollView? = null

    var web: Boolean = false

    private var text_no_data: String? = null
    private var text_connecting: String? = null

    private var entryContent: String? = null

    var loader: RSSLoader? = null
    private var items: Vector<FeedItem>? = null

    var currentStyle: RssStyle? = null

    companion object {
        /**
         * This value is shared by every instance and copied into currentStyle at decode time, so
         * later changes here don't reach sections already built.
         */
        var rssDefaultStyle: RssStyle? = null
    }

    init {
        decode(binaryReader)
    }

    fun decode(binaryReader: BinaryReader) {
        if (currentStyle == null) {
            currentStyle = rssDefaultStyle
        }
        feedUrl = binaryReader.readString()

        // unused byte
        binaryReader.readByte()
        // The skipped byte above must still be read, or clickAction and both strings would shift
        // in the stream.
        clickAction = binaryReader.readByte()
        // error_message
        text_no_data = binaryReader.readString()
        // loading_message
        text_connecting = binaryReader.readString()

    }
}
