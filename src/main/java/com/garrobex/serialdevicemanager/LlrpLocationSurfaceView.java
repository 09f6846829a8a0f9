/*
 * Draws a live tag-location radar on a SurfaceView using a background thread. Each frame dims the
 * canvas, draws a blue disc with X and Y axes, and plots every entry of SioLLRP's shared location
 * list as a yellow ring. surfaceCreated starts the thread, both surfaceCreated and surfaceChanged
 * record the surface size and derive the disc radius, and surfaceDestroyed stops the loop. The
 * activity sets scale and rotationAngle from the UI thread, and the render thread reads these
 * plain fields every frame. A tag's centimetre coordinates are rotated, converted to pixels,
 * clamped to the disc's extent and flipped so that positive y points up.
 */
package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.llrp.LocationData;

import java.util.ArrayList;

public class LlrpLocationSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	int viewWidth = 1, viewHeight = 1;
	float radius = 1;
	float scale = 1;
	double rotationAngle = 0;
	/**
	 * The number of centimetres that maps onto the disc radius when scale is 1.
	 */
	int referenceScale = 300;
	iLlrpLocationInterface listener;
	Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	/**
	 * Loops without frame pacing. Each pass locks the canvas, draws the background and then the
	 * tags, and posts the frame, until setRunning(false) is called.
	 */
	class MainThread extends Thread {
		private SurfaceHolder holder;
		private boolean running = false;

		public MainThread(SurfaceHolder holder) {
			this.holder = holder;
		}

		public void setRunning(boolean run) {
			this.running = run;
		}

		@Override
		public void run() {
			while (running) {
				Canvas canvas = null;
				try {
					// lockCanvas can return null, for example when the surface is not usable. The
					// draw methods then return at once and the finally block skips the unlock.
					canvas = holder.lockCanvas(null);
					synchronized (holder) {
						drawCrosshair(canvas);
						drawTags(canvas);
					}
				}
				finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (canvas != null)
						holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	MainThread renderThread;

	public LlrpLocationSurfaceView(Context context) {
		super(context);
		initSurface(context);
	}

	public LlrpLocationSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSurface(context);
	}

	public LlrpLocationSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSurface(context);
	}

	public float getScale() {
		return scale;
	}

	public void setInterface(iLlrpLocationInterface parent) {
		listener = parent;
	}

	public void setRotationAngle (double rotationAngle){
		this.rotationAngle = rotationAngle;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		SdmHandler.gLogger.putt("LlrpLocationSurfaceView.surfaceChanged\n");

		this.viewWidth = width;
		this.viewHeight = height;
		// Integer division before the float store. A 1080x1920 surface gives a radius of 540.
		this.radius = Math.min(this.viewWidth, this.viewHeight) / 2;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Paint is replaced with a fresh default Paint, without the bitmap-filter flag it was
		// built with.
		renderThread = new MainThread(getHolder());
		paint = new Paint();

		// The size is read here as well because the thread starts drawing immediately, possibly
		// before surfaceChanged supplies the size.
		viewWidth = this.holder.getSurfaceFrame().width();
		viewHeight = this.holder.getSurfaceFrame().height();
		radius = Math.min(viewWidth, viewHeight) / 2;

		renderThread.setRunning(true);
		renderThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// join(30) returns after at most 30 ms whether or not the thread has ended. retry only
		// repeats the wait when the join is interrupted.
		boolean retry = true;
		renderThread.setRunning(false);
		while (retry) {
			try {
				renderThread.join(30);
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
	}

	/**
	 * Registering this view as the holder's callback is what lets the surface lifecycle start and
	 * stop the render thread.
	 */
	private void initSurface(Context context) {
		holder = getHolder();
		holder.addCallback(this);
	}

	/**
	 * Draws the located tags inside the circle centered in the view.
	 */
	private void drawTags(Canvas canvas) {
		if (canvas == null) return;

		int tagsCount = 0;
		// The list is fetched again each frame, so tags added through SioLLRP appear without any
		// call on this view.
		ArrayList<LocationData> locationList = SioLLRP.getInstance().getLocationList();

		if (locationList != null && locationList.size() > 0) {
			paint.setColor(Color.YELLOW);
			paint.setStrokeWidth(5);
			paint.setStyle(Paint.Style.STROKE);

			tagsCount = locationList.size();

			//grad to rad
			double sinα = Math.sin(Math.toRadians(rotationAngle));
			// Sine and cosine are computed once per frame and shared by all tags.
			double cosα = Math.cos(Math.toRadians(rotationAngle));

			for (int i = 0; i < tagsCount; ++i) {
				LocationData locationData = locationList.get(i);

				float locDataX = locationData.x;
				float locDataY = locationData.y;

				float x = 0;
				float y = 0;
				//rotate location point
				if (rotationAngle != 0) {
					// Rotates the point by -α. For example, at 90° the point (100, 0) becomes (0,
					// -100).
					x = (float) (locDataX * cosα + locDataY * sinα);
					y = (float) (-locDataX * sinα + locDataY * cosα);
				} else {
					x = locDataX;
					y = locDataY;
				}

				//cm to px
				x = x * scale * radius / referenceScale;
				y = y * scale * radius / referenceScale;

				//make points available even if scaled > 1
				float k = 1;
				if (Math.abs(x) > radius) k = radius / Math.abs(x);
				k = Math.min(k, Math.abs(y) > radius ? radius / Math.abs(y) : 1);
				if (k != 1) {
					x = x * k;
					y = y * k;
				}

				//centering
				x = x + viewWidth / 2;
				y = -y + viewHeight / 2;

				// The ring radius in pixels equals the tag's read count, with a floor of 7.
				final int minReadCount = 7;
				int r = locationData.readCount < minReadCount ? minReadCount : locationData.readCount;	//min radius is 7px
				canvas.drawCircle(x, y, r, paint);
			}
		}

		// The footer text is drawn even when the list is empty, and it then shows "Tags: 0".
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);
		paint.setTextSize(16 * getResources().getDisplayMetrics().density);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(String.format("Tags: %d", tagsCount), viewWidth - 100, viewHeight - 40, paint);
	}

	private void drawCrosshair(Canvas canvas) {
		if (canvas == null) return;

		// Fills with translucent black (alpha 80) using normal blending, so it darkens whatever
		// the locked canvas holds instead of replacing it.
		canvas.drawARGB(80, 0, 0, 0);

		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		// radius - 1 keeps the disc edge inside the shorter side of the view.
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius - 1, paint);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
		canvas.drawLine(viewWidth / 2, viewHeight / 2 - radius, viewWidth / 2, viewHeight / 2 + radius, paint);
		canvas.drawLine(viewWidth / 2 - radius, viewHeight / 2, viewWidth / 2 + radius, viewHeight / 2, paint);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextSize(16 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("X", viewWidth / 2 + radius - 10, viewHeight / 2 - 5, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("Y", viewWidth / 2 + 30, viewHeight / 2 - radius + paint.getTextSize(), paint);
	}
}
