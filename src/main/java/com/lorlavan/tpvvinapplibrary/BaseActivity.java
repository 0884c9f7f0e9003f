package com.lorlavan.tpvvinapplibrary;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the payment library's screens. */
public class BaseActivity extends AppCompatActivity {
}
