/*
 * Start screen where the user types a name and moves on to the photo screen, with buttons for
 * settings, an about screen, a status downloader and a help page. Opening the photo screen or the
 * downloader needs write access to external storage. Without it, the tap only requests the
 * permission, so the user must tap again after granting. A Handler repeats a one-second runnable
 * that highlights the letters c, u, t, e in turn and swaps the matching picture; it is removed on
 * destroy and on a confirmed exit. Back shows an ad dialog when PAds reports one ready, and
 * otherwise an exit prompt handled by this activity's onClick.
 */
package com.obdalio.photus;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import obdalio.default_package.PRateShareETC;
import obdalio.extra.PLog;
import obdalio.popup.PDialog;
import obdalio.popup.PToast;
import obdalio.screen.PIntent;

public class Photus_Name extends AppCompatActivity implements DialogInterface.OnClickListener {
    EditText entername;
    Button ok;
    TextView logo,how,c,u,t,e;
    ImageView settings;
    ImageView animator,wsd;
    Runnable run;
    Handler handler=new Handler();
    /**
     * Step of the letter animation. The runnable raises it before using it, so the first tick
     * shows u, then t, then e (which resets it to 0), then c, repeating every four seconds.
     */
    int counter=1;

    @Override
    public void onBackPressed() {

        // Whether the ad dialog is ready decides if back shows the ad or the exit prompt; the
        // prompt's buttons come back to onClick below.
        if (PAds.isDialogReady) {

            PAds.showAppDialog();
            PLog.print("Ok iS CLickesdsf");

        }else {
            PDialog.showSimple(Photus_Name.this, Photus_Name.this,
                    "Exit", "Are you sure you want to Exit ?",
                    "Yes", "Back");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photus__name);
        entername= (EditText) findViewById(R.id.name);
        ok= (Button) findViewById(R.id.ok);
        logo= (TextView) findViewById(R.id.logo);
        settings= (ImageView) findViewById(R.id.settings);
        how= (TextView) findViewById(R.id.how);
        c= (TextView) findViewById(R.id.c);
        u= (TextView) findViewById(R.id.u);
        t= (TextView) findViewById(R.id.t);
        e= (TextView) findViewById(R.id.e);
        wsd= (ImageView)findViewById(R.id.wsd);

        animator= (ImageView)findViewById(R.id.animator);

        // Fades the downloader icon from 10% to full opacity over one second and back again,
        // without end.
        AlphaAnimation alphaAnimation=new AlphaAnimation(0.1f,1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);

        wsd.startAnimation(alphaAnimation);

        wsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoragePermissionGranted()) {

                    PIntent.goNewScreen(Photus_Name.this, Status_Downloader.class);
                }
            }
        });

        // Reschedules itself before updating, so the cycle keeps running until removeCallbacks is
        // called on exit or when the screen is destroyed.
        run=new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(run,1000);
                counter++;
                if (counter==1)
                {
                    c.setTextColor(Color.BLACK);
                    u.setTextColor(Color.LTGRAY);
                    t.setTextColor(Color.LTGRAY);
                    e.setTextColor(Color.LTGRAY);
                    animator.setImageDrawable(ContextCompat.getDrawable(Photus_Name.this,R.drawable.c));
                }else if (counter==2){
                    u.setTextColor(Color.BLACK);
                    c.setTextColor(Color.LTGRAY);
                    t.setTextColor(Color.LTGRAY);
                    e.setTextColor(Color.LTGRAY);
                    animator.setImageDrawable(ContextCompat.getDrawable(Photus_Name.this,R.drawable.u));
                }

                else if (counter==3){
                    t.setTextColor(Color.BLACK);
                    u.setTextColor(Color.LTGRAY);
                    c.setTextColor(Color.LTGRAY);
                    e.setTextColor(Color.LTGRAY);
                    animator.setImageDrawable(ContextCompat.getDrawable(Photus_Name.this,R.drawable.t));
                }

                else if (counter==4){
                    // Reset to 0 so the next tick's increment gives 1 and the cycle restarts at c.
                    counter=0;
                    e.setTextColor(Color.BLACK);
                    u.setTextColor(Color.LTGRAY);
                    t.setTextColor(Color.LTGRAY);
                    c.setTextColor(Color.LTGRAY);
                    animator.setImageDrawable(ContextCompat.getDrawable(Photus_Name.this,R.drawable.e));
                }

            }
        };
        handler.postDelayed(run,1000);

        how.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = "http://videos.example/app_videos_pages/photus.html";
                // Hands the help page address to any app that can view it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);




            }
        });

        // The rating prompt appears only when askforRate returns true for the given counts. Only
        // its positive button acts, by calling PRateShareETC.rate.
        if (PRateShareETC.askforRate(Photus_Name.this,new int[]{3,10,50,150,200})) {
            DialogInterface.OnClickListener rateclick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        PRateShareETC.rate(Photus_Name.this);
                    }
                }
            };

            PDialog.showSimple(Photus_Name.this, rateclick, "Rate", "Rate our hardwork on Google play with 5 Star", "Sure", "Ask me Later");
        }



        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PIntent.goNewScreen(Photus_Name.this,Settings.class);
            }
        });
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PIntent.goNewScreen(Photus_Name.this,Developer_About.class);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                PLog.print("Ok iS CLickes");
                // A false result has already started a permission request, so this tap stops here
                // and the user must tap again.
                if (isStoragePermissionGranted()) {

                    PLog.print("Inside");

                    // Only an empty field is refused; the text is sent as typed, and Photo_adder
                    // uppercases it.
                    if (entername.getText().toString().length()!=0)
                    {
                        Intent i=new Intent(Photus_Name.this, Photo_adder.class);
                        i.putExtra("NAME",entername.getText().toString());
                        startActivity(i);
                    }
                    else {
                        PToast.showT(Photus_Name.this,"Enter your name first");
                    }


                }else {

                    PLog.print("Insidesssss");
                }
            }
        });


        PAds.loadAds(Photus_Name.this,Photus_Name.this,false);



    }

    /**
     * A runtime check applies only from API 23 on; older versions grant the permission at install.
     * Request code 100 matches the case in onRequestPermissionsResult.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("*","Permission is granted");
                return true;
            } else {

                // The request is asynchronous: false is returned at once, and the answer arrives
                // later in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE },100);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("*","Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                if (grantResults.length> 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
            default:
                break;


        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the letter cycle so the runnable does not keep posting and updating views of a
        // destroyed screen.
        handler.removeCallbacks(run);
    }

    /**
     * Receives the exit prompt's buttons; only Yes leaves. It calls the default back behaviour,
     * because this class's onBackPressed would show the prompt again.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (which==DialogInterface.BUTTON_POSITIVE)
        {
            super.onBackPressed();
            handler.removeCallbacks(run);
        }

    }
}
