package com.draritra.worldtrivia

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

class LeaderboardActivity : AppCompatActivity() {
    private lateinit var ref: Query
    private lateinit var postListener: ValueEventListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leaderboard)
        val name: String? = getIntent().getStringExtra(Constants.USER_NAME)
        // Order matters: index 2k is row k+1's name view and 2k+1 its score view. The fill loop
        // below depends on this layout.
        val results = ArrayList<TextView?>()
        results.add(findViewById<TextView?>(R.id.tvName1))
        results.add(findViewById<TextView?>(R.id.tvScore1))
        results.add(findViewById<TextView?>(R.id.tvName2))
        results.add(findViewById<TextView?>(R.id.tvScore2))
        results.add(findViewById<TextView?>(R.id.tvName3))
        results.add(findViewById<TextView?>(R.id.tvScore3))
        results.add(findViewById<TextView?>(R.id.tvName4))
        results.add(findViewById<TextView?>(R.id.tvScore4))
        results.add(findViewById<TextView?>(R.id.tvName5))
        results.add(findViewById<TextView?>(R.id.tvScore5))
        results.add(findViewById<TextView?>(R.id.tvName6))
        results.add(findViewById<TextView?>(R.id.tvScore6))
        results.add(findViewById<TextView?>(R.id.tvName7))
        results.add(findViewById<TextView?>(R.id.tvScore7))
        results.add(findViewById<TextView?>(R.id.tvName8))
        results.add(findViewById<TextView?>(R.id.tvScore8))
        results.add(findViewById<TextView?>(R.id.tvName9))
        results.add(findViewById<TextView?>(R.id.tvScore9))
        results.add(findViewById<TextView?>(R.id.tvName10))
        results.add(findViewById<TextView?>(R.id.tvScore10))


        val database: FirebaseDatabase = FirebaseDatabase.getInstance()
        val myRef: DatabaseReference = database.getReference("ScoreBoard")

        // order the players
        ref = myRef.orderByChild("score").limitToLast(10)
        postListener = object : ValueEventListener {
            public override fun onDataChange(dataSnapshot: DataSnapshot) {
                // entries arrive in ascending score order, so fill from the last used row upward
                var i: Int = 2 * dataSnapshot.getChildren().count() - 1
                // The counter is reset on every delivery, because the listener fires again
                // whenever the scoreboard changes. It runs down to 0, so the highest score lands
                // in row 1 however many entries there are.
                for (postSnapshot: DataSnapshot in dataSnapshot.getChildren()) {
                    // each entry prints as a map; take the value after '=' of its first two fields
                    val res: Any? = postSnapshot.getValue()
                    // Expects text like {score=42, name=X}, with score first and name second.
                    // Splitting on the first ',' then the first '=' yields "42" and "X", even when
                    // the name holds ',' or '='.
                    val s: Array<String> =
                        res.toString().subSequence(1, res.toString().length - 1).split(",", limit = 2)
                            .toTypedArray()
                    val score: String = s.get(0).split("=", limit = 2).get(1)
                    val name: String = s.get(1).split("=", limit = 2).get(1)
                    Log.d("BANANA", "Score = $score, Name = $name")
                    results.get(i)!!.setText(score)
                    i--
                    results.get(i)!!.setText(name)
                    i--
                }
            }

            public override fun onCancelled(databaseError: DatabaseError) {
                // Reading failed, log the error code
                Log.e("The read failed", databaseError.getCode().toString())
            }
        }
        // The listener stays attached until onDestroy. Rows are filled asynchronously,
        // after the buttons below are already wired.
        ref.addValueEventListener(postListener)
        // An empty name means this screen was opened from the main menu with no player, so there
        // is no round to replay.
        if (name!!.length == 0) {
            val btnReplay: Button = findViewById(R.id.btnReplay)
            btnReplay.setVisibility(View.GONE)
        } else {
            findViewById<Button>(R.id.btnReplay).setOnClickListener(object : View.OnClickListener {
                public override fun onClick(v: View?) {
                    val intent = Intent(
                        this@LeaderboardActivity,
                        QuestionsActivity::class.java
                    )
                    // The quiz restarts under the same player name.
                    intent.putExtra(Constants.USER_NAME, name)
                    startActivity(intent)
                    // Finishing here keeps Back from returning to this leaderboard.
                    finish()
                }
            })
        }
        findViewById<Button>(R.id.btnFinish).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                val intent = Intent(this@LeaderboardActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        ref.removeEventListener(postListener)
    }
}
