/*
 * Covers the settings and upgrade screens by launching them from the home activity and reading
 * results back. openSettings creates a fresh current project and asks SettingsActivity.present for
 * a result through a callback that fills returned and answered. It then builds the activity from
 * the intent the home screen started. Each settings control tapped here first raises a review
 * alert, which adjust() answers before the test goes on. Dialogs are found through Robolectric's
 * latest-dialog shadows, and only one that is still showing counts.
 */
package com.valvilia.slideshowmaker

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.valvilia.slideshowmaker.core.SSDurationType
import com.valvilia.slideshowmaker.core.SSOutputRatio
import com.valvilia.slideshowmaker.core.SSProjectManager
import com.valvilia.slideshowmaker.core.SSProjectSettings
import com.valvilia.slideshowmaker.pickerdialog.PickerDialog
import com.weigan.loopview.LoopView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsUpgradeTest {
    /**
     * The settings handed to the present() callback; null when the callback received none.
     */
    private var returned: SSProjectSettings? = null
    /**
     * True once the callback has run, which tells a null result apart from no answer at all.
     */
    private var answered = false

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Opens the settings of a new project from the home screen, as the editor does.
     */
    private fun openSettings(): ActivityController<SettingsActivity> {
        SSProjectManager.getInstance().createProject()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The callback is registered before the settings activity is built from the started
        // intent.
        SettingsActivity.present(home) { returned = it; answered = true }
        return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(home).nextStartedActivity).setup()
    }

    private fun latestAlert(): AlertDialog? {
        // Null when no alert was shown or the latest one has already been dismissed.
        return ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
    }

    /**
     * Taps a settings control; the store review asked for first is accepted.
     */
    private fun adjust(screen: SettingsActivity, id: Int) {
        screen.findViewById<View>(id).performClick()
        idle()
        val alert = latestAlert()!!
        // The alert's title must be the review message, so any other alert fails here.
        assertEquals(screen.getString(R.string.RATE_ALERT_MESSAGE), shadowOf(alert).title.toString())
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun landscapeAndTotalDurationAreReturned() {
        val controller = openSettings()
        val screen = controller.get()

        adjust(screen, R.id.settings_ratio_landscape)
        // Chooses the total-duration mode and then opens its picker; each tap passes through the
        // review alert.
        adjust(screen, R.id.settings_time_total_container)
        adjust(screen, R.id.settings_total_duration_button)

        // 5, 10, 15, 20, 25, 30 seconds: the sixth choice
        val picker = ShadowDialog.getLatestDialog() as PickerDialog
        // Index 5 on the wheel is the sixth value, 30 seconds.
        picker.findViewById<LoopView>(R.id.picker_dialog_loopview).setInitPosition(5)
        picker.findViewById<TextView>(R.id.picker_dialog_done).performClick()
        idle()
        assertEquals("30 " + screen.getString(R.string.SECOND_PLURAL),
            screen.findViewById<TextView>(R.id.settings_total_duration_text).text.toString())

        screen.findViewById<View>(R.id.settings_right_nav_button).performClick()
        // The right button finishes the screen, and the result is checked only after the full
        // close sequence has run.
        assertTrue(screen.isFinishing)
        controller.pause().stop().destroy()

        assertTrue(answered)
        // Landscape and total duration come back, together with the 30 s picked.
        assertEquals(SSOutputRatio.HORIZONTAL, returned!!.outputRatio)
        assertEquals(SSDurationType.FIXED_TOTAL_DURATION, returned!!.durationType)
        assertEquals(30f, returned!!.fixedTotalDuration)
    }

    @Test
    fun cancelReturnsNull() {
        val controller = openSettings()
        val screen = controller.get()

        // Declining the review leaves the ratio as it was.
        screen.findViewById<View>(R.id.settings_ratio_portrait).performClick()
        // The negative button declines the review, and with it the portrait tap does not take
        // effect.
        idle()
        latestAlert()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()

        screen.findViewById<View>(R.id.settings_left_nav_button).performClick()
        controller.pause().stop().destroy()

        assertTrue(answered)
        // Cancelling gives the callback null, and the project's ratio stays square.
        assertNull(returned)
        assertEquals(SSOutputRatio.SQUARE, SSProjectManager.getInstance().currentProject!!.settings.outputRatio)
    }

    @Test
    fun purchaseAndRestoreLeaveTheUserUnpaid() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Opens the upgrade screen the way the home button does, from the intent it started.
        home.findViewById<View>(R.id.main_upgrade_button).performClick()
        val screen = Robolectric.buildActivity(UpgradeActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()

        screen.findViewById<View>(R.id.upgrades_monthlybutton).performClick()
        idle()
        var alert = latestAlert()!!
        // Without a store connection the purchase ends in this alert.
        assertEquals(screen.getString(R.string.CANT_CONNECT_GOOGLE), shadowOf(alert).title.toString())
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        screen.findViewById<View>(R.id.upgrades_restorebutton).performClick()
        idle()
        alert = latestAlert()!!
        assertEquals(screen.getString(R.string.PREVIOUS_PURCHASES_NOT_FOUND), shadowOf(alert).title.toString())
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // Neither purchase nor restore made the user pro, and the upgrade screen stays open.
        assertFalse(App.instance.isPro)
        assertFalse(screen.isFinishing)
    }
}
