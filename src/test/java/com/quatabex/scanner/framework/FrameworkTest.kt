package com.quatabex.scanner.framework

import com.quatabex.scanner.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FrameworkTest {
    @Test
    fun configurationLinesAndMerging() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val config = ConfigurationManager("test.txt")
        val fields = hashMapOf("A" to "1", "B" to "", "C" to "x=y")
        assertEquals(fields, config.read("A=1\n\nB\nC=x=y\n"))
        assertEquals(fields, config.read(config.read(fields)))
        config.save("A=1\nB=2\n")
        config.save(hashMapOf("B" to "3", "C" to "4"))
        assertTrue(config.exists())
        assertEquals(hashMapOf("A" to "1", "B" to "3", "C" to "4"), config.load())
        config.save("扫描".repeat(400))
        assertEquals("扫描".repeat(400), config.loadText())
    }

    @Test
    fun encoderDigestsAndHex() {
        val code = Encoder("seed").encode("token")
        assertTrue(code.matches(Regex("[0-9A-F]{16}")))
        assertNotEquals(code, Encoder("other").encode("token"))
        val bytes = byteArrayOf(0, 0x7f, -1, -128, 10)
        assertEquals("007FFF800A", Encoder.hex(bytes))
        assertArrayEquals(bytes, Encoder.bytes("007fff800a"))
        assertNull(Encoder.bytes("ABC"))
        assertNull(Encoder.bytes("ZZ"))
    }
}
