/*
 * Shows a five-page onboarding carousel with a row of page dots, shared title and body texts,
 * login icons, a policy text and a start button. onCreateView builds the dots and page images and
 * gives the pager an inner adapter that returns those images as pages. GuidancePageListener moves
 * the enabled dot and swaps the image and texts when a page is selected. The count of five appears
 * in the dot loop, the image loop, getCount and the listener's switch, so all four must change
 * together. Activity results go to an ActivityResultHelper built with the host activity.
 */
package onboarding.guidance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.syledor.tapatalkpro.dialog.DialogUtils;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.view.WrapContentHeightViewPager;
import com.tapatalk.base.analytics.TapatalkTracker;
import com.tapatalk.base.config.FunctionConfig;
import com.ixvetec.build_750.R;

import activity.ActionBarHost;
import base.BaseFragment;
import loader.UserLoader;
import auth.ActivityResultHelper;
import util.DensityUtils;

import java.util.ArrayList;
import java.util.Stack;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GuidanceFragment extends BaseFragment {
    public WrapContentHeightViewPager viewPager;
    public LinearLayout pointLayout;
    public TextView titleView;
    public TextView contentView;
    public Button startButton;
    public ActionBarHost host;
    public ImageView facebookIcon;
    public ImageView googleIcon;
    public ImageView emailIcon;
    public TextView policyText;
    public ActivityResultHelper loginHelper;

    /**
     * Index of the page whose dot is enabled. It starts at 0 to match dot 0, which onCreateView
     * enables, and GuidancePageListener disables the dot at this index before storing the new one.
     */
    public int currentPage;
    /**
     * One ImageView per page, built once in onCreateView. The adapter hands these same views to
     * the pager, and the page listener sets their images by index.
     */
    public ArrayList<ImageView> pageImages;

    /**
     * Static, so the recorded step is shared by every instance and outlives a single fragment;
     * trackStep keeps at most one entry in it.
     */
    public static final Stack<String> navHistory = new Stack<>();

    // Tracks a start click followed by an email login
    public static void trackStep(String point) {
        // Only a Start step on an empty stack is recorded. A repeated Start leaves the single
        // entry as it is, and any other point is ignored here.
        if (navHistory.size() == 0 && point.equals("ob_welcome_click_start,Start")) {
            navHistory.push(point);
        }

        // Fires only when the recorded step is Start and the current point is LoginEM. For
        // example, Start then LoginEM sends the event and empties the stack, so a later LoginEM
        // alone sends nothing until Start is recorded again. The call that pushes Start cannot
        // also match, because its point differs.
        if (navHistory.size() == 1
                && navHistory.peek().equals("ob_welcome_click_start,Start")
                && point.equals("ob_welcome_click_start,LoginEM")) {
            TapatalkTracker.getInstance().trackEvent("ob_call_start_back_sign_in");
            navHistory.clear();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guidance_welcome_layout, container, false);
        viewPager = view.findViewById(R.id.guidance_viewpager);
        pointLayout = view.findViewById(R.id.guidance_point_layout);
        titleView = view.findViewById(R.id.guidance_title_tv);
        contentView = view.findViewById(R.id.guidance_content_tv);
        startButton = view.findViewById(R.id.guidance_start_btn);
        policyText = view.findViewById(R.id.guidance_welcome_policy_text);

        {
            facebookIcon = view.findViewById(R.id.facebook_img);
            googleIcon = view.findViewById(R.id.google_img);
            emailIcon = view.findViewById(R.id.email_img);

            // Each icon's background must be a GradientDrawable in the layout or this cast throws.
            // The fill becomes white and a zero-width stroke removes any border, the same for all
            // three icons.
            GradientDrawable gradient = ((GradientDrawable) facebookIcon.getBackground());
            gradient.setColor(getContext().getResources().getColor(com.tapatalk.iap.R.color.all_white));
            gradient.setStroke(0, getContext().getResources().getColor(com.tapatalk.iap.R.color.all_white));
            facebookIcon.setBackground(gradient);

            GradientDrawable googleGradient = ((GradientDrawable) googleIcon.getBackground());
            googleGradient.setColor(getContext().getResources().getColor(com.tapatalk.iap.R.color.all_white));
            googleGradient.setStroke(0, getContext().getResources().getColor(com.tapatalk.iap.R.color.all_white));
            googleIcon.setBackground(googleGradient);

            GradientDrawable emailGradient = ((GradientDrawable) emailIcon.getBackground());
            emailGradient.setColor(getContext().getResources().getColor(com.tapatalk.iap.R.color.all_white));
            emailGradient.setStroke(0, getContext().getResources().getColor(com.tapatalk.iap.R.color.all_white));
            emailIcon.setBackground(emailGradient);

            // host is assigned in onAttach, which runs before onCreateView, so the helper and the
            // dot and image views below are built with the attached activity.
            loginHelper = new ActivityResultHelper(host);
            loginHelper.successListener = new GuidanceLoginCallback(this);
            loginHelper.failureListener = new GuidanceLoginResultCallback(this);

            googleIcon.setOnClickListener(new GoogleLoginClickListener(this));
            facebookIcon.setOnClickListener(new FacebookLoginClickListener(this));
            emailIcon.setOnClickListener(new EmailClickListener(this));

        }
        // Builds five disabled dots, each with 5dp margins on both sides, so neighbours sit 10dp
        // apart. The selector background draws them by enabled state, and only dot 0 is enabled
        // after the loop.
        for (int i = 0; i < 5; i++) {
            ImageView point = new ImageView(host);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtils.dpToPx(host, 5);
            params.leftMargin = DensityUtils.dpToPx(host, 5);
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.welcome_page_selector);
            point.setEnabled(false);
            pointLayout.addView(point);
        }
        pointLayout.getChildAt(0).setEnabled(true);
        pageImages = new ArrayList<>(5);
        // Masking screenLayout keeps only the size bits. LARGE and XLARGE both compare at or above
        // LARGE, so both get a fixed pager height from a dimension resource, while other sizes
        // keep the pager's own height handling.
        boolean isTablet = (host.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isTablet) {
            viewPager.setExactlyHeight(host.getResources().getDimensionPixelOffset(R.dimen.guidance_view_pager_height));
        }
        // Page images are full width and wrap their height. They start empty and get their
        // drawables from the adapter (page 0) or the page listener.
        for (int i = 0; i < 5; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            ImageView image = new ImageView(host);
            image.setLayoutParams(params);
            pageImages.add(image);
        }

        // The listener is added after setCurrentItem(0), so it does not cover the initial page;
        // the adapter fills page 0's image and texts when it first instantiates it.
        viewPager.setAdapter(new GuidancePagerAdapter());
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new GuidancePageListener(this));
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        host = (ActionBarHost) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loads the user on the io scheduler and delivers the result on the main thread to
        // WelcomeSubscriber. The stream is bound to the host's lifecycle, so it is cut off when
        // that lifecycle ends.
        new UserLoader(host)
                .load(true)
                .subscribeOn(Schedulers.io())
                .compose(host.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WelcomeSubscriber());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, because both the policy text binding and the start
        // handler need getActivity() or host.
        DialogUtils.bindPolicyText(getActivity(), policyText, null);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ObInterestActivity with key_data_from set to type_for_end_ob. It then
                // stores the current policy version from FunctionConfig under
                // tk_last_accept_version in the private per_prefs file; apply writes it
                // asynchronously.
                Intent intent = new Intent(host, ObInterestActivity.class);
                intent.putExtra("key_data_from", "type_for_end_ob");
                host.startActivity(intent);

                int policyVersion = FunctionConfig.getFunctionConfig(host).getPpVersion();
                host.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).edit().putInt("tk_last_accept_version", policyVersion).apply();
                TapatalkTracker.getInstance().trackEvent("ob_welcome_click_start", "Type", "Start");

                // Records Start as the first step, so a later email-login click can send the
                // back-to-sign-in event.
                trackStep("ob_welcome_click_start,Start");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so coming back from another screen counts as another view.
        TapatalkTracker.getInstance().trackEvent("ob_welcome_viewed");
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the login helper, unfiltered by request code.
        loginHelper.onActivityResult(requestCode, resultCode, data);
    }

    public final class GuidancePagerAdapter extends PagerAdapter {
        /**
         * Set after page 0 is first filled, so later re-creations of page 0 only re-add the view
         * and leave the texts to the page listener.
         */
        public boolean welcomeShown;

        @Override
        public int getCount() {
            // Must equal the size of pageImages, the dot count and the listener's cases, since
            // positions index all of them.
            return 5;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the ImageViews themselves, so identity comparison matches what
            // instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0 && !welcomeShown) {
                pageImages.get(0).setImageResource(R.drawable.ob_image_1);
                titleView.setText(com.tapatalk.iap.R.string.welcome_to_tapatalk);
                contentView.setText(com.tapatalk.iap.R.string.guidance_welcome_content);
                welcomeShown = true;
            }
            // The same cached ImageView is added and removed as the pager creates and destroys the
            // page, so it keeps any drawable set earlier.
            container.addView(pageImages.get(position));
            return pageImages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
