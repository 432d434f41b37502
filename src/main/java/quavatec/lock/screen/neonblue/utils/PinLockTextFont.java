package quavatec.lock.screen.neonblue.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A PIN keypad key: a TextView whose background (the chosen key shape) and text colour the PIN
 * set-up screens swap and animate.
 */
public class PinLockTextFont extends TextView {

    public PinLockTextFont(Context context) {
        super(context);
    }

    /**
     * The constructor used when the key is declared in an XML layout.
     */
    public PinLockTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
