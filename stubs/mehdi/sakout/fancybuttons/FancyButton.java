// Stand-in for the FancyButton widget, which no registry serves: a layout drawn as a
// rounded, bordered, coloured button, with just the members that NotifyActivity calls.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FancyButton extends LinearLayout {

    private final GradientDrawable shape = new GradientDrawable();
    private int borderWidth;
    private int borderColor = Color.TRANSPARENT;
    private TextView textView;

    /**
     * The attrs are handed only to LinearLayout, so this stub ignores the fb_ XML attributes
     * (radius, colours, text), unlike the library's FancyButton, which reads them in its
     * constructor.
     */
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(shape);
    }

    public void setRadius(int radius) {
        shape.setCornerRadius(radius);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        shape.setStroke(borderWidth, borderColor);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        shape.setStroke(borderWidth, borderColor);
    }

    @Override
    public void setBackgroundColor(int color) {
        shape.setColor(color);
    }

    public void setText(CharSequence text) {
        if (textView == null) {
            textView = new TextView(getContext());
            addView(textView, 0);
        }
        textView.setText(text);
    }
}
