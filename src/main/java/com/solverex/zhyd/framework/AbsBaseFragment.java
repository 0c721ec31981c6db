package com.solverex.zhyd.framework;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solverex.zhyd.app.AngApplication;

/**
 * Root of the app's fragments. mContext is the host activity from onAttach on.
 */
public abstract class AbsBaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Looks up a view in this fragment's own layout; null until onCreateView has returned it.
     */
    public View findViewById(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    public Context getApplicationContext() {
        return AngApplication.getContext();
    }
}
