// Stand-in for FlowTextView (uk.co.deanwild:flowtextview): a layout that shows its text in a
// TextView; the text size is given in pixels.
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FlowTextView extends RelativeLayout {

    private final TextView textView;

    public FlowTextView(Context context) {
        this(context, null);
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        // One TextView spans the layout's width, so the text does not flow around other child
        // views as in FlowTextView; those children are laid over the text instead.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextSize(float pixels) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixels);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
