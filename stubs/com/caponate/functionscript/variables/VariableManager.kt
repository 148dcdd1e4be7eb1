// Stand-in for the maker's FunctionScript variables, which no registry serves: a plain table of variables.
package com.caponate.functionscript.variables

object VariableManager {

    private val variables = HashMap<String, String>()

    fun setString(name: String, value: String) {
        variables[name] = value
    }

    // an unset variable reads as ""
    fun getString(name: String): String {
        return variables[name] ?: ""
    }
}
