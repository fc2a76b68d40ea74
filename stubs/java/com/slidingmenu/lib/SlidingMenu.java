// Replacement for the SlidingMenu library's SlidingMenu, written from the app's calls: the menu lies behind the content, which slides aside by the behind width.
package com.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;

	private final FrameLayout behind, above;
	private final Paint fadePaint = new Paint();
	private final int slop, margin;
	private int mode = LEFT, touchMode = TOUCHMODE_MARGIN, behindOffset, behindWidth = -1, drag = -1, downOffset;
	private float fadeDegree, scrollScale, downX;
	private boolean fadeEnabled, showing, tracking, dragging;
	private Drawable shadow;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind);
		addView(above);
		behind.setVisibility(INVISIBLE);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		margin = (int) (48 * getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	public void setContent(View v) {
		above.removeAllViews();
		above.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View v) {
		behind.removeAllViews();
		behind.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The mode is stored but never read, so the menu always opens from the left, unlike the
	 * library, which also offers right and both sides.
	 */
	public void setMode(int mode) { this.mode = mode; }
	public void setTouchModeAbove(int mode) { touchMode = mode; }
	public void setFadeDegree(float degree) { fadeDegree = degree; invalidate(); }
	public void setFadeEnabled(boolean enabled) { fadeEnabled = enabled; invalidate(); }
	public void setBehindScrollScale(float scale) { scrollScale = scale; update(); }
	public void setShadowDrawable(int resId) { shadow = getResources().getDrawable(resId); invalidate(); }
	public void setBehindOffsetRes(int resId) { behindOffset = getResources().getDimensionPixelSize(resId); requestLayout(); }
	public void setBehindWidth(int width) { behindWidth = width; requestLayout(); }

	public boolean isMenuShowing() { return showing; }
	/**
	 * The animate flag is ignored: the content jumps to its open place at once rather than sliding
	 * there.
	 */
	public void showMenu(boolean animate) { showing = true; drag = -1; update(); }
	/**
	 * Closes at once with no slide, whereas the library's showContent() animates.
	 */
	public void showContent() { showing = false; drag = -1; update(); }

	private int behindWidth(int w) { return Math.max(0, behindWidth >= 0 ? behindWidth : w - behindOffset); }

	private int offset() { return drag >= 0 ? drag : showing ? behind.getWidth() : 0; }

	private void update() {
		int off = offset();
		above.setTranslationX(off);
		behind.setTranslationX((off - behind.getWidth()) * scrollScale);
		behind.setVisibility(off > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int ws, int hs) {
		int w = getDefaultSize(0, ws), h = getDefaultSize(0, hs);
		setMeasuredDimension(w, h);
		above.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		behind.measure(MeasureSpec.makeMeasureSpec(behindWidth(w), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		above.layout(0, 0, r - l, b - t);
		behind.layout(0, 0, behind.getMeasuredWidth(), b - t);
		update();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int off = offset(), bw = behind.getWidth();
		if (fadeEnabled && off > 0 && bw > 0) {
			fadePaint.setColor((int) (fadeDegree * 255 * (1 - Math.min(1f, off / (float) bw))) << 24);
			canvas.drawRect(0, 0, off, getHeight(), fadePaint);
		}
		if (shadow != null) {
			int sw = shadow.getIntrinsicWidth() > 0 ? shadow.getIntrinsicWidth() : (int) (10 * getResources().getDisplayMetrics().density);
			shadow.setBounds(off - sw, 0, off, getHeight());
			shadow.draw(canvas);
		}
	}

	// Returns true once the gesture belongs to the menu: a tap or swipe on the shifted content, or a swipe from the left margin.
	private boolean track(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downOffset = offset();
			dragging = false;
			tracking = downOffset > 0 ? downX >= downOffset : touchMode != TOUCHMODE_MARGIN || downX < margin;
			return tracking && downOffset > 0;
		case MotionEvent.ACTION_MOVE:
			if (!tracking) return false;
			float dx = e.getX() - downX;
			if (!dragging && Math.abs(dx) > slop) dragging = true;
			if (dragging) {
				drag = (int) Math.max(0, Math.min(behind.getMeasuredWidth(), downOffset + dx));
				update();
			}
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!tracking) return false;
			tracking = false;
			if (dragging ? e.getX() > downX : downOffset == 0) showMenu(false);
			else showContent();
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) { return track(e); }

	@Override
	public boolean onTouchEvent(MotionEvent e) { return track(e) || tracking; }
}
