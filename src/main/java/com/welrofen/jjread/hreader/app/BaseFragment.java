package com.welrofen.jjread.hreader.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrofen.jjread.hreader.utils.HReaderResUtils;

/**
 * A fragment whose view is the layout that setView() names; once it is inflated, init,
 * initData, getData and addListener run in that order.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;

    protected abstract int setView();

    protected abstract void init(View v);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void getData();

    protected abstract void addListener();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(setView(), container, false);
        init(view);
        initData(savedInstanceState);
        getData();
        addListener();
        return view;
    }

    protected int fLayoutId(String name) {
        return HReaderResUtils.getIdByName(getActivity(), "layout", name);
    }
}
