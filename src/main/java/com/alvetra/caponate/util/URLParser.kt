package com.alvetra.caponate.util

import com.caponate.functionscript.variables.VariableManager

object URLParser {

    private val variable = Regex("\\{([^}]*)\\}")

    // replaces each {name} in the url with the value of that variable
    fun parse(url: String?): String {
        return variable.replace(url ?: "") { VariableManager.getString(it.groupValues[1]) }
    }
}
