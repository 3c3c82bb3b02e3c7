/*
 * Intro slide showing its video embeds (iframe markup) one under another in a WebView.
 */
package com.intro.slides;

import agency.tango.materialintroscreen.SlideFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import anime.couple.wallpaper.cute.kawaii.lovely.hatsune.miku.yourname.kiminonawa.images.R;

public class VideoSlide extends SlideFragment {

    public static VideoSlide newInstance(String[] embeds, String title) {
        Bundle args = new Bundle();
        args.putStringArray("embeds", embeds);
        args.putString("title", title);
        VideoSlide slide = new VideoSlide();
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.slide_video, container, false);
        ((TextView) view.findViewById(R.id.slideTitle)).setText(getArguments().getString("title"));
        // Each embed string goes into the page as raw markup inside its own block, 200px high with
        // an 8px gap. Two embeds, for example, give two stacked 200px blocks.
        StringBuilder html = new StringBuilder("<html><body style=\"margin:0\">");
        for (String embed : getArguments().getStringArray("embeds")) {
            html.append("<div style=\"height:200px;margin-bottom:8px\">").append(embed).append("</div>");
        }
        html.append("</body></html>");
        WebView webView = (WebView) view.findViewById(R.id.slideWebView);
        // JavaScript is turned on for the embedded players' scripts, and a plain WebChromeClient
        // is set to receive the page's browser-UI callbacks.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The page is loaded without a base URL, so embeds need absolute source URLs.
        webView.loadData(html.toString(), "text/html", "utf-8");
        return view;
    }
}
