/*
 * Displays the pages (joz2 mode) or tomons of one element in a checkbox list backed by
 * ListViewElement. The element's number arrives as a string extra from one of three caller
 * activities. The user selects items and can change the date and the periodicity. The memorize,
 * unmemorize and revision handlers send the date label's text and a status for each selected item
 * to PageService or TomonService, then navigate back toward the caller. The periodicity dialog
 * writes the picked day count to every item. Static fields keep the current views and the caller's
 * name, so the static DatePickerFragment can reach the date label.
 */
package ma.devquality.hifdtracker.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ma.devquality.hifdtracker.ListView.ListViewElement;
import ma.devquality.hifdtracker.R;
import ma.devquality.hifdtracker.constants.DefaultValuesConstants;
import ma.devquality.hifdtracker.db.bean.ElementBean;
import ma.devquality.hifdtracker.db.service.PageService;
import ma.devquality.hifdtracker.db.service.TomonService;
import ma.devquality.hifdtracker.utils.Tools;

public class ElementDetailsActivity extends ListActivity implements DefaultActivity {

  /**
   * Static so DatePickerFragment, a static nested class, can write the chosen date. It holds the
   * view of the most recently created instance.
   */
  private static TextView textUpdateDate;
  /**
   * Holds the bare day count as digits; updateTomonsPeriodicity parses it back with
   * Integer.valueOf.
   */
  private static TextView textMaxDays;

  public final static String EXTRA_MESSAGE = ElementDetailsActivity.class.getName() + "EXTRA_MESSAGE";

  private static TextView labelMaxDaysAction;
  /**
   * Set in init to the caller's name and read by returnToScreenCalling to choose the screen to go
   * back to.
   */
  private static String sourceActivity = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_element_details);

    getIntent().setAction(ACTION_CREATED);

    getActionBar().setDisplayHomeAsUpEnabled(true);

    this.init();

  }

  /**
   * elementId must be a decimal string, since Integer.valueOf throws NumberFormatException
   * otherwise, null included. Each bean from the service is renamed and deselected by getElement
   * before it is added.
   */
  private List getModel(String elementId) {
    List modelList = new ArrayList();
    List<ElementBean> elementList = null;

    if (Tools.isJoz2Mode(this)) {
      elementList = PageService.getPageListByJoz2Id(this, Integer.valueOf(elementId));
    } else {
      elementList = TomonService.getTomonListByHizbId(this, Integer.valueOf(elementId));
    }

    for (ElementBean element : elementList) {
      modelList.add(getElement(element));
    }
    return modelList;
  }

  /**
   * Mutates and returns the same bean. Its name becomes the localized page or tomon label, a space
   * and its element id, such as "<label> 12", and its selection is cleared.
   */
  private ElementBean getElement(ElementBean element) {
    StringBuffer sb = new StringBuffer();
    if (Tools.isJoz2Mode(this)) {
      sb.append(this.getString(R.string.page));
    } else {
      sb.append(this.getString(R.string.thomon));
    }
    sb.append(" ").append(element.getElementId());
    element.setName(sb.toString());
    element.setSelected(false);

    return element;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    switch (item.getItemId()) {
      case android.R.id.home:
        // Up always targets RevisionTableActivity, whichever screen opened this one.
        Intent intent = new Intent(this, RevisionTableActivity.class);
        NavUtils.navigateUpTo(this, intent);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void init() {

    LinearLayout labelMaxDays = (LinearLayout) findViewById(R.id.maxDaysAction);
    LinearLayout labelDate = (LinearLayout) findViewById(R.id.dateAction);

    String language = Tools.getLanguage(this);
    // Any language other than Arabic aligns the two action rows to the left; Arabic, or a null
    // language, aligns them to the right.
    if (language != null && !language.equalsIgnoreCase("ar")) {
      labelMaxDays.setGravity(Gravity.LEFT);
      labelDate.setGravity(Gravity.LEFT);
    } else {
      labelMaxDays.setGravity(Gravity.RIGHT);
      labelDate.setGravity(Gravity.RIGHT);
    }

    Intent intent = getIntent();
    // let's check which activity called us
    String elementNoStr = null;
    // Each caller uses its own class-name-prefixed key, so the key found tells who started this
    // screen. The keys are checked in this order and the first match wins.
    if (getIntent().getStringExtra(RevisionTableActivity.EXTRA_MESSAGE) != null) {
      sourceActivity = "RevisionTableActivity";
      elementNoStr = intent.getStringExtra(RevisionTableActivity.EXTRA_MESSAGE);
    } else if (getIntent().getStringExtra(DashboardActivity.EXTRA_MESSAGE) != null) {
      sourceActivity = "DashboardActivity";
      elementNoStr = intent.getStringExtra(DashboardActivity.EXTRA_MESSAGE);
    } else if (getIntent().getStringExtra(SouratListActivity.EXTRA_MESSAGE) != null) {
      sourceActivity = "SouratListActivity";
      elementNoStr = intent.getStringExtra(SouratListActivity.EXTRA_MESSAGE);
    }

    // display title
    if (Tools.isJoz2Mode(this)) {
      this.setTitle(this.getString(R.string.joz2) + " " + elementNoStr);
    } else {
      this.setTitle(this.getString(R.string.hizb) + " " + elementNoStr);
    }
    // Initialize listView
    List model = this.getModel(elementNoStr);

    ListViewElement adapter = new ListViewElement(this, model);
    setListAdapter(adapter);

    // update date initialization
    textUpdateDate = (TextView) findViewById(R.id.labeldateAction);
    // Defaults to today. This formatted text is exactly what updateTomonsInfo later sends as the
    // update date, so the label is the stored value and not only a display.
    textUpdateDate.setText(DefaultValuesConstants.DF.format(new Date()));
    textUpdateDate.setTextColor(this.getResources().getColor(R.color.date));

    // Max Days
    labelMaxDaysAction = (TextView) findViewById(R.id.labelmaxDaysAction);
    // makeMaxDaysText gives the phrase shown in the label, while textMaxDays keeps the bare
    // number.
    int maxDays = getMaxDays(model);
    String maxDaysText = makeMaxDaysText(maxDays);
    labelMaxDaysAction.setText(maxDaysText);
    labelMaxDaysAction.setTextColor(this.getResources().getColor(R.color.date));

    textMaxDays = (TextView) findViewById(R.id.textMaxDays);
    textMaxDays.setText(String.valueOf(maxDays));

    // set color of button disabled
    Button revision = (Button) findViewById(R.id.revisionBtn);
    Button hifd = (Button) findViewById(R.id.hifdBtn);
    Button unHifd = (Button) findViewById(R.id.unHifdBtn);
    // Only the text color is set here; the enabled state is left to the layout until
    // checkButtonStatus runs.
    revision.setTextColor(this.getResources().getColor(R.color.light_grey));
    hifd.setTextColor(this.getResources().getColor(R.color.light_grey));
    unHifd.setTextColor(this.getResources().getColor(R.color.light_grey));
    Button dateAction = (Button) findViewById(R.id.btnDateAction);
    dateAction.setTextColor(this.getResources().getColor(R.color.bordeau));
    Button maxDaysAction = (Button) findViewById(R.id.btnMaxDaysAction);
    maxDaysAction.setTextColor(this.getResources().getColor(R.color.bordeau));

  }

  /**
   * Picks a phrase by count. 1 and 2 have their own strings, anything below 11 (0 and negatives
   * included) gets the number plus days10, and multiples of 100 get the number plus day. The rest
   * get the number plus daysX. For example, 7 gives "7 " followed by days10, and 25 gives "25 "
   * followed by daysX.
   */
  private String makeMaxDaysText(int maxDays) {
    StringBuilder maxDaysText = new StringBuilder();
    if (maxDays == 1) {
      maxDaysText.append(getString(R.string.day1));
    } else if (maxDays == 2) {
      maxDaysText.append(getString(R.string.days2));
    } else if (maxDays < 11) {
      maxDaysText.append(maxDays).append(" ").append(getString(R.string.days10));
    } else if (maxDays % 100 == 0) {
      maxDaysText.append(maxDays).append(" ").append(getString(R.string.day));
    } else {
      maxDaysText.append(maxDays).append(" ").append(getString(R.string.daysX));
    }
    return maxDaysText.toString();
  }

  /**
   * Takes the periodicity of the first item only. The model must not be empty, or get(0) throws
   * IndexOutOfBoundsException.
   */
  private int getMaxDays(List model) {
    return ((ElementBean) model.get(0)).getMaxDays();
  }

  /**
   * Starts with all three buttons disabled, then enables them per selected item. hifd is enabled
   * if any selected item is not memorized; unHifd and revision are enabled if any selected item is
   * memorized. Selecting one memorized and one unmemorized item enables all three, and selecting
   * nothing leaves all disabled.
   */
  public void checkButtonStatus() {
    Button revision = (Button) findViewById(R.id.revisionBtn);
    Button hifd = (Button) findViewById(R.id.hifdBtn);
    Button unHifd = (Button) findViewById(R.id.unHifdBtn);
    // set color of buttons disabled
    revision.setEnabled(false);
    revision.setTextColor(this.getResources().getColor(R.color.light_grey));
    hifd.setEnabled(false);
    hifd.setTextColor(this.getResources().getColor(R.color.light_grey));
    unHifd.setEnabled(false);
    unHifd.setTextColor(this.getResources().getColor(R.color.light_grey));
    ListView listView = (ListView) findViewById(android.R.id.list);
    int count = listView.getCount();
    for (int i = 0; i < count; i++) {
      ElementBean bean = (ElementBean) listView.getItemAtPosition(i);
      if (bean.isSelected() && !bean.isMemorized()) {
        hifd.setEnabled(true);
        hifd.setTextColor(this.getResources().getColor(R.color.bordeau));
      }
      if (bean.isSelected() && bean.isMemorized()) {
        unHifd.setEnabled(true);
        unHifd.setTextColor(this.getResources().getColor(R.color.bordeau));
        revision.setEnabled(true);
        revision.setTextColor(this.getResources().getColor(R.color.bordeau));
      }
    }
  }

  /**
   * Reads the checkbox after it has already toggled itself, then applies that state to every item.
   */
  public void checkAll(View view) {
    CheckBox checkAll = (CheckBox) findViewById(R.id.checkAll);
    doCheckAll(checkAll.isChecked());
  }

  /**
   * Toggles the checkbox itself first, then applies the new state, so a tap elsewhere behaves like
   * a tap on the box.
   */
  public void checkAll2(View view) {
    CheckBox checkAll = (CheckBox) findViewById(R.id.checkAll);
    checkAll.setChecked(!checkAll.isChecked());
    doCheckAll(checkAll.isChecked());
  }

  /**
   * Sets the flag on every bean, then installs a new adapter over the same beans so the list
   * redraws. The buttons are refreshed afterwards to match.
   */
  public void doCheckAll(boolean isChecked) {
    ListView listView = (ListView) findViewById(android.R.id.list);
    List list = new ArrayList();
    int count = listView.getCount();
    for (int i = 0; i < count; i++) {
      ElementBean bean = (ElementBean) listView.getItemAtPosition(i);
      bean.setSelected(isChecked);
      list.add(bean);
    }
    ListViewElement newAdapter = new ListViewElement(ElementDetailsActivity.this, list);
    setListAdapter(newAdapter);
    checkButtonStatus();
  }

  /**
   * Applies the same rules as the instance version, but every lookup goes through the given view.
   * That view must contain the three buttons and the list.
   */
  public static void checkButtonStatus(View view) {
    Button revision = (Button) view.findViewById(R.id.revisionBtn);
    Button hifd = (Button) view.findViewById(R.id.hifdBtn);
    Button unHifd = (Button) view.findViewById(R.id.unHifdBtn);
    // set color of buttons disabled
    revision.setEnabled(false);
    revision.setTextColor(view.getResources().getColor(R.color.light_grey));
    hifd.setEnabled(false);
    hifd.setTextColor(view.getResources().getColor(R.color.light_grey));
    unHifd.setEnabled(false);
    unHifd.setTextColor(view.getResources().getColor(R.color.light_grey));
    ListView listView = (ListView) view.findViewById(android.R.id.list);
    int count = listView.getCount();
    for (int i = 0; i < count; i++) {
      ElementBean bean = (ElementBean) listView.getItemAtPosition(i);
      if (bean.isSelected() && !bean.isMemorized()) {
        hifd.setEnabled(true);
        hifd.setTextColor(view.getResources().getColor(R.color.bordeau));
      }
      if (bean.isSelected() && bean.isMemorized()) {
        unHifd.setEnabled(true);
        unHifd.setTextColor(view.getResources().getColor(R.color.bordeau));
        revision.setEnabled(true);
        revision.setTextColor(view.getResources().getColor(R.color.bordeau));
      }
    }
  }

  public void hifd(View view) {
    // The write happens before navigating, so the screen returned to already sees the new status
    // when it resumes.
    this.updateTomonsInfo("STATUS_MEMORIZED");
    Toast.makeText(ElementDetailsActivity.this, this.getString(R.string.info_message_memorization), Toast.LENGTH_SHORT).show();
    this.returnToScreenCalling();
  }

  /**
   * A caller recorded as SouratListActivity is sent back to DashboardActivity. navigateUpTo brings
   * the target forward and finishes this activity.
   */
  private void returnToScreenCalling() {
    Intent i = null;
    if (sourceActivity.equals("RevisionTableActivity")) {
      i = new Intent(this, RevisionTableActivity.class);
    } else if (sourceActivity.equals("DashboardActivity")) {
      i = new Intent(this, DashboardActivity.class);
    } else if (sourceActivity.equals("SouratListActivity")) {
      i = new Intent(this, DashboardActivity.class);
    }
    NavUtils.navigateUpTo(this, i);
  }

  public void unHifd(View view) {
    this.updateTomonsInfo("STATUS_NOT_MEMORIZED");
    Toast.makeText(ElementDetailsActivity.this, this.getString(R.string.info_message_Unmemorization), Toast.LENGTH_SHORT).show();
    this.returnToScreenCalling();
  }

  public void revision(View view) {
    // Passes null instead of a status; how null is handled is up to the service, and the date from
    // the label is still sent.
    this.updateTomonsInfo(null);
    Toast.makeText(ElementDetailsActivity.this, this.getString(R.string.info_message_review), Toast.LENGTH_SHORT).show();
    this.returnToScreenCalling();
  }

  /**
   * A static nested class can be rebuilt by the system without an activity instance. It reaches
   * the date label only through the static textUpdateDate.
   */
  public static class DatePickerFragment extends DialogFragment
      implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Use the current date as the default date in the picker
      final Calendar c = Calendar.getInstance();
      int year = c.get(Calendar.YEAR);
      int month = c.get(Calendar.MONTH);
      int day = c.get(Calendar.DAY_OF_MONTH);

      // Create a new instance of DatePickerDialog and return it

      DatePickerDialog dp = new DatePickerDialog(getActivity(), this, year, month, day);
      dp.setInverseBackgroundForced(true);
      return dp;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
      // Do something with the date chosen by the user
      Calendar cal = Calendar.getInstance();
      // Calendar and DatePicker both count months from 0, so month passes through unchanged. The
      // time of day stays at the current time.
      cal.set(Calendar.YEAR, year);
      cal.set(Calendar.MONTH, month);
      cal.set(Calendar.DATE, day);
      textUpdateDate.setText(DefaultValuesConstants.DF.format(cal.getTime()));
    }
  }

  /**
   * Only checked items are written, each with its group id, element id, the given status and the
   * date label's text.
   */
  private void updateTomonsInfo(String memorizationStatus) {
    String updateDate = textUpdateDate.getText().toString();

    ListView listView = (ListView) findViewById(android.R.id.list);
    int count = listView.getCount();
    for (int i = 0; i < count; i++) {
      ElementBean bean = (ElementBean) listView.getItemAtPosition(i);
      if (bean.isSelected()) {
        if (Tools.isJoz2Mode(this)) {
          PageService.updatePage(this, bean.getGroupId(), bean.getElementId(), memorizationStatus, updateDate);
        } else {
          TomonService.updateTomon(this, bean.getGroupId(), bean.getElementId(), memorizationStatus, updateDate);
        }
      }
    }
  }

  /**
   * Unlike updateTomonsInfo, this writes to every item in the list, selected or not.
   */
  private void updateTomonsPeriodicity() {
    // textMaxDays holds digits here, set from an int in init or by the picker listener.
    int maxDays = Integer.valueOf(textMaxDays.getText().toString());

    ListView listView = (ListView) findViewById(android.R.id.list);
    int count = listView.getCount();
    for (int i = 0; i < count; i++) {
      ElementBean bean = (ElementBean) listView.getItemAtPosition(i);
      if (Tools.isJoz2Mode(this)) {
        PageService.updatePagePeriodicity(this, bean.getGroupId(), bean.getElementId(), maxDays);
      } else {
        TomonService.updateTomonPeriodicity(this, bean.getGroupId(), bean.getElementId(), maxDays);
      }
    }
  }

  public void showDatePickerDialog(View v) {
    DialogFragment newFragment = new DatePickerFragment();
    newFragment.show(getFragmentManager(), "datePicker");
  }

  public void showPeriodicityDialog(View view) {
    final NumberPicker numberPicker = new NumberPicker(this);
    numberPicker.setMaxValue(90);
    numberPicker.setMinValue(1);
    if (textMaxDays.getText() != null) {
      // A text that fails to parse is ignored, and the picker keeps its initial value.
      try {
        numberPicker.setValue(Integer.valueOf(textMaxDays.getText().toString()));
      } catch (Exception e) {
        // do not care
      }
    }
    // Captured before the listener starts changing the labels, so onCancel can restore both.
    final CharSequence savedLabel = labelMaxDaysAction.getText();
    final CharSequence savedMaxDays = textMaxDays.getText();
    numberPicker.setOnValueChangedListener(new OnValueChangeListener() {

      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The labels update as the value scrolls. Nothing is saved until OK is pressed, and a
        // dismissed dialog puts the saved labels back.
        labelMaxDaysAction.setText(makeMaxDaysText(newVal));
        textMaxDays.setText(String.valueOf(newVal));

      }
    });

    new AlertDialog.Builder(this).setView(numberPicker)
        .setTitle(R.string.periodicity)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            // set new periodicity for each element
            updateTomonsPeriodicity();
            // displaying a toast
            String infoPeriodicityChanges = ElementDetailsActivity.this.getString(R.string.info_message_change_periodicity);

            Context context = getApplicationContext();
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(context, infoPeriodicityChanges, duration);
            toast.show();

          }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

          @Override
          public void onCancel(DialogInterface dialog) {
            labelMaxDaysAction.setText(savedLabel);
            textMaxDays.setText(savedMaxDays);
          }
        }).show();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflates nothing and returns true, so the activity adds no menu items of its own.
    return true;
  }

}
