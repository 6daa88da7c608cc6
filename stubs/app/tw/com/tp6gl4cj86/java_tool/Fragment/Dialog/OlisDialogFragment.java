package tw.com.tp6gl4cj86.java_tool.Fragment.Dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.KeyEvent;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

/**
 * Replacement, written from its callers, for the java tool library's OlisDialogFragment: when the
 * dialog shows, a rebound spring runs from 0 to 1 and its updates go to the DialogListener; the back
 * key goes to onKeyBack().
 */
public class OlisDialogFragment extends DialogFragment
{
    private DialogListener dialogListener;
    private SpringConfig springConfig = SpringConfig.defaultConfig;
    private Spring spring;


    public interface DialogListener
    {
        void initSpring();

        void onSpringUpdate(Spring spring);

        void onSpringAtRest(Spring spring);

        void onSpringEndStateChange(Spring spring);

        void onKeyBack();
    }


    public void show(Activity activity, String tag)
    {
        show(activity.getFragmentManager(), tag);
    }


    public void setDialogListener(DialogListener dialogListener)
    {
        this.dialogListener = dialogListener;
    }


    public void setSpringConfig(double tension, double friction)
    {
        springConfig = SpringConfig.fromOrigamiTensionAndFriction(tension, friction);
    }


    @Override
    public void onStart()
    {
        super.onStart();
        if (null != spring) return;

        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (event.getAction() == KeyEvent.ACTION_UP) dialogListener.onKeyBack();
            return true;
        });

        dialogListener.initSpring();
        spring = SpringSystem.create().createSpring().setSpringConfig(springConfig);
        spring.addListener(new SimpleSpringListener()
        {
            @Override
            public void onSpringUpdate(Spring spring)
            {
                dialogListener.onSpringUpdate(spring);
            }


            @Override
            public void onSpringAtRest(Spring spring)
            {
                dialogListener.onSpringAtRest(spring);
            }


            @Override
            public void onSpringEndStateChange(Spring spring)
            {
                dialogListener.onSpringEndStateChange(spring);
            }
        });
        spring.setEndValue(1);
    }
}
