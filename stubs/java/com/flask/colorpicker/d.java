// Stand-in for the colour-picker library's colour-selected listener, under the shrunk name `d`
// the callers use (com.flask.colorpicker is not served): a(colour) runs each time the user picks a
// swatch in a ColorPickerView.
package com.flask.colorpicker;

public interface d {
    void a(int selectedColor);
}
