/*
 * A pager page that displays one image file: newInstance stores a slot number in the fragment's
 * arguments, and onCreateView uses that slot as the key into the shared static imagePaths map to
 * load the file into the inflated ImageView.
 */
package com.obdalio.photus;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;

/**
 * Shows the generated image of one letter. Photo_adder fills imagePaths (slot to path)
 * before it opens FinalPage.
 */
public class PageFragment extends Fragment {
    /**
     * Static, so every PageFragment and its filler share one map for the process; keys are slot
     * positions starting at 0, matching pager positions.
     */
    static HashMap<Integer,String> imagePaths=new HashMap<>();
    static final String ARG_PAGE="ARG_PAGE";

    /**
     * The slot goes into the arguments Bundle rather than a field because the framework keeps
     * arguments when it recreates the fragment.
     */
    public static PageFragment newInstance(int page) {
        Bundle args=new Bundle();
        args.putInt(ARG_PAGE,page);
        PageFragment fragment=new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image= (ImageView) inflater.inflate(R.layout.fragment_page,container,false);
        // The slot must already have a path, since a missing key gives null and new File rejects a
        // null path; a file that does not exist leaves the ImageView without a picture.
        image.setImageURI(Uri.fromFile(new File(imagePaths.get(getArguments().getInt(ARG_PAGE)))));
        return image;
    }
}
