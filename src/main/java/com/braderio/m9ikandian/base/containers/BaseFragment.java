package com.braderio.m9ikandian.base.containers;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    private View rootView;

    @LayoutRes
    public abstract int getLayoutResId();

    /**
     * Not abstract: some pages set up their views in onViewCreated instead.
     */
    public void setupView(View rootView, @Nullable Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            setupView(rootView, savedInstanceState);
        }
        return rootView;
    }

    public <T extends View> T findView(@IdRes int id) {
        if (rootView != null) {
            return (T) rootView.findViewById(id);
        }
        return null;
    }

    public <T extends View> T findViewById(@IdRes int id) {
        return findView(id);
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public Context getHostContext() {
        return getContext();
    }

    /**
     * The manager of this page's own child fragments (its pagers and dialogs).
     */
    public FragmentManager getHostFragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * The page this fragment sits in, or null for a fragment added to an activity.
     */
    public Fragment getHostFragment() {
        return getParentFragment();
    }
}
