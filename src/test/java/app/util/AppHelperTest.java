/*
 * Pins the behaviour of the AppHelper string utilities: phone, password and email checks, the
 * sorted SHA-1 request signature, masking, character sorting and time formatting. It runs under
 * Robolectric, and the time test sets the JVM default zone to GMT+8 and restores it afterwards.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    @Test
    public void phoneNumbersNeedElevenDigitsWithAKnownPrefix() {
        // The accepted numbers cover prefixes 138, 145, 159, 166, 178, 180 and 199; the rejected
        // ones include wrong lengths, a non-digit and the prefixes 123, 154, 146 and 197.
        for (String ok : new String[]{"13800000001", "14512345678", "15912345678", "16612345678", "17812345678", "18012345678", "19912345678"}) {
            assertTrue(ok, AppHelper.isPhoneNumber(ok));
        }
        for (String bad : new String[]{"", "1380000000", "138000000012", "12345678901", "15412345678", "14612345678", "19712345678", "1380000000a"}) {
            assertFalse(bad, AppHelper.isPhoneNumber(bad));
        }
    }

    @Test
    public void passwordsAreSixToSixteenLettersAndDigitsOfBothKinds() {
        assertTrue(AppHelper.isValidPassword("abc123"));
        assertTrue(AppHelper.isValidPassword("A1f7C8v4E5h8X5n1"));
        // Rejected in turn: empty, five characters, digits only, letters only, seventeen
        // characters, one with a space and one with an underscore.
        for (String bad : new String[]{"", "abc12", "123456", "abcdef", "A1f7C8v4E5h8X5n1i", "abc 123", "abc_123"}) {
            assertFalse(bad, AppHelper.isValidPassword(bad));
        }
    }

    @Test
    public void emailsNeedANameADomainAndATopLevelOfTwoLetters() {
        assertTrue(AppHelper.isEmail("li.ming-1@mail.card.example"));
        assertTrue(AppHelper.isEmail("a1@b-c.cn"));
        for (String bad : new String[]{null, "", "a@b", "a@b.c", "a..b@x.cn", "@x.cn", "a@x.cn.", "a.@x.cn"}) {
            assertFalse(String.valueOf(bad), AppHelper.isEmail(bad));
        }
    }

    @Test
    public void signatureIsUpperSha1OfItsSortedParts() throws Exception {
        // This is the uppercase SHA-1 of "abc", so both calls show the parts are put in order and
        // joined before hashing, whatever order they arrive in.
        String abc = "A9993E364706816ABA3E25717850C26C9CD0D89D";
        assertEquals(abc, AppHelper.buildSignature("b", "c", "a"));
        assertEquals(abc, AppHelper.buildSignature("c", "a", "b"));
        assertEquals(abc.toLowerCase(), AppHelper.sha1Hex("abc"));
        // Ordered, "1700" comes before "KEY" and "req9", so the hashed string is "1700KEYreq9".
        assertEquals(AppHelper.sha1Hex("1700KEYreq9").toUpperCase(), AppHelper.buildSignature("KEY", "req9", "1700"));
        String[] parts = {"c", "b", "a"};
        // The array is sorted in place and the same instance is returned.
        assertSame(parts, AppHelper.sortStringArray(parts));
        assertArrayEquals(new String[]{"a", "b", "c"}, parts);
        // These two assertions fix how equal first characters are handled: input order is kept, so
        // "ab" stays ahead of "a" here but after it in the next case.
        assertArrayEquals(new String[]{"ab", "a"}, AppHelper.sortStringArray(new String[]{"ab", "a"}));
        assertArrayEquals(new String[]{"a", "ab", "b"}, AppHelper.sortStringArray(new String[]{"b", "a", "ab"}));
        assertEquals("abc", AppHelper.joinStrings(new String[]{"a", "b", "c"}));
    }

    @Test
    public void maskHidesTheFourthToSeventhCharacters() {
        assertEquals("138****5678", AppHelper.maskMiddle("13812345678"));
        // Characters four to seven become stars; with seven characters only the first three
        // remain, and six or fewer come back unchanged.
        assertEquals("123****", AppHelper.maskMiddle("1234567"));
        assertEquals("123456", AppHelper.maskMiddle("123456"));
        assertEquals("", AppHelper.maskMiddle(""));
        assertNull(AppHelper.maskMiddle(null));
    }

    @Test
    public void sortCharsOrdersCharactersAndDropsSpaces() {
        assertEquals("abcd", AppHelper.sortChars("dbca"));
        // Digits sort ahead of letters because their char codes are lower.
        assertEquals("123abc", AppHelper.sortChars("c3b2a1"));
        assertEquals("ab", AppHelper.sortChars(" b a "));
        assertEquals("", AppHelper.sortChars(""));
    }

    @Test
    public void formatTimeUsesTheGivenOrDefaultPattern() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            // 1700000000000 ms is 2023-11-14 22:13:20 UTC, which is 06:13:20 on the 15th in GMT+8.
            long t = 1700000000000L;
            assertEquals("2023-11-15 06:13:20", AppHelper.formatTime(t, null));
            // Null and empty patterns both fall back to year-month-day followed by hours, minutes
            // and seconds.
            assertEquals("2023-11-15 06:13:20", AppHelper.formatTime(t, ""));
            assertEquals("2023/11/15", AppHelper.formatTime(t, "yyyy/MM/dd"));
            assertEquals("06:13", AppHelper.formatTime(t, "HH:mm"));
            // A pattern the formatter cannot use yields an empty string rather than an exception.
            assertEquals("", AppHelper.formatTime(t, "qq"));
        } finally {
            // Restoring the zone keeps this test from shifting the clock for later tests in the
            // same JVM.
            TimeZone.setDefault(zone);
        }
    }
}
