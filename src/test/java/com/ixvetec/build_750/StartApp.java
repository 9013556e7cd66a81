/*
 * Boots one activity under Robolectric with the app pointed at a local StubServer, then prints the
 * visible texts of its view tree, each intent it started and whether it finished. The server URL
 * goes into the default shared preferences before the activity is built, so requests made during
 * create already reach it. The class to launch comes either from the manifest's launcher entry or
 * from the activity property, and typed extras are parsed from the extras property.
 */
package com.ixvetec.build_750;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * Starts the app the way Android does, under Robolectric, and prints what the screen shows and what
 * it started, with the server stand-in running on 127.0.0.1 for its requests. Not a test: the
 * README's start command runs it with -Dtest=StartApp.
 * -Dactivity=&lt;class of the manifest&gt; starts that activity instead of the launcher;
 * -Dextras="key=text;key:int=1;key:boolean=true;key:long=2" gives it extras.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(OkTkAjaxAction.SERVER_URL, server.url()).commit();
        Intent intent;
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            // Takes the first activity that resolves MAIN with LAUNCHER in this package; get(0)
            // throws if the manifest declares none.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            intent = main.setClassName(pkg, launcher.activityInfo.name);
        } else {
            // The activity property must hold a full class name; it is paired with the
            // application's own package.
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        // Entries are separated by ';' and split at the first '=', so a value may itself contain
        // '='. A key suffix of :int, :long or :boolean is cut off and the value parsed to that
        // type; for example "id:int=21" puts the int 21 under "id". An entry without '=' makes
        // indexOf return -1, and the substring call throws.
        for (String extra : System.getProperty("extras", "").split(";")) {
            if (extra.isEmpty()) continue;
            String key = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            else if (key.endsWith(":boolean")) intent.putExtra(key.substring(0, key.length() - 8), Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling the main looper runs work posted during setup, so the printed screen reflects it.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("started: " + intent.getComponent().getClassName());
        System.out.println("screen:");
        print(activity.getWindow().getDecorView(), "  ");
        Intent next;
        // Started intents are drained in order; each is printed with its component class, or its
        // action when it has no component, followed by any data and extras.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("it started: " + (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction())
                    + (next.getData() != null ? " " + next.getDataString() : "")
                    + (next.getExtras() != null ? " " + next.getExtras() : ""));
        }
        System.out.println(activity.isFinishing() ? "it finished" : "it is showing");
        server.stop();
    }

    /**
     * Prints depth-first every TextView with non-empty text, Button subclasses included. A view
     * that is not VISIBLE is skipped together with its whole subtree, and the indent is passed on
     * unchanged, so the output is flat.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
