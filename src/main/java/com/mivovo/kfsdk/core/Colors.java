/*
 * Shared colour ints in Android's packed ARGB form.
 */
package com.mivovo.kfsdk.core;

import android.graphics.Color;

public final class Colors {
    public static final int BLACK = Color.BLACK;
    public static final int TEXT_COLOR = 0xFF333333;
}
