/*
 * Runs the start screen. The start button sends the typed name to QuestionsActivity, and the
 * leaderboard button opens LeaderboardActivity with an empty name. Both buttons finish this
 * activity after starting the next one, so it leaves the back stack.
 */
package com.draritra.worldtrivia

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<Button>(R.id.btnStart).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                // A blank name is refused with a short toast.
                // The name is what later screens receive as user_name.
                if (findViewById<TextInputEditText>(R.id.enteredName).getText().toString()
                        .length == 0
                ) {
                    // Only a zero-length name is refused here, so a name made only of spaces still
                    // starts the quiz.
                    Toast.makeText(this@MainActivity, "הכנס את שמך בשביל להתחיל לשחק", Toast.LENGTH_SHORT).show()
                } else {
                    val intent = Intent(this@MainActivity, QuestionsActivity::class.java)
                    // The text is read again at click time, so it is the same value the check
                    // above just tested.
                    intent.putExtra(
                        Constants.USER_NAME,
                        findViewById<TextInputEditText>(R.id.enteredName).getText().toString()
                    )
                    startActivity(intent)
                    // Finishing means pressing back from the quiz will not return to this screen.
                    finish()
                }
            }
        })
        findViewById<Button>(R.id.btnLeaderboard).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                val intent = Intent(
                    this@MainActivity,
                    LeaderboardActivity::class.java
                )
                // LeaderboardActivity hides its replay button when this name is empty, because
                // there is no player to replay as.
                intent.putExtra(Constants.USER_NAME, "")
                startActivity(intent)
                finish()
            }
        })
    }
}
