/*
 * Shows an information page from its layout; the only things set in code are the dark-theme
 * preference and a toolbar whose back arrow closes the screen.
 */
package com.gartarix.canlitvmobilrehber.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.gartarix.canlitvmobilrehber.R;

import androidx.appcompat.app.AppCompatActivity;

public class InfoPageActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = getSharedPreferences("DB", Context.MODE_PRIVATE);
        // The theme is chosen before setContentView so the inflated layout picks it up; the flag
        // defaults to false.
        if(sharedPreferences.getBoolean("UseDarkTheme",false) )
            setTheme(R.style.BlackTheme);

        setContentView(R.layout.activity_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

}
