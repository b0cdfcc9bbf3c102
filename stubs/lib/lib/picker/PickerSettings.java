// Stand-in for the image preview's settings: keeps the image loader the preview pages use.
package lib.picker;

import c.i.d.a_2;

public class PickerSettings {
    private static final PickerSettings INSTANCE = new PickerSettings();
    private a_2 imageLoader;

    public static PickerSettings getInstance() {
        return INSTANCE;
    }

    public void setImageLoader(a_2 imageLoader) {
        this.imageLoader = imageLoader;
    }

    public a_2 getImageLoader() {
        return imageLoader;
    }
}
