/*
 * Grid adapter for the user's newspaper channels. Each cell shows a cover loaded synchronously
 * from a local path built from the channel uuid, with a default icon as fallback, plus the channel
 * name. A null entry is drawn as the add tile. Clicks go to the base class's listener with the
 * position and isControl false.
 */
package com.gartetor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.document.RssChannelInfo;
import com.gartetor.image.loader.SSImageLoader;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.superlibhedongqu.R;

import java.util.List;

/**
 * 我的报纸：封面和名称，null 条目是添加按钮
 */
public class MyNewspapersAdapter extends MySubscriptionBaseAdapter {

	/**
	 * Each adapter takes the loader from SSImageLoader.getInstance.
	 */
	private SSImageLoader imageLoader = SSImageLoader.getInstance();

	public MyNewspapersAdapter(Context context, List<RssChannelInfo> channelList) {
		super(context, channelList);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated only when no view is recycled. The child views are cached in a ViewHolder
			// tag, so later binds skip findViewById.
			convertView = inflater.inflate(R.layout.magzin_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivCover = (ImageView) convertView.findViewById(R.id.rss_icon);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.rss_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RssChannelInfo channelInfo = channelList.get(position);
		if (channelInfo == null) {// 加号视图
			viewHolder.ivCover.setImageResource(R.drawable.grid_add_icon);
			viewHolder.tvTitle.setText(R.string.add_subscription);
		} else {
			// Loaded on the calling thread while binding; when it returns null the default channel
			// icon is used.
			Bitmap bmp = imageLoader.loadLocalImageSync(ResourcePathGenerator.getLocalSiteCoverPath(channelInfo.getUuid()));
			if (bmp != null) {
				viewHolder.ivCover.setImageBitmap(bmp);
			} else {
				viewHolder.ivCover.setImageResource(R.drawable.channel_rss_nomal_icon);
			}
			viewHolder.tvTitle.setText(channelInfo.getChannel());
		}

		// A new listener is set on every bind, so the captured position matches the row even when
		// the view is recycled.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// isControl is always false from this adapter, and a click is dropped while no
					// listener is set.
					onItemClickListener.onItemClick(position, false);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView ivCover;
		TextView tvTitle;
	}
}
