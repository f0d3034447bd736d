package com.draritra.worldtrivia

/**
 * Immutable value holder: name, capital and flag are fixed at construction.
 */
open class Country(name: String, capital: String, flag: Int) {
    private val name: String = name
    private val capital: String = capital
    private val flag = flag
    fun getName(): String {
        return name
    }

    fun getCapital(): String {
        return capital
    }

    fun getFlag(): Int {
        return flag
    }

}
