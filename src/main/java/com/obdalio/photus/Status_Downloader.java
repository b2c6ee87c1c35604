/*
 * Scans the statuses folder under external storage for image files and keeps their paths and names
 * in two lists aligned by index. Those lists feed the grid's adapter, so a grid position is also
 * the list index. A tap sends the path to Imageview under the "PATH" extra. A long press copies
 * that file byte for byte, under the same name, into getDirName.photoStatusFolder, then runs the
 * media scanner on the copy and reports the result in a toast.
 */
package com.obdalio.photus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import obdalio.picture.PGalleryUpdate;
import obdalio.popup.PToast;

/**
 * Lists the WhatsApp status images in a grid. A tap opens one in Imageview; a long press saves a
 * copy into the PhotoStatus folder.
 */
public class Status_Downloader extends AppCompatActivity {
    /**
     * Parallel lists: entry i of filepath and entry i of filename always come from the same File,
     * because both are added in the same step.
     */
    ArrayList<String> filepath=new ArrayList<String>();
    ArrayList<String> filename=new ArrayList<String>();
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status__downloader);
        gridView= (GridView) findViewById(R.id.gridview);

        // listFiles returns null when the folder is missing or cannot be listed, which is why the
        // loop is guarded.
        File[] files=new File(Environment.getExternalStorageDirectory()+"/WhatsApp/Media/.Statuses").listFiles();
        if (files!=null) {
            for (File file:files) {
                // The whole name must match, ignoring case: "one.jpg", "A.JPEG" and "two.png"
                // pass, while "clip.mp4" and "x.jpg.tmp" do not.
                if (file.getName().matches("(?i).*\\.(jpe?g|png)")) {
                    filepath.add(file.getAbsolutePath());
                    filename.add(file.getName());
                }
            }
        }
        // An empty result still gets an adapter below, so the grid just shows nothing beside the
        // toast.
        if (filepath.isEmpty()) {
            PToast.showT(this,"No Status found");
        }
        gridView.setAdapter(new VideoGridViewAdapter(this,filepath,filename));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(Status_Downloader.this,Imageview.class);
                i.putExtra("PATH",filepath.get(position));
                startActivity(i);
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                File folder=new File(getDirName.photoStatusFolder);
                // mkdirs is a no-op when the folder exists; if it cannot be created, opening the
                // output stream throws and the catch reports the failure.
                folder.mkdirs();
                // The copy keeps the status file's own name, so saving the same status twice
                // overwrites the earlier copy.
                File copy=new File(folder,filename.get(position));
                try {
                    InputStream in=new FileInputStream(filepath.get(position));
                    OutputStream out=new FileOutputStream(copy);
                    byte[] buffer=new byte[8192];
                    int read;
                    // read returns -1 at end of file, which ends the loop; each pass writes only
                    // the bytes actually read into the 8192-byte buffer.
                    while ((read=in.read(buffer))>0) {
                        out.write(buffer,0,read);
                    }
                    in.close();
                    out.close();
                    // The scan runs after both streams are closed, so the gallery indexes the
                    // complete file.
                    PGalleryUpdate.UpdatewithMediaScanner(Status_Downloader.this,copy.toString());
                    PToast.showT(Status_Downloader.this,"Saved to "+copy.getParent());
                } catch (IOException e) {
                    PToast.showT(Status_Downloader.this,"Could not save the status");
                }
                // Returning true consumes the long press, so the framework does not also deliver a
                // tap to onItemClick for the same touch.
                return true;
            }
        });
    }
}
