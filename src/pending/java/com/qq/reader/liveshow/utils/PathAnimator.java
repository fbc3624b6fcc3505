/*
 * Floats a view along a path built by the base class over the configured duration, rotating it,
 * scaling it up briefly before it settles, and fading it out. start builds the path from a counter
 * of animations in flight. Its listener wrapper raises that counter when an animation starts and
 * lowers it when one ends, so later paths see how many are still running.
 */
package com.qq.reader.liveshow.utils;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.util.concurrent.atomic.AtomicInteger;

public class PathAnimator extends AbstractPathAnimator {
	private final AtomicInteger mCounter = new AtomicInteger(0);
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public PathAnimator(Config config) {
		super(config);
	}
	
	@Override
	public void start(View view, final ViewGroup vg,
			final Animation.AnimationListener listener) {

		// The counter is read before this animation increments it, so it reflects only animations
		// already started.
		Path path = createPath(mCounter, vg, 2);
		final float rotation = randomRotation();

		final PathTransformAnimation pathtrans = new PathTransformAnimation(path, rotation, vg, view);

		pathtrans.setDuration(mConfig.animDuration);
		pathtrans.setInterpolator(new AccelerateInterpolator());
		pathtrans.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// listener is called without a null check, so callers must supply one.
				listener.onAnimationStart(animation);
				mCounter.incrementAndGet();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				listener.onAnimationRepeat(animation);

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				listener.onAnimationEnd(animation);
				mCounter.decrementAndGet();

			}
		});
		// This replaces the AccelerateInterpolator set earlier, so progress along the path runs
		// linearly.
		pathtrans.setInterpolator(new LinearInterpolator());
		view.startAnimation(pathtrans);
	}
	

	// Moves the view along the path while rotating, scaling and fading it out
	static class PathTransformAnimation extends Animation {

		private PathMeasure 	pathMeasure;
		private float 			pathLength;
		private View 			targetView;
		private float 			totalRotation;

		public PathTransformAnimation(Path path, float rotation,
				View container, View target) {
			pathMeasure = new PathMeasure(path, false);
			pathLength = pathMeasure.getLength();
			targetView = target;
			totalRotation = rotation;
			container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {

			Matrix matrix = t.getMatrix();
			// Sets the matrix to the point reached after that fraction of the path length, which
			// moves the view along the path.
			pathMeasure.getMatrix(pathLength * interpolatedTime, matrix,
					PathMeasure.POSITION_MATRIX_FLAG);

			targetView.setRotation(totalRotation * interpolatedTime);
			float scaleFactor = 1f;
			// Maps progress onto a 3000-unit timeline. Below 200 (progress under 2/30), scale
			// grows from 0.2 to 1.1; below 300 it falls back to 1; after that it stays at 1. For
			// example, progress 0.05 gives time 150 and scale 0.875.
			float time = (1000f*2 + 1000f) * interpolatedTime;
			if (time < 200) {
				scaleFactor = scale(interpolatedTime, 0, 2f / 30f, 0.2f, 1.1f);
			} else if (time < 300) {
				scaleFactor = scale(interpolatedTime, 2f / 30f, 3f / 30f, 1.1f, 1f);
			}
			targetView.setScaleX(scaleFactor);
			targetView.setScaleY(scaleFactor);
			t.setAlpha(1 - interpolatedTime);
		}
	}
	
	/**
	 * Linearly maps x from [fromA, toA] onto [fromB, toB]; for example, x = toA yields toB.
	 */
	private static float scale(double x, double fromA, double toA, double fromB, double toB) {
		return (float) ((x - fromA) / (toA - fromA) * (toB - fromB) + fromB);
	}
}
