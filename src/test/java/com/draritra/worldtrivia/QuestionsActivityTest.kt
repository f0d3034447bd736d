/*
 * Plays whole rounds through the UI and checks each question as well as the score the round saves.
 * play answers ten questions, choosing the right or a wrong capital by question number, and checks
 * the flag, the four choices and the toast for each. scoreShown then opens LeaderboardActivity
 * from the intent the round started. ScoreBoard is cleared before each test, so the round's entry
 * is the only row.
 */
package com.draritra.worldtrivia

import android.content.Intent
import android.widget.Button
import android.widget.ImageView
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuestionsActivityTest {
    private val countries = Constants.getCountries()

    @Before
    fun clearScoreBoard() {
        FirebaseDatabase.getInstance().getReference("ScoreBoard").setValue(null)
    }

    // Plays a round as a player would, answering wrong at the given question numbers; returns what the
    // round started when it ended.
    private fun play(wrongAt: Set<Int>): Intent {
        val intent = Intent(RuntimeEnvironment.getApplication(), QuestionsActivity::class.java)
            .putExtra("user_name", "נועה")
        val activity = Robolectric.buildActivity(QuestionsActivity::class.java, intent).setup().get()
        val buttons = listOf(R.id.btnAnswer1, R.id.btnAnswer2, R.id.btnAnswer3, R.id.btnAnswer4)
            .map { activity.findViewById<Button>(it) }
        val asked = HashSet<String>()
        for (n in 0 until 10) {
            val text = activity.findViewById<TextView>(R.id.tvQuestion).text.toString()
            // single throws unless exactly one country's name produces the shown question text.
            val country = countries.single { text == "מהי עיר הבירה של " + it.getName() + "?" }
            // add returns false for a repeated question, which fails the test.
            assertTrue("asked twice: $text", asked.add(text))
            // Compares the resource id the flag drawable was created from with the country's flag.
            assertEquals(country.getFlag(), shadowOf(activity.findViewById<ImageView>(R.id.ivFlag).drawable).createdFromResId)
            val choices = buttons.map { it.text.toString() }
            // A set of size 4 means all four buttons show different capitals.
            assertEquals(4, choices.toSet().size)
            assertTrue(choices.all { it.isNotEmpty() } && country.getCapital() in choices)
            // For a right answer this clicks the button showing the capital; for a wrong one it
            // clicks the first button that does not show it.
            buttons.first { (it.text.toString() == country.getCapital()) != (n in wrongAt) }.performClick()
            if (n in wrongAt) assertEquals("טעות! התשובה הנכונה: " + country.getCapital(), ShadowToast.getTextOfLatestToast())
        }
        // After the tenth click the round has finished itself and started the leaderboard.
        assertTrue(activity.isFinishing)
        return shadowOf(activity).nextStartedActivity
    }

    // The leaderboard the round opened, with the round's only score in its first row.
    private fun scoreShown(started: Intent): Pair<String, String> {
        val board = Robolectric.buildActivity(LeaderboardActivity::class.java, started).setup().get()
        return board.findViewById<TextView>(R.id.tvName1).text.toString() to
            board.findViewById<TextView>(R.id.tvScore1).text.toString()
    }

    @Test
    fun roundAnsweredRightSavesTenAndOpensTheLeaderboard() {
        val started = play(emptySet())
        assertEquals(LeaderboardActivity::class.java.name, started.component!!.className)
        assertEquals("נועה", started.getStringExtra(Constants.USER_NAME))
        assertEquals("נועה" to "10", scoreShown(started))
    }

    @Test
    fun wrongAnswerIsToldAndNotCounted() {
        // One wrong answer, at question index 3, leaves 10 - 1 = 9.
        assertEquals("נועה" to "9", scoreShown(play(setOf(3))))
    }
}
