/*
 * Forwards each tag the NFC adapter discovers in reader mode straight to
 * TranserActivity.handleTag, adding no logic of its own.
 */
package com.taldeno.recargasuma;

import android.nfc.NfcAdapter;
import android.nfc.Tag;

final class NfcTagCallback implements NfcAdapter.ReaderCallback {
    final TranserActivity activity;

    NfcTagCallback(TranserActivity a) {
        activity = a;
    }

    @Override
    public final void onTagDiscovered(Tag tag) {
        activity.handleTag(tag);
    }
}
