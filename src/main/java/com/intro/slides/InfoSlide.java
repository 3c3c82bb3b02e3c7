/*
 * Intro slide with a picture, a title, a description and an optional note over a background.
 */
package com.intro.slides;

import agency.tango.materialintroscreen.SlideFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

public class InfoSlide extends SlideFragment {

    /**
     * Packs the five values into the arguments bundle under fixed keys that onCreateView reads
     * back by the same names; a resource id of 0 means no image or no background.
     */
    public static InfoSlide newInstance(String title, String description, int imageRes, String note, int backgroundRes) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        args.putInt("image", imageRes);
        args.putString("note", note);
        args.putInt("background", backgroundRes);
        InfoSlide slide = new InfoSlide();
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the returned view is added to the container by
        // the fragment framework, not here.
        View view = inflater.inflate(R.layout.slide_info, container, false);
        Bundle args = getArguments();
        // An id of 0, which is also what getInt returns for an absent key, keeps the layout's own
        // background; the image check below works the same way.
        if (args.getInt("background") != 0) view.setBackgroundResource(args.getInt("background"));
        if (args.getInt("image") != 0) ((ImageView) view.findViewById(R.id.slideImage)).setImageResource(args.getInt("image"));
        ((TextView) view.findViewById(R.id.slideTitle)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.slideDescription)).setText(args.getString("description"));
        TextView note = (TextView) view.findViewById(R.id.slideNote);
        note.setText(args.getString("note"));
        // Only a null note hides the view so it takes no space; an empty string still leaves an
        // empty, visible note.
        note.setVisibility(args.getString("note") == null ? View.GONE : View.VISIBLE);
        return view;
    }
}
