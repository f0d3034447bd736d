/*
 * Holds a country's name, capital and integer flag value, fixed once built and read through
 * getters.
 */
package com.draritra.worldtrivia

class Country(private val name: String, private val capital: String, private val flag: Int) {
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
