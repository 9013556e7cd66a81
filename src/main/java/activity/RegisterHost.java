package activity;

/**
 * A screen that can host a forum's registration form.
 */
public class RegisterHost extends ActionBarHost {
}
