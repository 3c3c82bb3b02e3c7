/*
 * Shows a list of AppItem entries as clickable icons in a RecyclerView. Binding a row loads the
 * item's icon URL through AQuery, sends taps to the listener along with that row's item, and plays
 * a short slide animation.
 */
package com.selnedor.lib.apps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.mikhaellopez.circularimageview.R;
import com.selnedor.lib.model.AppItem;

import java.util.List;

public class AppIconAdapter extends RecyclerView.Adapter {
	private List<AppItem> apps;
	private OnAppClickListener listener;
	AQuery imageLoader;
	private Context context;

	/**
	 * Receives the AppItem of the tapped row. The listener may be null, in which case taps are
	 * ignored.
	 */
	public interface OnAppClickListener {
		void onAppClick(AppItem app);
	}

	public AppIconAdapter(Context context, List<AppItem> apps,
			OnAppClickListener listener) {
		this.context = context;
		this.apps = apps;
		this.listener = listener;
		// One AQuery per adapter, reused for every row's icon load.
		imageLoader = new AQuery(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_banner_app_icon,
				null);
		return new AppIconViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder instanceof AppIconViewHolder) {
			final AppItem app = apps.get(position);
			// Null entries are allowed; they leave the recycled row showing whatever it showed
			// before.
			if (app != null) {
				AppIconViewHolder holder = (AppIconViewHolder) viewHolder;
				holder.setApp(app);
				// No memory cache, file cache on, target width 150, no fallback or preset image,
				// and a fade-in for network loads.
				imageLoader.id(holder.icon).image(app.getIconUrl(),
						false, true, 150, 0, null, AQuery.FADE_IN_NETWORK, 0);
				// A fresh listener on each bind keeps the captured app matched to this position
				// after the row is recycled.
				holder.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (listener != null) {
							listener.onAppClick(app);
						}
					}
				});
				// Slides the row 100 px right and 100 px down over 250 ms, speeding up; it snaps
				// back when the animation ends.
				TranslateAnimation animation = new TranslateAnimation(0, 100, 0, 100);
				animation.setDuration(250);
				animation.setInterpolator(new AccelerateInterpolator(1));
				holder.itemView.startAnimation(animation);
			}

		}
	}

	@Override
	public int getItemCount() {
		return apps.size();
	}

	class AppIconViewHolder extends RecyclerView.ViewHolder {
		AppItem app;
		ImageView icon;
		View itemView;
		RelativeLayout background;

		public AppIconViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			icon = (ImageView) itemView.findViewById(R.id.imvAppIcon);
			background = (RelativeLayout) itemView
					.findViewById(R.id.rlvBackground);
		}

		public void setApp(AppItem app) {
			this.app = app;
		}
	}
}
