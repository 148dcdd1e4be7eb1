// Stand-in for the maker's FunctionScript engine, which no registry serves: a plain table of functions,
// each a list of statements (an action name and its parameters).
package com.caponate.functionscript

object FunctionScript {

    private val functions = HashMap<String, ArrayList<Array<String>>>()

    fun setFunction(label: String, statements: ArrayList<Array<String>>) {
        functions[label] = statements
    }

    @Throws(WrongFunctionException::class)
    fun getFunction(label: String?): ArrayList<Array<String>> {
        return functions[label] ?: throw WrongFunctionException("no function $label")
    }
}
