/*
 * TextView subclass whose three constructors, used from XML or from code, all load the bundled
 * font from assets and set it. The font is read again for each new view, and a missing asset makes
 * createFromAsset throw during construction.
 */
package daily.tools.videomerger;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypefaceUtil extends TextView{
    Context context;

    public TypefaceUtil(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        applyCustomFont();
    }

    public TypefaceUtil(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        applyCustomFont();
    }
    public TypefaceUtil(Context context) {
        super(context);
        this.context=context;
        applyCustomFont();
    }




    private void applyCustomFont() {
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "font/HelveticaNeueLTStd-Lt.otf");
        setTypeface(customFont);

    }
}
