/*
 * Burns a title into an image file: it decodes the file, copies it onto a same-size bitmap,
 * darkens the whole image with translucent black, draws the title in large white shadowed text,
 * and writes the result back over the same path as PNG before asking the media scanner to index
 * it. Where the title sits vertically depends on alignment. The static fields keep the last paint,
 * file, font and baseline, and every call shares them.
 */
package com.obdalio.photus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import obdalio.picture.PGalleryUpdate;
import obdalio.preference.PSharedPreference;

public class GenerateCombinedBitmap {

    static Paint paint;
    static File file;
    static String font_string;
    static int yPos;
    public static void combinebitmapandSaves(int alignment,Context context, String imagePath,String title){
        file=new File(imagePath);
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        // decodeFile returns an immutable bitmap and a Canvas needs a mutable one, so the pixels
        // are copied onto this new bitmap.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp, new Matrix(), null);

        paint = new Paint();
        // Text is half the image width, e.g. 540 px on a 1080-wide image, so the title is meant to
        // be only a few characters.
        paint.setTextSize(canvas.getWidth()/2);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // Blends a translucent black layer over the whole copied image so the white text stands
        // out.
        canvas.drawColor(Color.parseColor("#44000000"));
        paint.setShadowLayer(paint.getTextSize()/10, // radius
                0.0f, // dx
                0.0f, // dy
                Color.BLACK); // color

        int   xPos = (canvas.getWidth() / 2)  ;
        if(alignment==0){
             // 0 centres the glyphs vertically: ascent is negative and descent positive, so
             // subtracting their average moves the baseline down, e.g. height 1920, ascent -500,
             // descent 130 gives 960 + 185 = 1145.
             yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;
        }else if(alignment==-1){

          // -1 places the baseline near the top, half the width plus 1/40 of the height, e.g.
          // 1080x1920 gives 540 + 48 = 588, about one text size down.
          yPos=(canvas.getWidth()/2)+(canvas.getHeight()/40);

        }else {

            // Any other value places the baseline 1/20 of the height above the bottom, e.g. 1920 -
            // 96 = 1824.
            yPos = canvas.getHeight() - (canvas.getHeight()/20);
        }

        // The preference holds an asset path for the font; "default" keeps the system typeface.
        font_string= PSharedPreference.getString(context,"FONT","default");
        if(!font_string.equals("default")){
            Typeface tf = Typeface.createFromAsset(context.getAssets(), font_string);
            paint.setTypeface(tf);
        }

        canvas.drawText(title,xPos , yPos, paint);
        FileOutputStream out = null;

        try {
            // Writes to the source path, so the original image is replaced.
            out = new FileOutputStream(file);
            bmOverlay.compress(Bitmap.CompressFormat.PNG, 100, out);
            try {
                out.close();
                // The scan runs only after close succeeds, so the gallery sees the finished file.
                PGalleryUpdate.UpdatewithMediaScanner(context,file.toString());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }




}
