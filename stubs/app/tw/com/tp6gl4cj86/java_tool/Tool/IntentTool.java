package tw.com.tp6gl4cj86.java_tool.Tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Replacement, written from its callers, for the java tool library's IntentTool.
 */
public class IntentTool
{
    public static void intentToWeb(Activity activity, String url)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
