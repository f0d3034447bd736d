/*
 * Tests the start screen under Robolectric, opened the way the launcher opens it. The tests check
 * the name field and button labels. They check that Start with a typed name opens
 * QuestionsActivity carrying that name and finishes the screen. They also check that Start with no
 * name only shows a toast and starts nothing.
 */
package com.draritra.worldtrivia

import android.app.Activity
import android.widget.Button
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    // Starts the app the way the launcher does: the manifest's MAIN/LAUNCHER activity.
    private fun launch(): Activity {
        val context = RuntimeEnvironment.getApplication()
        // This resolves the manifest's MAIN/LAUNCHER activity, and the test fails here if the
        // manifest names none.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // The class is loaded from the intent's component name, so the test runs whichever
        // activity the manifest declares; asSubclass throws if that class is not an Activity.
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    @Test
    fun startsFromLauncherOnTheMainScreen() {
        val activity = launch()
        // This confirms that the launcher entry is MainActivity itself.
        assertTrue(activity is MainActivity)
        assertTrue(activity.findViewById<android.view.View>(R.id.enteredName) is TextInputEditText)
        assertEquals("התחל", activity.findViewById<Button>(R.id.btnStart).text.toString())
        assertEquals("טבלת השיאים", activity.findViewById<Button>(R.id.btnLeaderboard).text.toString())
    }

    @Test
    fun startButtonStartsTheRoundWithTheTypedName() {
        val activity = launch()
        activity.findViewById<TextInputEditText>(R.id.enteredName).setText("דנה")
        activity.findViewById<Button>(R.id.btnStart).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(QuestionsActivity::class.java.name, started.component!!.className)
        assertEquals("דנה", started.getStringExtra(Constants.USER_NAME))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startButtonWithNoNameOnlyAsksForIt() {
        val activity = launch()
        activity.findViewById<Button>(R.id.btnStart).performClick()
        assertEquals("הכנס את שמך בשביל להתחיל לשחק", ShadowToast.getTextOfLatestToast())
        // A null next intent means the click started no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }
}
