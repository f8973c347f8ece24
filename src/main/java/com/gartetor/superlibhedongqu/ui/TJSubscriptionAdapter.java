/*
 * Adapter that turns a list of RSS channels into coloured tiles. A null entry in the list is drawn
 * as an "add subscription" tile. In edit mode, the adapter hides that tile and shows a delete
 * button on channels whose focus is 0. Delete taps are reported through OnItemDeleteListener and
 * throttled by a shared flag.
 */
package com.gartetor.superlibhedongqu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.document.RssChannelInfo;
import com.gartetor.superlibhedongqu.R;

import java.util.ArrayList;

public class TJSubscriptionAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is kept by reference, and getChannelList returns that same list, so
	 * changes made by the caller appear on the next rebind.
	 */
	protected ArrayList<RssChannelInfo> channelList;
	
	private boolean editMode = false;
	
	/**
	 * Shared by all rows: after one delete tap it blocks further delete taps for 500 ms.
	 */
	private boolean canDelete = true;
	
	
	
	/** 删除订阅 */
	private OnItemDeleteListener onItemDeleteListener;
	
	
	public ArrayList<RssChannelInfo> getChannelList() {
		return channelList;
	}

	public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
		this.onItemDeleteListener = onItemDeleteListener;
	}
	
	public TJSubscriptionAdapter(Context context,ArrayList<RssChannelInfo> list) {
		this.context = context;
		this.channelList = list;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, and getItem returns null for it.
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public Object getItem(int position) {
		return channelList == null ? null : channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0, so item ids cannot tell rows apart.
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position,  View convertView,  ViewGroup parent) {
		
		// Recycled views are reused, so every background, text and visibility below is set again
		// on each bind to clear values left from another position.
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.tjsubscriptionadapter, null);
		}
		
		LinearLayout llContainer = (LinearLayout)convertView.findViewById(R.id.llContainer);
		RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.rl);
		ImageView ivCover = (ImageView) convertView.findViewById(R.id.ivCover);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		ImageButton ibtnSubscriptionDelete = (ImageButton)convertView.findViewById(R.id.ibtnSubscriptionDelete);
		
		// Cycles through five background and text-colour pairs by position; for example, position
		// 7 gives 7 % 5 = 2, which selects icobg_4 and the open-course colour.
		int bgindex = position%5;
		switch (bgindex) {
		case 0:
			rl.setBackgroundResource(R.drawable.icobg_1);
			tvName.setTextColor(context.getResources().getColor(R.color.tj_book));
			break;
			
		case 1:
			rl.setBackgroundResource(R.drawable.icobg_3);
			tvName.setTextColor(context.getResources().getColor(R.color.tj_resource));
			break;
		case 2:
			rl.setBackgroundResource(R.drawable.icobg_4);
			tvName.setTextColor(context.getResources().getColor(R.color.tj_opencource));
			break;
		case 3:
			rl.setBackgroundResource(R.drawable.icobg_5);
			tvName.setTextColor(context.getResources().getColor(R.color.tj_newspaper));
			break;
		case 4:
			rl.setBackgroundResource(R.drawable.icobg_6);
			tvName.setTextColor(context.getResources().getColor(R.color.tj_video));
			break;
		}
		
		final RssChannelInfo rssChannelInfo = channelList.get(position);
		
		
		if(rssChannelInfo == null){
			ivCover.setBackgroundResource(R.drawable.icon_9);
			tvName.setText("添加订阅");
		}else{
			// A built-in icon is picked by matching the channel uuid against site-id string
			// resources, and any other uuid gets the default web-app icon.
			if(rssChannelInfo.getUuid().equals(context.getString(R.string.site_id_my_bookshelf))){
				ivCover.setBackgroundResource(R.drawable.icon_1);
			}else if(rssChannelInfo.getUuid().equals(context.getString(R.string.site_id_scholarship))){
				ivCover.setBackgroundResource(R.drawable.icon_3);
			}else if(rssChannelInfo.getUuid().equals(context.getString(R.string.site_id_open_course))){
				ivCover.setBackgroundResource(R.drawable.icon_4);
			}else if(rssChannelInfo.getUuid().equals(context.getString(R.string.site_id_my_newspaper))){
				ivCover.setBackgroundResource(R.drawable.icon_5);
			}else if(rssChannelInfo.getUuid().equals(context.getString(R.string.site_id_my_video))){
				ivCover.setBackgroundResource(R.drawable.icon_6);
			}else{
				ivCover.setBackgroundResource(R.drawable.channel_webapp_default);
			}
			tvName.setText(rssChannelInfo.getChannel());
		}
		
		// Edit mode hides the add-subscription tile; outside edit mode every tile is visible.
		if(editMode){
			if(rssChannelInfo == null){
				llContainer.setVisibility(View.GONE);
			}else{
				llContainer.setVisibility(View.VISIBLE);
			}
		}else{
			llContainer.setVisibility(View.VISIBLE);
		}	
		
		
		// Only channels with focus 0 can be deleted here, and only while editing.
		if(editMode && rssChannelInfo != null && rssChannelInfo.getFocus()==0){
			ibtnSubscriptionDelete.setVisibility(View.VISIBLE);
		}else{
			ibtnSubscriptionDelete.setVisibility(View.GONE);
		}
		
		// Set again on each bind, so the listener holds the item and position of the current
		// binding.
		ibtnSubscriptionDelete.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(canDelete) {					
					canDelete = false;
					// The flag is reset by a task posted 500 ms later on the tapped view. Example:
					// taps at 0 ms and 300 ms report one delete, and a tap at 600 ms reports
					// another.
					v.postDelayed(new Runnable() {
						public void run() {
							canDelete = true;
						}
					}, 500);
					if (onItemDeleteListener != null) {
						onItemDeleteListener.onDelete(rssChannelInfo, position);
					}
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * 编辑状态的监听删除
	 *
	 */
	public static interface OnItemDeleteListener{
		public void onDelete(RssChannelInfo rssChannelInfo,int position);
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Changes only the flag; rows show the new mode when they are next bound.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	
}
