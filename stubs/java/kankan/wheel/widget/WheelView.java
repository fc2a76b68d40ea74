// Replacement for the kankan wheel widget's WheelView, written from the app's calls: five rows around the current item, turned by vertical drags.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
	private static final int ROWS = 5;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private NumericWheelAdapter adapter;
	private String label;
	private boolean cyclic, dragging;
	private int current, downItem;
	private float downY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		paint.setTextSize(20 * density);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * The animated flag is ignored in this stub, which jumps straight to the item and redraws; the
	 * kankan WheelView scrolls to the item when the flag is true.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) return;
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		if (index == current) return;
		int old = current;
		current = index;
		invalidate();
		for (OnWheelChangedListener l : changingListeners) l.onChanged(this, old, index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private float itemHeight() {
		return getHeight() > 0 ? getHeight() / (float) ROWS : paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int ws, int hs) {
		float w = 0;
		if (adapter != null && adapter.getItemsCount() > 0)
			w = Math.max(paint.measureText(adapter.getItem(0)), paint.measureText(adapter.getItem(adapter.getItemsCount() - 1)));
		if (label != null) w += paint.measureText(label);
		setMeasuredDimension(resolveSize((int) (w + 24 * density), ws), resolveSize((int) (paint.getTextSize() * 2 * ROWS), hs));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) return;
		int count = adapter.getItemsCount();
		float h = itemHeight(), cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setColor(0x30000000);
		canvas.drawRect(0, cy - h / 2, getWidth(), cy + h / 2, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = -ROWS / 2; i <= ROWS / 2; i++) {
			int index = current + i;
			if (cyclic) index = (index % count + count) % count;
			else if (index < 0 || index >= count) continue;
			String text = adapter.getItem(index);
			float base = cy + i * h - (paint.ascent() + paint.descent()) / 2;
			paint.setColor(i == 0 ? 0xff000000 : 0xff888888);
			paint.setTypeface(i == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			canvas.drawText(text, cx, base, paint);
			if (i == 0 && label != null) {
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(label, cx + paint.measureText(text) / 2 + 4 * density, base, paint);
				paint.setTextAlign(Paint.Align.CENTER);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = e.getY();
			downItem = current;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - downY;
			if (!dragging && Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
				for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
			}
			// Here the item only follows the finger while it moves, one step for each row height
			// dragged, and stops on release; the kankan WheelView also keeps turning after a
			// fling.
			if (dragging) setCurrentItem(downItem - Math.round(dy / itemHeight()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
			}
			break;
		}
		return true;
	}
}
