/*
 * Checks the effect catalogue that the App builds at start, since Robolectric creates the
 * application before each test. The singleton and its shared context factory are the same object
 * whichever way they are reached. The catalogue's lists follow the enums and the font resources.
 * Random picks land inside the catalogue, and free picks skip locked transitions. Each transition
 * type's index matches its place in the enum, and findFont falls back to the default font.
 */
package com.valvilia.slideshowmaker.core

import com.valvilia.slideshowmaker.App
import com.valvilia.slideshowmaker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The catalogue's rules, on the SSEffectManager that the real App builds at start.
 */
@RunWith(RobolectricTestRunner::class)
class SSEffectManagerTest {
    /**
     * A getter rather than a stored value, so each use reads the current singleton.
     */
    private val manager: SSEffectManager
        get() = SSEffectManager.instance

    @Test
    fun appBuildsTheCatalogue() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        assertSame(manager, SSEffectManager.getInstance())
        assertSame(manager.sharedContextFactory, manager.getSharedContextFactory())

        assertEquals(19, manager.lookupTables.size)
        // The first lookup table takes its name from the None string resource, so the text follows
        // the test's locale.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.None), manager.lookupTables[0].name)
        // Each field of the generated R.font class is one font resource, so a resource with no
        // catalogue entry changes the count.
        assertEquals(R.font::class.java.fields.size, manager.fonts.size)
        assertTrue(manager.fonts.any { it.name == "Arial Black" })
        assertEquals(SSBrushType.values().toList(), manager.brushes.map { it.type })
        // Both lists follow enum declaration order, which is why an index from
        // indexOfTransitionType can be checked against the ordinal further down.
        assertEquals(SSTransitionType.values().toList(), manager.transitions.map { it.type })
        assertTrue(manager.colors.contains(android.graphics.Color.WHITE))
        assertTrue(manager.colors.contains(android.graphics.Color.BLACK))
    }

    @Test
    fun randomPicksStayInRange() {
        // Picks are random, so a pick out of range might show only on some draws; 500 rounds make
        // that likely to be seen.
        repeat(500) {
            assertTrue(manager.randomLookupTableIndex() in manager.lookupTables.indices)
            assertTrue(manager.indexOfTransitionType(manager.randomTransitionType()) >= 0)
        }
    }

    @Test
    fun freePicksAreNeverLocked() {
        // Without at least one locked transition the loop below would pass without testing
        // anything.
        assertTrue(manager.transitions.any { it.locked })
        repeat(500) {
            val type = manager.randomFreeTransitionType()
            assertFalse(manager.transitions[manager.indexOfTransitionType(type)].locked)
        }
        // New items and the final slide start with this type.
        assertFalse(manager.transitions[manager.indexOfTransitionType(SSTransitionType.DIRECTIONAL)].locked)
    }

    @Test
    fun indexOfEachTransitionType() {
        SSTransitionType.values().forEachIndexed { index, type ->
            assertEquals(index, manager.indexOfTransitionType(type))
            assertEquals(type, manager.transitions[manager.indexOfTransitionType(type)].type)
        }
    }

    @Test
    fun defaultFontAndFallback() {
        val defaultFont = manager.getDefaultFont()
        assertEquals(R.font.roboto, defaultFont.resourceId)
        assertSame(defaultFont, manager.findFont("No such font"))
        // findFont must give back this exact instance for each name, so two fonts that share a
        // name would fail here.
        for (font in manager.fonts) {
            assertSame(font, manager.findFont(font.name))
        }
    }
}
