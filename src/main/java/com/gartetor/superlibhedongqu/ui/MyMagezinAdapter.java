/*
 * List adapter for RSS channel rows. Each row shows the channel name and a cover read
 * synchronously from the local icon cache, keyed by the channel's uuid. Tapping a row calls the
 * registered OnItemClickListener with the row's position and false. The adapter keeps a reference
 * to the caller's list, and setChannelList only swaps that reference, so callers must call
 * notifyDataSetChanged themselves to refresh the rows.
 */
package com.gartetor.superlibhedongqu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.document.RssChannelInfo;
import com.gartetor.image.loader.SSImageLoader;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.superlibhedongqu.R;

import java.util.List;

/**
 * 期刊频道列表adapter
 * 
 */
public class MyMagezinAdapter extends BaseAdapter {

	public interface OnItemLongClickListener {
		public void onItemLongClick();
	}

	/**
	 * 数量发生变化后回调
	 */
	public interface OnUpdateSelectedNumListener {
		public void onUpdateSelectedNum(int num);
	}

	/**
	 * 列表点击回调
	 */
	public interface OnItemClickListener {
		public void onItemClick(int position, boolean isCollect);
	}

	private LayoutInflater inflater;
	private SSImageLoader imgLoader;
	/**
	 * Used as given, with no copy, so changes the caller makes to this list show up in the rows
	 * after the next refresh.
	 */
	protected List<RssChannelInfo> channelList;

	protected Context mContext;
	protected OnItemClickListener onItemClickListener;

	public MyMagezinAdapter(Context context, List<RssChannelInfo> channelList) {
		mContext = context;
		this.channelList = channelList;
		inflater = LayoutInflater.from(context);
		imgLoader = SSImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// channelList must not be null, or this throws.
		return channelList.size();
	}

	@Override
	public Object getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Uses the view-holder pattern: a row's child views are looked up once on inflation and
		// reused through the view's tag.
		if (convertView == null) {
			// Inflating with a null parent means the root layout parameters of magzin_item are not
			// applied.
			convertView = inflater.inflate(R.layout.magzin_item, null);
			viewHolder = new ViewHolder();
			initViewHolder(convertView, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RssChannelInfo channelInfo = channelList.get(position);
		// For a null entry the row is left as it was, so a recycled row keeps its previous cover
		// and title.
		if (channelInfo != null) {
			Bitmap bmp = loadImage(channelInfo.getUuid());
			setItemCover(viewHolder, bmp);
			setItemTitle(viewHolder, channelInfo);
		}

		// A new listener is set on every bind, so the captured position always matches the row
		// currently shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.onItemClick(position, false);
			}
		});
		return convertView;
	}

	private void initViewHolder(View convertView, ViewHolder viewHolder) {
		viewHolder.ivCover = (ImageView) convertView.findViewById(R.id.rss_icon);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.rss_name);
	}

	private void setItemTitle(ViewHolder viewHolder, RssChannelInfo channelInfo) {
		viewHolder.tvTitle.setText(channelInfo.getChannel());
	}

	private void setItemCover(ViewHolder viewHolder, Bitmap bmp) {
		if (bmp != null) {
			viewHolder.ivCover.setImageBitmap(bmp);
		} else {
			// A missing image falls back to a transparent color, so a recycled row never shows the
			// previous channel's cover.
			viewHolder.ivCover.setImageResource(R.color.trans);
		}
	}

	protected class ViewHolder {
		public ImageView ivCover;
		public TextView tvTitle;
	}

	public List<RssChannelInfo> getChannelList() {
		return channelList;
	}

	public void setChannelList(List<RssChannelInfo> channelList) {
		this.channelList = channelList;
	}

	/**
	 * Decodes the file on the calling thread, which is the UI thread when called from getView. A
	 * null uuid or an image missing from the cache returns null.
	 */
	protected Bitmap loadImage(String uuid) {
		Bitmap bitmap = null;
		if (uuid != null) {
			String localiconPath = ResourcePathGenerator.getLocalIconPathByUrlMd5(uuid);
			bitmap = imgLoader.loadLocalImageSync(localiconPath);
		}
		return bitmap;
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
