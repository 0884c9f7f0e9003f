package com.taldeno.recargasuma;

import android.nfc.Tag;

/**
 * Pairs a tag with its raw bytes. Neither value is copied or checked.
 */
final class TagData {
    Tag tag;  // The NFC Tag object
    byte[] data;  // Raw byte data associated with the tag

    public TagData(Tag tag, byte[] data) {
        this.tag = tag;
        this.data = data;
    }
}
