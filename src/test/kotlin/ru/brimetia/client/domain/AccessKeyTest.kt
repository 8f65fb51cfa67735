/*
 * Tests AccessKey's parsing and formatting of 12-character keys. extract upper-cases the input and
 * drops spaces, dashes and newlines; it also accepts the app's key link in any letter case, with a
 * trailing slash, query or fragment. format groups the key in fours with dashes, and link builds
 * the link that extract reads back. isValid needs exactly 12 upper-case characters from the key
 * alphabet.
 */
package ru.brimetia.client.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AccessKeyTest {

    @Test
    fun extractsFormatsAndValidatesKeys() {
        assertEquals("ABCDEFGHJKMN", AccessKey.extract(" abcd-efgh jkmn\n"))
        assertEquals("ABCDEFGHJKMN", AccessKey.extract("BRIMETIA://key/abcd-efgh-jkmn/?ref=x#top"))
        assertEquals("ABCD-EFGH-JKMN", AccessKey.format("ABCDEFGHJKMN"))
        assertEquals("brimetia://key/ABCDEFGHJKMN", AccessKey.link("ABCDEFGHJKMN"))
        assertEquals(AccessKey.extract(AccessKey.link("ABCDEFGHJKMN")), "ABCDEFGHJKMN")
    }

    @Test
    fun rejectsWrongLengthAndLettersOutsideTheAlphabet() {
        assertTrue(AccessKey.isValid("23456789WXYZ"))
        // Only 11 characters.
        assertFalse(AccessKey.isValid("ABCDEFGHJKM"))
        // O is not in the alphabet.
        assertFalse(AccessKey.isValid("ABCDEFGHJKMO"))
        // isValid does not upper-case, unlike extract.
        assertFalse(AccessKey.isValid("abcdefghjkmn"))
        // 1 is outside the alphabet, so extract gives null even after cleaning.
        assertNull(AccessKey.extract("ABCD-EFGH-JKM1"))
        // A link with another scheme gives null.
        assertNull(AccessKey.extract("https://key/ABCDEFGHJKMN"))
    }
}
