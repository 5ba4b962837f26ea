/*
 * Abstract subclass that adds nothing and passes on ThemedActivity's helpers.
 */
package app.ui;

abstract public class ThemedBaseActivity extends ThemedActivity {
}
