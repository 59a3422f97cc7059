/*
 * Builds a contact page whose description has the app's mail address formatted into it, with a
 * button that opens an email composer addressed there. onCreate reads the dark-theme flag from the
 * "DB" preferences, sets up a toolbar whose back arrow closes the screen, and then wires the
 * button.
 */
package com.gartarix.canlitvmobilrehber.info;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.gartarix.canlitvmobilrehber.R;

import androidx.appcompat.app.AppCompatActivity;

public class ContactActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = getSharedPreferences("DB", Context.MODE_PRIVATE);
        // The theme has to be applied before setContentView, because the layout is inflated with
        // whatever theme is current at that moment.
        if(sharedPreferences.getBoolean("UseDarkTheme",false) )
            setTheme(R.style.BlackTheme);

        setContentView(R.layout.activity_contact);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        ((TextView) findViewById(R.id.description)).setText(getString(R.string.contact_Description, getString(R.string.app_mail)));
        findViewById(R.id.sendMail).setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto URI limits the targets to email apps; the subject is the
            // contact_Us string and the body starts empty.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.app_mail), null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_Us));
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent,getString(R.string.contact_Us)));
        });

    }

}
