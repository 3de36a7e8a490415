/*
 * Lists five file categories and maps an ordinal number back to its constant.
 */
package com.syvanix.oa.features.im.entity;

public enum FileType {
    image,
    audio,
    video,
    document,
    other;

    public static FileType getFileTypeByOrdinal(int ordinal) {
        for (FileType type : FileType.values()) {
            if (type.ordinal() == ordinal) {
                return type;
            }
        }
        // Any ordinal outside 0 to 4 falls back to image.
        return image;
    }


}
