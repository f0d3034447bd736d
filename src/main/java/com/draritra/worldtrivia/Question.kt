package com.draritra.worldtrivia

/**
 * Immutable holder: question, answer and image are fixed once constructed.
 */
open class Question(question: String, answer: String, image: Int) {
    private val question: String = question
    private val answer: String = answer
    private val image = image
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
