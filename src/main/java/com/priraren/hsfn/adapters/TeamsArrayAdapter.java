/*
 * Binds an array of Team items to rows from the teams layout, showing each team's name and the
 * mascot drawable whose resource name the team carries.
 */
package com.priraren.hsfn.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priraren.hsfn.R;
import com.priraren.hsfn.models.Team;

public class TeamsArrayAdapter extends ArrayAdapter<Team> {
    private final Context context;
    /**
     * getView indexes this array directly by position; it is the same array passed to the
     * superclass.
     */
    private final Team[] teams;

    public TeamsArrayAdapter(Context context, Team[] values) {
        super(context, R.layout.scores_layout, values);
        this.context = context;
        this.teams = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.teams_layout, parent, false);

        ImageView mascotView = (ImageView) rowView.findViewById(R.id.mascot);
        TextView nameView = (TextView) rowView.findViewById(R.id.name);

        Resources res = context.getResources();
        // The mascot string is treated as a drawable resource name in this app's package. An empty
        // or unmatched name gives identifier 0.
        int resourceId = res.getIdentifier(teams[position].getMascot(), "drawable", context.getPackageName());
        mascotView.setImageResource(resourceId);
        nameView.setText(teams[position].getName());

        return rowView;
    }
}
