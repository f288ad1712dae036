/*
 * Builds one photo page. newInstance packs asset path, title, caption and caption visibility into
 * the arguments; onCreateView reads them to fill the layout and asks ImageLoader for the photo;
 * setCaptionsVisible lets the host toggle the captions later. Each toggle is written back into the
 * arguments, so a view rebuilt later, or a fragment restored after recreation, starts in the
 * latest state. The loader is a plain field that isn't restored, which is why onCreateView falls
 * back to the shared instance.
 */
package com.mivorio.dev697128.app930840;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail pager: a photo with its title and caption. The arguments hold the page's
 * data and caption state, so a page re-created from saved state still has them.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Set only by newInstance; a fragment the system re-creates has it null until onCreateView
     * fills it.
     */
    private ImageLoader loader;
    /**
     * Non-null only between onCreateView and onDestroyView; setCaptionsVisible relies on that to
     * know whether a view exists.
     */
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        titleView = view.findViewById(R.id.photo_title);
        captionView = view.findViewById(R.id.photo_caption);
        titleView.setText(args.getString(ARG_TITLE));
        captionView.setText(args.getString(ARG_CAPTION));
        // Not animated: the view is new, so it simply takes the stored state.
        showCaptions(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        ImageView photo = view.findViewById(R.id.photo);
        // A long-press on the photo opens the host activity's context menu for this view.
        registerForContextMenu(photo);
        if (loader == null) {
            loader = ImageLoader.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        // As in the index: the tag names the photo that the view waits for.
        photo.setTag(assetPath);
        // The callback updates the photo only if its tag still equals the path when the load ends.
        BitmapDrawable drawable = loader.getDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        // A cache hit returns at once and no callback will run, so the tag is cleared here in its
        // place.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the references gone, setCaptionsVisible only records the state while the page has
        // no view.
        titleView = null;
        captionView = null;
    }

    public void setCaptionsVisible(boolean visible, boolean animated) {
        // Recorded even when no view exists, so the next onCreateView shows the new state.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (titleView != null) {
            showCaptions(visible, animated);
        }
    }

    private void showCaptions(boolean visible, boolean animated) {
        // INVISIBLE rather than GONE keeps the text's space, so hiding captions doesn't shift the
        // layout.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        for (View view : new View[] {titleView, captionView}) {
            // Fades only views whose visibility actually changes; a view already in the target
            // state is set again without animation.
            if (animated && view.getVisibility() != visibility) {
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                view.startAnimation(fade);
            }
            view.setVisibility(visibility);
        }
    }
}
