/*
 * Draws a two-state pill switch. CompoundButton keeps the checked state and toggles it on click,
 * while this class only sizes the view and paints the track and thumb from isChecked and
 * isEnabled.
 */
package com.evlevik.watch.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track (green when on, grey when off) with a white thumb on the right
 * or left; dimmed when disabled. A click toggles it through CompoundButton.
 */
public class SwitchButton extends CompoundButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// CompoundButton toggles on click, so the view has to be clickable.
		setClickable(true);
		setFocusable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 50 x 28 dp, which an exact or at-most size from the parent overrides.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Redraws on changes made in code as well as on clicks.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A corner radius of half the height makes both ends of the track semicircles.
		float r = h / 2f;
		int alpha = isEnabled() ? 255 : 100;
		paint.setColor(isChecked() ? Color.rgb(76, 217, 100) : Color.rgb(200, 200, 200));
		// setColor also resets alpha, so alpha is set again after each colour.
		paint.setAlpha(alpha);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		paint.setAlpha(alpha);
		// The thumb is inset by 2 dp: at 28 dp high it has a radius of 12 dp inside the 14 dp
		// track end.
		canvas.drawCircle(isChecked() ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
	}
}
