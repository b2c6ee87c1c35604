/*
 * Fetches promotion and version data for this app with a POST carrying its package name, then
 * parses the "json" array of entries. For the entry that targets this app, it compares the major
 * version with the installed one: if they match but the full versions differ, it posts an update
 * notification; if the majors differ, it stores a forced-update flag that sends the user to rate
 * and closes the activity. An entry with ISSHOW "1" builds a promotion dialog that appears once
 * its image loads, or is held back for showAppDialog when isShowWhenReady is false. All state is
 * static, so each load overwrites the previous one.
 */
package com.obdalio.photus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import obdalio.default_package.PRateShareETC;
import obdalio.extra.PLog;
import obdalio.preference.PSharedPreference;

public class PAds {
    /**
     * Builder and dialog are static so the close button, the link, the image callback and
     * showAppDialog all reach the current dialog.
     */
    static AlertDialog.Builder dialogBuilder;
    static AlertDialog dialog;

    /**
     * Only stays true if the whole loop ran without an exception, since the catch resets it; the
     * finally block checks it.
     */
    static boolean isValidJSON=false;
    /**
     * These hold the most recently parsed entry and are overwritten on each pass of the loop.
     */
    public static String PACKAGE , NAME , DESC , IMAGE, ISSHOW, VERSION, TARGET_PACKAGE;
    /**
     * Set only after the dialog image has loaded; showAppDialog uses it up and clears it.
     */
    public static boolean isDialogReady=false;
    /**
     * When false, a loaded dialog is not shown right away and waits for showAppDialog.
     */
    static boolean isShowWhenReady=true;

    public static void loadAds(final Activity activity, final Context context, boolean isShowWhenready){
        /* Load and download data from web */
        isDialogReady=false;
        isShowWhenReady=isShowWhenready;
        // Each call builds its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/webservice_files/appview_for_ads.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response",""+response);
                        // Volley delivers the response on the main thread, so showJson can build
                        // and show views directly.
                        showJson(response,context,activity);
                    }
                },
                new Response.ErrorListener() {
                    // Errors are ignored, so no dialog is built and isDialogReady stays false.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The package name is the only form parameter and tells the server which app is
                // asking.
                params.put("PACKAGE", context.getPackageName());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /* Process downloaded data and retrive it */
    public static void showJson(String response,Context context, Activity activity){

        try {
            JSONObject jobj = new JSONObject(response);
            JSONArray jarray = jobj.getJSONArray("json");

            // Entries are processed in order; the loop stops at the first entry that shows a
            // dialog.
            for(int i=0;i<jarray.length();i++){
                TARGET_PACKAGE  =jarray.getJSONObject(i).getString("TARGET_PACKAGE");
                NAME            =jarray.getJSONObject(i).getString("NAME");
                DESC            =jarray.getJSONObject(i).getString("DES");
                PACKAGE         =jarray.getJSONObject(i).getString("PACKAGE");
                IMAGE           =jarray.getJSONObject(i).getString("IMAGE");
                ISSHOW          =jarray.getJSONObject(i).getString("ISSHOW");
                VERSION         =jarray.getJSONObject(i).getString("VERSION");

                // Double quotes are removed from the image URL before it is loaded.
                IMAGE=IMAGE.replace("\"", "");
                isValidJSON=true;


                // Only the entry whose TARGET_PACKAGE is this app drives the version check.
                if(TARGET_PACKAGE.equals(context.getPackageName())){
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    String version = pInfo.versionName;
                    String temp_version_app=null;
                    if (version.contains(".")){
                        // Major version is the text before the first dot; if versionName has no
                        // dot, this stays null and can never match.
                        temp_version_app = version.substring(0, version.indexOf("."));
                    }
                    // VERSION needs a dot, otherwise indexOf gives -1, substring throws, and the
                    // catch marks the data invalid.
                    String temp_VERSION_web=VERSION.substring(0,VERSION.indexOf("."));
                    // Example: installed "2.3" against web "2.5" gives the same major "2", so a
                    // notification is posted; web "3.0" gives "3", so the forced-update flag is
                    // set.
                    if(temp_VERSION_web.equals(temp_version_app)){
                        PSharedPreference.setBoolean(context,"ISREQUPDATE",false);
                       PSharedPreference.setString(context,"VER",VERSION);
                        // Any difference in the full string, not only a higher web version, posts
                        // the store notification.
                        if(!version.equals(VERSION)) {
                            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            PLog.print("Notif");
                            Notifier.createNotificationSimple(context, goToMarket, R.mipmap.ic_launcher, false, "My_Channel",context.getResources().getString(R.string.app_name), "Update to Version " + VERSION, 0);

                        }

                    }else{
                        //update for app
                        Log.e("vERSION","WEB="+VERSION+"  app="+version);
                        Toast.makeText(context, "Please Update App", Toast.LENGTH_SHORT).show();
                        // Stored in preferences so the finally block, and later runs, read it.
                        PSharedPreference.setBoolean(context,"ISREQUPDATE",true);
                    }


                }


                // Only this app's entry with ISSHOW "1" shows a dialog, and break ensures at most
                // one per load.
                if(ISSHOW.equals("1") && TARGET_PACKAGE.equals(context.getPackageName())){
                    PLog.print("Enabled");
                    showDialog(context,NAME,DESC,PACKAGE,IMAGE);
                    break;
                }else if(!ISSHOW.equals("1") && TARGET_PACKAGE.equals(context.getPackageName())){
                    PLog.print("Disable");
                }

            }
        } catch (Exception e) {
           // Any parse, lookup or version-string failure lands here.
           isValidJSON=false;
        }
        finally {
            if(isValidJSON){
                Log.e("Json = ","Ready");
                // The flag comes from preferences, so a value stored by an earlier run still
                // applies when this response had no entry for this app.
                if(PSharedPreference.getBoolean(context,"ISREQUPDATE",false)){
                    PRateShareETC.rate(context);
                    ((Activity)context).finish();
                }
            }

        }





    }
    /* Process downloaded data and retrive it ends*/


    /* Setup Dialog*/
    public static void  showDialog(final Context context, String Title, String Description, final String PACKAGE_NAME, String URL_of_Image) {

        // The typeface is loaded from an asset and is used for the close and link controls.
        final Typeface t = Typeface.createFromAsset(context.getAssets(),"obdalio_lib.otf");
        /*Title*/       final TextView tvT = new TextView(context);
                        tvT.setText(Title);
                        tvT.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
                        tvT.setGravity(Gravity.CENTER);
                        tvT.setPadding(0,0,0,10);
                        tvT.setTextSize(25f);
                        tvT.setTextColor(Color.parseColor("#222222"));

                        /*Description*/
        final TextView tvD = new TextView(context);
        tvD.setText(Description);
        tvD.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
        tvD.setGravity(Gravity.CENTER);
        tvD.setPadding(12,10,10,12);
        tvD.setTextSize(18f);
        tvD.setTextColor(Color.parseColor("#333333"));

         /* Close Btn */
        TextView close=new TextView(context);
        ViewGroup.LayoutParams closeparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        close.setGravity(Gravity.RIGHT);
        close.setPadding(5,5,5,10);
        close.setText("*");
        close.setTextColor(Color.BLACK);
        close.setTypeface(t,Typeface.BOLD);
        close.setTextSize(22F);
        close.setLayoutParams(closeparams);
        close.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses whatever dialog the static field holds at the moment of the click.
                dialog.dismiss();
            }
        } );


        /*Image*/
        final ImageView Image = new ImageView(context);
        Image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));

        /* Link */      final TextView  link=new TextView(context);
        link.setBackgroundColor(Color.GRAY);
        link.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
        link.setGravity(Gravity.CENTER);
        link.setPadding(20,16,16,20);
        link.setTextSize(22f);
        link.setTextColor(Color.WHITE);
        link.setText("2 View");
        link.setTypeface(t);

         /* Scrollview */ final ScrollView scrollView=new ScrollView(context);
                          final LinearLayout linear=new LinearLayout(context);
                          LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                          linear.setLayoutParams(lp);
                          linear.setBackgroundColor(Color.WHITE);
                          linear.setOrientation(LinearLayout.VERTICAL);
                          linear.setPadding(15,15,15,15);

        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A PACKAGE_NAME containing "http" is opened as a web address; anything else is
                // treated as a store app id.
                if(PACKAGE_NAME.contains("http")){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PACKAGE_NAME));
                    context.startActivity(browserIntent);
                } else {
                    Uri uri = Uri.parse("market://details?id="+PACKAGE_NAME);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                        try {
                            context.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            // no store app: open the store page in a browser
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME)));
                        }

                }
                // The click is reported to the server after the target opens, and then the dialog
                // closes.
                callclick(context);
                dialog.dismiss();

            }
        });

        // Explicit indices fix the order: close, title, image, description, link.
        linear.addView(close,0);
        linear.addView(tvT,1);
        linear.addView(Image,2);
        linear.addView(tvD,3);
        linear.addView(link,4);

        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
        scrollView.addView(linear);


        dialogBuilder=new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // Not cancelable, so only the close control or the link can dismiss it.
        dialogBuilder.setCancelable(false);

        dialogBuilder.setView(scrollView);
        dialog=dialogBuilder.create();

        // The dialog appears only after its image loads, so it is never shown without it; a failed
        // load leaves isDialogReady false.
        Picasso.with(context).load(Uri.parse(URL_of_Image)).into(Image, new Callback() {
            @Override
            public void onSuccess() {

              try{
                  if(isShowWhenReady){
                      dialog.show();
                  }
                // isDialogReady is set after show inside the try, so if show throws it stays
                // false.
                isDialogReady=true;} catch(Exception e){}
            }

            @Override
            public void onError() {
                isDialogReady=false;
            }
        });


    }
    /* Setup Dialog ends*/

    /* Number of Clicks */
    private static void callclick(final Context context) {
        // Reports one click with the package name; the response is ignored and errors show as a
        // long toast.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/webservice_files/appview_clicks.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(context, volleyError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("PACKAGE", context.getPackageName());
                return params;
            }
        };

        // The click report uses its own new request queue, separate from the one in loadAds.
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        requestQueue.add(stringRequest);

    }
    /* Number of Clicks end */



    public static boolean showAppDialog() {
        // Returns true only when a dialog was built, its image loaded, and it was held back
        // because isShowWhenReady was false.
        boolean isShowing = false;
        if(isDialogReady && !isShowWhenReady){
        // A new dialog is made from the stored builder and replaces the static reference, so the
        // close button dismisses this one.
        dialog=dialogBuilder.create();
        try{
        dialog.show();
        } catch(Exception e){}
        // Reports showing even if show threw, and clears the ready flag so a second call returns
        // false until the next load.
        isShowing=true;
        isDialogReady=false;}
        return isShowing;
    }
}
