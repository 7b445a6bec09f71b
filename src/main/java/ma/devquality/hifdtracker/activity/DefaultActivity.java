/*
 * Shared constants: an intent action marking a fresh onCreate, and an extra key.
 */
package ma.devquality.hifdtracker.activity;

public interface DefaultActivity {

  public static final String EXTRA_MESSAGE_VAR = "EXTRA_MESSAGE";
  public static final String ACTION_CREATED = "Already created";
}
