/*
 * Checks MagicFilterFactory.initFilters. Each type yields the filter class named after it, GAMA
 * yields a sharpen filter at sharpness 5, and NONE or null yield no filter. A later instance
 * reports the last non-null type.
 */
package com.yj.forhope

import com.yj.forhope.filter.filter.GPUImageSharpenFilter
import com.yj.forhope.filter.helper.MagicFilterFactory
import com.yj.forhope.filter.helper.MagicFilterType
import com.yj.forhope.filter.helper.MagicFilterType.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MagicFilterFactoryTest {
    @Test
    fun eachTypeGivesItsFilter() {
        // Four type names are spelled differently from their classes; for example, BRANNNAN
        // expects MAGICBRANNANFILTER.
        val odd = mapOf(BRANNNAN to "BRANNAN", EARLYBRID to "EARLYBIRD", WHITE to "WHITECAT", XPROLL to "XPROII")
        for (t in MagicFilterType.values().filter { it != NONE && it != GAMA }) {
            val f = MagicFilterFactory.initFilters(t)!!
            // Names are compared in upper case, so the casing of the class name does not matter.
            assertEquals("MAGIC${odd[t] ?: t.name}FILTER", f.javaClass.simpleName.uppercase())
        }
        val gama = MagicFilterFactory.initFilters(GAMA) as GPUImageSharpenFilter
        val field = GPUImageSharpenFilter::class.java.getDeclaredField("sharpness").apply { isAccessible = true }
        assertEquals(5f, field.getFloat(gama), 0f)
    }

    @Test
    fun noneGivesNoFilterAndNullKeepsTheType() {
        assertNull(MagicFilterFactory.initFilters(NONE))
        assertEquals(NONE, MagicFilterFactory().currentFilterType)
        MagicFilterFactory.initFilters(LOMO)
        // A null call returns null without resetting the remembered LOMO.
        assertNull(MagicFilterFactory.initFilters(null))
        assertEquals(LOMO, MagicFilterFactory().currentFilterType)
    }
}
