/*
 * Lets the user choose Arabic or English. Two image buttons are sized from the screen width.
 * Tapping one stores "ar" or "en" under SettingsActivity.KEY_LANGUAGE in the default shared
 * preferences and closes the screen.
 */
package ma.devquality.hifdtracker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ma.devquality.hifdtracker.R;
import ma.devquality.hifdtracker.utils.Tools;

public class LanguageActivity extends Activity implements DefaultActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_language);
    getIntent().setAction(ACTION_CREATED);
    init();
  }

  private void init() {
    this.resizeBtns();
  }

  private void resizeBtns() {
    WindowManager wm = getWindowManager();
    float screenSize = Tools.getScreenWidth(wm);
    // Each image is 60% of the screen width and keeps a 2.28 width-to-height ratio. A 1080 width
    // gives 648 by 284 after truncation, since 648/2.28 = 284.2.
    float sizeBtn = (screenSize * 0.6f);

    ImageView imgArabic = (ImageView) getWindow().getDecorView().findViewById(R.id.arabicBtn);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgArabic.getLayoutParams();
    params.width = (int) sizeBtn;

    float heightBtn = sizeBtn / 2.28f;
    params.height = (int) heightBtn;
    imgArabic.setLayoutParams(params);

    ImageView imgEnglish = (ImageView) getWindow().getDecorView().findViewById(R.id.englishBtn);
    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) imgEnglish.getLayoutParams();
    params2.width = (int) sizeBtn;
    params2.height = (int) heightBtn;
    imgEnglish.setLayoutParams(params2);
  }

  public void setLanguageAr(View view) {
    Context context = LanguageActivity.this;
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor spEdit = sp.edit();
    spEdit.putString(SettingsActivity.KEY_LANGUAGE, "ar");
    // commit writes synchronously, so the choice is stored before finish returns control to the
    // previous screen.
    spEdit.commit();
    this.finish();
  }

  /**
   * Works the same way as setLanguageAr, but stores "en".
   */
  public void setLanguageEn(View view) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LanguageActivity.this);
    SharedPreferences.Editor spEdit = sp.edit();
    spEdit.putString(SettingsActivity.KEY_LANGUAGE, "en");
    spEdit.commit();
    this.finish();
  }

}
