package com.tornenix.yixin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose image is clipped to a rounded rectangle (a circle when the view is square).
 */
public class RoundedImageView extends ImageView {
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the shorter side, so a square view clips to a circle and a wide one gets
		// semicircular ends.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		path.reset();
		rect.set(0, 0, getWidth(), getHeight());
		path.addRoundRect(rect, r, r, Path.Direction.CW);
		// Save and restore keep the clip to this view's own image.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
