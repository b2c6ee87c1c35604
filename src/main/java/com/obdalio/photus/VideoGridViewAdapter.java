/*
 * Supplies a grid view with one image cell per entry in the path list, loading each path into the
 * cell's image through Glide with a center crop and a blue placeholder shown until the image
 * arrives. The cell count comes from the path list alone, and the name list is stored but not read
 * here.
 */
package com.obdalio.photus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import obdalio.screen.PScreen;

public class VideoGridViewAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> vfilepath;
    private ArrayList<String> vfilename;
    private static LayoutInflater inflater = null;
    Glide glide;

    public VideoGridViewAdapter(Activity a, ArrayList<String> fpath, ArrayList<String> fname) {
        activity = a;
        vfilepath = fpath;
        vfilename = fname;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return vfilepath.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the path, so callers must index the lists themselves.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled cell from the grid is reused, and only a missing one is inflated.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.video_gridview_item, null);
        }

        ImageView image = (ImageView) vi.findViewById(R.id.image);

        // Square-ish thumbnails: height is half the screen width
        image.getLayoutParams().height = PScreen.getWidth(activity) / 2;
        // Asks for a new layout pass so the changed height takes effect.
        image.requestLayout();
        Glide.with(activity.getApplicationContext())
                .load(vfilepath.get(position))
                .centerCrop()
                .placeholder(new ColorDrawable(Color.BLUE))
                .crossFade()
                .into(image);

        return vi;
    }
}
