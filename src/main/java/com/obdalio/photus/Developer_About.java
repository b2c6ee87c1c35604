/*
 * A plain screen: onCreate calls the superclass first, as an activity must, then inflates the
 * about layout, which supplies every text shown; no views are looked up or wired.
 */
package com.obdalio.photus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the app's name and its developer.
 */
public class Developer_About extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer__about);
    }
}
