/*
 * Tests LeaderboardActivity under Robolectric against the in-memory ScoreBoard tree. Each test
 * starts from an empty ScoreBoard, saves entries with push as a finished round does, opens the
 * board with a name extra, and reads rows through the tvNameN and tvScoreN views. The tests cover
 * the top-ten ordering, live updates while the board is open, no updates once it is destroyed, and
 * where the replay and finish buttons lead.
 */
package com.draritra.worldtrivia

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class LeaderboardActivityTest {
    /**
     * FirebaseDatabase.getInstance returns one instance that keeps its data for the whole process,
     * so every test shares this tree.
     */
    private val scoreBoard = FirebaseDatabase.getInstance().getReference("ScoreBoard")

    @Before
    fun clearScoreBoard() {
        // Removing the ScoreBoard node keeps scores saved in one test out of the next one's rows.
        scoreBoard.setValue(null)
    }

    // Saves a score the way a round does.
    private fun save(name: String, score: Int) {
        scoreBoard.push().setValue(hashMapOf<String, Any>("name" to name, "score" to score))
    }

    private fun open(name: String): ActivityController<LeaderboardActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), LeaderboardActivity::class.java)
            .putExtra("user_name", name)
        return Robolectric.buildActivity(LeaderboardActivity::class.java, intent).setup()
    }

    private fun row(activity: LeaderboardActivity, n: Int): Pair<String, String> {
        // Resolves view ids by name; for example, n = 3 looks up tvName3 and tvScore3.
        val id = { kind: String -> activity.resources.getIdentifier("tv$kind$n", "id", activity.packageName) }
        return activity.findViewById<TextView>(id("Name")).text.toString() to
            activity.findViewById<TextView>(id("Score")).text.toString()
    }

    @Test
    fun menuLeaderboardShowsTheTenHighestAndFollowsChanges() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<Button>(R.id.btnLeaderboard).performClick()
        val activity = open(shadowOf(main).nextStartedActivity.getStringExtra("user_name")!!).get()
        // Opened from the menu rather than after a round, the board hides the replay button.
        assertEquals(View.GONE, activity.findViewById<Button>(R.id.btnReplay).visibility)
        val scores = listOf(3, 15, 8, 0, 11, 20, 1, 7, 19, 5, 12, 9)
        scores.forEachIndexed { k, score -> save("player$k", score) }
        // Twelve saved: the two lowest (0 and 1) stay out, the highest is in row 1.
        val expected = scores.indices.sortedByDescending { scores[it] }.take(10)
        for (n in 1..10) assertEquals("player${expected[n - 1]}" to "${scores[expected[n - 1]]}", row(activity, n))
        // Saved after the board opened; the listener is notified again, so row 1 changes without
        // reopening.
        save("late", 99)
        assertEquals("late" to "99", row(activity, 1))
    }

    @Test
    fun fewScoresFillTheTopRowsAndAClosedBoardStopsListening() {
        listOf(4, 9, 6).forEachIndexed { k, score -> save("player$k", score) }
        val controller = open("")
        val activity = controller.get()
        // Three scores fill rows 1 to 3 from highest to lowest, and row 4 keeps empty text.
        assertEquals(listOf("player1" to "9", "player2" to "6", "player0" to "4", "" to ""), (1..4).map { row(activity, it) })
        // After destroy, a new high score must not reach row 1, which checks that the board stops
        // listening.
        controller.destroy()
        save("late", 99)
        assertEquals("player1" to "9", row(activity, 1))
    }

    @Test
    fun replayStartsTheRoundAgainUnderTheSameName() {
        val activity = open("נועה").get()
        activity.findViewById<Button>(R.id.btnReplay).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(QuestionsActivity::class.java.name, started.component!!.className)
        assertEquals("נועה", started.getStringExtra(Constants.USER_NAME))
        // Replay starts the round and also finishes the board.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun finishGoesBackToTheMenu() {
        val activity = open("נועה").get()
        activity.findViewById<Button>(R.id.btnFinish).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
