/*
 * Checks the static helpers against fixed inputs: number formatting and parsing, amount parsing
 * with unit suffixes, rounding to steps and snapping within a tolerance, string building, and an
 * encryption round trip. One test runs two threads formatting at once and checks that neither sees
 * the other's digits.
 */
package com.db.tradingplus.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Formatting, parsing, rounding and encryption helpers as callers use them.
 */
public class FormattingTest {

    @Test
    public void formatsAndParsesAmounts() throws Exception {
        // Grouping and two decimals give 1,234.50; with two decimals and false, 1.5 is written as
        // 1.5, not 1.50.
        assertEquals("1,234.50", Format.formatDouble(1234.5, 2));
        assertEquals("1.5", Format.formatDouble(1.5, 2, false));
        // 1234567 is 1.234567 million, which gives 1.2.
        assertEquals("1.2", Format.toMillionUnits(1234567));
        // 1999999 gives 1.9M, so toUnits cuts the digits rather than rounding them up to 2.0M.
        assertEquals("1.9M", Format.toUnits(1999999, true));
        assertEquals(1234.5, Format.parseDouble("1,234.5"), 0);
        // Empty tokens between adjacent delimiters are skipped and the text "null" becomes null,
        // so four pieces give three elements.
        assertArrayEquals(new String[] {"a", null, "b"}, Format.parseJSStringToArray("a#null##b", "#"));
        // Surrounding spaces are trimmed, and MIO multiplies by a million: 3.5 × 1,000,000 =
        // 3,500,000. k multiplies by a thousand, so 2k is 2,000.
        assertEquals(3500000, AmountParser.parseAmount(" 3.5MIO "), 0);
        assertEquals(2000, AmountParser.parseAmount("2k"), 0);
        try {
            AmountParser.parseAmount("two k");
            fail("not a number");
        } catch (NumberFormatException expected) {
        }
    }

    /** Two threads formatting with the same pattern each get their own digits. */
    @Test(timeout = 60000)
    public void formatsUnitsConcurrently() throws Exception {
        // Holds the first wrong text either thread sees; both loops stop as soon as it is set.
        final String[] wrong = new String[1];
        Thread other = new Thread(() -> {
            for (int i = 0; i < 200000 && wrong[0] == null; i++) {
                // 7654321 is 7.654321 million and rounds to 7.7; any other result means the two
                // threads' formatting interfered.
                String s = Format.toMillionUnits(7654321);
                if (!"7.7".equals(s)) wrong[0] = s;
            }
        });
        other.start();
        for (int i = 0; i < 200000 && wrong[0] == null; i++) {
            String s = Format.toMillionUnits(1234567);
            if (!"1.2".equals(s)) wrong[0] = s;
        }
        other.join();
        assertNull(wrong[0]);
    }

    @Test
    public void roundsToSteps() {
        // 0.125 is 12.5 steps of 0.01, and half up gives 13 steps, which is 0.13. HALF_EVEN takes
        // 2.5 steps of 1 to the even 2.
        assertEquals(0.13, Rounder.HALF_UP.round(0.125, 0.01), 1e-9);
        assertEquals(2.0, Rounder.HALF_EVEN.round(2.5, 1), 0);
        // a value on the step stays, though 0.29 * 100 is 28.999999999999996; others still round
        assertEquals(0.29, Rounder.FLOOR.round(0.29, 0.01), 0);
        // 1.1 already lies on the step and stays, while 1.101 goes up to 1.11.
        assertEquals(1.1, Rounder.CEIL.round(1.1, 0.01), 0);
        assertEquals(1.11, Rounder.CEIL.round(1.101, 0.01), 0);
        // 2.99999999 is close enough to 3 to be taken as an integer, but 2.5 is not.
        assertEquals(3, FloatingPointUtils.convertToInteger(2.99999999));
        try {
            FloatingPointUtils.convertToInteger(2.5);
            fail("2.5 is not an integer");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void roundFloorAndCeilSnapOnlyWithinTolerance() {
        // 1.9 floors to 1.5, while 1.96 is close enough to 2.0 to snap up to it. roundCeil mirrors
        // this: 1.1 goes up to 1.5, and 1.04 snaps down to 1.0.
        assertEquals(1.5, FloatingPointUtils.roundFloor(1.9, 0.5, 10), 0);
        assertEquals(2.0, FloatingPointUtils.roundFloor(1.96, 0.5, 10), 0);
        assertEquals(1.5, FloatingPointUtils.roundCeil(1.1, 0.5, 10), 0);
        assertEquals(1.0, FloatingPointUtils.roundCeil(1.04, 0.5, 10), 0);
    }

    @Test
    public void buildsStrings() {
        // The class name comes first, string values are quoted, numbers are not, and null is
        // written bare.
        assertEquals("Object(name: 'x', n: 3, s: null)",
                new Stringifier(new Object()).add("name", "x").add("n", 3).add("s", (String) null).toString());
        // The null element becomes an empty field, giving "a##c"; the outer string joins its
        // records with '~'.
        TokenizedString record = new TokenizedString(new String[] {"a", null, "c"}, '#');
        TokenizedString records = new TokenizedString('~');
        records.add(record);
        records.add(new TokenizedString(new String[] {"d"}, '#'));
        assertEquals("a##c~d", records.toString());
        // The outer delimiter is reported together with the delimiter of the records inside it.
        assertEquals("~#", records.getDelimiter());
    }

    @Test
    public void encryptsAndDecryptsWithAes() throws Exception {
        // A freshly generated key must decrypt what it encrypted back to the same text.
        byte[] key = CipherEncrypter.generateCipherKey();
        byte[] secret = CipherEncrypter.encryptMessage(key, "limit=5".getBytes());
        assertEquals("limit=5", new String(CipherEncrypter.decryptMessage(key, secret)));
    }
}
