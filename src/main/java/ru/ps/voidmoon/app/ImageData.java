package ru.ps.voidmoon.app;

/**
 * The item a description is about (BackgroundImages.createImage): its kind (ScreenMode order), its index in the
 * kind, and its name, "<kind key>_<index>" (e.g. miz_8), which names its text in the language database
 * ("descr_" + name), its saved copy and its Drive file.
 */
final class ImageData {
    final int kind;
    final int index;
    final String name;

    ImageData(int kind, int index) {
        this.kind = kind;
        this.index = index;
        this.name = BackgroundImages.dataKeys[kind] + "_" + index;
    }
}
