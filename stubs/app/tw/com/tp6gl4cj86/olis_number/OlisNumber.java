package tw.com.tp6gl4cj86.olis_number;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Replacement, written from its callers, for the OlisNumber library: lengths of a 1080-px-wide
 * design scaled to the screen.
 */
public class OlisNumber
{
    private static final float DESIGN_WIDTH = 1080;
    private static int screenWidth, screenHeight;


    public static void init(Context context)
    {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }


    public static int getScreenHeight()
    {
        return screenHeight;
    }


    public static int getPX(float designPX)
    {
        return Math.round(designPX * screenWidth / DESIGN_WIDTH);
    }


    /**
     * Scales each view's fixed width and height, margins, paddings and text size from the design to
     * the screen, down the whole tree.
     */
    public static void initViewGroupFromXML(View view)
    {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (null != layoutParams)
        {
            if (layoutParams.width > 0) layoutParams.width = getPX(layoutParams.width);
            if (layoutParams.height > 0) layoutParams.height = getPX(layoutParams.height);
            if (layoutParams instanceof ViewGroup.MarginLayoutParams)
            {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
                margin.setMargins(getPX(margin.leftMargin), getPX(margin.topMargin), getPX(margin.rightMargin), getPX(margin.bottomMargin));
            }
        }
        view.setPadding(getPX(view.getPaddingLeft()), getPX(view.getPaddingTop()), getPX(view.getPaddingRight()), getPX(view.getPaddingBottom()));

        if (view instanceof TextView)
        {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPX(textView.getTextSize()));
        }
        else if (view instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++)
            {
                initViewGroupFromXML(viewGroup.getChildAt(i));
            }
        }
    }
}
