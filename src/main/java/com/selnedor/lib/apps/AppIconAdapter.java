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

	public interface OnAppClickListener {
		void onAppClick(AppItem app);
	}

	public AppIconAdapter(Context context, List<AppItem> apps,
			OnAppClickListener onAppClick) {
		this.context = context;
		this.apps = apps;
		this.listener = onAppClick;
		imageLoader = new AQuery(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_banner_app_icon,
				null);
		AppIconViewHolder viewHolder = new AppIconViewHolder(v);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		if (viewHolder instanceof AppIconViewHolder) {
			final AppItem app = apps.get(i);
			if (app != null) {
				AppIconViewHolder appIconVH = (AppIconViewHolder) viewHolder;
				appIconVH.setApp(app);
				imageLoader.id(appIconVH.icon).image(app.getIconUrl(),
						false, true, 150, 0, null, AQuery.FADE_IN_NETWORK, 0);
				appIconVH.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (listener != null) {
							listener.onAppClick(app);
						}
					}
				});
				TranslateAnimation animation = new TranslateAnimation(0, 100, 0, 100);
				animation.setDuration(250);
				animation.setInterpolator(new AccelerateInterpolator(1));
				appIconVH.itemView.startAnimation(animation);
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
