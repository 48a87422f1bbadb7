// Stand-in for Play services' SignInButton: an empty FrameLayout that signs no one in.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An empty frame with no button inside, unlike Play services.
 */
public class SignInButton extends FrameLayout {
    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
