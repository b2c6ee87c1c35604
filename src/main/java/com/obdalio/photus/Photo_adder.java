/*
 * Lets the user pick and crop one photo per letter of a name, then combines each photo with its
 * letter in the background and opens FinalPage with the results. onCreate shows one image slot per
 * letter. Tapping a slot stores its index in pos and opens the crop library's picker. The pick
 * result starts a crop into a per-letter file, and the crop result stores that file's path in
 * imagePaths under pos. Because pos is shared by these steps, each pick and crop belongs to the
 * slot tapped last. The generate button runs myAsync only once every letter has a path; the task
 * combines each path with its letter using the alignment read in onResume, then hands imagePaths
 * to PageFragment and FinalPage through static fields.
 */
package com.obdalio.photus;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.soundcloud.android.crop.Crop;
import com.wefika.flowlayout.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import obdalio.extra.PLog;
import obdalio.popup.PToast;
import obdalio.preference.PSharedPreference;
import obdalio.screen.PScreen;

public class Photo_adder extends AppCompatActivity implements View.OnClickListener {

    /**
     * Order matters: the index in this list is the slot number pos that onClick assigns and that
     * imagePaths and nameArray use.
     */
    ArrayList<ImageView> imageViews=new ArrayList<ImageView>();
    Button generate;
    /**
     * Screen size in pixels, set in onCreate; it drives both the crop aspect ratio and the slot
     * sizes.
     */
    static int height;
    static  int width;
    /**
     * Alignment code read from the ALIGN preference on each resume (Settings writes 1, 0 or -1;
     * the default is 1) and passed to every combine call.
     */
    int alignment;
    ImageView im1,im2,im3,im4,im5,im6,im7,im8,im9,im10,im11,im12,im13,im14,im15,im16;
    String name;
    /**
     * Letters of the uppercased name; index i is the letter for slot i, used in crop file names
     * and in the combine step.
     */
    char[] nameArray;
    /**
     * Number of letters myAsync has combined so far; onPostExecute compares it with
     * imagePaths.size() to decide whether the run finished.
     */
    int combined=0;
    int ratiox,ratioy;
    ProgressDialog pd;
    AdView ad_view;
    TextView chars,changefont;
    /**
     * Slot index of the image view tapped last. It must not change between the tap and the crop
     * result, because beginCrop and handleCrop both read it.
     */
    int pos;
    String charsString="";
    /**
     * Maps slot index to cropped file path. Only handleCrop adds entries, and cropping the same
     * slot again replaces its entry.
     */
    HashMap<Integer,String> imagePaths=new HashMap<Integer, String>();

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Called from myAsync.onPreExecute; pd exists from onCreate on.
     */
    public void showProgressDialog() {
        pd.show();
    }


    /**
     * Does nothing unless the dialog is showing, so the generate button can call it even when it
     * was never shown.
     */
    public void hideProgressDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here and reading the preference on every resume means an alignment changed in
        // Settings applies to the next generate.
        combined=0;
        alignment= PSharedPreference.getInteger(this,"ALIGN",1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_adder);
        Bundle bundle=getIntent().getExtras();
        height= PScreen.getHeight(Photo_adder.this);
        width=PScreen.getWidth(Photo_adder.this);
        changefont= (TextView) findViewById(R.id.changefont);

        ratiox=38;
        // The crop shape follows the screen's proportions, with 38 fixed as the width term and
        // integer division: a 1080 x 1920 screen gives 1920*38/1080 = 67, so crops are 38:67.
        ratioy=(height*38)/width;

        PLog.print(width+" x "+height+" Ratio = "+ratiox+" x " +ratioy);

        ad_view= (AdView) findViewById(R.id.ad_view);
        pd=new ProgressDialog(this);
        pd.setMessage("Please wait... It will take few Seconds");
        ad_view.loadAd(new AdRequest.Builder().build());

        im1= (ImageView) findViewById(R.id.imageview1);
        im2= (ImageView) findViewById(R.id.imageview2);
        im3= (ImageView) findViewById(R.id.imageview3);
        im4= (ImageView) findViewById(R.id.imageview4);
        im5= (ImageView) findViewById(R.id.imageview5);
        im6= (ImageView) findViewById(R.id.imageview6);
        im7= (ImageView) findViewById(R.id.imageview7);
        im8= (ImageView) findViewById(R.id.imageview8);
        im9= (ImageView) findViewById(R.id.imageview9);
        im10= (ImageView) findViewById(R.id.imageview10);
        im11= (ImageView) findViewById(R.id.imageview11);
        im12= (ImageView) findViewById(R.id.imageview12);
        im13= (ImageView) findViewById(R.id.imageview13);
        im14= (ImageView) findViewById(R.id.imageview14);
        im15= (ImageView) findViewById(R.id.imageview15);
        im16= (ImageView) findViewById(R.id.imageview16);
        generate= (Button) findViewById(R.id.generate);
        chars= (TextView) findViewById(R.id.chars);

        imageViews.add(im1);
        imageViews.add(im2);
        imageViews.add(im3);
        imageViews.add(im4);
        imageViews.add(im5);
        imageViews.add(im6);
        imageViews.add(im7);
        imageViews.add(im8);
        imageViews.add(im9);
        imageViews.add(im10);
        imageViews.add(im11);
        imageViews.add(im12);
        imageViews.add(im13);
        imageViews.add(im14);
        imageViews.add(im15);
        imageViews.add(im16);

        im1.setOnClickListener(this);
        im2.setOnClickListener(this);
        im3.setOnClickListener(this);
        im4.setOnClickListener(this);
        im5.setOnClickListener(this);
        im6.setOnClickListener(this);
        im7.setOnClickListener(this);
        im8.setOnClickListener(this);
        im9.setOnClickListener(this);
        im10.setOnClickListener(this);
        im11.setOnClickListener(this);
        im12.setOnClickListener(this);
        im13.setOnClickListener(this);
        im14.setOnClickListener(this);
        im15.setOnClickListener(this);
        im16.setOnClickListener(this);

        // Expects a NAME extra from the launching screen. The name is uppercased before it names
        // the folder and the slots.
        name=bundle.getString("NAME");
        name=name.toUpperCase();
        // Each name gets its own folder under the shared output folder; beginCrop writes the slot
        // files there.
        File file=new File(getDirName.photoStatusFolder+"/"+name);
        file.mkdirs();
        PLog.print("Mk Dir Done");
        if (name!=null)
        {
            nameArray=name.toCharArray();
            PLog.print("name array = "+nameArray.length);
        }



        //Join the letters with commas for display
        for (int i=0;i<name.length();i++)
        {
            // For the name AB the displayed text becomes "A , B".
            charsString=charsString+nameArray[i];
            if (i<name.length()-1)
            charsString=charsString+" , ";
        }

        chars.setText(charsString);
        // Only as many slots as the name has letters are shown, capped at the 16 views in imageViews.
        setNoofImageViews(nameArray.length);

        // Both the letter list and the change-font label open the same font dialog.
        chars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontDialog(name);
            }
        });

        changefont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontDialog(name);
            }
        });

        generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PLog.print(imagePaths.size()+" = "+imagePaths.get(0)+" namearraylengh="+nameArray.length);

                // imagePaths can only hold keys of visible slots, so reaching the letter count means
                // every letter has an image.
                if (imagePaths.size()<nameArray.length)
                {
                    hideProgressDialog();
                    PToast.showT(Photo_adder.this,"Choose All Images");
                }
                else {

                    // Combining runs on a background thread, and the result is handled in
                    // onPostExecute.
                    new myAsync().execute();


                }



            }
        });

    }

    /**
     * Shows the name in the default style and in three fonts from assets. Tapping one stores its
     * key under the FONT preference, closes the dialog and applies that font to the letter list.
     * The fonts are loaded again each time the dialog opens.
     */
    private void showFontDialog(String name) {

        final Typeface f1_font,f2_font,f3_font;
        final Dialog dialog=new Dialog(Photo_adder.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.font_dialog);

        TextView default_font= (TextView)dialog.findViewById(R.id.default_font);
        TextView f1= (TextView)dialog.findViewById(R.id.f1);
        TextView f2= (TextView)dialog.findViewById(R.id.f2);
        TextView f3= (TextView)dialog.findViewById(R.id.f3);

        default_font.setText(name);
        f1.setText(name);
        f2.setText(name);
        f3.setText(name);

        f1_font=Typeface.createFromAsset(getAssets(),"f1.ttf");
        f2_font=Typeface.createFromAsset(getAssets(),"f2.ttf");
        f3_font=Typeface.createFromAsset(getAssets(),"f3.ttf");

        // A null typeface with NORMAL selects the system default.
        default_font.setTypeface(null,Typeface.NORMAL);
        f1.setTypeface(f1_font);
        f2.setTypeface(f2_font);
        f3.setTypeface(f3_font);

        default_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSharedPreference.setString(Photo_adder.this,"FONT","default");
                dialog.dismiss();
                chars.setTypeface(null,Typeface.NORMAL);
            }
        });

        f1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSharedPreference.setString(Photo_adder.this,"FONT","f1.ttf");
                dialog.dismiss();
                chars.setTypeface(f1_font);
            }
        });
        f2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSharedPreference.setString(Photo_adder.this,"FONT","f2.ttf");
                dialog.dismiss();
                chars.setTypeface(f2_font);
            }
        });
        f3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSharedPreference.setString(Photo_adder.this,"FONT","f3.ttf");
                dialog.dismiss();
                chars.setTypeface(f3_font);
            }
        });

        dialog.show();
    }


    /**
     * All 16 views, hidden ones included, are sized to one sixth of the screen in each dimension;
     * a 1080 x 1920 screen gives 180 x 320 slots. The cast requires the views to sit inside a
     * FlowLayout.
     */
    private void setNoofImageViews(int length) {
        for (int i=0;i<imageViews.size();i++)
        {
            if (i<length)
                imageViews.get(i).setVisibility(View.VISIBLE);
            else
                imageViews.get(i).setVisibility(View.GONE);
            FlowLayout.LayoutParams param= (FlowLayout.LayoutParams) imageViews.get(i).getLayoutParams();
            param.width=width/6;
            param.height=height/6;
            imageViews.get(i).setLayoutParams(param);

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode<=16)
        {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(
                            selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath=cursor.getString(columnIndex);
                    cursor.close();

                }
            }
        }else {
            // Handles the pick and crop steps of the crop library.
            switch (requestCode) {
                // Result of the crop started in beginCrop: show it in slot pos and record it, or
                // show the crop's error.
                case Crop.REQUEST_CROP:
                    handleCrop(resultCode, data);
                    break;
                // A successful pick starts the crop for the slot still held in pos; a cancelled
                // pick leaves the slot unchanged.
                case Crop.REQUEST_PICK:
                    if (resultCode == RESULT_OK) {
                        beginCrop(data.getData(),pos);
                    }
                    break;
            }
        }
    }

    /**
     * Crops the picked image into a file named after the slot index and its letter, so repeated
     * letters get separate files. For example, slot 2 holding M becomes PhotoStatus_(2)_M~.png in
     * the name's folder.
     */
    private void beginCrop(Uri source,int pos) {

        String fname="PhotoStatus_"+"("+pos+")_"+nameArray[pos]+"~.png";
        File file=new File(getDirName.photoStatusFolder+"/"+name+"/"+fname);
        // Remove a leftover file that no slot records. A recorded crop stays until the new result
        // overwrites it, so cancelling the crop keeps the slot's image.
        if (file.exists() && !imagePaths.containsKey(pos))
        file.delete();
        Uri destination = Uri.fromFile(file);

        // withAspect keeps the crop frame at ratiox:ratioy; start launches the crop so its result
        // returns to onActivityResult.
        Crop.of(source, destination).withAspect(ratiox,ratioy).start(this);
    }

    /**
     * Uses pos as it stands when the result arrives, so pos must still be the slot that started
     * the crop. A cancelled crop matches neither branch and changes nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            PLog.print("Setting Image");
            // Setting a resource first forces the next setImageURI to reload. Cropping the same
            // slot again produces the same file URI, which ImageView would otherwise treat as
            // unchanged.
            imageViews.get(pos).setImageResource(android.R.drawable.screen_background_dark_transparent);
            imageViews.get(pos).setImageURI(Crop.getOutput(result));
            // Crop.getOutput returns the destination given in beginCrop, so the stored path is
            // that slot's file.
            imagePaths.put(pos,Crop.getOutput(result).getPath());
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the 16 slot views use this listener. Each id maps to its list index, and the picker
     * opens after any of them.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.imageview1:
                PLog.print("Imageview1");
                pos=0;

                break;

            case R.id.imageview2:
                PLog.print("Imageview2");
                pos=1;
                break;

            case R.id.imageview3:
                PLog.print("Imageview3");
                pos=2;

                break;
            case R.id.imageview4:
                PLog.print("Imageview4");
                pos=3;
                break;
            case R.id.imageview5:
                PLog.print("Imageview5");
                pos=4;

                break;
            case R.id.imageview6:
                PLog.print("Imageview6");
                pos=5;
                break;
            case R.id.imageview7:
                PLog.print("Imageview7");
                pos=6;

                break;
            case R.id.imageview8:
                PLog.print("Imageview8");
                pos=7;
                break;
            case R.id.imageview9:
                PLog.print("Imageview9");
                pos=8;

                break;
            case R.id.imageview10:
                PLog.print("Imageview10");
                pos=9;

                break;
            case R.id.imageview11:
                PLog.print("Imageview11");
                pos=10;

                break;
            case R.id.imageview12:
                PLog.print("Imageview12");
                pos=11;

                break;
            case R.id.imageview13:
                PLog.print("Imageview13");
                pos=12;

                break;
            case R.id.imageview14:
                PLog.print("Imageview14");
                pos=13;

                break;
            case R.id.imageview15:
                PLog.print("Imageview15");
                pos=14;

                break;
            case R.id.imageview16:
                PLog.print("Imageview16");
                pos=15;

                break;



        }

        // The picked image comes back to onActivityResult as the crop library's pick request.
        Crop.pickImage(this);



    }

    /**
     * Combines every recorded image with its letter off the main thread, with the progress dialog
     * shown during the run.
     */
    class myAsync extends AsyncTask<Void,Void,Void>
    {

        @Override
        protected Void doInBackground(Void... params) {
            // Starts again from zero, so a repeated run begins with the first letter.
            combined=0;

            while (combined<imagePaths.size())
            {

                // Relies on imagePaths' keys being exactly 0..size-1. That holds once every visible
                // slot is filled, because keys only come from visible slots.
                GenerateCombinedBitmap.combinebitmapandSaves(alignment,Photo_adder.this, imagePaths.get(combined),nameArray[combined]+"");

                combined++;
            }


            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PLog.print("Pre");
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            PLog.print("Post");

            hideProgressDialog();

            // combined equals the size only when the loop ran to the end. The letters travel as a
            // char array extra, while the paths are shared through static fields rather than the
            // intent. finish removes this screen from the back stack.
            if (combined==imagePaths.size()) {
                Intent i=new Intent(Photo_adder.this, FinalPage.class);
                i.putExtra("TITLE",nameArray);
                PageFragment.imagePaths=imagePaths;
                FinalPage.imagePaths=imagePaths;
                startActivity(i);
                finish();
            }else {
                PToast.showT(Photo_adder.this,"Something went wrong");
            }
        }
    }

}
