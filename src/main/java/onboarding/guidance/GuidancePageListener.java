/*
 * Reacts to page selection in the guidance pager by moving the enabled dot in the fragment's dot
 * row and filling the selected page's image and the fragment's shared title and body texts. It
 * reads and writes the fragment's public fields directly, including currentPage, so the views
 * built in onCreateView must exist before the first selection.
 */
package onboarding.guidance;

import androidx.viewpager.widget.ViewPager;

import com.ixvetec.build_750.R;

public final class GuidancePageListener implements ViewPager.OnPageChangeListener {
    public final GuidanceFragment fragment;

    public GuidancePageListener(GuidanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Enables the new dot first, then disables the one at currentPage. For example, going from
        // page 1 to page 2 enables dot 2, disables dot 1 and stores 2.
        fragment.pointLayout.getChildAt(position).setEnabled(true);
        fragment.pointLayout.getChildAt(fragment.currentPage).setEnabled(false);
        fragment.currentPage = position;

        // Texts change on selection, not while scrolling, because onPageScrolled does nothing.
        // Positions range only from 0 to 4 because the adapter reports five pages.
        switch (position) {
            case 0:
                fragment.pageImages.get(0).setImageResource(R.drawable.ob_image_1);
                fragment.titleView.setText(com.tapatalk.iap.R.string.welcome_to_tapatalk);
                fragment.contentView.setText(com.tapatalk.iap.R.string.guidance_welcome_content);
                break;
            case 1:
                fragment.pageImages.get(1).setImageResource(R.drawable.ob_image_2);
                fragment.titleView.setText(com.tapatalk.iap.R.string.guidance_photo_share_title);
                fragment.contentView.setText(com.tapatalk.iap.R.string.guidance_photo_share_content);
                break;
            case 2:
                fragment.pageImages.get(2).setImageResource(R.drawable.ob_image_3);
                fragment.titleView.setText(com.tapatalk.iap.R.string.guidance_stay_connected_title);
                fragment.contentView.setText(com.tapatalk.iap.R.string.guidance_stay_connected_content);
                break;
            case 3:
                fragment.pageImages.get(3).setImageResource(R.drawable.ob_image_4);
                fragment.titleView.setText(com.tapatalk.iap.R.string.guidance_community_title);
                fragment.contentView.setText(com.tapatalk.iap.R.string.guidance_community_content);
                break;
            case 4:
                fragment.pageImages.get(4).setImageResource(R.drawable.ob_image_5);
                fragment.titleView.setText(com.tapatalk.iap.R.string.guidance_streamline_experience_title);
                fragment.contentView.setText(com.tapatalk.iap.R.string.guidance_streamline_experience_content);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
