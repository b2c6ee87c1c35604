/*
 * Settings screen for the alignment used when letters are combined with photos, plus rate, share
 * and back actions. The spinner offers Bottom, Center and Top and stores them under the ALIGN
 * preference as 1, 0 and -1. On open, the stored value (default 1) selects the matching entry.
 * Photo_adder reads the same preference each time it resumes.
 */
package com.obdalio.photus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import obdalio.default_package.PRateShareETC;
import obdalio.preference.PSharedPreference;

public class Settings extends AppCompatActivity {
    Spinner spinner;
    /**
     * Spinner positions 0, 1 and 2 map to stored values 1, 0 and -1, both in the switch and in the
     * listener, so reordering this array means changing both.
     */
    String spinner_alignment[]={"Bottom","Center","Top"};
    TextView rate,share,back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        spinner= (Spinner) findViewById(R.id.alignSpinner);
        back= (TextView) findViewById(R.id.back);
        rate= (TextView) findViewById(R.id.rate);
        share= (TextView) findViewById(R.id.share);

        spinner.setAdapter(new ArrayAdapter(Settings.this,
                android.R.layout.simple_dropdown_item_1line,spinner_alignment));

        // A stored value other than 1, 0 or -1 matches no case and leaves the spinner on its first
        // entry.
        switch (PSharedPreference.getInteger(Settings.this,"ALIGN",1))
        {
            case -1:
                spinner.setSelection(2);
                break;
            case 0:
                spinner.setSelection(1);
                break;
            case 1:
                spinner.setSelection(0);
                break;

        }

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PRateShareETC.rate(Settings.this);

            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PRateShareETC.share(Settings.this,"have a look at this  (photo + status) app for Whatsapp :");

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Settings.this.finish();

            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Each selection is written at once; there is no separate save step.
                if (position==0)
                {
                    PSharedPreference.setInteger(Settings.this,"ALIGN",1);
                }else if (position==1){
                    PSharedPreference.setInteger(Settings.this,"ALIGN",0);
                }else if (position==2){
                    PSharedPreference.setInteger(Settings.this,"ALIGN",-1);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }
}
