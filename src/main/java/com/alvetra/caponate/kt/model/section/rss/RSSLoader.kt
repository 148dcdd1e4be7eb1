/*
 * A class with an empty body: no state and no behaviour declared.
 */
package com.alvetra.caponate.kt.model.section.rss

class RSSLoader
