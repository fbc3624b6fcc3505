/*
 * Contract for drawing a Day onto a shared canvas and producing a fresh renderer.
 */
package com.app.view.calendar;

import android.graphics.Canvas;

public interface DayRenderer {
	void draw2(Canvas canvas, Day day);

	DayRenderer copy();
}
