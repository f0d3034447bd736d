/*
 * Runs one quiz round. onCreate builds ten questions from countries that have a non-empty capital,
 * wires the four answer buttons and shows the first question. Each click goes through answer,
 * which scores the choice, moves current on, and then either shows the next question or, after the
 * last one, saves the name and score under ScoreBoard and hands over to LeaderboardActivity.
 * current is shared by showQuestion and answer as the index into questions, and capitals is the
 * pool that wrong choices are drawn from.
 */
package com.draritra.worldtrivia

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.database.FirebaseDatabase

class QuestionsActivity : AppCompatActivity() {
    private val questions = ArrayList<Question>()
    /**
     * Every non-empty capital, kept in country order and possibly with repeats; showQuestion drops
     * repeats when it picks the wrong choices.
     */
    private val capitals = ArrayList<String>()
    private val buttons = ArrayList<Button>()
    /**
     * Index of the question on screen; it goes up once per answer, so it equals questions.size
     * only after the last answer.
     */
    private var current: Int = 0
    /**
     * Counts right answers only, so it ranges from 0 to questions.size.
     */
    private var score: Int = 0
    private var name: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions)
        name = getIntent().getStringExtra(Constants.USER_NAME)
        // A country whose capital is empty is neither asked nor offered as a choice.
        val countries: List<Country> = Constants.getCountries().filter { it.getCapital().length != 0 }
        for (country: Country in countries) {
            capitals.add(country.getCapital())
        }
        // A round is ten countries in random order.
        for (country: Country in countries.shuffled().take(10)) {
            questions.add(
                Question("מהי עיר הבירה של " + country.getName() + "?", country.getCapital(), country.getFlag())
            )
        }
        buttons.add(findViewById<Button>(R.id.btnAnswer1))
        buttons.add(findViewById<Button>(R.id.btnAnswer2))
        buttons.add(findViewById<Button>(R.id.btnAnswer3))
        buttons.add(findViewById<Button>(R.id.btnAnswer4))
        // Each listener sends the button's text at click time, so the check runs against whatever
        // showQuestion last wrote to that button.
        for (button: Button in buttons) {
            button.setOnClickListener(object : View.OnClickListener {
                public override fun onClick(v: View?) {
                    answer(button.getText().toString())
                }
            })
        }
        // This must run after the buttons list is filled, because showQuestion writes the choices
        // into it.
        showQuestion()
    }

    // Shows the flag, the question and four choices: the right capital and three other ones, shuffled.
    private fun showQuestion() {
        val question: Question = questions.get(current)
        findViewById<ImageView>(R.id.ivFlag).setImageResource(question.getImage())
        findViewById<TextView>(R.id.tvQuestion).setText(question.getQuestion())
        val choices = ArrayList<String>()
        choices.add(question.getAnswer())
        // Removing the right answer and then repeats keeps the four choices distinct even when two
        // countries share a capital.
        choices.addAll(capitals.filter { it != question.getAnswer() }.distinct().shuffled().take(3))
        // Without this shuffle the right answer would always land on the first button.
        choices.shuffle()
        for (i in 0 until buttons.size) {
            buttons.get(i).setText(choices.get(i))
        }
    }

    private fun answer(choice: String) {
        val question: Question = questions.get(current)
        if (choice == question.getAnswer()) {
            score++
            Toast.makeText(this@QuestionsActivity, "נכון!", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(
                this@QuestionsActivity, "טעות! התשובה הנכונה: " + question.getAnswer(), Toast.LENGTH_SHORT
            ).show()
        }
        // This moves on before the check, so after the tenth answer current is 10, which is not
        // below the size of 10, and the round ends.
        current++
        if (current < questions.size) {
            showQuestion()
            return
        }
        // The round is over: save the score under ScoreBoard and show the leaderboard.
        val entry = HashMap<String, Any>()
        entry.put("name", name.toString())
        entry.put("score", score)
        // push adds a new child with a fresh key, so each round adds an entry instead of
        // overwriting an earlier one.
        FirebaseDatabase.getInstance().getReference("ScoreBoard").push().setValue(entry)
        val intent = Intent(this@QuestionsActivity, LeaderboardActivity::class.java)
        // Passing the name on lets the leaderboard's replay start the next round under the same
        // name.
        intent.putExtra(Constants.USER_NAME, name)
        startActivity(intent)
        finish()
    }
}
