/*
 * Checks only that DrawingHelper.getBeautifulPercent returns a bitmap sized by its arguments.
 */
package com.va.jointwidget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawingHelperTest {

    // Robolectric's default graphics mode draws no pixels, so only the bitmap's size is checked.
    @Test
    public void aPercentIsDrawnOnABitmapOfTheGivenWidthAndHeight() {
        // The first argument becomes the height (60) and the second the width (100).
        final Bitmap percent = DrawingHelper.getBeautifulPercent(60, 100, 57);
        assertEquals(100, percent.getWidth());
        assertEquals(60, percent.getHeight());
    }
}
