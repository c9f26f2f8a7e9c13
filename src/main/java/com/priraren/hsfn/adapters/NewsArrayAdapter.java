/*
 * Binds an array of News items to a list, showing each item's title in a row inflated from the
 * news layout.
 */
package com.priraren.hsfn.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priraren.hsfn.R;
import com.priraren.hsfn.models.News;

public class NewsArrayAdapter extends ArrayAdapter<News> {
    private final Context context;
    /**
     * This is the same array handed to the superclass, and getView indexes it directly by
     * position, so the row count and this array always agree.
     */
    private final News[] newsArray;

    public NewsArrayAdapter(Context context, News[] values) {
        super(context, R.layout.scores_layout, values);
        this.context = context;
        this.newsArray = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.news_layout, parent, false);

        TextView titleView = (TextView) rowView.findViewById(R.id.title);
        titleView.setText(newsArray[position].getTitle());

        return rowView;
    }
}
