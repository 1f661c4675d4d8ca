/*
 * A TextView that sets the OpenSans Regular font from assets when inflated from a layout, loading
 * the file each time.
 */
package com.lorrimex.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewCustomOpenSans extends AppCompatTextView {

    public TextViewCustomOpenSans(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Util.CustomRegularTypeface(context));
    }
}
