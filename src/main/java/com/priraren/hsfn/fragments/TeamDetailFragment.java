/*
 * Builds one titled page of text for a team. newInstance stores the title and the text in the
 * fragment's arguments bundle, and onCreateView reads them back into the page's two TextViews.
 * Because the strings live in the arguments and not in fields, a fragment that the framework
 * recreates shows the same content.
 */
package com.priraren.hsfn.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priraren.hsfn.R;

/**
 * One page of a team: its schedule, roster or news.
 */
public class TeamDetailFragment extends Fragment {

    private static final String ARG_TITLE = "Title";
    private static final String ARG_TEXT = "Text";

    /**
     * Pages must be made here: a fragment made with the bare constructor has no arguments, so
     * getArguments() gives null and onCreateView throws.
     */
    public static TeamDetailFragment newInstance(String title, String text) {
        TeamDetailFragment fragment = new TeamDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself; attaching it
        // here as well would add it twice.
        View rootView = inflater.inflate(R.layout.fragment_team_detail, container, false);

        TextView titleView = (TextView) rootView.findViewById(R.id.pageTitle);
        TextView textView = (TextView) rootView.findViewById(R.id.pageText);
        titleView.setText(getArguments().getString(ARG_TITLE));
        textView.setText(getArguments().getString(ARG_TEXT));

        return rootView;
    }
}
