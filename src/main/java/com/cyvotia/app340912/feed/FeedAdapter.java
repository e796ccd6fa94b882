package com.cyvotia.app340912.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.cache.ResultMessages;
import com.cyvotia.app340912.callbacks.ResultCallback;
import com.cyvotia.app340912.error.ErrorLogger;
import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.feed.components.Feed;
import com.cyvotia.app340912.image.cache.ImageCacheRef;
import com.cyvotia.app340912.module.Logger;
import com.cyvotia.app340912.ui.ViewHolder;
import com.cyvotia.app340912.util.IntPair;
import com.cyvotia.app340912.util.StringUtils;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Base list adapter for feed entries
 */
public abstract class FeedAdapter extends BaseAdapter
{
	/**
	 * Raw list of Entity; null until setEntries, and getCount reports 0 then.
	 */
	private List		entries;
	private LayoutInflater inflater;

	protected Context		context;
	private Feed		feed;
	private String		feedUrl;
	private ResultCallback imageCallback;

	/**
	 * Set by FeedScrollListener as scrolling starts and stops.
	 */
	private boolean	scrollIdle		= true;
	private boolean	refreshPending	= false;
	/**
	 * Urls whose image was already requested; each url is requested at most once until its image
	 * fails or clearSeenImages is called.
	 */
	private Set		seenImageUrls	= null;

	// ---------------------------------------------------------
	/**
	 * Constructor
	 *
	 * @param pContext	the activity context
	 * @param pImageCallback	the image callback
	 */
	public FeedAdapter(final Context pContext, final ResultCallback pImageCallback)
	{
		super();
		inflater = LayoutInflater.from(pContext);
		imageCallback = pImageCallback;
		seenImageUrls = new TreeSet();
		context = pContext;
	}

	public final List getEntries()
	{
		return entries;
	}

	public final void setEntries(List pEntries)
	{
		entries = pEntries;
	}

	/** {@inheritDoc}
	 */
	@Override
	public int getCount()
	{
		return entries == null ? 0 : entries.size();
	}

	/** {@inheritDoc}
	 */
	@Override
	public Object getItem(int position)
	{
		// Null when no list is set.
		return entries == null ? null : entries.get(position);
	}

	/** {@inheritDoc}
	 */
	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids change whenever setEntries changes the list.
		return position;
	}

	/**
	 * Forgets every requested url, so each image can be requested again.
	 */
	public final void clearSeenImages()
	{
		Logger.getLogger().debug("Adapter reset");
		if (seenImageUrls != null) seenImageUrls.clear();
	}
	// ---------------------------------------------------------
	/**
	 * Creates the entry view
	 *
	 * <p/>
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Assumes entries is set; with no list getCount is 0, so no row is asked for.
		final Entity entry = (Entity) entries.get(position);

		ViewHolder holder = null;
		View v = null;

		// create new row
		if (convertView == null)
		{

			v = createView(inflater);
			holder = new ViewHolder();

			initViewHolder(v, holder);

			// The icon starts hidden and is shown only once a usable image is cached.
			holder.icon = findIconView(v);
			holder.icon.setVisibility(View.GONE);

			v.setTag(holder);
		}
		else
		{
			// load existing row
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}

		holder.entity = entry;

		// A bind failure is logged and the row still goes through the image handling below.
		try
		{
			bindEntity(holder, entry);
		}
		catch (Exception e)
		{
			ErrorLogger.logError(e);
		}

		String imgUrl = entry.getThumbnailUrl();
		// The thumbnail is preferred; the full image is the fallback when it is blank.
		if (StringUtils.isBlankOrNullText(imgUrl)) imgUrl = entry.getImageUrl();

		if (!StringUtils.isBlankOrNullText(imgUrl))
		{
			Logger.getLogger().debug("Feed entry has image [" + imgUrl + "]");
			final AppContainer container = AppContainer.getInstance();

			final ImageCacheRef imageRef = (ImageCacheRef) container.getImages().getImageCache().get(imgUrl);
			boolean imageOk = false;
			if (imageRef != null && imageRef.getDrawable() != null)
			{
				if (imageRef.getDrawable().isBitmapRecycled())
				{
					// forget the url so the image can be requested again
					seenImageUrls.remove(imgUrl);
				}
				else
				{
					imageOk = true;
				}
			}

			// if the image is too small, don't use it
			if (imageOk)
			{
				// The two dimensions are summed: 60 and 40 give 100 and are shown, 40 and 50 give
				// 90 and the icon stays hidden.
				final IntPair dim = imageRef.getDimensions();
				final int dimAmt = dim.first + dim.second;
				imageOk = dimAmt >= 100;

				if (!imageOk)
					Logger.getLogger().debug("image is too small [" + dimAmt + "], ");
			}

			// Cleared on every bind because a recycled row would otherwise show the previous
			// entry's image.
			holder.icon.setImageBitmap(null);
			holder.icon.setVisibility(View.GONE);

			if (imageOk)
			{
				holder.icon.setImageDrawable(imageRef.getDrawable());
				holder.icon.setVisibility(View.VISIBLE);
			}
			else
			{
				// A request is sent only when the cache has a record and the url was not requested
				// yet; an image still loading or too small is not requested again on every bind.
				if (imageRef != null && !seenImageUrls.contains(imgUrl))
				{
					Logger.getLogger().debug("No image for [" + imgUrl + "], last result was [" +
							ResultMessages.getMessage(imageRef.getStatus()) + "]. Requesting...");
					seenImageUrls.add(imgUrl);
					container.getImages().getImageCache().load(imgUrl, imageCallback);
				}
				else if (imageRef == null)
				{
					Logger.getLogger().warn("No cache record for [" + imgUrl + "].  This should not happen. " +
							"Check the cache factory for this type.");
				}
			}
		}
		else
		{
			Logger.getLogger().debug("Feed entry has NO image");
			holder.icon.setImageBitmap(null);
			holder.icon.setVisibility(View.GONE);
		}

		return v;
	}

	// ---------------------------------------------------------
	/**
	 * Create the base view
	 *
	 * @param inflater the layout inflater
	 *
	 * @return a view
	 */
	public abstract View createView(LayoutInflater inflater);

	// ---------------------------------------------------------
	/**
	 * Find the icon view
	 *
	 * @param v the base view
	 *
	 * @return a view
	 */
	public abstract ImageView findIconView(View v);

	// ---------------------------------------------------------
	/**
	 * Initializes the holder reference to views
	 *
	 * @param v      the base view
	 * @param holder the holder
	 */
	public abstract void initViewHolder(View v, ViewHolder holder);

	// ---------------------------------------------------------
	/**
	 * Fills the entry view
	 *
	 * @param holder the holder reference
	 * @param entry  the entry
	 */
	public abstract void bindEntity(ViewHolder holder, Entity entry);

	// ---------------------------------------------------------
	/**
	 * Gets the scroll idle flag
	 *
	 * @return the scroll idle flag
	 */
	public final synchronized boolean isScrollIdle()
	{
		return scrollIdle;
	}

	// ---------------------------------------------------------
	/**
	 * Sets the scroll idle flag
	 *
	 * @param b the scroll idle flag
	 */
	protected final synchronized void setScrollIdle(boolean b)
	{
		this.scrollIdle = b;
	}

	// ---------------------------------------------------------
	/**
	 * Marks a redraw as pending until scrolling stops
	 */
	public final synchronized void markRefreshPending()
	{
		refreshPending = true;
	}

	// ---------------------------------------------------------
	/**
	 * Clears the pending redraw
	 */
	public final synchronized void clearRefreshPending()
	{
		refreshPending = false;
	}

	public final boolean isRefreshPending()
	{
		return refreshPending;
	}

	public final Feed getFeed()
	{
		return feed;
	}

	public final void setFeed(Feed pFeed)
	{
		feed = pFeed;
	}

	/**
	 * gets the feed url that this adapter is linked to
	 *
	 * @return the feed url
	 */
	public final String getFeedUrl()
	{
		return feedUrl;
	}

	/**
	 * sets the feed url that this adapter is linked to
	 *
	 * @param pFeedUrl the feed url
	 */
	public final void setFeedUrl(String pFeedUrl)
	{
		feedUrl = pFeedUrl;
	}
}
