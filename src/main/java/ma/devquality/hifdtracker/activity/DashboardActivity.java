/*
 * Shows a grid of buttons, one per hizb (60) or, in joz2 mode, one per joz2 (30). Each button is
 * painted with a vertical gradient whose colors reflect the memorization status of its parts.
 * reStyleButtons sizes every button from the screen width, fetches its status list from
 * TomonService or PageService, and turns that list into colors. It also attaches a touch listener
 * that opens ElementDetailsActivity with the button's text. onCreate tags the intent with
 * ACTION_CREATED, so the first onResume skips a second restyle while later resumes redraw to pick
 * up changed statuses.
 */
package ma.devquality.hifdtracker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable.ShaderFactory;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.core.app.NavUtils;

import java.util.List;

import ma.devquality.hifdtracker.R;
import ma.devquality.hifdtracker.db.service.PageService;
import ma.devquality.hifdtracker.db.service.TomonService;
import ma.devquality.hifdtracker.utils.Tools;

public class DashboardActivity extends Activity implements DefaultActivity {

  /**
   * The key is prefixed with the class name, so ElementDetailsActivity can tell from which key is
   * present that this screen started it.
   */
  public final static String EXTRA_MESSAGE = DashboardActivity.class.getName() + "EXTRA_MESSAGE";
  /**
   * Holds the status colors of the button being styled; it is reassigned to a fresh array on each
   * loop pass.
   */
  private int[] colors;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (Tools.isJoz2Mode(DashboardActivity.this)) {
      setContentView(R.layout.activity_dashboard2);
    } else {
      setContentView(R.layout.activity_dashboard);
    }

    getIntent().setAction(ACTION_CREATED);

    getActionBar().setDisplayHomeAsUpEnabled(true);
    getActionBar().setTitle(R.string.recording);

    init();
  }

  private void init() {
    this.reStyleButtons();
  }

  @Override
  protected void onResume() {
    String action = this.getIntent().getAction();
    // On the first resume after onCreate, the tag is cleared and restyling is skipped because init
    // just did it. Any later resume redraws, so statuses changed on the details screen show up.
    if (action != null && action.equals(ACTION_CREATED)) {
      this.getIntent().setAction(null);
    } else {
      this.reStyleButtons();
    }
    super.onResume();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.dashboard, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_searchForSourat:
        showSouratListActivity(item);
        return true;
      case android.R.id.home:
        NavUtils.navigateUpFromSameTask(this);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  public void showSouratListActivity(MenuItem item) {
    Intent intent = new Intent(this, SouratListActivity.class);
    startActivity(intent);
  }

  private void reStyleButtons() {
    int screenSize;
    int noOfElementsByRow;
    int noOfAllElements;
    int sizeDiv;
    int leftMarginSide;

    // Resize button buttons parameters
    WindowManager wm = getWindowManager();
    screenSize = Tools.getScreenWidth(wm);

    if (Tools.isJoz2Mode(this)) {
      noOfElementsByRow = 5;
      noOfAllElements = 30;
      sizeDiv = 6;
      leftMarginSide = 5;
    } else {
      noOfElementsByRow = 6;
      noOfAllElements = 60;
      leftMarginSide = 6;
      sizeDiv = 8;
    }
    // The division is integer division, so the fraction is dropped. For example, a width of 1080
    // with sizeDiv 8 gives 135, and with 6 gives 180.
    int sizeButton = screenSize / sizeDiv;
    // Spreads the width left over by the buttons of one row as margins. For a 1080 width in hizb
    // mode: 1080 - 6*135 = 270, and 270/36 = 7 pixels per side. In joz2 mode: 1080 - 5*180 = 180,
    // giving 5.
    int leftRightMargin = (screenSize - leftMarginSide * sizeButton) / 36;

    // set elements according to their status
    for (int i = 1; i <= noOfAllElements; i++) {
      // Get reference to button
      String currentElement = "element" + i + "Btn";
      // Resolves ids element1Btn up to element60Btn (or element30Btn) by name at runtime.
      // getIdentifier returns 0 for an unknown name, so the chosen layout must define every one.
      Button buttonToShow = (Button) findViewById(getResources().getIdentifier(currentElement, "id", getPackageName()));
      buttonToShow.setTextColor(Color.WHITE);// WHITE
      buttonToShow.setVisibility(View.VISIBLE);

      List<String> statusList = null;
      if (Tools.isJoz2Mode(this)) {
        statusList = PageService.getJoz2StatusTable(this, i);
      } else {
        statusList = TomonService.getHizbStatusTable(this, i);
      }

      // Must be set before changeButtonColor, which reads this field instead of taking the array
      // as an argument.
      colors = getElementStatusColorsTable(statusList);

      changeButtonColor(buttonToShow);
      buttonToShow.setClickable(true);
      buttonToShow.setEnabled(true);

      // The resting alpha is 200 of 255. The touch listener drops it to 90 while pressed and
      // restores it on lift or cancel.
      buttonToShow.getBackground().setAlpha(200);

      buttonToShow.setPadding(0, 0, 0, 0);

      // only the first button of each row gets a vertical margin
      int topMargin = 0;
      // With 6 per row this matches i = 1, 7, 13 and so on; with 5 per row it matches 1, 6, 11.
      if (i % noOfElementsByRow == 1) {
        topMargin = leftRightMargin;
      }
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonToShow.getLayoutParams();
      params.width = sizeButton;
      params.height = sizeButton;
      params.setMargins(leftRightMargin, topMargin, leftRightMargin, topMargin);
      buttonToShow.setLayoutParams(params);
      // Returning true for every event consumes the whole gesture, so this listener, not a click
      // listener, opens the details screen.
      buttonToShow.setOnTouchListener(new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
          int eventAction = event.getAction();
          switch (eventAction) {

            case MotionEvent.ACTION_DOWN:
              Button tempView = (Button) v;
              tempView.getBackground().setAlpha(90);
              tempView.invalidate();
              break;

            case MotionEvent.ACTION_UP:
              // touch was lifted
              Button tempView2 = (Button) v;
              tempView2.getBackground().setAlpha(200);
              tempView2.invalidate();
              // The button text is sent as the element number, which ElementDetailsActivity parses
              // as an integer.
              String elementNoStr = tempView2.getText().toString();
              showElement(elementNoStr);
              break;

            case MotionEvent.ACTION_CANCEL:
              Button tempView3 = (Button) v;
              tempView3.getBackground().setAlpha(200);
              tempView3.invalidate();
              break;
          }
          return true;
        }
      });
    }
  }

  /**
   * Maps each status string to its color, ignoring case. A string matching none of the three
   * leaves its slot at 0, a fully transparent color.
   */
  private int[] getElementStatusColorsTable(List<String> statusList) {
    int[] result = new int[statusList.size()];
    for (int i = 0; i < statusList.size(); i++) {
      if (statusList.get(i).equalsIgnoreCase("STATUS_MEMORIZED")) {
        result[i] = Tools.getMemorizedColor(this);
      } else if (statusList.get(i).equalsIgnoreCase("STATUS_FORGOTTEN")) {
        result[i] = Tools.getForgottenColor(this);
      } else if (statusList.get(i).equalsIgnoreCase("STATUS_NOT_MEMORIZED")) {
        result[i] = Tools.getNotMemorizedColor(this);
      }
    }
    return result;
  }

  private void changeButtonColor(Button buttonToShow) {
    ShaderFactory sf = new ShaderFactory() {
      // Copies the current colors reference when the factory is built. resize runs later, when the
      // drawable gets its size, and by then the field points at another button's array.
      private int[] myColors = colors;

      @Override
      public Shader resize(int width, int height) {
        // Null positions spread the colors evenly from top to bottom, so each part becomes one
        // horizontal band.
        Shader shader = new LinearGradient(0, 0, 0, height, myColors, null, Shader.TileMode.REPEAT);
        return shader;
      }
    };
    PaintDrawable paint = new PaintDrawable();
    paint.setShape(new RectShape());
    paint.setShaderFactory(sf);
    buttonToShow.setBackgroundDrawable(paint);
  }

  protected void showElement(String elementNoStr) {
    Intent intent = new Intent(this, ElementDetailsActivity.class);
    intent.putExtra(EXTRA_MESSAGE, elementNoStr);
    startActivity(intent);
  }
}
