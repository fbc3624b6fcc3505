/*
 * Draws a waveform of raw byte samples across the view. setWaveData stores the array and asks for
 * a redraw, and reset blanks the next frame. onDraw picks one of three layouts by waveMode: thin
 * bars, sparse wide bars or connected line segments. waveMode starts at 2 and no shown code
 * changes it, so the line layout is the one drawn.
 */
package com.app.view.write;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.app.utils.DensityUtils2;
import com.app.utils.Logger;

public class AudioWaveView extends View {

  /**
   * Holds the caller's array itself, so changes the caller makes later show up on the next draw.
   */
  private byte[] waveData;

  /**
   * One-shot flag: the next onDraw draws nothing and clears it, even if setWaveData has run since
   * reset.
   */
  private boolean resetRequested;

  private Paint wavePaint;

  private Rect waveBounds = new Rect();

  /**
   * Reused between frames and only grown, holding four floats per segment: x0, y0, x1, y1.
   */
  private float[] wavePoints;

  // 0: thin bars, 1: sparse wide bars, 2: connected lines
  private byte waveMode = 2;

  public AudioWaveView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint(context);
  }

  private void initPaint(Context context) {
    wavePaint = new Paint();
    waveData = null;
    // The 2dp stroke width affects the line mode; the rectangle modes fill their bounds with the
    // default fill style.
    wavePaint.setStrokeWidth(DensityUtils2.dp2px(context, 2.0F));
    wavePaint.setAntiAlias(true);
    wavePaint.setColor(Color.parseColor("#3981e6"));
  }

  public void reset() {
    resetRequested = true;
    waveData = null;
    invalidate();
  }

  public void setWaveData(byte[] data) {
    waveData = data;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (resetRequested) {
      Logger.info("AudioWaveView", "reset wave");
      resetRequested = false;
      return;
    }

    // Nothing is drawn until data arrives, and after a reset nothing is drawn until new data is
    // set.
    if (waveData == null) {
      return;
    }
    Logger.info("AudioWaveView", "padding top =" + getPaddingTop());
    waveBounds.set(0, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
    switch (waveMode) {
      case 0: {
        for (int i = 0; i < waveData.length - 1; ++i) {
          float left = getWidth() * i / (waveData.length - 1);
          // Adding 128 and casting back to byte reads each sample as unsigned 8-bit centred on
          // 128: with height 200, raw -1 (255) gives 127*100/128 = 99 and top 1, while raw 0 gives
          // -128 and top 200.
          float top = waveBounds.height() / 2 - ((byte) (waveData[i + 1] + 128)) * (waveBounds.height() / 2) / 128;
          canvas.drawRect(
              left,
              top,
              left + 1, waveBounds.height() / 2,
              wavePaint);
        }
        break;
      }
      case 1: {
        int waveStep = 18;
        // Draws every 18th sample as a 6px-wide bar; with fewer than two samples the loop does not
        // run, so there is no division by zero.
        for (int i = 0; i < waveData.length - 1; i += waveStep) {
          float left = waveBounds.width() * i / (waveData.length - 1);
          float top = waveBounds.height() / 2 - ((byte) (waveData[i + 1] + 128)) * (waveBounds.height() / 2) / 128;
          canvas.drawRect(
              left,
              top,
              left + 6, waveBounds.height() / 2,
              wavePaint);
        }
        break;
      }
      case 2: {
        // Sized to the sample count times four, though only (length - 1) segments are written.
        if (wavePoints == null || wavePoints.length < waveData.length * 4) {
          wavePoints = new float[waveData.length * 4];
        }

        for (int i = 0; i < waveData.length - 1; ++i) {
          wavePoints[i * 4] = waveBounds.width() * i / (waveData.length - 1);
          // This mode adds the offset where the bar modes subtract it, so with height 200, raw -1
          // (unsigned 255) plots at y 199, below the centre.
          wavePoints[i * 4 + 1] = waveBounds.height() / 2 + ((byte) (waveData[i] + 128)) * (waveBounds.height() / 2) / 128;
          wavePoints[i * 4 + 2] = waveBounds.width() * (i + 1) / (waveData.length - 1);
          wavePoints[i * 4 + 3] = waveBounds.height() / 2 + ((byte) (waveData[i + 1] + 128)) * (waveBounds.height() / 2) / 128;
        }
        // The count is in floats, four per segment; max keeps it at 0 for an empty array.
        canvas.drawLines(wavePoints, 0, Math.max(0, waveData.length - 1) * 4, wavePaint);
        break;
      }
    }
  }
}
