package tw.com.tp6gl4cj86.jjlog;

import android.util.Log;

/**
 * Replacement, written from its callers, for the JJLog library: error lines through android.util.Log
 * while logging is on.
 */
public class JJLog
{
    private static boolean isLog = true;


    public static void setIsLog(boolean isLog)
    {
        JJLog.isLog = isLog;
    }


    public static void e(String tag, String msg)
    {
        if (isLog) Log.e(tag, msg);
    }
}
