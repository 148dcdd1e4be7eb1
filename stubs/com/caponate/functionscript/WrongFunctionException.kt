// Stand-in for the maker's FunctionScript engine: thrown for a function label that it doesn't hold.
package com.caponate.functionscript

class WrongFunctionException(message: String) : Exception(message)
