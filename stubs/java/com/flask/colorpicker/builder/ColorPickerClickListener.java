// Stand-in for the colour-picker library's ColorPickerClickListener (com.flask.colorpicker is not
// served): the positive button's listener, given the picked colour (and it alone in allColors).
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
