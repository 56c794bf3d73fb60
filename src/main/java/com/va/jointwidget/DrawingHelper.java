/*
 * Draws a number as centred text onto a new ARGB bitmap of the given size. It draws the text three
 * times: a black copy offset down-right, a translucent black copy offset up-left, and white text
 * on top.
 */
package com.va.jointwidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public class DrawingHelper {

	public static Bitmap getBeautifulPercent(final int height, final int width, final int number){
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(30);

		String text = String.valueOf(number);

		LinearGradient gradient = new LinearGradient(0, 0, 0, 30, new int[] {
				0xFFBFBFBF, Color.WHITE }, new float[] { 0, 1 },
				Shader.TileMode.CLAMP);
		// Horizontal centring uses the measured text width. The baseline sits at (height + 20) / 2
		// in integer arithmetic, so a height of 60 gives 40.
		final float startPositionX = (canvas.getWidth() - paint.measureText(text)) / 2;
		final float startPositionY =  (canvas.getHeight() + 20 ) / 2 ;
		// Shadow and highlight passes, then the text itself
		paint.setColor(Color.BLACK);
		canvas.drawText(text, startPositionX + 1, startPositionY + 1, paint);
		paint.setColor(0x99000000);
		canvas.drawText(text, startPositionX - 1, startPositionY - 1, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(text, startPositionX, startPositionY, paint);

		return result;

	}

}
