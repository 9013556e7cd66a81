/*
 * Robolectric tests for ForumRegisterFragment, the per-forum registration form shown inside
 * SlidingMenuActivity, run against the ServerTest fake server. Setup signs a user in with a
 * prefetched birthday and city and adds two forums: 31 with six custom register fields and 32 with
 * single sign-on. It also stores a gender and locale in the default preferences. The helpers open
 * a forum, select the register tab, and read the form back through its row names and its per-key
 * RequiredFieldHolder objects. Server effects are checked through server.members, keyed by forum
 * id.
 */
package app.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixvetec.build_750.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.ServerTest;
import util.ForumStatusManager;

public class ForumRegisterTest extends ServerTest {

    /**
     * The signed-in account with birthday and city added; its au_id is later compared with the
     * member that forum 32 receives.
     */
    private JSONObject account;
    /**
     * Controller of the latest activity built by forum, kept so tests can reach the host after
     * form returns and recreate it.
     */
    private ActivityController<SlidingMenuActivity> controller;

    @Before
    public void addForums() throws Exception {
        // The birthday uses the field's dd/mm/yyyy order, so '21/07/1985' splits into day 21,
        // month 7 and year 1985.
        account = signIn("anna@example.com").put("birthday", "21/07/1985").put("city", "Rose Town");
        // There is one field for each type the form handles. Options are value=label pairs
        // separated by '|', and the cbox default lists several values with the same separator.
        JSONArray fields = new JSONArray()
                .put(new JSONObject().put("key", "birthday").put("name", "Birthday").put("type", "birthday").put("format", "dd/mm/yyyy"))
                .put(new JSONObject().put("key", "gender").put("name", "Gender").put("type", "radio").put("options", "m=Male|f=Female"))
                .put(new JSONObject().put("key", "country").put("name", "Country").put("type", "drop").put("options", "DE=Germany|US=United States"))
                .put(new JSONObject().put("key", "pets").put("name", "Pets").put("type", "cbox").put("options", "cat=Cats|dog=Dogs|fish=Fish").put("default", "cat|fish"))
                .put(new JSONObject().put("key", "about").put("name", "About").put("type", "textarea").put("default", "Hello there"))
                .put(new JSONObject().put("key", "city").put("name", "City").put("type", "input").put("description", "Where you live"));
        server.addForum(new JSONObject().put("id", 31).put("name", "Pond").put("register_fields", fields)
                .put("tabs", new JSONArray()));
        // Forum 32 has no register_fields and sso_stage set to true; the tests expect only the
        // username row for it.
        server.addForum(new JSONObject().put("id", 32).put("name", "Lake").put("sso_stage", true).put("tabs", new JSONArray()));
        // The stored gender 'Female' is expected as the gender row's starting value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("tapatalk_gender", "Female").putString("tapatalk_locale", "de_DE").commit();
    }

    /**
     * Polls until forumStatus is set, because the status is loaded from the server after setup
     * returns.
     */
    private SlidingMenuActivity forum(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class).putExtra("tapatalk_forum_id", id);
        controller = Robolectric.buildActivity(SlidingMenuActivity.class, intent).setup();
        waitFor(() -> controller.get().forumStatus != null);
        return controller.get();
    }

    private ForumRegisterFragment form(int forumId) {
        SlidingMenuActivity activity = forum(forumId);
        // Selecting the tab with id 1026 adds the register fragment to fragment_container
        // asynchronously, so the container is polled until it holds the fragment.
        activity.select(TabItem.getTabItem(activity, 1026));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return (ForumRegisterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Collects each row's name label in display order; the tests use it to check which rows exist
     * and in what order.
     */
    private static List<String> rows(ForumRegisterFragment form) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < form.fieldContainer.getChildCount(); i++) {
            names.add(((TextView) form.fieldContainer.getChildAt(i).findViewById(R.id.required_field_item_name_tv)).getText().toString());
        }
        return names;
    }

    /**
     * An unknown key fails the test, with the key as the message.
     */
    private static RequiredFieldHolder holder(ForumRegisterFragment form, String key) {
        for (RequiredFieldHolder holder : form.customFieldHolders) {
            if (holder.field.key.equals(key)) {
                return holder;
            }
        }
        throw new AssertionError(key);
    }

    private static void submit(ForumRegisterFragment form) {
        // 'secret1' passes the password length check, so a submit can only stop on other missing
        // values.
        form.passwordInput.setText("secret1");
        form.registerButton.performClick();
    }

    @Test
    public void theFormShowsAtOnceOrAfterTheLoadsAndAFailedLoadFinishesTheHost() {
        assertEquals(9, form(31).fieldContainer.getChildCount());

        SlidingMenuActivity host = controller.get();
        // Emptying the cached statuses makes the new form fetch forum 32's status itself.
        ForumStatusManager.Holder.INSTANCE.statuses.clear();
        ForumRegisterFragment loading = ForumRegisterFragment.newInstance(null, 32, false);
        host.show(loading);
        waitFor(() -> loading.forumStatus != null);
        assertEquals(Arrays.asList("Username"), rows(loading));

        host.show(ForumRegisterFragment.newInstance(null, 999, false));
        waitFor(host::isFinishing);
    }

    @Test
    public void theAccountRowsComeFirstAndOnlyTheUsernameUnderSingleSignOn() {
        assertEquals(Arrays.asList("Username", "Email", "Password", "Birthday", "Gender", "Country", "Pets", "About", "City"), rows(form(31)));
        ForumRegisterFragment sso = form(32);
        assertEquals(Arrays.asList("Username"), rows(sso));
        assertEquals(sso.getString(R.string.forum_ttg2_join_username_description),
                ((TextView) sso.fieldContainer.getChildAt(0).findViewById(R.id.required_field_item_description_tv)).getText().toString());
        assertEquals(View.VISIBLE, sso.tipLayout.getVisibility());
        assertEquals("anna", sso.usernameInput.getText().toString());
    }

    @Test
    public void theBirthdayHasItsPrefetchedPartsAndAPicker() {
        RequiredFieldHolder birthday = holder(form(31), "birthday");
        assertEquals("21/07/1985", birthday.valueInput.getText().toString());
        assertEquals(Arrays.asList(21, 7, 1985), Arrays.asList(birthday.birthDay, birthday.birthMonth, birthday.birthYear));
        birthday.valueInput.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1985, picker.getDatePicker().getYear());
        picker.updateDate(2001, 1, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the date chosen with the button reaches the row before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("03/02/2001", birthday.valueInput.getText().toString());
    }

    @Test
    public void optionFieldsParseTheirOptionsAndPickTheirDefaults() {
        ForumRegisterFragment form = form(31);
        RequiredFieldHolder gender = holder(form, "gender");
        assertEquals("Female", gender.valueInput.getText().toString());
        assertEquals("Germany", holder(form, "country").valueInput.getText().toString());
        assertEquals("Cats, Fish", holder(form, "pets").valueInput.getText().toString());
        assertEquals(3, holder(form, "pets").options.size());

        gender.valueInput.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("Male", gender.valueInput.getText().toString());
        assertEquals("m", gender.selectedValue());
    }

    @Test
    public void textFieldsTakeTheirPrefetchedOrDefaultValue() {
        ForumRegisterFragment form = form(31);
        assertEquals("Hello there", holder(form, "about").valueInput.getText().toString());
        assertEquals("Rose Town", holder(form, "city").valueInput.getText().toString());
        assertEquals("anna@example.com", form.emailInput.getText().toString());
    }

    @Test
    public void nextMovesToTheNextTypingField() {
        ForumRegisterFragment form = form(31);
        form.usernameInput.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(form.emailInput.isFocused());
        form.emailInput.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(form.passwordInput.isFocused());
        form.passwordInput.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertFalse(holder(form, "birthday").valueInput.isFocused());
    }

    @Test
    public void missingValuesStopWithTheirToast() {
        ForumRegisterFragment form = form(31);
        form.usernameInput.setText(" ");
        form.registerButton.performClick();
        assertEquals("Username cannot be empty", ShadowToast.getTextOfLatestToast());
        form.usernameInput.setText("anna");
        form.passwordInput.setText("abc");
        form.registerButton.performClick();
        assertEquals(form.getString(R.string.tapatalkid_password_length), ShadowToast.getTextOfLatestToast());
        holder(form, "city").valueInput.setText("");
        submit(form);
        assertEquals("City cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(server.members.getOrDefault(31, new ArrayList<>()).isEmpty());
    }

    @Test
    public void aCompleteFormRegistersWithItsValues() throws Exception {
        ForumRegisterFragment form = form(31);
        submit(form);
        waitFor(() -> server.members.containsKey(31));
        JSONObject user = server.members.get(31).get(0);
        assertEquals("anna", user.getString("username"));
        assertEquals("Hello+there", user.getString("custom_about"));
        assertEquals("cat|fish", user.getString("custom_pets"));
        assertEquals("f", user.getString("custom_gender"));
        assertEquals("DE", user.getString("custom_country"));
        assertEquals("false", user.getString("sso"));
        assertEquals("1985-07-21", PreferenceManager.getDefaultSharedPreferences(form.host).getString("tapatalk_birthday", ""));

        ForumRegisterFragment sso = form(32);
        submit(sso);
        waitFor(() -> server.members.containsKey(32));
        assertEquals("true", server.members.get(32).get(0).getString("sso"));
        assertEquals(account.getInt("au_id"), server.members.get(32).get(0).getInt("au_id"));
    }

    @Test
    public void successAndRefusalAreShown() {
        server.addMember(31, new JSONObject(java.util.Map.of("username", "bob")));
        ForumRegisterFragment refused = form(31);
        refused.usernameInput.setText("Bob");
        submit(refused);
        waitFor(() -> "The user name is taken".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(refused.isAdded());

        refused.usernameInput.setText("anna");
        submit(refused);
        waitFor(() -> "Welcome to Pond, anna".equals(ShadowToast.getTextOfLatestToast()));
        // Drains the main looper so the fragment's removal runs before the container is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    @Test
    public void theFormSurvivesBeingRecreated() {
        form(31);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ForumRegisterFragment form = (ForumRegisterFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(9, form.fieldContainer.getChildCount());
        assertFalse(form.ssoRegister);
        assertEquals("anna@example.com", form.emailInput.getText().toString());
        assertEquals("Hello there", holder(form, "about").valueInput.getText().toString());

        ForumStatusManager.Holder.INSTANCE.statuses.clear();
        // Holding the server's lock makes any server code synchronized on the same object wait
        // until show and recreate have returned.
        synchronized (server) {
            controller.get().show(ForumRegisterFragment.newInstance(null, 32, false));
            shadowOf(Looper.getMainLooper()).idle();
            controller.recreate();
        }
        ForumRegisterFragment loading = (ForumRegisterFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(() -> loading.forumStatus != null);
        assertEquals(Arrays.asList("Username"), rows(loading));
    }
}
