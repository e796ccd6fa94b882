/*
 * Supplies the row layout and binding for feed entries, filling the hooks that FeedAdapter.getView
 * calls. On a new row it calls createView, initViewHolder to cache the child views and set
 * starting colours, and findIconView for the thumbnail. On every show it calls bindEntity, which
 * fills title, summary, author, date and the audio, video and location icons of a new or recycled
 * row. All row colours except the date's come from the app config's title bar settings.
 */
package com.cyvotia.app340912.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app340912.R;
import com.cyvotia.app340912.AppContainer;
import com.cyvotia.app340912.config.AppConfig;
import com.cyvotia.app340912.feed.components.Entity;
import com.cyvotia.app340912.image.callback.ImageCallback;
import com.cyvotia.app340912.ui.ViewHolder;
import com.cyvotia.app340912.util.DateFormats;
import com.cyvotia.app340912.util.StringUtils;

/**
 * List adapter for feed entries
 */
public final class EntryListAdapter extends FeedAdapter
{
	// ---------------------------------------------------------
	/**
	 * Constructor
	 *
	 * @param context     the context
	 * @param imageCallback the image callback
	 */
	public EntryListAdapter(final Context context, final ImageCallback imageCallback)
	{
		super(context, imageCallback);
	}

	@Override
	public final View createView(LayoutInflater inflater)
	{
		// The null parent means the layout root's own layout params are not applied against the
		// list.
		return inflater.inflate(R.layout.feed_entry, null);
	}

	@Override
	public final ImageView findIconView(View view)
	{
		return (ImageView) view.findViewById(R.id.entryIcon);
	}

	@Override
	public final void initViewHolder(View view, ViewHolder holder)
	{
		holder.row = (ViewGroup) view.findViewById(R.id.list_row);
		holder.title = (TextView) view.findViewById(R.id.entryTitle);
		holder.description = (TextView) view.findViewById(R.id.entryDescription);
		holder.author = (TextView) view.findViewById(R.id.authorName);
		holder.pubDate = (TextView) view.findViewById(R.id.pubDate);
		holder.audioIcon = (ImageView) view.findViewById(R.id.entryAudioIcon);
		holder.geoIcon = (ImageView) view.findViewById(R.id.entryGeoIcon);
		holder.movieIcon = (ImageView) view.findViewById(R.id.entryMovieIcon);

		// Colours set here apply once per created row; bindEntity sets the title and description
		// colours again on each bind.
		final AppConfig config = AppContainer.getInstance().getConfig().getConfig();
		holder.description.setTextColor(config.getTitleBar().getRowDescriptionColor());
		holder.title.setTextColor(config.getTitleBar().getRowTitleColor());
		holder.pubDate.setTextColor(view.getResources().getColor(R.color.lightgray));
	}

	@Override
	public final void bindEntity(final ViewHolder holder, final Entity entry)
	{
		final String audioUrl = entry.getPlayableAudioUrl();
		final String videoUrl = entry.getPlayableVideoUrl();
		// Only the latitude is read to decide whether the location icon shows.
		final String location = entry.getGeoPointLat();
		AppConfig config = AppContainer.getInstance().getConfig().getConfig();

		// Each holder view is null-checked because findViewById returns null when the layout lacks
		// that id.
		if (holder.movieIcon != null)
		{
			// The icon shows only for non-blank text; GONE, not INVISIBLE, frees its space in the
			// row.
			if (!StringUtils.isBlankOrNullText(videoUrl))
				holder.movieIcon.setVisibility(View.VISIBLE);
			else
				holder.movieIcon.setVisibility(View.GONE);
		}

		if (holder.audioIcon != null)
		{
			if (!StringUtils.isBlankOrNullText(audioUrl))
				holder.audioIcon.setVisibility(View.VISIBLE);
			else
				holder.audioIcon.setVisibility(View.GONE);
		}

		if (holder.geoIcon != null)
		{
			if (!StringUtils.isBlankOrNullText(location))
				holder.geoIcon.setVisibility(View.VISIBLE);
			else
				holder.geoIcon.setVisibility(View.GONE);
		}

		// Every field is set on each bind, so a recycled row keeps no value from the entry it
		// showed before.
		if (holder.title != null)
		{
			holder.title.setText(entry.getTitle());
			holder.title.setTextColor(config.getTitleBar().getRowTitleColor());
		}

		if (holder.description != null)
		{
			holder.description.setText(entry.getSummary());
			holder.description.setTextColor(config.getTitleBar().getRowDescriptionColor());
		}

		if (holder.author != null)
		{
			// A blank author hides the author view; otherwise it is shown in the title colour.
			if (!StringUtils.isBlankOrNullText(entry.getAuthorName()))
			{
				holder.author.setVisibility(View.VISIBLE);
				holder.author.setTextColor(config.getTitleBar().getRowTitleColor());
				holder.author.setText(entry.getAuthorName());
			}
			else
				holder.author.setVisibility(View.GONE);
		}

		if (holder.pubDate != null)
		{
			// With no pubdate the date view is hidden instead of showing empty text.
			if (entry.getPubdate() != null)
			{
				holder.pubDate.setVisibility(View.VISIBLE);
				holder.pubDate.setText(DateFormats.shortDateTime.format(entry.getPubdate()));
			}
			else
				holder.pubDate.setVisibility(View.GONE);
		}
	}
}
