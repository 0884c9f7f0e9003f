/*
 * Builds a share message from a string resource plus the store page of this app's own package,
 * attaches one listener per share button, and sets the activity result as soon as the screen is
 * created.
 */
package com.taldeno.recargasuma.activities;

import android.content.Intent;
import android.os.Bundle;

import com.taldeno.recargasuma.ActivityClickListener2;
import com.taldeno.recargasuma.BaseActivity;
import com.taldeno.recargasuma.R;

import app.ui.listeners.ActivityClickListener;
import app.ui.listeners.FacebookShareListener;

// Share screen: sends shareText through WhatsApp, Facebook or Twitter.
public class CompartirActivity extends BaseActivity {
    public String shareText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compartir);
        // shareText is filled in before any listener is attached, so it is already set when the
        // first button is tapped.
        shareText = getString(R.string.str_mensaje_compartir) + " https://play.google.com/store/apps/details?id=" + getPackageName();
        findViewById(R.id.btnWhatsapp).setOnClickListener(new ActivityClickListener(this, 0));
        findViewById(R.id.btnFacebook).setOnClickListener(new FacebookShareListener(this));
        findViewById(R.id.btnTwitter).setOnClickListener(new ActivityClickListener2(this, 2));
        // The result is set at creation, not on a click, so the caller gets id_intent 102 with
        // COMPARTIR 1 however the screen is left, Back included.
        setResult(RESULT_OK, new Intent().putExtra("id_intent", 102).putExtra("COMPARTIR", 1));
    }
}
