/*
 * Checks that the app's resources load under Robolectric. ids() collects every id from a generated
 * R class by reflection, and then each layout is inflated and each string, colour and font is
 * read, with a size check on one drawable.
 */
package com.valvilia.slideshowmaker

import android.graphics.BitmapFactory
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's resources: every layout inflates, every string, colour and font can be read.
 */
@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Maps each public static field name of an R class to its int id; getInt(null) reads a static
     * field.
     */
    private fun ids(type: Class<*>) = type.fields.associate { it.name to it.getInt(null) }

    @Test
    fun layoutsInflate() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val layouts = ids(R.layout::class.java)
        // A fixed count of layouts, so adding or removing a layout requires this number to change.
        assertEquals(28, layouts.size)
        for ((name, id) in layouts) {
            assertNotNull(name, activity.layoutInflater.inflate(id, null, false))
        }
    }

    @Test
    fun valuesRead() {
        for ((name, id) in ids(R.string::class.java)) {
            // An empty string fails, reported by its resource name.
            assertTrue(name, app.getString(id).isNotEmpty())
        }
        for ((name, id) in ids(R.color::class.java)) {
            assertNotNull(name, app.getColor(id))
        }
        for ((name, id) in ids(R.font::class.java)) {
            assertNotNull(name, ResourcesCompat.getFont(app, id))
        }
        val lookupTable = BitmapFactory.decodeResource(app.resources, R.drawable.filter_0)
        // filter_0 must decode to 512×512.
        assertEquals(512, lookupTable.width)
        assertEquals(512, lookupTable.height)
    }
}
