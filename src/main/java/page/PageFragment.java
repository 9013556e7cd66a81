package page;

import base.BaseFragment;

/** A page of a pager that loads its data when asked. */
public abstract class PageFragment extends BaseFragment {

    public abstract void onLoadData();

    /**
     * Callers use this, and subclasses do the work in onLoadData.
     */
    public void loadData() {
        onLoadData();
    }
}
