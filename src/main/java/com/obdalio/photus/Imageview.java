/*
 * Shows the image file named by the "PATH" extra full screen, with pinch-zoom and pan gestures
 * added to the view.
 */
package com.obdalio.photus;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import java.io.File;

import obdalio.screen.PScreen;

import uk.co.senab.photoview.PhotoViewAttacher;

public class Imageview extends Activity {

    String filepath;
    ImageView imageview;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        PScreen.FullScreen(this);

        setContentView(R.layout.imageview);

           Bundle b=getIntent().getExtras();
        filepath=b.getString("PATH");
        imageview=(ImageView)findViewById(R.id.imageView);
        imageview.setImageURI(Uri.fromFile(new File(filepath)));

        // The attacher hooks its gesture handling onto the view, so no reference to it is kept
        // here.
        new PhotoViewAttacher( imageview);

    }
}
