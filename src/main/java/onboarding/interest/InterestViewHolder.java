/*
 * Holds the views of rows in the onboarding interest screens and wires their clicks to an
 * OnboardingClickListener. The four-argument constructor sets up one row kind chosen by view type:
 * a tag logo that toggles membership in a shared selected-tags list, a search row, a skip row, or
 * a category title whose top margin follows the skip setting. The two- and three-argument
 * constructors instead build a nested list whose orientation comes from FunctionConfig.
 * updateSelectionStyle redraws a tag logo, preferring drawables from InterestDrawableCache and
 * building them otherwise. Nested holders cover a see-more row and forum cards.
 */
package onboarding.interest;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.tapatalk.base.config.FunctionConfig;
import com.tapatalk.base.view.ForumCardView;
import com.tapatalk.iap.R;

import java.util.ArrayList;
import java.util.HashMap;

import callback.InterestCallback;
import theme.ActivityUtils;
import util.DensityUtils;

final public class InterestViewHolder extends RecyclerView.ViewHolder {
    public ImageView logo;
    public TextView title;
    public ForumCardView forumCard;
    public View topView;
    public View topDivider;
    public View bottomDivider;
    public TextView categoryTitle;

    /**
     * Listener for the view-type constructor. The nested-list constructors set clickListener
     * instead, so only one of the two is set per holder.
     */
    public OnboardingClickListener listener;
    /**
     * Set by whoever binds the holder. The logo click and updateSelectionStyle both read it, so it
     * must be assigned before either runs.
     */
    public InterestTagBean interestTag;
    public boolean selected;


    public RecyclerView tagRecycler;
    public LinearLayoutManager layoutManager;
    public InterestCallback callback;
    public OnboardingClickListener clickListener;

    /**
     * Set to 1 only by the nested-list constructor; it stays 0 for holders made by the view-type
     * constructor.
     */
    public int mode;

    public InterestViewHolder(@NonNull View itemView, int viewType, OnboardingClickListener listener, final ArrayList<InterestTagBean> selectedTags) {
        super(itemView);
        this.listener = listener;
        // Tag rows: a logo click toggles interestTag in selectedTags, the list shared with the
        // caller, and then reports the click with the adapter position.
        if (viewType == 4098) {
            logo = itemView.findViewById(com.ixvetec.build_750.R.id.iv_ob_interest_logo);
            title = itemView.findViewById(com.ixvetec.build_750.R.id.tv_ob_interest_title);
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = InterestViewHolder.this.getAdapterPosition();
                    // getAdapterPosition returns -1 when the holder has no current position, so a
                    // click then changes nothing and reports nothing.
                    if (position >= 0) {
                        // Membership is decided with the list's contains, so each tap flips it:
                        // the first tap adds the tag and the second removes it.
                        if (!selectedTags.contains(interestTag)) {
                            selectedTags.add(interestTag);
                        } else {
                            selectedTags.remove(interestTag);
                        }

                        if (listener != null)
                            listener.onItemClicked(OnboardingClickName.Interest_Follow_Btn_Click, interestTag ,position);
                    }
                }
            });
        } else if (viewType == 4096) {
            // Search row: the top view and top divider are shown and the bottom divider is hidden,
            // and a tap anywhere on the row goes to ShowCategoryClickListener.
            topView = itemView.findViewById(com.ixvetec.build_750.R.id.top_view);
            topDivider = itemView.findViewById(com.tapatalk.postlib.R.id.top_divider);
            bottomDivider = itemView.findViewById(com.ixvetec.build_750.R.id.bottom_divider);
            topView.setVisibility(View.VISIBLE);
            topDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.GONE);
            ImageView searchGlass = itemView.findViewById(com.ixvetec.build_750.R.id.search_magnifying_glass);
            // The same drawable id is passed twice, so whichever one the theme lookup picks, the
            // icon is icon_ssearch.
            searchGlass.setImageResource(ActivityUtils.getThemedDrawableId(TapatalkApp.instance.getApplicationContext(),com.ixvetec.build_750.R.drawable.icon_ssearch,com.ixvetec.build_750.R.drawable.icon_ssearch));
            itemView.setOnClickListener(new ShowCategoryClickListener(listener));
        } else if (viewType == 4105) {
            TextView skip = itemView.findViewById(com.ixvetec.build_750.R.id.skip_tv);
            skip.setOnClickListener(new SkipClickListener(listener));
        } else if (viewType == 4097
                || viewType == 4101
                || viewType == 4104) {
            // Category titles get a 10dp top margin when the skip row is shown and 20dp otherwise.
            // The margin is changed on the existing params object, so it applies when the view is
            // next laid out.
            categoryTitle = itemView.findViewById(com.ixvetec.build_750.R.id.ob_category_title);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryTitle.getLayoutParams();
            if (FunctionConfig.getFunctionConfig(itemView.getContext()).isOnboardingShowSkip())
                params.topMargin = DensityUtils.dpToPx(itemView.getContext(), 10);
            else
                params.topMargin = DensityUtils.dpToPx(itemView.getContext(), 20);
        }
    }

    /**
     * Nested-list holder: only clickListener is set here, and the views used by the view-type rows
     * stay null.
     */
    public InterestViewHolder(@NonNull View itemView, OnboardingClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;

        tagRecycler = itemView.findViewById(com.ixvetec.build_750.R.id.rv_ob_interest_third);
        // The orientation passed here is replaced at once from FunctionConfig: vertical when
        // forums are shown vertically, horizontal otherwise.
        layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        if (FunctionConfig.getFunctionConfig(itemView.getContext()).isOnboardingShowForumsVerical()) {
            layoutManager.setOrientation(RecyclerView.VERTICAL);
        } else {
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        }
        tagRecycler.setLayoutManager(layoutManager);
        tagRecycler.addItemDecoration(new InterestItemDecoration(this));
        this.mode = 1;

        // Elevation comes from the card_shadow_size dimension, in the pixels that getDimension
        // returns.
        itemView.setElevation(itemView.getContext().getResources().getDimension(com.ixvetec.build_750.R.dimen.card_shadow_size));

    }

    public InterestViewHolder(@NonNull View itemView, OnboardingClickListener clickListener, InterestCallback callback) {
        // Delegates all recycler setup to the two-argument constructor and only adds the callback.
        this(itemView,clickListener);
        this.callback = callback;
    }

    /**
     * Valid only on tag-row holders, where logo is found, and only after interestTag is set.
     * Selected logos get a background filled with the tag's color and a white icon. Unselected
     * logos get a white background with a light gray border and an icon tinted in the tag's color.
     * Cached drawables are looked up by the tag's first id turned into a string; for example, id
     * 12 becomes the key "12".
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void updateSelectionStyle(boolean selected) {
        ImageView bg = logo;
        if (selected) {
            HashMap<String,Drawable> selectedBackgrounds = InterestDrawableCache.selectedBackgrounds;
            if (selectedBackgrounds != null) {
                bg.setBackground(selectedBackgrounds.get(interestTag.getFirstId() + ""));
            } else {
                // The fallback edits the logo's current background, which must be a
                // GradientDrawable. Color.parseColor throws IllegalArgumentException if the tag
                // color is not a form like #RRGGBB.
                GradientDrawable gradient = ((GradientDrawable) bg.getBackground());
                gradient.setColor(Color.parseColor(interestTag.getColor()));
                gradient.setStroke(DensityUtils.dpToPx(itemView.getContext(), 0.5f), Color.parseColor(interestTag.getColor()));
                bg.setBackground(gradient);
            }
            HashMap<String,Drawable> selectedIcons = InterestDrawableCache.selectedIcons;
            if (selectedIcons != null) {
                bg.setImageDrawable(selectedIcons.get(interestTag.getFirstId() + ""));
            } else {
                VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(
                        itemView.getResources(),
                        interestTag.getDrawableResId(),
                        itemView.getContext().getTheme());

                // mutate gives this drawable its own state, so the tint does not spread to other
                // drawables loaded from the same resource.
                vectorDrawable.mutate();
                vectorDrawable.setTint(itemView.getResources().getColor(R.color.all_white));
                bg.setImageDrawable(vectorDrawable);
            }
        } else {
            HashMap<String,Drawable> unselectedBackgrounds = InterestDrawableCache.unselectedBackgrounds;
            // The cache is used only when it exists and holds this tag's key; otherwise the
            // background is rebuilt below.
            if (unselectedBackgrounds != null && unselectedBackgrounds.containsKey(interestTag.getFirstId() + "")) {
                bg.setBackground(InterestDrawableCache.unselectedBackgrounds.get(interestTag.getFirstId() + ""));
            } else {
                GradientDrawable gradient = ((GradientDrawable) bg.getBackground());
                gradient.setColor(itemView.getResources().getColor(R.color.all_white));
                gradient.setStroke(DensityUtils.dpToPx(itemView.getContext(), 0.5f), itemView.getResources().getColor(com.ixvetec.build_750.R.color.background_gray_f0));

                bg.setBackground(gradient);
            }
            HashMap<String,Drawable> unselectedIcons = InterestDrawableCache.unselectedIcons;
            // Same rule as the background: without a cached icon for this key, the vector is
            // loaded and tinted with the tag's color.
            if (unselectedIcons != null && unselectedIcons.containsKey(interestTag.getFirstId() + "")) {
                bg.setImageDrawable(InterestDrawableCache.unselectedIcons.get(interestTag.getFirstId() + ""));
            } else {
                VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(
                        itemView.getResources(),
                        interestTag.getDrawableResId(),
                        itemView.getContext().getTheme());

                vectorDrawable.mutate();
                vectorDrawable.setTint(Color.parseColor(interestTag.getColor()));
                bg.setImageDrawable(vectorDrawable);
            }
        }
    }

    /**
     * Row with a see-more link. tag is set during binding and is sent with the adapter position
     * when the link is tapped.
     */
    public final static class CategoryViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        public final OnboardingClickListener listener;

        public InterestTagBean.InnerTag tag;

        public CategoryViewHolder(@NonNull View itemView, OnboardingClickListener clickListener) {
            super(itemView);
            this.listener = clickListener;
            TextView seeMore = itemView.findViewById(com.ixvetec.build_750.R.id.category_seemore_tv);

            seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(OnboardingClickName.Category_see_more, tag, getAdapterPosition());
                }
            });
        }
    }

    public final static class ForumViewHolder extends RecyclerView.ViewHolder {
        public final OnboardingClickListener listener;
        /**
         * Never null, because a null source name is stored as an empty string.
         */
        public final String sourceName;
        public ForumCardView card;

        public ForumViewHolder(@NonNull View itemView, OnboardingClickListener clickListener, String sourceName) {
            super(itemView);
            this.listener = clickListener;
            this.sourceName = sourceName == null ? "" : sourceName;
            // Vertical lists make each card full width (-1 is MATCH_PARENT) with 8dp side and
            // bottom margins. Horizontal lists only add 6dp on the right to space the cards apart.
            // Both casts need itemView to already carry RecyclerView.LayoutParams, as it does when
            // inflated with the RecyclerView as parent.
            if (FunctionConfig.getFunctionConfig(itemView.getContext()).isOnboardingShowForumsVerical()) {
                RecyclerView.LayoutParams pr = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                pr.width = -1;
                {
                    pr.rightMargin = DensityUtils.dpToPx(itemView.getContext(), 8.0f);
                    pr.leftMargin = DensityUtils.dpToPx(itemView.getContext(), 8.0f);
                    pr.bottomMargin = DensityUtils.dpToPx(itemView.getContext(), 8.0f);
                    itemView.setLayoutParams(pr);
                }
            } else {
                RecyclerView.LayoutParams pr = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                pr.rightMargin = DensityUtils.dpToPx(itemView.getContext(), 6.0f);
                itemView.setLayoutParams(pr);
            }
        }
    }

}
