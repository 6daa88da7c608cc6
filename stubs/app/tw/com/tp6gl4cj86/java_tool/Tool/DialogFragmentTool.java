package tw.com.tp6gl4cj86.java_tool.Tool;

import android.app.DialogFragment;

/**
 * Replacement, written from its callers, for the java tool library's DialogFragmentTool.
 */
public class DialogFragmentTool
{
    /**
     * A full-screen dialog without title.
     */
    public static void setFullScreen(DialogFragment dialogFragment)
    {
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }


    public static void setBehindStatusBar(DialogFragment dialogFragment)
    {
        ActivityTool.setBehindStatusBar(dialogFragment.getDialog().getWindow());
    }
}
