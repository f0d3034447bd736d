/*
 * Holds one quiz question with its answer and integer image value, fixed once built and read
 * through getters.
 */
package com.draritra.worldtrivia

class Question(private val question: String, private val answer: String, private val image: Int) {
    fun getQuestion(): String {
        return question
    }

    fun getAnswer(): String {
        return answer
    }

    fun getImage(): Int {
        return image
    }

}
