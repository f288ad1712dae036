/*
 * Shared onCreate and Up handling for the app's screens. Subclasses answer abstract questions
 * (detail screen, toolbar shown, parent reachable, parent class names) and supply setContentView,
 * and this base applies a theme overlay, shows or hides the action bar and sets the Up arrow. An
 * Up click resolves the parent by loading the first listed class that exists and isn't the screen
 * itself, then starts it with CLEAR_TOP through Navigator.
 */
package com.mivorio.dev697128.app930840;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme overrides for detail screens, the content view, the action
 * bar and Up navigation to the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether a screen has a parent to go Up to: a loadable class named in its
     * getParentClassNamesArray() other than the screen itself.
     */
    public static class ParentChecker {
        /**
         * Answers through getParentClass, which a nested class may call even though it is private
         * to MivorioActivity.
         */
        public boolean isReachable(MivorioActivity activity, String style) {
            return activity.getParentClass() != null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay goes on before super.onCreate, so its attributes are already in the theme
        // when the window and views are built.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, both the visibility and the Up arrow setup are skipped.
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            // The arrow follows isParentReachable, while onOptionsItemSelected acts only when
            // getParentClass finds a class; otherwise the home click falls through to super.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parentClass = getParentClass();
            if (parentClass != null) {
                Intent intent = new Intent(this, parentClass);
                // CLEAR_TOP brings an existing parent instance in the task back to the top and
                // finishes the screens above it, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Navigator.open(this, intent);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private Class<?> getParentClass() {
        // Order matters: the first name that loads and isn't this screen's own class wins; an
        // empty array, or names that all fail, give null.
        for (String name : getParentClassNamesArray()) {
            try {
                Class<?> parentClass = Class.forName(name);
                // Compares with the runtime class, so a screen that lists itself never navigates
                // to itself.
                if (parentClass != getClass()) {
                    return parentClass;
                }
            } catch (ClassNotFoundException e) {
                // not part of this build; try the next name
            }
        }
        return null;
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    /**
     * Default overlay applied to detail screens in onCreate; a subclass may return another style.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Empty hook that does nothing unless a subclass overrides it.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Fully qualified class names, tried in order by getParentClass through Class.forName.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();
}
