/*
 * Inflates R.layout.feature into this frame and sets the title and description text views it
 * contains from string resource ids.
 */
package com.example.mapdemo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shouhuan.evlevik.R;

public final class FeatureView extends FrameLayout {

    public FeatureView(final Context context) {
        super(context);

        final LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.feature, this);
    }
    
    /**
     * The id passed to setText(int) is a string resource id; the view is looked up again on each
     * call.
     */
    public synchronized void setTitleId(final int id) {
        ((TextView) findViewById(R.id.title)).setText(id);
    }

    public synchronized void setDescriptionId(final int id) {
        ((TextView) findViewById(R.id.description)).setText(id);
    }
}
