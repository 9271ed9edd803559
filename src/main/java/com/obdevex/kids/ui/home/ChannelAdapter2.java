/*
 * Lists news channels, each bound as a title, a "more" button and up to three description rows,
 * with an optional advert view inserted at one adapter position. Adapter positions map to data
 * indexes through getChannel, which skips the advert row, and channels with an empty title become
 * zero-height rows. Clicks go to the Listener, which must be set before the first click because it
 * is called without a null check.
 */
package com.obdevex.kids.ui.home;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevex.kids.R;
import com.obdevex.kids.entities.NewsChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * News channels (title, "more", up to three articles), an advert view at one position; a channel
 * without title is an empty row.
 */
public class ChannelAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CHANNEL = 0;
    private static final int TYPE_ADVERT = 1;
    private static final int TYPE_BLANK = 2;

    private final LayoutInflater inflater;
    private List<NewsChannel> data = new ArrayList<>();
    private View advertView;
    /**
     * Adapter position of the advert row; only used while advertView is non-null.
     */
    private int advertPosition;
    private Listener listener;

    public ChannelAdapter2(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /** Where a blank channel goes when there are banners. */
    public int getInsertPosi() {
        return 2;
    }

    /**
     * Replaces any earlier advert; position counts the advert itself, so 0 puts it above every
     * channel.
     */
    public void setAdvertViewView(View advertView, int position) {
        this.advertView = advertView;
        this.advertPosition = position;
        notifyDataSetChanged();
    }

    public void setData(List<NewsChannel> data) {
        // The list is kept as given, not copied, and must not be null because getItemCount reads
        // its size.
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private NewsChannel getChannel(int position) {
        // Rows after the advert shift back by one: with the advert at 2, positions 0 and 1 read
        // channels 0 and 1, and position 3 reads channel 2. The advert position itself is never
        // passed here.
        return data.get(advertView != null && position > advertPosition ? position - 1 : position);
    }

    @Override
    public int getItemCount() {
        // One extra row while an advert view is set.
        return data.size() + (advertView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (advertView != null && position == advertPosition) {
            return TYPE_ADVERT;
        }
        // A null or empty title makes the row blank.
        return TextUtils.isEmpty(getChannel(position).title) ? TYPE_BLANK : TYPE_CHANNEL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADVERT) {
            // The holder wraps the stored advert view itself, not a copy.
            return new RecyclerView.ViewHolder(advertView) {
            };
        }
        if (viewType == TYPE_BLANK) {
            View blank = new View(parent.getContext());
            // Zero height, so a blank channel keeps its position but shows nothing.
            blank.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return new RecyclerView.ViewHolder(blank) {
            };
        }
        return new ChannelHolder(inflater.inflate(R.layout.item_news_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Advert and blank rows need no binding.
        if (holder instanceof ChannelHolder) {
            ((ChannelHolder) holder).bind(getChannel(position));
        }
    }

    class ChannelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final TextView[] items = new TextView[3];
        NewsChannel channel;

        ChannelHolder(View view) {
            super(view);
            title = view.findViewById(R.id.channel_title);
            items[0] = view.findViewById(R.id.channel_item1);
            items[1] = view.findViewById(R.id.channel_item2);
            items[2] = view.findViewById(R.id.channel_item3);
            view.findViewById(R.id.channel_more).setOnClickListener(this);
            for (TextView item : items) {
                item.setOnClickListener(this);
            }
        }

        void bind(NewsChannel channel) {
            this.channel = channel;
            title.setText(channel.title);
            String[] descs = {channel.desc1, channel.desc2, channel.desc3};
            for (int i = 0; i < 3; i++) {
                items[i].setText(descs[i]);
                // A null description hides its row; an empty string still leaves it visible.
                items[i].setVisibility(descs[i] == null ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks are told apart by view identity; any other view registered here is the "more"
            // button.
            if (v == items[0]) {
                listener.onClick1(channel);
            } else if (v == items[1]) {
                listener.onClick2(channel);
            } else if (v == items[2]) {
                listener.onClick3(channel);
            } else {
                listener.onClickMore(channel);
            }
        }
    }

    public interface Listener {
        void onClickMore(NewsChannel data);

        void onClick1(NewsChannel data);

        void onClick2(NewsChannel data);

        void onClick3(NewsChannel data);
    }
}
