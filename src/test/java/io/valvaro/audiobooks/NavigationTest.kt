/*
 * Walks the main screen's navigation: drawer items, the group link, the toolbar's up button, back
 * presses and the exit dialog. After each step it checks which list fragment is shown and how deep
 * the back stack is. Each selection runs pending fragment transactions and then advances time, so
 * the drawer's close animation ends before the next check.
 */
package io.valvaro.audiobooks

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.design.widget.NavigationView
import android.view.Gravity.START
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.widget.ImageButton
import io.valvaro.audiobaza4.R
import io.valvaro.audiobooks.TestApp.launch
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    /** Drawer items open their lists once, the group link opens, up and back go back, exiting asks. */
    @Test
    fun drawerUpBackAndExitConfirmation() {
        val activity = launch(MainActivity::class.java)
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        val decor = activity.window.decorView
        // Runs ten 100 ms looper steps, each followed by drawing the window into a bitmap, so
        // animation work tied to frames and drawing gets to run.
        fun animate() = repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
        }
        fun list() = activity.listFragment
        fun select(id: Int) { menu.performIdentifierAction(id, 0); settle(activity); animate() }

        drawer.openDrawer(START, false)
        select(R.id.nav_favourites)
        assertFalse(drawer.isDrawerOpen(START))
        assertTrue(list().hasFavourites())
        // Choosing the list already shown must not add another back stack entry.
        select(R.id.nav_favourites)
        assertEquals(2, activity.supportFragmentManager.backStackEntryCount)
        select(R.id.nav_history)
        assertTrue(list().hasHistory())
        select(R.id.nav_downloads)
        assertTrue(list().hasDownload())
        select(R.id.nav_categories)
        assertTrue(list().hasCategories())
        select(R.id.nav_group)
        assertEquals("android.intent.action.VIEW", shadowOf(activity).nextStartedActivity.action)

        // The first ImageButton in the toolbar is the navigation button, and pressing it goes back
        // to the downloads list.
        activity.findViewById<Toolbar>(R.id.toolbar).run { (0 until childCount).map { getChildAt(it) } }.first { it is ImageButton }.performClick()
        settle(activity)
        assertTrue(list().hasDownload())
        drawer.openDrawer(START, false)
        // With the drawer open, back closes it and leaves the list as it was.
        activity.onBackPressed()
        animate()
        assertFalse(drawer.isDrawerOpen(START))
        assertTrue(list().hasDownload())
        repeat(3) { activity.onBackPressed(); settle(activity) }
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)

        // At the last back stack entry, back asks for confirmation before finishing instead of
        // finishing at once.
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertFalse(activity.isFinishing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
