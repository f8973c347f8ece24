/*
 * Feeds a paged grid of subscribed channels to ScrollPagerAdapter, where a null list entry stands
 * for the add tile. getView caches child views in a ViewHolder per cell and sends each channel
 * through setChannelView to one of three renderers: fixed channels with a bundled icon, web apps,
 * and RSS feeds. Covers are read synchronously from the local cache, and only for the screen being
 * shown. In random-background mode getColor picks each channel a tile colour that differs from
 * nearby tiles and stores it in the "lib_zs" preferences under the channel uuid, so redraws reuse
 * it. Edit mode drops the add tile and shows delete buttons that report to OnItemDeleteListener.
 */
package com.gartetor.superlibhedongqu.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.MyStyle;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.image.loader.SSImageLoader;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.superlibhedongqu.R;
import com.gartetor.util.DisplayUtil;
import com.gartetor.widget.ScrollPagerAdapter;

import java.util.List;
import java.util.Random;

public class HDsubscriptionScrollPagerAdapter extends ScrollPagerAdapter {

	/**
	 * When true, tiles get per-channel colours from getColor, which are then persisted; when
	 * false, every tile uses MyStyle's colour resource.
	 */
	private boolean backgroundRandom;
	public void setBackgroundRandom(boolean backgroundRandom) {
		this.backgroundRandom = backgroundRandom;
	}

	public boolean isBackgroundRandom() {
		return backgroundRandom;
	}

	public interface OnItemDeleteListener {
		void onDelete(RssChannelInfo channelInfo, int position);
	}
	
	protected Context context;
	private List<RssChannelInfo> channelList;
	private LayoutInflater layoutInflater;
	private SqliteCollectionsDao collectionsDao;
	private OnItemDeleteListener onItemDeleteListener;

	private int coverImgWidthInPx = 0;
	private int coverImgHeightInPx = 0;
	private SSImageLoader mImageLoader = SSImageLoader.getInstance();
	
	private boolean editMode = false;
	/**
	 * Palette from R.array.home_item_colors that getColor draws from.
	 */
	private int[] mItemColors;
	private Random mRandom;
	/**
	 * Maps a channel uuid to its saved tile colour; getColor reads -1 as "none saved".
	 */
	private SharedPreferences sp;
	private int layoutId;
	public HDsubscriptionScrollPagerAdapter(Context context,
			List<RssChannelInfo> channelList) {
		this(context,channelList,R.layout.subscription_content_item);
	}
	
	public HDsubscriptionScrollPagerAdapter(Context context,
			List<RssChannelInfo> channelList, int layoutId) {
		super();
		this.context = context;
		this.channelList = channelList;
		this.layoutId = layoutId;
		layoutInflater = LayoutInflater.from(context);
		mItemColors = context.getResources().getIntArray(R.array.home_item_colors);
		mRandom = new Random();
		sp = context.getSharedPreferences("lib_zs", Context.MODE_PRIVATE);
	}
	
	@Override
	public int getCount() {
		// In edit mode a trailing null, the add tile, is left out of the count. For example, five
		// entries with the last one null count as 4 in edit mode and 5 otherwise; an empty list
		// gives 0 either way because of the size check.
		return editMode && channelList.size() > 0
				&& channelList.get(channelList.size() - 1) == null ? channelList
				.size() - 1 : channelList.size();
	}

	@Override
	public int getDataCount() {
		// Counts the list minus one slot, the trailing add entry; an empty list gives -1.
		return channelList.size()-1;
	}
	@Override
	public void exchange(int startPosition, int endPosition) {
		// Moves rather than swaps: removing first shifts later items left, so endPosition indexes
		// the shortened list. For example, [A,B,C,D] with exchange(0,2) becomes [B,C,A,D].
		RssChannelInfo channel = channelList.remove(startPosition);
		channelList.add(endPosition, channel);
	}

	@Override
	public View getView(int position, View convertView, boolean isCurScreen) {
		
		ViewHolder viewHolder = null;
				
		// A fresh cell stores its child views in a ViewHolder on its tag; a recycled cell reads
		// them back instead of searching the layout again.
		if(convertView == null){
			convertView = layoutInflater.inflate(layoutId, null);
			viewHolder = new ViewHolder();
			
			viewHolder.vContainer = convertView.findViewById(R.id.vContainer);
			viewHolder.ivCover = (ImageView) convertView.findViewById(R.id.ivSubscriptionItemCover);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvSubscriptionItemTitle);
			viewHolder.vAddNotice = convertView.findViewById(R.id.llSubscriptionAddNotice);
			viewHolder.ibtnDelete = (ImageButton) convertView.findViewById(R.id.ibtnSubscriptionDelete);
			viewHolder.ivAdd = (ImageView) convertView.findViewById(R.id.ivSubscriptionItemAdd);
			viewHolder.ivTag = (ImageView) convertView.findViewById(R.id.ivSubscriptionItemTag);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final RssChannelInfo channelInfo = channelList.get(position);
		
		// Outside edit mode a null entry draws the add tile, resetting everything a recycled
		// channel cell may have left behind. In edit mode a null entry is left untouched, since
		// getCount keeps it out of range.
		if (channelInfo == null && !editMode) {
			viewHolder.vContainer.setBackgroundResource(R.drawable.grid_add_bg_xml);
			viewHolder.ivCover.setImageBitmap(null);
			viewHolder.tvTitle.setText("");
			viewHolder.tvTitle.setBackgroundResource(0);
			viewHolder.vAddNotice.setVisibility(View.VISIBLE);
			viewHolder.ivAdd.setImageResource(R.drawable.grid_add_icon);
			viewHolder.ibtnDelete.setVisibility(View.GONE);
			viewHolder.ivTag.setImageDrawable(null);
		} else if(channelInfo != null){
			setChannelView(position, isCurScreen, viewHolder, channelInfo);
		}
		
		// The listener is reinstalled on every bind so that it captures this bind's channel and
		// position.
		viewHolder.ibtnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// canDelete is shared by all cells, so after one accepted delete click every
				// delete button is ignored for 500 ms.
				if (canDelete) {

					canDelete = false;
					v.postDelayed(new Runnable() {

						@Override
						public void run() {
							canDelete = true;
						}

					}, 500l);

					if (onItemDeleteListener != null) {

						onItemDeleteListener.onDelete(channelInfo, position);
					}
				}

			}
		});

		// A press darkens the title strip with half-opacity black. The saved background comes back
		// on up or cancel, and in any case 500 ms after the press through
		// ChangeViewBackgroundTask. Returning false lets the touch continue on to click handling.
		convertView.setOnTouchListener(new View.OnTouchListener() {

			private Drawable drawable;

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				final ViewHolder viewHolder = (ViewHolder) view.getTag();
				final View v = viewHolder.tvTitle;

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					drawable = viewHolder.tvTitle.getBackground();
					v.setBackgroundColor(Color.argb(128, 0x00, 0x00, 0x00));
					v.postDelayed(new ChangeViewBackgroundTask(v, drawable),
							500l);
				}else if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {

					v.setBackgroundDrawable(drawable);
					drawable = null;
				}

				return false;
			}
		});
		
		return convertView;
	}
	
	protected void setChannelView(int position, boolean isCurScreen, ViewHolder viewHolder, RssChannelInfo channelInfo){
		// Two uuids named in string resources get fixed icons. Other channels render as web apps
		// when their resource type is 10 or 0, and as RSS for anything else, including the 5 that
		// JsonParser assigns.
		if(channelInfo.getUuid().equals(context.getString(R.string.site_id_my_bookshelf))){
			setFixedChannelView(position, viewHolder, channelInfo, R.drawable.channel_my_bookshelf);
		}else if(channelInfo.getUuid().equals(context.getString(R.string.site_id_tittle_video))){
			setFixedChannelView(position, viewHolder, channelInfo, R.drawable.channel_tittle_video);
		}else{
			if(channelInfo.getResourceType() == 10 ||  channelInfo.getResourceType() == 0){
				setWebAppView(position, isCurScreen, viewHolder, channelInfo);
			}else{
				setRssView(position, isCurScreen, viewHolder, channelInfo);
			}
		}
	}
	
	public void setRssView(int position, boolean isCurScreen, ViewHolder viewHolder, RssChannelInfo channelInfo){
		
		Bitmap bmp = null;
				
		// Off-screen pages skip the cache read and fall into the placeholder branch below.
		if(isCurScreen){
			bmp = loadImage(channelInfo.getUuid());
		}
	
		viewHolder.tvTitle.setText(channelInfo.getChannel());
		// Without a cover, the default icon is centred and the tile is coloured. With a cover, the
		// image fills the tile with centre crop on a transparent background, and the title gets a
		// dark gradient behind it.
		if (bmp == null) {

			setCoverLayoutParams(viewHolder);
			
			if (!backgroundRandom) {
				viewHolder.vContainer
						.setBackgroundResource(MyStyle.getColorResId());
			} else {
				int color = getColor(position);
				saveColorByPosition(channelInfo.getUuid(), color);// 保存颜色
				viewHolder.vContainer.setBackgroundColor(color);
			}
			viewHolder.ivCover.setImageResource(R.drawable.channel_rss_nomal_icon);
			viewHolder.tvTitle.setBackgroundResource(0);
						
		}else{	
			viewHolder.ivCover.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			viewHolder.ivCover.setPadding(0, 0, 0, 0);
			viewHolder.ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewHolder.vContainer
			.setBackgroundResource(android.R.color.transparent);
			viewHolder.ivCover.setImageBitmap(bmp);
			viewHolder.tvTitle.setBackgroundResource(R.drawable.gradient_black_bg_xml);
		}
		
		viewHolder.vAddNotice.setVisibility(View.GONE);
		
		if (editMode){
			viewHolder.ibtnDelete.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ibtnDelete.setVisibility(View.GONE);
		}
	}
	
	public void setWebAppView(int position, boolean isCurScreen, ViewHolder viewHolder, RssChannelInfo channelInfo){
		
		setCoverLayoutParams(viewHolder);
		
		Bitmap bmp = null;
		
		if(isCurScreen){
			bmp = loadImage(channelInfo.getUuid());
		}
		
		if(bmp != null){
			viewHolder.ivCover.setImageBitmap(bmp);
		}else{
			viewHolder.ivCover.setImageResource(R.drawable.channel_webapp_default);
		}
		
		viewHolder.tvTitle.setText(channelInfo.getChannel());
		viewHolder.tvTitle.setBackgroundResource(0);
		
		// Only channels whose available flag is 1 get the normal or random colour; any other value
		// greys the tile at half opacity.
		if (channelInfo.getAvailable() == 1) {
			if (!backgroundRandom) {
				viewHolder.vContainer
						.setBackgroundResource(MyStyle.getColorResId());
			} else {
				int color = getColor(position);
				saveColorByPosition(channelInfo.getUuid(), color);// 保存颜色
				viewHolder.vContainer.setBackgroundColor(color);
			}
		} else {
			viewHolder.vContainer
					.setBackgroundColor(Color.argb(128, 0xa7, 0xa7, 0xa7));
		}
		
		viewHolder.vAddNotice.setVisibility(View.GONE);
		viewHolder.ibtnDelete.setVisibility(View.GONE);
		viewHolder.ivTag.setImageDrawable(null);
		// In edit mode, the delete button shows only for entries whose focus is 0.
		if (editMode && channelInfo.getFocus() == 0) {
			viewHolder.ibtnDelete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ibtnDelete.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Undoes the full-bleed settings from setRssView's cover branch, so a recycled cell returns to
	 * a centred, unscaled-layout icon with 10 dp bottom padding.
	 */
	public void setCoverLayoutParams(ViewHolder viewHolder){
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lps.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewHolder.ivCover.setPadding(0, 0, 0, DisplayUtil.dp2px(context, 10));
		viewHolder.ivCover.setLayoutParams(lps);
		viewHolder.ivCover.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	@Override
	public void releaseViewResources(int position, View convertView) {
		
		// Drops the cover image and resets the background only for channels whose uuid lacks the
		// fixed-site prefix; fixed channels keep their bundled icon, and null entries are skipped.
		if (convertView != null) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			RssChannelInfo channelInfo = channelList.get(position);
			
			if(channelInfo != null){
			
				String uuid = channelInfo.getUuid();
				
				if (!uuid.startsWith(context.getString(R.string.fixed_site_id_header))) {
					viewHolder.ivCover.setImageDrawable(null);
					viewHolder.vContainer.setBackgroundResource(MyStyle.getColorResId());
				}
			}
		}
	}
	
	public void setFixedChannelView(int position, ViewHolder viewHolder, RssChannelInfo channelInfo, int imageResId){

		setCoverLayoutParams(viewHolder);

		if (channelInfo.getAvailable() == 1) {
			if (!backgroundRandom) {
				viewHolder.vContainer
						.setBackgroundResource(MyStyle.getColorResId());
			} else {
				int color = getColor(position);
				saveColorByPosition(channelInfo.getUuid(), color);// 保存颜色
				viewHolder.vContainer.setBackgroundColor(color);
			}
		} else {
			viewHolder.vContainer
					.setBackgroundColor(Color.argb(128, 0xa7, 0xa7, 0xa7));
		}
		
		viewHolder.ivCover.setImageResource(imageResId);
		viewHolder.tvTitle.setText(channelInfo.getChannel());
		viewHolder.tvTitle.setBackgroundResource(0);
		viewHolder.vAddNotice.setVisibility(View.GONE);
		
		if (editMode && channelInfo.getFocus() == 0) {
			viewHolder.ibtnDelete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ibtnDelete.setVisibility(View.GONE);
		}
		
		viewHolder.ivTag.setImageDrawable(null);
	}
	
	/**
	 * 从本地缓存中加载封面图
	 * 
	 * @param id
	 */
	private Bitmap loadImage(String id) {

		String coverCacheKey = ResourcePathGenerator.getLocalSiteCoverPath(id);
		return mImageLoader.loadLocalImageSync(coverCacheKey);
	}

	/**
	 * Gate for delete clicks, cleared on an accepted click and set back to true 500 ms later.
	 */
	private boolean canDelete = true;

	/**
	 * Puts back the background saved at press time, then drops both references so the posted task
	 * no longer holds the view or the drawable.
	 */
	class ChangeViewBackgroundTask implements Runnable {

		private View view;
		private Drawable bgDrawable;

		public ChangeViewBackgroundTask(View view, Drawable drawable) {
			this.view = view;
			this.bgDrawable = drawable;
		}

		@Override
		public void run() {
			view.setBackgroundDrawable(bgDrawable);
			view = null;
			bgDrawable = null;
		}
	}

	/**
	 * Child views of one cell, kept in the cell's tag and read back by getView and
	 * releaseViewResources.
	 */
	protected class ViewHolder {
		public View vContainer;
		public ImageView ivCover;
		public TextView tvTitle;
		public View vAddNotice;
		public ImageButton ibtnDelete;
		public ImageView ivAdd;
		public ImageView ivTag;
	}

	public void setCoverImgWidth(int width) {
		this.coverImgWidthInPx = width;
	}

	public void setCoverImgHeight(int height) {
		this.coverImgHeightInPx = height;
	}

	public void setCoverImgPadding(int paddingPx) {
	}

	@Override
	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setCollectionsDao(SqliteCollectionsDao collectionsDao) {
		this.collectionsDao = collectionsDao;
	}

	public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
		this.onItemDeleteListener = onItemDeleteListener;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * 获取随机颜色：不与附近已保存的颜色重复
	 */
	protected int getColor(int position) {
		int arColor1 = -1;
		int arColor2 = -1;
		int arColor3 = -1;
		int arColor4 = -1;

		String arUuid;
		if ((position - 2) >= 0) {
			arUuid = channelList.get(position - 2).getUuid();
			arColor1 = sp.getInt(arUuid, -1);
		}

		if ((position - 1) >= 0) {
			arUuid = channelList.get(position - 1).getUuid();
			arColor2 = sp.getInt(arUuid, -1);
		}

		if ((position + 1) < channelList.size() - 1) {
			arUuid = channelList.get(position + 1).getUuid();
			arColor3 = sp.getInt(arUuid, -1);
		}

		if ((position + 2) < channelList.size() - 1) {
			arUuid = channelList.get(position + 2).getUuid();
			arColor4 = sp.getInt(arUuid, -1);
		}

		String uuid = channelList.get(position).getUuid();
		int color = sp.getInt(uuid, -1);
		if (color == -1) {
			do {
				int colorIndex = mRandom.nextInt(mItemColors.length);
				color = mItemColors[colorIndex];
			} while (position % 2 == 0
					? color == arColor1 || color == arColor3 || color == arColor4
					: color == arColor1 || color == arColor2 || color == arColor3);
		}
		return color;
	}

	/**
	 * 保存颜色
	 */
	private void saveColorByPosition(String uuid, int color) {
		// Keyed by uuid, so a channel keeps its colour when moved; commit writes before returning,
		// on every bind in random mode.
		sp.edit().putInt(uuid, color).commit();
	}

}
