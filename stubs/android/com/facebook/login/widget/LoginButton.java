// Stand-in for Facebook SDK's LoginButton: a plain Button that signs no one in.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain Button: clicking it starts no Facebook login, unlike the SDK's.
 */
public class LoginButton extends Button {
    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
