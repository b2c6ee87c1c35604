/*
 * Shows a tabbed pager whose tab titles come from the "TITLE" char array extra, and shares images
 * one by one to a messaging app. The static imagePaths map and the chars array are indexed the
 * same way, so index i is the i-th title and its image. A click on the settings layout shares
 * index 0. Each return to this screen fires onResume, which shares the next index until every
 * entry in imagePaths is done. An interstitial ad loads in onCreate and is shown on back press if
 * it has finished loading.
 */
package com.obdalio.photus;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

import obdalio.popup.PToast;
import obdalio.screen.PScreen;

public class FinalPage extends AppCompatActivity {
    /**
     * Tab position to image path string, parsed as a URI in openShare; static, so it is shared by
     * every instance, and its size marks the end of the share sequence.
     */
    static HashMap<Integer,String> imagePaths=new HashMap<>();
    char[] chars;
    LinearLayout whatsappsettingLayout;
    /**
     * Index of the next image to share; while it still holds 500, onResume shares nothing, so a
     * sequence starts only after the click sets it to 0.
     */
    int shareIndex=500;
    InterstitialAd interstitialAd ;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // If the ad has not finished loading, back simply leaves with no ad.
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PScreen.FullScreenButShowActionbar(this);
        setContentView(R.layout.activity_final_page);
        whatsappsettingLayout=(LinearLayout)findViewById(R.id.whatsappsettingLayout);
        Bundle b=getIntent().getExtras();
        chars=b.getCharArray("TITLE");
        // Titles reach the adapter through its static field rather than its constructor, and are
        // assigned before the adapter is created below.
        SampleFragmentPageAdapter.tabTitles=chars;
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new SampleFragmentPageAdapter(getSupportFragmentManager()));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTextColor(Color.BLACK);
        tabs.setViewPager(viewPager);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loaded as soon as the screen is created, so it has the whole visit to become ready for
        // onBackPressed.
        interstitialAd.loadAd(adRequest);

        whatsappsettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Every click restarts from the first image, even in the middle of a sequence.
             shareIndex=0;
              openShare(shareIndex);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example with 3 paths: the click shares 0 and leaves 1, coming back shares 1 then 2, and
        // at 3 the size check stops it; on first launch 500 skips the call.
        if(shareIndex<imagePaths.size() && shareIndex!=500){
        openShare(shareIndex);
        }
    }

    public void openShare(int i){
       // chars[i] must exist for every index that imagePaths holds, or this throws before the
       // share starts.
       PToast.showCustom(FinalPage.this,R.layout.custom_toast,R.id.ctext,"Share Image of '"+chars[i]+"' on Whatsapp > Staus", false, Gravity.CENTER);
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePaths.get(i)));
            share.setType("image/jpeg");
            // setPackage limits the send to that one app; if it is not installed, startActivity
            // throws and the catch retries with the second package.
            share.setPackage("com.whatsapp");
            startActivity(share);
        }catch(Exception e){
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePaths.get(i)));
            share.setType("image/jpeg");
            share.setPackage("com.gbwhatsapp");
            try {
                startActivity(share);
            } catch (ActivityNotFoundException notFound) {
                // Neither package can take the send, so only a message is shown; the index still
                // advances below.
                PToast.showT(this, "WhatsApp is not installed");
            }
        }

        // Advances even when both sends failed, so the next onResume moves on instead of retrying
        // the same image.
        shareIndex++;
    }
}
