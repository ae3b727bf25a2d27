/*
 * Checks FormatterUtils.formatFileSize on each unit step from bytes to gigabytes and on zero and
 * negative sizes.
 */
package kh.android.dir.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatterUtilsTest {
    @Test
    public void formatsEachUnitStep() {
        assertEquals("512 B", FormatterUtils.formatFileSize(512));
        // Units step by 1024: 1536 / 1024 = 1.5, shown with one decimal, while whole values such
        // as 3 MB drop it.
        assertEquals("1.5 kB", FormatterUtils.formatFileSize(1536));
        assertEquals("3 MB", FormatterUtils.formatFileSize(3L * 1024 * 1024));
        assertEquals("2 GB", FormatterUtils.formatFileSize(2L * 1024 * 1024 * 1024));
    }

    @Test
    public void zeroAndNegativeSizesAreZero() {
        // Zero and negative sizes both give a bare "0" with no unit.
        assertEquals("0", FormatterUtils.formatFileSize(0));
        assertEquals("0", FormatterUtils.formatFileSize(-10));
    }
}
