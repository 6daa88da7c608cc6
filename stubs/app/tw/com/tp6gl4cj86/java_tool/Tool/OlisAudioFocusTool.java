package tw.com.tp6gl4cj86.java_tool.Tool;

import android.content.Context;
import android.media.AudioManager;

/**
 * Replacement, written from its callers, for the java tool library's OlisAudioFocusTool: asks for
 * music audio focus and turns its changes into gain and loss.
 */
public class OlisAudioFocusTool
{
    private static AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;


    public interface OnAudioFocusChangeListener
    {
        void onAudioFocusGain();

        void onAudioFocusLoss();
    }


    public static void requestAudioFocus(Context context, final OnAudioFocusChangeListener onAudioFocusChangeListener)
    {
        // Every loss (for good, transient or to duck) is negative, every gain positive.
        audioFocusChangeListener = focusChange -> {
            if (focusChange > 0) onAudioFocusChangeListener.onAudioFocusGain();
            else if (focusChange < 0) onAudioFocusChangeListener.onAudioFocusLoss();
        };
        context.getSystemService(AudioManager.class).requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }


    public static void abandonAudioFocus(Context context)
    {
        context.getSystemService(AudioManager.class).abandonAudioFocus(audioFocusChangeListener);
    }
}
