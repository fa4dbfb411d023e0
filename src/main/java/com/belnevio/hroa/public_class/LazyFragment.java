package com.belnevio.hroa.public_class;

import android.support.v4.app.Fragment;

// Base of the tab fragments: tracks whether the page is shown and loads its data when it first is.
public abstract class LazyFragment extends Fragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();
        if (isVisible) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
