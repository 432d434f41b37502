// Stand-in for the colour-picker library's colour-selected listener (com.flask.colorpicker is not
// served): onColorSelected(colour) runs each time the user picks a swatch in a ColorPickerView.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
