package tw.com.tp6gl4cj86.java_tool.Tool;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Replacement, written from its callers, for the java tool library's ActivityTool.
 */
public class ActivityTool
{
    public static void setBehindStatusBar(Activity activity)
    {
        setBehindStatusBar(activity.getWindow());
    }


    /**
     * Lays the window out behind a transparent status bar.
     */
    static void setBehindStatusBar(Window window)
    {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
