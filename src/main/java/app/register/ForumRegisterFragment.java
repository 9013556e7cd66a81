/*
 * Builds and runs a forum sign-up form inside a fragment. It reads the forum id, SSO flag and
 * prefetched account info from its arguments or saved state, then takes the forum status from a
 * shared cache or loads it in the background. Once the status is known, setupFields builds the
 * username, email, password and custom field rows, adding each editable row's EditText to
 * inputFields in screen order, which drives the keyboard NEXT action. The register button checks
 * the entries, collects custom field values by key and passes them, with the credentials, to
 * ForumRegisterRequest with a RegisterCallback.
 */
package app.register;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.syledor.tapatalkpro.dialog.DialogUtils;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.tapatalk.base.forum.ForumStatus;
import com.tapatalk.base.model.CustomRegisterField;
import com.tapatalk.base.model.TapatalkForum;
import com.tapatalk.base.network.engine.ArgumentReader;
import com.ixvetec.build_750.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import account.UserSettings;
import activity.ActionBarHost;
import activity.RegisterHost;
import base.BaseFragment;
import prefs.BirthdayPrefs;
import progress.ProgressHost;
import common.ActivityAnimator;
import util.ColorResolver;
import util.DateFormatUtils;
import util.ForumStatusManager;
import util.KeyboardHelper;
import util.MessageUtils;
import util.StringUtils;
import util.CollectionUtils;
import util.TextViewUtils;
import tf.ThemeUtil;

/**
 * Holds the views bound in onCreateView and the form state that setupFields fills; the hosting
 * activity must be a RegisterHost, because onActivityCreated casts it without a check.
 */
public class ForumRegisterFragment extends BaseFragment {

    /**
     * True when registration should go through SSO. It comes from the argument and is also forced
     * on when the forum status has its SSO stage enabled; the request only keeps it when the
     * entered email matches the logged-in user's.
     */
    public boolean ssoRegister;
    public LinearLayout fieldContainer;
    public Button registerButton;
    public TextView policyText;
    public View tipLayout;

    public EditText usernameInput;
    public ViewGroup emailLayout;
    public EditText emailInput;
    public EditText passwordInput;
    public RegisterHost host;

    public int forumId;
    public ForumStatus forumStatus;
    public PrefetchAccountInfo prefetchInfo;
    /**
     * Custom field definitions to render; replaced by the prefetched account info's list when that
     * info is present, so setupFields checks it for null before looping.
     */
    public ArrayList<CustomRegisterField> customFields = new ArrayList<CustomRegisterField>();
    /**
     * One holder per rendered custom field, in display order, read back on register to build the
     * key/value map; setupFields only appends to it.
     */
    public final ArrayList<RequiredFieldHolder> customFieldHolders = new ArrayList<RequiredFieldHolder>();
    public ImageView passwordToggle;

    /**
     * Editable rows in screen order; the NEXT action moves focus from an entry to the one after
     * it. Recreated on every setupFields call.
     */
    public ArrayList<EditText> inputFields;

    /**
     * Creates the fragment with the prefetched account info, forum id and SSO flag as arguments.
     */
    public static ForumRegisterFragment newInstance(PrefetchAccountInfo prefetchAccountInfo, int tapatalkForumId, boolean shouldRegisterTtg) {
        // The keys must match those read in onActivityCreated and written by onSaveInstanceState,
        // since either bundle is read the same way.
        ForumRegisterFragment fragment = new ForumRegisterFragment();
        Bundle args = new Bundle();
        args.putSerializable("account_info", prefetchAccountInfo);
        args.putInt("tapatalk_forum_id", tapatalkForumId);
        args.putBoolean("forum_login_should_sso_register", shouldRegisterTtg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Sets the title and up button again whenever this fragment becomes visible.
        if (!hidden)
            updateActionBar();
    }

    public final void updateActionBar() {
        // Does nothing outside an ActionBarHost or when there is no support action bar.
        if (getActivity() == null || !(getActivity() instanceof ActionBarHost))
            return;
        ActionBarHost bar = ((ActionBarHost) getActivity());
        ActionBar mAcbar = bar.getSupportActionBar();
        if (mAcbar == null)
            return;
        bar.initActionBar();
        mAcbar.setDisplayShowCustomEnabled(false);
        mAcbar.setDisplayShowTitleEnabled(true);
        mAcbar.setDisplayHomeAsUpEnabled(true);
        mAcbar.invalidateOptionsMenu();

        // Before forumStatus is known the create-account title is used; once it is loaded,
        // isTtgStageOver1 selects the join title instead.
        if (forumStatus != null && forumStatus.isTtgStageOver1())
            mAcbar.setTitle(com.tapatalk.iap.R.string.join);
        else
            mAcbar.setTitle(com.tapatalk.iap.R.string.joinforum_text_createaccountdial_title);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires a RegisterHost activity; any other activity fails here with ClassCastException.
        host = (RegisterHost) getActivity();

        // Saved state wins over the original arguments; onSaveInstanceState writes the same three
        // keys, so a recreated fragment restores the flag, forum id and prefetch info.
        Bundle argu = savedInstanceState != null ? savedInstanceState : getArguments();
        if (argu != null) {
            ArgumentReader reader = new ArgumentReader(argu);
            // Any failure while reading is swallowed, leaving fields not yet assigned at their
            // defaults (false, 0, null); a null forumStatus then leads to the background load.
            try {
                ssoRegister = reader.getBoolean("forum_login_should_sso_register");
                forumId = argu.getInt("tapatalk_forum_id");
                forumStatus = ForumStatusManager.Holder.INSTANCE.getForumStatus(forumId);
                // Either source enables SSO: for example, an argument of false with a status whose
                // SSO stage is enabled still yields true.
                ssoRegister = ssoRegister || (forumStatus != null && forumStatus.isSsoStageEnable());
                // if there's some data from prefetch, set that data into customfields
                prefetchInfo = (PrefetchAccountInfo) argu.getSerializable("account_info");
                if (prefetchInfo != null)
                    customFields = prefetchInfo.customFields;
            } catch (Exception e) {}
        }
        // A cached status lets the form be built at once; otherwise a progress indicator is shown
        // while the status loads.
        if (forumStatus != null) {
            setupFields();
        } else {
            if (host instanceof ProgressHost)
                ((ProgressHost) host).showProgress();
            // The forum record is loaded first and then its status; the work runs on the io
            // scheduler and results are delivered on the main thread, because setupFields touches
            // views, until the fragment is destroyed.
            host.loadTapatalkForum(forumId).flatMap(new Func1<TapatalkForum, Observable<ForumStatus>>() {

                @Override
                public Observable<ForumStatus> call(TapatalkForum tapatalkForum) {
                    return host.loadForumStatus(tapatalkForum);
                }

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<ForumStatus>bindToLifecycle()).subscribe(new Subscriber<ForumStatus>() {

                @Override
                public void onNext(ForumStatus forumStatus) {
                    if (host instanceof ProgressHost)
                        ((ProgressHost) host).hideProgress();
                    // The loaded status is stored before setupFields, which reads it throughout.
                    ForumRegisterFragment.this.forumStatus = forumStatus;
                    setupFields();
                }

                @Override
                public void onError(Throwable e) {
                    // A load failure closes the host activity, since the form cannot be built
                    // without a forum status; exceptions while closing are ignored.
                    try {
                        if (host instanceof ProgressHost)
                            ((ProgressHost) host).hideProgress();
                        if (host != null && !host.isFinishing())
                            host.finish();
                    } catch (Exception e2) {}
                }

                @Override
                public void onCompleted() {}
            });
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the static frame is inflated here. The rows are added later by setupFields, called
        // from onActivityCreated, which runs after this, so the container, button, policy text and
        // tip views are bound by then.
        View field_layout = inflater.inflate(R.layout.required_field_view, container, false);

        fieldContainer = (LinearLayout) field_layout.findViewById(R.id.required_field_container);
        registerButton = (Button) field_layout.findViewById(R.id.forumreg_register_btn);
        policyText = (TextView) field_layout.findViewById(R.id.forumreg_policy_text);
        tipLayout = field_layout.findViewById(R.id.tip_layout);

        return field_layout;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as newInstance so that onActivityCreated can read either bundle the
        // same way.
        outState.putBoolean("forum_login_should_sso_register", ssoRegister);
        outState.putInt("tapatalk_forum_id", forumId);
        outState.putSerializable("account_info", prefetchInfo);
    }

    /**
     * Inflates a row marked as required without attaching it, and appends its EditText to
     * inputFields. inputFields must already exist, and the order of calls sets the NEXT order; the
     * caller decides whether to add the row to fieldContainer.
     */
    public final ViewGroup addRequiredField(String name) {
        ViewGroup field_item = (ViewGroup) host.getLayoutInflater().inflate(R.layout.requied_field_item, fieldContainer, false);
        TextView nameTV = (TextView) field_item.findViewById(R.id.required_field_item_name_tv);
        TextView descriptionTV = (TextView) field_item.findViewById(R.id.required_field_item_description_tv);

        nameTV.setText(name);
        descriptionTV.setVisibility(View.VISIBLE);
        descriptionTV.setText(com.tapatalk.iap.R.string.required);
        EditText valueET = (EditText) field_item.findViewById(R.id.required_field_item_value_et);
        inputFields.add(valueET);

        return field_item;
    }

    public final void setupFields() {
        updateActionBar();
        // Reset so that the rows added below define the focus order from scratch.
        inputFields = new ArrayList<>();
        if (forumStatus.isSsoStageEnable())
            tipLayout.setVisibility(View.VISIBLE);
        // With no custom fields the password row is the last entry, so it gets the DONE action
        // instead of NEXT.
        boolean isEmptyCustomFields = CollectionUtils.isEmpty(customFields);
        boolean isUserLogin = UserSettings.getInstance().isLoggedIn();
        // Fields are prefilled from the stored account only for a logged-in user or an SSO
        // registration.
        boolean needPrefetchInfo = isUserLogin || ssoRegister;

        ViewGroup usernameField = addRequiredField(getString(com.tapatalk.iap.R.string.username));
        fieldContainer.addView(usernameField);
        // Under the SSO stage only the username row is shown, and its description replaces the
        // required text.
        if (forumStatus.isSsoStageEnable()) {
            TextView userNameDescTv = (TextView) usernameField.findViewById(R.id.required_field_item_description_tv);
            userNameDescTv.setText(com.tapatalk.iap.R.string.forum_ttg2_join_username_description);
        }
        usernameInput = (EditText) usernameField.findViewById(R.id.required_field_item_value_et);
        usernameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        if (needPrefetchInfo) {
            String usernamePrefetch = UserSettings.getInstance().getUsername();
            if (!StringUtils.isEmpty(usernamePrefetch)) usernameInput.setText(usernamePrefetch);
        }

        // The email and password rows are always built and their EditTexts kept, even when the SSO
        // stage hides them; the register handler still reads emailInput, which may hold the
        // prefilled account email.
        emailLayout = addRequiredField(getString(com.tapatalk.iap.R.string.email));
        if (!forumStatus.isSsoStageEnable())
            fieldContainer.addView(emailLayout);
        emailInput = (EditText) emailLayout.findViewById(R.id.required_field_item_value_et);
        emailInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        if (needPrefetchInfo) {
            String emailPrefetch = UserSettings.getInstance().getEmail();
            if (!StringUtils.isEmpty(emailPrefetch)) emailInput.setText(emailPrefetch);
        }

        //password
        ViewGroup passwordField = addRequiredField(getString(com.tapatalk.iap.R.string.password));
        if (!forumStatus.isSsoStageEnable())
            fieldContainer.addView(passwordField);
        passwordInput = (EditText) passwordField.findViewById(R.id.required_field_item_value_et);
        // Rows left off the screen under the SSO stage take no part in the NEXT order.
        if (forumStatus.isSsoStageEnable())
            inputFields.removeAll(Arrays.asList(emailInput, passwordInput));
        passwordToggle = (ImageView) passwordField.findViewById(R.id.required_field_pwd_btn);
        passwordInput.setInputType(129);
        passwordInput.setImeOptions(isEmptyCustomFields ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        passwordToggle.setVisibility(View.VISIBLE);
        ActivityAnimator.bindPasswordToggle(passwordToggle, passwordInput, false);

        //custom
        if (customFields != null) {
            for (int i = 0; i < customFields.size(); i++) {

                // Each custom field gets a holder tied to the host; the row is inflated through
                // the holder's activity, and its EditText is stored in the holder so it can be
                // read at register time.
                RequiredFieldHolder requiredFieldHolder = new RequiredFieldHolder(host, customFields.get(i));
                customFieldHolders.add(requiredFieldHolder);
                ViewGroup field = (ViewGroup) requiredFieldHolder.activity.getLayoutInflater().inflate(R.layout.requied_field_item, fieldContainer, false);
                TextView tv_name = (TextView) field.findViewById(R.id.required_field_item_name_tv);
                TextView tv_hint = (TextView) field.findViewById(R.id.required_field_item_description_tv);
                requiredFieldHolder.valueInput = (EditText) field.findViewById(R.id.required_field_item_value_et);

                CustomRegisterField field_s = requiredFieldHolder.field;
                tv_name.setText(field_s.name);
                if (StringUtils.isEmpty(field_s.description)) {
                    tv_hint.setVisibility(View.GONE);
                } else {
                    tv_hint.setVisibility(View.VISIBLE);
                    tv_hint.setText(field_s.description);
                }
                // Birthday rows are read-only text opened through a click listener. A prefetched
                // value is split using the field's format into day, month and year, which are used
                // only when exactly three parts come back.
                if (field_s.isBirthday()) {
                    requiredFieldHolder.valueInput.setText(field_s.prefetchValue);

                    if (!StringUtils.isEmpty(field_s.prefetchValue)) {
                        String[] birthday_array = DateFormatUtils.splitDate(field_s.format, field_s.prefetchValue);
                        if (birthday_array != null && birthday_array.length == 3) {
                            requiredFieldHolder.birthDay = Integer.valueOf(birthday_array[0]);
                            requiredFieldHolder.birthMonth = Integer.valueOf(birthday_array[1]);
                            requiredFieldHolder.birthYear = Integer.valueOf(birthday_array[2]);
                        }
                    }
                    // TYPE_NULL with focus disabled keeps the soft keyboard away and also marks
                    // the row as one that the NEXT action does not move onto.
                    requiredFieldHolder.valueInput.setInputType(InputType.TYPE_NULL);
                    requiredFieldHolder.valueInput.setClickable(true);
                    requiredFieldHolder.valueInput.setFocusable(false);
                    requiredFieldHolder.valueInput.setOnClickListener(new BirthdayClickListener(requiredFieldHolder));
                } else if (field_s.isRadioType() || field_s.isDropType() || field_s.isCheckBoxType()) {
                    String options = field_s.options;
                    ArrayList<RequiredFieldHolder.FieldOption> optionsList = requiredFieldHolder.options;
                    if (options != null) {
                        // Options are pipe-separated value=label pairs: "m=Male|f=Female" gives
                        // two options (m/Male, f/Female). An entry without '=' is skipped, and
                        // "a=b=c" keeps value a and label b.
                        String[] dropOptions = options.split("\\|");
                        for (int j = 0; j < dropOptions.length; j++) {
                            String[] labels = dropOptions[j].split("=");
                            if (labels.length >= 2) {
                                RequiredFieldHolder.FieldOption option = new RequiredFieldHolder.FieldOption();
                                option.value = labels[0];
                                option.label = labels[1];

                                optionsList.add(option);
                            }
                        }

                    }

                    requiredFieldHolder.valueInput.setInputType(InputType.TYPE_NULL);
                    requiredFieldHolder.valueInput.setClickable(true);
                    requiredFieldHolder.valueInput.setFocusable(false);
                    String defaultHint = requiredFieldHolder.activity.getString(com.tapatalk.iap.R.string.custom_please_select);
                    requiredFieldHolder.valueInput.setHint(defaultHint);
                    // Preselection uses the prefetched value first, then the field's default.
                    String defaultValue = null;
                    if (field_s.isCheckBoxType()) {
                        ArrayList<Integer> selectItems = new ArrayList<Integer>();

                        if (!StringUtils.isEmpty(field_s.prefetchValue)) {
                            defaultValue = field_s.prefetchValue;
                        } else if (!StringUtils.isEmpty(field_s.defaultValue)) {
                            defaultValue = field_s.defaultValue;
                        }

                        // A checkbox default may list several pipe-separated values, each matched
                        // against option values ignoring case; "x|z" with options x, y, z selects
                        // indexes 0 and 2, and selectedIndex ends at the last match, 2.
                        if (!StringUtils.isEmpty(defaultValue)) {
                            String[] selectArray = defaultValue.split("\\|");
                            for (String s : selectArray) {
                                for (int in = 0; in < optionsList.size(); in++) {
                                    if (optionsList.get(in).value.equalsIgnoreCase(s)) {
                                        requiredFieldHolder.selectedIndex = in;
                                        selectItems.add(in);
                                    }
                                }
                            }
                        }
                        // With no match the selector starts with nothing checked, and the text
                        // stays empty so the hint shows.
                        if (selectItems.size() == 0) {
                            requiredFieldHolder.optionAdapter = requiredFieldHolder.new OptionSelector(optionsList);
                        } else {
                            requiredFieldHolder.optionAdapter = requiredFieldHolder.new OptionSelector(optionsList, selectItems);
                            requiredFieldHolder.setCheckboxValue();
                        }
                    } else {
                        if (!StringUtils.isEmpty(field_s.prefetchValue)) {
                            defaultValue = field_s.prefetchValue;
                        } else if (!StringUtils.isEmpty(field_s.defaultValue)) {
                            defaultValue = field_s.defaultValue;
                        }

                        // -1 means no selection; radio and drop-down fields take the first option
                        // whose value equals the default, ignoring case.
                        int currentSelectIndex = -1;
                        if (!StringUtils.isEmpty(defaultValue)) {
                            for (int in = 0; in < optionsList.size(); in++) {
                                if (optionsList.get(in).value.equalsIgnoreCase(defaultValue)) {
                                    currentSelectIndex = in;
                                    break;
                                }
                            }
                        }
                        // For gender fields with no match, the code retries with the prefetched
                        // value or the stored gender preference, now also matching option labels.
                        if (currentSelectIndex == -1 && field_s.isGender()) {
                            defaultValue = field_s.prefetchValue;
                            if (StringUtils.isEmpty(defaultValue)) {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requiredFieldHolder.activity);
                                defaultValue = prefs.getString("tapatalk_gender", "");
                            }
                            if (!StringUtils.isEmpty(defaultValue)) {
                                for (int in = 0; in < optionsList.size(); in++) {
                                    if (optionsList.get(in).value.equalsIgnoreCase(defaultValue)
                                            || optionsList.get(in).label.equalsIgnoreCase(defaultValue)) {
                                        currentSelectIndex = in;
                                        break;
                                    }
                                }
                            }
                        }
                        // For country fields with no match, the code takes the prefetched value or
                        // the stored locale and keeps the part after the first underscore, so
                        // "en_US" becomes "US". If that is empty, the country code of the
                        // resources' locale is used. An option matches by value, by label, or by a
                        // label equal to that locale's display country name.
                        if (currentSelectIndex == -1 && field_s.isCountry()) {
                            defaultValue = field_s.prefetchValue;
                            if (StringUtils.isEmpty(defaultValue)) {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requiredFieldHolder.activity);
                                defaultValue = prefs.getString("tapatalk_locale", "");
                            }
                            if (!StringUtils.isEmpty(defaultValue) && defaultValue.contains("_")) {
                                defaultValue = defaultValue.substring(defaultValue.indexOf("_") + 1, defaultValue.length());
                            }
                            Locale locale = requiredFieldHolder.activity.getResources().getConfiguration().locale;
                            if (StringUtils.isEmpty(defaultValue))
                                defaultValue = locale.getCountry();
                            for (int in = 0; in < optionsList.size(); in++) {
                                if (optionsList.get(in).value.equalsIgnoreCase(defaultValue)
                                        || optionsList.get(in).label.equalsIgnoreCase(defaultValue)
                                        || optionsList.get(in).label.equalsIgnoreCase(locale.getDisplayCountry())) {
                                    currentSelectIndex = in;
                                    break;
                                }
                            }
                        }
                        // The selector is created with the found index; only a real match fills
                        // the text with that option's label.
                        requiredFieldHolder.optionAdapter = requiredFieldHolder.new OptionSelector(optionsList, currentSelectIndex);
                        if (currentSelectIndex != -1)
                            requiredFieldHolder.valueInput.setText(optionsList.get(currentSelectIndex).label);
                    }

                    requiredFieldHolder.valueInput.setOnClickListener(new OptionClickListener(requiredFieldHolder));

                } else if (field_s.isInputType() || field_s.isTextAreaType()) {
                    // Free-text fields show the prefetched value, or else the default.
                    if (!StringUtils.isEmpty(field_s.prefetchValue)) {
                        requiredFieldHolder.valueInput.setText(field_s.prefetchValue);
                    } else if (!StringUtils.isEmpty(field_s.defaultValue)) {
                        requiredFieldHolder.valueInput.setText(field_s.defaultValue);
                    }
                }
                fieldContainer.addView(field);
                // Every custom row's EditText joins the focus order after the password, including
                // picker rows, which NEXT never moves onto.
                try {
                    inputFields.add((EditText) field.findViewById(R.id.required_field_item_value_et));
                } catch (Exception ignored) {
                }
            }
        }

        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // NEXT moves focus to the following entry unless this is the last one or the next
                // is a picker row (input type TYPE_NULL). In those cases the keyboard is hidden
                // and false is returned, so the action is not reported as handled.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    for (int i = 0; i < inputFields.size(); i++) {
                        if (inputFields.get(i).equals(v)) {
                            if (i != inputFields.size() - 1 && inputFields.get(i + 1).getInputType() != InputType.TYPE_NULL) {
                                inputFields.get(i + 1).requestFocus();
                                return true;
                            }
                            // Hide the keyboard
                            KeyboardHelper.hideKeyboard(host, v);
                        }
                    }
                }
                return false;
            }
        };
        for (int i = 0; i < inputFields.size(); i++) {
            inputFields.get(i).setOnEditorActionListener(editorActionListener);
        }
        ColorResolver.applyColors(registerButton, ThemeUtil.getButtonColors(host, true));
        ColorStateList textColorStateList = ThemeUtil.getButtonColors(host, false);
        ColorResolver.applyColors(registerButton, textColorStateList);

        // The button text follows the same isTtgStageOver1 choice as the action bar title.
        if (forumStatus.isTtgStageOver1()) {
            registerButton.setText(com.tapatalk.iap.R.string.join);
        } else {
            registerButton.setText(com.tapatalk.iap.R.string.joinforum_text_createaccountdial_title);
        }
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardHelper.hideKeyboard(host, usernameInput);
                // Checks run in order: the username must be non-blank, and without the SSO stage
                // the trimmed password must be non-empty and longer than three characters, so
                // "abc" is rejected and "abcd" passes. The email is not checked here.
                boolean readyForRegistration = true;
                if (!StringUtils.isEmpty(usernameInput.getText().toString().trim())) {// with SSO only the username is checked
                    if (!forumStatus.isSsoStageEnable()) {
                        String pwdString = TextViewUtils.getTrimmedText(passwordInput);
                        if (StringUtils.isEmpty(pwdString)) {
                            readyForRegistration = false;
                            MessageUtils.showToast(host, com.tapatalk.iap.R.string.tapatalkid_usernameorpassword_empty);
                        } else if (pwdString.length() <= 3) {
                            readyForRegistration = false;
                            MessageUtils.showToast(host, com.tapatalk.iap.R.string.tapatalkid_password_length);
                        }
                    }
                } else {
                    readyForRegistration = false;
                    MessageUtils.showToastText(host, getString(com.tapatalk.iap.R.string.username) + getString(com.tapatalk.iap.R.string.requied_field_cannot_empty));
                }

                if (readyForRegistration) {
                    HashMap<String, String> customFieldMaps = new HashMap<String, String>();
                    // Custom fields are read in display order. The first blank value shows that
                    // field's name with the empty-field message, sets the map to null and stops
                    // the loop, so nothing is sent.
                    for (int i = 0; i < customFieldHolders.size(); i++) {
                        RequiredFieldHolder customFieldHolder = customFieldHolders.get(i);
                        CustomRegisterField cfield = customFieldHolder.field;
                        String cfieldkey = cfield.key;
                        String cfieldvalue = customFieldHolder.valueInput.getEditableText().toString().trim();

                        if (cfieldvalue.equals("")) {
                            readyForRegistration = false;
                            customFieldMaps = null;
                            MessageUtils.showToastText(host, cfield.name + getString(com.tapatalk.iap.R.string.requied_field_cannot_empty));
                            break;
                        }
                        // init is called with the host before the singleton's context is read. The
                        // saved value is always parsed in the fixed nnnn-nn-nn format; the field's
                        // own format is only passed on when saving.
                        if (cfield.isBirthday()) {
                            BirthdayPrefs.init(host);
                            BirthdayPrefs birthdayPrefs = BirthdayPrefs.Holder.INSTANCE;
                            String format = cfield.format;
                            String[] savedBirthday = DateFormatUtils.splitDate("nnnn-nn-nn",
                                    PreferenceManager.getDefaultSharedPreferences(birthdayPrefs.context)
                                            .getString("tapatalk_birthday", ""));
                            // Only store the entered birthday when no valid one is saved yet
                            if (savedBirthday == null || savedBirthday.length != 3) {
                                birthdayPrefs.saveBirthday(cfieldvalue, format);
                            }
                        }
                        // Text values are encoded with StringUtils.encode; checkbox, radio and
                        // drop-down fields send the holder's computed value rather than the label
                        // shown in the text box.
                        if (cfield.isInputType() || cfield.isTextAreaType()) {
                            customFieldMaps.put(cfieldkey, StringUtils.encode(cfieldvalue));
                        }
                        if (cfield.isCheckBoxType()) {
                            customFieldMaps.put(cfieldkey, customFieldHolder.checkboxValue());
                        }
                        if (cfield.isRadioType() || cfield.isDropType()) {
                            customFieldMaps.put(cfieldkey, customFieldHolder.selectedValue());
                        }
                    }

                    // The map is null only after a blank custom field broke the loop above.
                    if (customFieldMaps == null)
                        return;
                    String usernameString = TextViewUtils.getTrimmedText(usernameInput);
                    String emailString = TextViewUtils.getTrimmedText(emailInput);
                    String pwdString = TextViewUtils.getTrimmedText(passwordInput);

                    KeyboardHelper.hideKeyboard(host, usernameInput);

                    if (host instanceof ProgressHost)
                        ((ProgressHost) host).showProgress();

                    // forceRegister and acceptPolicy are always set to true here, and the prefetch
                    // info from the arguments is passed along unchanged.
                    ForumRegisterRequest.RegisterParams params = new ForumRegisterRequest.RegisterParams();
                    params.forceRegister = true;
                    // SSO is requested only when it was enabled and the entered email equals the
                    // logged-in user's email ignoring case; a prefilled address that differs only
                    // in letter case still counts.
                    params.ssoRegister = ssoRegister && emailString.equalsIgnoreCase(UserSettings.getInstance().getEmail());
                    params.username = usernameString;
                    params.email = emailString;
                    params.password = pwdString;
                    params.customFields = customFieldMaps;
                    params.acceptPolicy = true;
                    params.prefetchInfo = prefetchInfo;
                    // RegisterCallback, which holds this fragment, handles the outcome; the
                    // progress indicator shown above is not hidden in this method.
                    new ForumRegisterRequest(host).register(forumStatus, params, new RegisterCallback(ForumRegisterFragment.this));
                }
            }
        });
        DialogUtils.bindPolicyText(host, policyText, forumStatus);
    }
}
