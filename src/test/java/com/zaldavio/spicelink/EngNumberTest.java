/*
 * Checks EngNumber's suffix parsing case by case and the printed output of the EngNumber, Range
 * and StringParser mains. The static parse and the constructor differ on unreadable text: parse
 * gives 0, while the constructor throws EngNumberException.
 */
package com.zaldavio.spicelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zaldavio.Mains;
import org.junit.Test;

/** Tests EngNumber parsing and the EngNumber, Range and StringParser mains. */
public class EngNumberTest {
    private static double parse(String s) {
        return EngNumber.parse(s).getValue();
    }

    @Test
    public void mainsPrintResults() {
        String e = Mains.capture(() -> EngNumber.main(new String[0]));
        // main ends on the exception from a bare unknown suffix, the same error the try block
        // below expects.
        assertTrue(e.endsWith("unable to assign bh to a numerical value\n"
                + "Error: com.zaldavio.spicelink.EngNumberException\n"));
        String r = Mains.capture(() -> Range.main(new String[0]));
        assertTrue(r.contains("r1 and r2 are merged into: (1.0E-9,100.0)\n"));
        assertTrue(r.contains("r3 and r4 are merged into "
                + "('BINOMIAL','EXPONENTIAL','LINEAR','PARABOLIC','SINUSOIDAL')\n"));
        assertTrue(r.contains("Two imcompatible Range objects cannot be merged.\n"
                + "Attempt to merge r1 and r3: ()\n"));
        String s = Mains.capture(() -> StringParser.main(new String[0]));
        assertTrue(s.contains("\nthis is a long line \nof text that needs \nto be wrapped\n"));
        assertTrue(s.contains("hello|there contains hello? true\n"));
    }

    @Test
    public void parseSuffixes() {
        assertEquals(1.5e-12, parse("1.5p"), 1e-24);
        assertEquals(2e6, parse("2MEG"), 1e-9);
        assertEquals(2e6, parse("2meg"), 1e-9);
        // As parsed here, a single m scales by 1e6, like MEG, while mm scales by 1e-3.
        assertEquals(5e6, parse("5m"), 1e-9);
        assertEquals(3e-3, parse("3mm"), 1e-15);
        // 4 mil = 4·25.4e-6 m = 1.016e-4.
        assertEquals(1.016e-4, parse("4MIL"), 1e-16);
        assertEquals(6e9, parse(" 6g "), 1e-3);
        // A bare suffix counts as a mantissa of 1.
        assertEquals(1e-12, parse("p"), 1e-24);
        // Letters trailing a suffix yield the bare number 1.5.
        assertEquals(1.5, parse("1.5pF"), 1e-15);
        assertEquals(1e-9, parse("1e-9"), 1e-21);
        // Exponent and suffix combine: 2.5e3·1e3 = 2.5e6.
        assertEquals(2.5e6, parse("2.5E3K"), 1e-6);
        assertEquals("", StringParser.unquote(" ' "));
        assertEquals(0, parse("bh"), 0);
        assertEquals(0, parse("  "), 0);
        try {
            new EngNumber("bh");
            fail("bare unknown suffix accepted");
        } catch (EngNumberException expected) {
            // the error path the main ends in
        }
    }
}
