package com.taldeno.recargasuma.activities;

import android.content.Intent;
import android.os.Bundle;

import com.taldeno.recargasuma.ActivityClickListener2;
import com.taldeno.recargasuma.BaseActivity;
import com.taldeno.recargasuma.R;

import app.ui.listeners.ActivityClickListener;

// Incident report form; a result of 1 makes the caller send AppConfig.extraData.
public class IncidenciaActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incidencia);
        findViewById(R.id.btnEnviar).setOnClickListener(new ActivityClickListener2(this, 3));
        findViewById(R.id.btnCancelar).setOnClickListener(new ActivityClickListener(this, 1));
    }

    // Cancel button: leaves without sending.
    public void handleClick(int result) {
        saveAndExit(result);
    }

    // The user declined to send: back to the text.
    public void onOptionSelected(int option) {
        findViewById(R.id.incidentLabel).requestFocus();
    }

    public void saveAndExit(int result) {
        setResult(RESULT_OK, new Intent().putExtra("id_intent", 103).putExtra("INCIDENCIA_RES", result));
        finish();
    }
}
