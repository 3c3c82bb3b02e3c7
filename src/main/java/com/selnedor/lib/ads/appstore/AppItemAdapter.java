/*
 * Binds app-store content into a RecyclerView, where one adapter-wide mode set by setViewType
 * picks the model class each list element is cast to and the ItemViewHolder bind method that fills
 * the row. onBindViewHolder casts every holder to ItemViewHolder, so subclasses must create
 * ItemViewHolder instances in onCreateViewHolder with a layout holding the view ids the chosen
 * bind method looks up. getItemViewType always answers 0, so the RecyclerView sees one view type
 * whatever the mode. Bind methods load images through AQuery and hand button taps to
 * AppLauncher.
 */
package com.selnedor.lib.ads.appstore;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.model.content.CategoryItem;
import com.selnedor.lib.model.content.FeaturedApp;
import com.selnedor.lib.model.content.ItemHolder;
import com.selnedor.lib.model.content.LinkItem;
import com.selnedor.lib.model.content.VideoItem;
import com.selnedor.lib.utils.AppLauncher;

import java.util.List;

public abstract class AppItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final LayoutInflater inflater;
    /**
     * Holds elements of the model class that matches viewType, whatever the constructor's
     * parameter type says; a null list makes the adapter report zero rows.
     */
    protected List items;
    /**
     * Mode values: 0 FeaturedApp, 1 CategoryItem, 2 VideoItem, 3 ItemHolder, 4 and 5 LinkItem; any
     * other value leaves rows unbound.
     */
    private int viewType = 0;

    public AppItemAdapter(LayoutInflater inflater, List<FeaturedApp> items) {
        this.inflater = inflater;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // Throws ClassCastException if a subclass creates any other holder type.
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        if (viewType == 0){
            // Each element at index i must be of the class for the current mode, or the cast
            // throws ClassCastException.
            holder.bindAppSummary((FeaturedApp) items.get(i));
        } else if (viewType == 1){
            holder.bindAppDetail((CategoryItem) items.get(i));
        }else if (viewType == 2){
            holder.bindVideo((VideoItem) items.get(i));
        } else if (viewType == 3){
            holder.bindAppGroup((ItemHolder) items.get(i));
        }else if (viewType == 4){
            holder.bindQuickLink((LinkItem) items.get(i));
        }else if (viewType == 5){
            holder.bindQuickLink((LinkItem) items.get(i));
        }

    }
    @Override
    public int getItemViewType(int i) {
        // A single view type means the RecyclerView recycles every holder into every position, so
        // one list must use one layout for all its rows.
        return 0;
    }
    @Override
    public int getItemCount() {
        if (items != null){
            return items.size();
        }
        return 0;
    }
    /**
     * One holder class serves every layout: each bind method looks its views up by id at bind
     * time, so a layout lacking one of those ids gives a null view and a NullPointerException on
     * the first setter.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder{

        public ItemViewHolder(int itemLayout, ViewGroup parent, LayoutInflater inflater) {
            // attachToRoot is false because the RecyclerView adds the row view to its parent
            // itself.
            super(inflater.inflate(itemLayout, parent, false));
            // The click listeners are set once per holder at creation, not on each bind, so they
            // do not depend on the bound item.
            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getItemView().getContext(), "Tapped on: ", Toast.LENGTH_SHORT).show();
                }
            });

            getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(getItemView().getContext(), "Long-tapped on: ", Toast.LENGTH_SHORT).show();
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
        public void bindAppSummary(final FeaturedApp app) {
            TextView tvName = (TextView) getItemView().findViewById(R.id.tvAppName);
            TextView tvShortDes = (TextView) getItemView().findViewById(R.id.tvAppShortDes);
            ImageView imvLargeThumb = (ImageView) getItemView().findViewById(R.id.imvAppLargeThumb);
            tvName.setText(app.getTitle());
            tvShortDes.setText(app.getShortDes());
            // A new AQuery is built on every bind, and the same one is reused for all images
            // in this row.
            AQuery imageLoader = new AQuery(getItemView().getContext());
            imageLoader.id(imvLargeThumb).image(app.getLargeThumb(), false, true, 300, 0, null, AQuery.FADE_IN_NETWORK, 0);
        }
        public void bindAppDetail(final CategoryItem item) {
            TextView tvName = (TextView) getItemView().findViewById(R.id.tvAppName);
            TextView tvCategory = (TextView) getItemView().findViewById(R.id.tvAppCategory);
            TextView tvShortdes = (TextView) getItemView().findViewById(R.id.tvAppShortdes);
            ImageView imvLargeThumb = (ImageView) getItemView().findViewById(R.id.imvAppLargeThumb);
            ImageView imvLargeThumb1 = (ImageView) getItemView().findViewById(R.id.imvAppLargeThumb1);
            ImageView imvLargeThumb2 = (ImageView) getItemView().findViewById(R.id.imvAppLargeThumb2);
            ImageView imvLargeThumb3 = (ImageView) getItemView().findViewById(R.id.imvAppLargeThumb3);
            ImageView imvIcon = (ImageView) getItemView().findViewById(R.id.imvAppIcon);
            LinearLayout llSmallThumb = (LinearLayout) getItemView().findViewById(R.id.llAppSmallThumb);
            Button btnInstall = (Button) getItemView().findViewById(R.id.btnInstallApp);
            tvName.setText(String.valueOf(item.getTitle()));
            tvCategory.setText(String.valueOf(item.getCategoryName()));
            tvShortdes.setText(String.valueOf(item.getShortDes()));
            AQuery imageLoader = new AQuery(getItemView().getContext());
            imageLoader.id(imvIcon).image(item.getIconUrl(), false, true, 300, 0, null, AQuery.FADE_IN_NETWORK, 0);
            // Check if have multiple images in field thumbnail or not
            if (item.getThumbList().split("@").length > 1) {
                llSmallThumb.setVisibility(View.VISIBLE);
                imvLargeThumb.setVisibility(View.GONE);
                if (item.getThumbList().split("@").length > 0) {
                    // Up to three parts fill thumb1 to thumb3 in order, and any parts beyond the
                    // third are ignored.
                    imageLoader.id(imvLargeThumb1).image(item.getThumbList().split("@")[0], false, true, 300, 0, null, AQuery.FADE_IN_NETWORK, 0);
                }
                if (item.getThumbList().split("@").length > 1) {
                    imageLoader.id(imvLargeThumb2).image(item.getThumbList().split("@")[1], false, true, 300, 0, null, AQuery.FADE_IN_NETWORK, 0);
                }
                if (item.getThumbList().split("@").length > 2) {
                    imageLoader.id(imvLargeThumb3).image(item.getThumbList().split("@")[2], false, true, 300, 0, null, AQuery.FADE_IN_NETWORK, 0);
                }
            }else{
                llSmallThumb.setVisibility(View.GONE);
                imvLargeThumb.setVisibility(View.VISIBLE);
                // The whole field is passed as one URL here, since it contained no '@'.
                imageLoader.id(imvLargeThumb).image(item.getThumbList(), false, true, 300, 0, null, AQuery.FADE_IN_NETWORK, 0);
            }
            // Each bind replaces the listener, so a tap always opens the link of the item most
            // recently bound to this recycled holder.
            btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLauncher.launchStore(getItemView().getContext(), item.getLinkUrl());
                }
            });
        }
        public void bindVideo(final VideoItem video) {
            TextView tvName = (TextView) getItemView().findViewById(R.id.tvAppName);
            TextView tvCategory = (TextView) getItemView().findViewById(R.id.tvAppCategory);
            TextView tvShortdes = (TextView) getItemView().findViewById(R.id.tvAppShortdes);
            WebView webVideo = (WebView) getItemView().findViewById(R.id.webVideoView);
            ImageView imvIcon = (ImageView) getItemView().findViewById(R.id.imvAppIcon);
            Button btnInstall = (Button) getItemView().findViewById(R.id.btnInstallApp);
            tvName.setText(String.valueOf(video.getTitle()));
            tvCategory.setText(String.valueOf(video.getCategoryName()));
            tvShortdes.setText(String.valueOf(video.getShortDes()));
            AQuery imageLoader = new AQuery(getItemView().getContext());
            imageLoader.id(imvIcon).image(video.getIconUrl(), false, true, 300, 0, null, AQuery.FADE_IN_NETWORK, 0);
            // video can load from youtube - - - - - -
            webVideo.getSettings().setJavaScriptEnabled(true);
            webVideo.setWebChromeClient(new WebChromeClient());
            // Returning false makes the WebView load navigated URLs itself instead of handing them
            // to another app.
            webVideo.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return false;
                }
            });
            webVideo.getSettings().setJavaScriptEnabled(true);
            // The markup is fixed and uses no field of video, so every video row embeds the same
            // player.
            String frameVideo = "<html><body>Video From YouTube<br><iframe width=\"420\" height=\"315\" src=\"https://www.youtube.com/embed/47yJ2XCRLZs\" frameborder=\"0\" allowfullscreen></iframe></body></html>";
            webVideo.loadData(frameVideo, "text/html", "utf-8");
            btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLauncher.launchStore(getItemView().getContext(), video.getLinkUrl());
                }
            });
        }
        /**
         * Fills up to three fixed slots from the group's children, each cast to AppItem; slot n is
         * filled only when at least n children exist, else hidden, and children past the third are
         * ignored.
         */
        public void bindAppGroup(final ItemHolder group) {
            AQuery imageLoader = new AQuery(getItemView().getContext());
            ((View) getItemView().findViewById(R.id.btnInstallApp1).getParent()).setVisibility(group.getChildren().size() > 0 ? View.VISIBLE : View.INVISIBLE);
            if (group.getChildren().size() > 0) {
                TextView tvName1 = (TextView) getItemView().findViewById(R.id.tvAppName1);
                TextView tvCategory1 = (TextView) getItemView().findViewById(R.id.tvAppCategory1);
                ImageView imvIcon1 = (ImageView) getItemView().findViewById(R.id.imvAppIcon1);
                Button btnInstall1 = (Button) getItemView().findViewById(R.id.btnInstallApp1);
                tvName1.setText(String.valueOf(((AppItem) group.getChildren().get(0)).getName()));
                tvCategory1.setText(String.valueOf(((AppItem) group.getChildren().get(0)).getCategory()));
                imageLoader.id(imvIcon1).image(((AppItem) group.getChildren().get(0)).getIconUrl(), false, true, 300, 0, null, AQuery.FADE_IN_NETWORK, 0);
                btnInstall1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The child is read again at tap time, and its package name is what goes
                        // to the store launcher, not a link URL.
                        AppLauncher.launchStore(getItemView().getContext(), ((AppItem) group.getChildren().get(0)).getPackageName());
                    }
                });
            }
            ((View) getItemView().findViewById(R.id.btnInstallApp2).getParent()).setVisibility(group.getChildren().size() > 1 ? View.VISIBLE : View.INVISIBLE);
            if (group.getChildren().size() > 1) {
                TextView tvName2 = (TextView) getItemView().findViewById(R.id.tvAppName2);
                TextView tvCategory2 = (TextView) getItemView().findViewById(R.id.tvAppCategory2);
                ImageView imvIcon2 = (ImageView) getItemView().findViewById(R.id.imvAppIcon2);
                Button btnInstall2 = (Button) getItemView().findViewById(R.id.btnInstallApp2);
                tvName2.setText(String.valueOf(((AppItem) group.getChildren().get(1)).getName()));
                tvCategory2.setText(String.valueOf(((AppItem) group.getChildren().get(1)).getCategory()));
                imageLoader.id(imvIcon2).image(((AppItem) group.getChildren().get(1)).getIconUrl(), false, true, 300, 0, null, AQuery.FADE_IN_NETWORK, 0);
                btnInstall2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLauncher.launchStore(getItemView().getContext(), ((AppItem) group.getChildren().get(1)).getPackageName());
                    }
                });
            }
            ((View) getItemView().findViewById(R.id.btnInstallApp3).getParent()).setVisibility(group.getChildren().size() > 2 ? View.VISIBLE : View.INVISIBLE);
            if (group.getChildren().size() > 2) {
                TextView tvName3 = (TextView) getItemView().findViewById(R.id.tvAppName3);
                TextView tvCategory3 = (TextView) getItemView().findViewById(R.id.tvAppCategory3);
                ImageView imvIcon3 = (ImageView) getItemView().findViewById(R.id.imvAppIcon3);
                Button btnInstall3 = (Button) getItemView().findViewById(R.id.btnInstallApp3);
                tvName3.setText(String.valueOf(((AppItem) group.getChildren().get(2)).getName()));
                tvCategory3.setText(String.valueOf(((AppItem) group.getChildren().get(2)).getCategory()));
                imageLoader.id(imvIcon3).image(((AppItem) group.getChildren().get(2)).getIconUrl(), false, true, 300, 0, null, AQuery.FADE_IN_NETWORK, 0);
                btnInstall3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLauncher.launchStore(getItemView().getContext(), ((AppItem) group.getChildren().get(2)).getPackageName());
                    }
                });
            }
        }
        public void bindQuickLink(final LinkItem link) {
            // The text view itself is the tap target here, and its tap opens the link through
            // AppLauncher.openUrl rather than the store.
            TextView tvQuickLink = (TextView) getItemView().findViewById(R.id.tvQuickLink);
            tvQuickLink.setText(link.getLinkName());
            tvQuickLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLauncher.openUrl(getItemView().getContext(), link.getLinkUrl());
                }
            });
        }
        private View getItemView() {
            return itemView;
        }
    }

    /**
     * Does not notify the RecyclerView, so rows already on screen keep their old binding until
     * they are rebound.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
