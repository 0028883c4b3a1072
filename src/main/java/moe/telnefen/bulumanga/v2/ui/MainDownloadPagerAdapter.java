/*
 * Two-page adapter for the download screen, where page 0 holds in-progress downloads and page 1
 * holds finished ones. Page fragments are created lazily and cached in fields of the owning
 * MainDownloadFragment, and titles come from that fragment's string resources. Any position other
 * than 1 falls back to the in-progress page and title, so getItem and getPageTitle stay in step.
 */
package moe.telnefen.bulumanga.v2.ui;

import moe.telnefen.bulumanga.v4.R;

class MainDownloadPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    /**
     * Owning fragment; it supplies getString for the titles and holds the cached page fragments.
     */
    final MainDownloadFragment fragment;

    MainDownloadPagerAdapter(MainDownloadFragment fragment, android.support.v4.app.FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        this.fragment = fragment;
    }

    /**
     * Each page is created lazily and kept on the owning fragment, so the same instance comes back
     * on every call. Position 0 and any unknown position both map to the in-progress page, stored
     * in inProgressFragment.
     */
    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        BaseFragment fragment;
        switch (position) {
            case 0:
                if (this.fragment.inProgressFragment == null) {
                    this.fragment.inProgressFragment = DownloadInProgressFragment.newInstance();
                }
                fragment = this.fragment.inProgressFragment;
                break;
            case 1:
                if (this.fragment.downloadFinishedFragment == null) {
                    this.fragment.downloadFinishedFragment = DownloadFinishedFragment.newInstance();
                }
                fragment = this.fragment.downloadFinishedFragment;
                break;
            default:
                if (this.fragment.inProgressFragment == null) {
                    this.fragment.inProgressFragment = DownloadInProgressFragment.newInstance();
                }
                fragment = this.fragment.inProgressFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the two cases handled in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String tilte;
        switch (position) {
            case 0:
                tilte = this.fragment.getString(R.string.download_inprogress);
                break;
            case 1:
                tilte = this.fragment.getString(R.string.download_finished);
                break;
            default:
                tilte = this.fragment.getString(R.string.download_inprogress);
                break;
        }
        return tilte;
    }
}
