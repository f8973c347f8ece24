/*
 * Loads the hot-magazine channel list off the UI thread: the background step fetches and parses
 * the URL passed as the first parameter through JsonParser, publishes each parsed channel as
 * progress, and returns the list. Each lifecycle callback calls the base task first and then
 * forwards to the listener given at construction, so that listener sees a start, one update per
 * channel, then the result.
 */
package com.gartetor.superlibhedongqu.logic;

import android.content.Context;

import com.gartetor.document.RssChannelInfo;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.task.MyAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门杂志异步加载
 */
public class HotMagazinAsyncTask extends MyAsyncTask<String, RssChannelInfo, List<RssChannelInfo>>{

    private AsyncTaskListener asyncTaskListener;
    
    public HotMagazinAsyncTask(Context activity, AsyncTaskListener asyncTaskListener) {
        this.asyncTaskListener = asyncTaskListener;
    }

    @Override
    protected void onPreExecute() 
    { 
        super.onPreExecute();
        asyncTaskListener.onPreExecute();
    }	

    @Override
	protected void onPostExecute(List<RssChannelInfo> result) 
    {
		super.onPostExecute(result);
		asyncTaskListener.onPostExecute(result);
	}

    @Override
    protected void onProgressUpdate(RssChannelInfo... values) {
        super.onProgressUpdate(values);
        // Each publishProgress call below passes exactly one channel, so forwarding only the first
        // value loses nothing.
        asyncTaskListener.onUpdateProgress(values[0]);
    }
	
	@Override
    protected List<RssChannelInfo> doInBackground(String... params) {  
        List<RssChannelInfo> rssChannelList = new ArrayList<RssChannelInfo>();
        boolean success = JsonParser.getHotChannelPageList(params[0], rssChannelList);

        if (rssChannelList.size() > 0) {
            for (RssChannelInfo channelInfo : rssChannelList) {
                publishProgress(channelInfo);
            }
        }
        
        // Channels parsed before a JSON error have already been published above, yet the caller
        // still gets null, so a listener must treat a null result as failure even after receiving
        // updates.
        if (!success) {
        	rssChannelList = null;
        }
        
        return rssChannelList;
    }
}
