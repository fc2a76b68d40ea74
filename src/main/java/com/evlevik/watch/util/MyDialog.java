/*
 * Custom dialog whose content is assembled in code from a title header, an optional inflated
 * layout and/or view, and an optional one- or two-button bar. Callers set the title, content and
 * buttons through setters, which only store values; onCreate reads them when the dialog is first
 * shown. Setters must therefore run before the first show for their values to appear. The window
 * size comes from the "window" preferences file, and any button without its own listener dismisses
 * the dialog.
 */
package com.evlevik.watch.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shouhuan.evlevik.R;

public class MyDialog extends Dialog {
    /** window atrribute */
    private static final String WINDOW = "window";
    /** center display area,according to the content of the set items */
    private int contentId = 0;
    /**
     * View added after the layout inflated from contentId; when both are set, both are shown, in
     * that order.
     */
    private View v = null;
    /** title */
    private TextView title;
    private String mtitle = null;
    //右边的文本
    private TextView rightTitle;
    private String rtitle = null;

    private String firstButton = null;
    private String secondButton = null;

    private View.OnClickListener firstListener = null;
    private View.OnClickListener secondListener = null;

    private LinearLayout bottom;
    private LinearLayout linearLayoutContent;
    /**
     * This attribute is set whether to display the most down.
     * Set through the constructor.
     * Default is displayed*/
    private boolean isHaveBottom = true;
    /**
     * Context used to inflate and construct every view this dialog builds.
     */
    private Context mc;

    /**
     * havre_bottom decides whether onCreate adds the button bar built by setBottom.
     */
    public MyDialog(Context context,int width,int height,boolean havre_bottom) {
        super(context);
        mc=context;
        isHaveBottom = havre_bottom;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below; Android rejects window feature requests made
        // after the content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //构造弹出框容器
        linearLayoutContent = new LinearLayout(mc);
        linearLayoutContent.setBackgroundColor(Color.rgb(255, 255, 255));
        linearLayoutContent.setOrientation(LinearLayout.VERTICAL);
        linearLayoutContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // Children are added in a fixed order: header, inflated contentId layout, v, then the
        // button bar.
        linearLayoutContent.addView(setHead());

        //加入具体UI
        if (contentId != 0) {
            // Inflating with linearLayoutContent as the parent attaches the layout's root to it
            // directly.
            View.inflate(mc, contentId, linearLayoutContent);
        }

        if (v != null) {
            linearLayoutContent.addView(v);
        }

        if (isHaveBottom) {
            linearLayoutContent.addView(setBottom());
        }

        FrameLayout root = new FrameLayout(mc);
        root.addView(linearLayoutContent);
        // The padding leaves a margin around the white content box, and the FrameLayout itself has
        // a transparent colour.
        root.setPadding(20, 30, 20, 30);
        root.setBackgroundColor(0);
        setContentView(root);
        Window win = getWindow();
        WindowManager.LayoutParams wl = win.getAttributes();
        // Height and width come from the "window" preferences file; when a key is absent the size
        // falls back to 480 by 480.
        SharedPreferences sp = mc.getSharedPreferences(WINDOW, Context.MODE_PRIVATE);
        //set size
        int h = sp.getInt("height", 480);
        int w = sp.getInt("width", 480);
        wl.height = h;
        wl.width = w;
        wl.dimAmount = (float) 0.5;
        win.setAttributes(wl);
        // Without a transparent window background the system dialog frame would show around the
        // padded, transparent root.
        win.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Set up the title of no need to set the right shortcut key.
     * @param title title
     */
    public void setTitle(String title){
        // Takes a String, so String arguments reach this overload rather than
        // Dialog.setTitle(CharSequence); the text is only stored and read by setHead when onCreate
        // runs.
        mtitle = title;
    }
    /**
     * Get right title
     */
    public String getRtitle() {
        return rtitle;
    }
    /**
     * Set right title
     * @param rrtitle
     */
    public void setRtitle(String rrtitle){
        rtitle = rrtitle;
    }

    public void setDialogView(int id) {
        contentId = id;
    }

    public void setDialogView(View view){
        v = view;
    }

    /**
     * Returns null until onCreate has run with a non-null title, because setHead assigns title
     * only in that case.
     */
    public TextView getTitleView(){
        return title;
    }
    /**
     * Set up the first button
     * @param word text
     * @param l listener
     */
    public void setFirstButton(String word,View.OnClickListener l){
        firstButton = word;
        firstListener = l;
    }
    /**
     * Set up the second button
     * @param word text
     * @param l listener
     */
    public void setSecondButton(String word,View.OnClickListener l){
        secondButton = word;
        secondListener = l;
    }

    public void setOneCancelButton(){

    }
    /**
     * 只有一个按钮的时候 点击后消失dialog
     * @param word String first button
     */
    public void setOneCancelButton(String word){
        // A null listener makes setBottom attach cancelListener, so clicking the single button
        // just dismisses the dialog.
        setFirstButton(word, null);
    }

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        public void onClick(View v) {
           dismiss();
        }
    };

    private RelativeLayout setHead(){
        RelativeLayout head = new RelativeLayout(mc);
        //主窗口title
        View.inflate(mc,R.layout.dialog_title,head);
        // With no title set, the header keeps whatever text the dialog_title layout defines.
        if (mtitle!=null) {
            title = (TextView) head.findViewById(R.id.dialog_title_text);
            title.setText(mtitle);
        }
        // Null or empty rtitle leaves the right-hand text view as the layout defines it.
        if (!TextUtils.isEmpty(rtitle)){
            rightTitle = (TextView)head.findViewById(R.id.dialog_right_title_text);
            rightTitle.setText(rtitle);
        }
        //dialog title signs
        ImageView view = (ImageView)head.findViewById(R.id.dialog_title_image);
        view.setBackgroundResource(R.drawable.dialog_sign);
        head.findViewById(R.id.dialog_title_image).refreshDrawableState();
        return head;
    }
    /**
     * Setting up the bottom button
     * @return
     */
    private LinearLayout setBottom() {
        bottom = new LinearLayout(mc);
        //设置 确认取消按钮
        View.inflate(mc,R.layout.dialog_button,bottom);

        //第二个按钮
        Button second = (Button)bottom.findViewById(R.id.dialog_second_button);
        //第一个按钮
        Button first = (Button)bottom.findViewById(R.id.dialog_first_button);

        // With no label the first button is GONE; with a label but no listener, clicking it
        // dismisses the dialog.
        if (firstButton != null) {
            first.setText(firstButton);
            if (firstListener != null) {
                first.setOnClickListener(firstListener);
            } else {
                first.setOnClickListener(cancelListener);
            }
        } else {
            first.setVisibility(View.GONE);
        }

        // Visibility is set explicitly both ways, so the result does not depend on the default in
        // dialog_button.
        if (secondButton != null) {
            second.setVisibility(View.VISIBLE);
            second.setText(secondButton);
            second.setOnClickListener(cancelListener);
            if (secondListener != null) {
                second.setOnClickListener(secondListener);
            } else {
                second.setOnClickListener(cancelListener);
            }
        } else {
            second.setVisibility(View.GONE);
        }

        return bottom;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Set do not display the bottom button
     */
    public void setCancel(){
        // bottom exists only after onCreate has built it with isHaveBottom true; before that, or
        // without a button bar, this does nothing.
        if (bottom != null && linearLayoutContent != null) {
            linearLayoutContent.removeView(bottom);
        }
    }
}
