/*
 * Builds the home screen: a pie chart splitting a fixed total into memorized, forgotten and not
 * memorized, a line of text on the days since the last update, and a list of the next revision
 * group. Every data call branches on Tools.isJoz2Mode: it reads PageService in that mode and
 * TomonService otherwise, and each mode has its own fixed total and sub-element counts. onCreate
 * applies the locale, inflates the layout, tags the launching intent and runs init, which fills
 * the views in a set order. onResume checks that tag, so any later resume restarts the activity
 * and rebuilds everything. The options menu starts the other screens or sharing intents.
 */
package ma.devquality.hifdtracker.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import ma.devquality.hifdtracker.ListView.ViewRevision;
import ma.devquality.hifdtracker.R;
import ma.devquality.hifdtracker.constants.DefaultValuesConstants;
import ma.devquality.hifdtracker.db.bean.RevisionBean;
import ma.devquality.hifdtracker.db.bean.RevisionElement;
import ma.devquality.hifdtracker.db.bean.RevisionElementGroup;
import ma.devquality.hifdtracker.db.service.NotifierService;
import ma.devquality.hifdtracker.db.service.PageService;
import ma.devquality.hifdtracker.db.service.TomonService;
import ma.devquality.hifdtracker.utils.Tools;

/**
 * A list activity whose adapter shows the revision rows, and also the listener for pie slice
 * selection.
 */
public class MainActivity extends ListActivity implements DefaultActivity, OnChartValueSelectedListener {

    /**
     * Both typefaces are loaded in displayChart. tfRegular is used for slice labels and values,
     * and tfOldDeco for the centre text, chosen by language.
     */
    protected Typeface tfRegular;
    protected Typeface tfOldDeco;
    private PieChart chart;

    /**
     * Gates the once-a-day motivation dialog in verifyAlert; it starts false.
     */
    private boolean alert = false;

    /**
     * The order matters here. The locale is applied before setContentView so the layout inflates
     * with the chosen strings. init runs after setContentView because every one of its steps looks
     * up views in that layout. The intent action set below is the marker that onResume checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("MainActivity", "onCreate MainActivity");

        setLocale();

        Tools.resetParamsFromDb(MainActivity.this);

        setContentView(R.layout.activity_main);

        MainActivity.this.getIntent().setAction(ACTION_CREATED);

        getActionBar().setTitle(R.string.app_name);

        init();
    }

    /**
     * With a stored language, builds a Locale from that language and the "MA" country, makes it
     * the JVM default and pushes it into the base context's resources. With no language, opens
     * LanguageActivity, while this activity carries on with the current configuration.
     */
    public void setLocale() {
        final String language = Tools.getLanguage(MainActivity.this);

        if (language != null && language.length() > 0) {
            // A copy of the current configuration is edited, then applied as a whole through
            // updateConfiguration.
            final Configuration config = new Configuration(this.getResources().getConfiguration());
            final Locale locale = new Locale(language, "MA");
            Locale.setDefault(locale);
            config.setLocale(locale);
            this.getBaseContext().getResources().updateConfiguration(config,
                    this.getBaseContext().getResources().getDisplayMetrics());
        } else {
            startActivity(new Intent(this, LanguageActivity.class));
        }
    }

    /**
     * Fills the screen in sequence. The last-update text comes first, since a null day count hides
     * the revision card. Then come the alarm registration, the chart card size and content, the
     * revision card size and list, and last the motivation dialog check.
     */
    private void init() {
        makeLastUpdateText();

        // Runs on every creation, including the restarts that onResume triggers.
        NotifierService.registerAlarm(MainActivity.this);
        resizeChartFrame();
        displayChart();
        resizeRevisionFrame();
        printNextRevision();
        verifyAlert();
    }

    /**
     * Sets up the chart's look, centre text, touch behaviour and a fixed three-entry legend, then
     * loads the slices through setChartData. The centre font is alvens for any language other than
     * Arabic; Arabic or a null language gets oldanticdecorative.
     */
    private void displayChart() {
        tfRegular = ResourcesCompat.getFont(getApplicationContext(), R.font.osregular);
        final String language = Tools.getLanguage(MainActivity.this);
        if (language != null && !language.equalsIgnoreCase("ar")) {
            tfOldDeco = ResourcesCompat.getFont(getApplicationContext(), R.font.alvens);
        } else {
            tfOldDeco = ResourcesCompat.getFont(getApplicationContext(), R.font.oldanticdecorative);
        }
        chart        = findViewById(R.id.chart1);
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 5, 5, 5);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setCenterTextTypeface(tfOldDeco);
        chart.setCenterText(generateCenterSpannableText());
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.rgb(255, 253, 208));
        chart.setTransparentCircleColor(Color.YELLOW);
        chart.setTransparentCircleAlpha(100);
        chart.setHoleRadius(50f);
        chart.setTransparentCircleRadius(53f);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(-90);

        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        // add a selection listener
        chart.setOnChartValueSelectedListener(this);

        chart.animateY(1400, Easing.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setXOffset(10f);
        l.setDirection(Legend.LegendDirection.RIGHT_TO_LEFT);
        // The legend is custom, so it always lists all three states in this order with their
        // colours, even when setChartData drops a slice whose count is zero.
        final List<LegendEntry> entries = new ArrayList<LegendEntry>();
        final LegendEntry notMemorizedEntry = new LegendEntry();
        notMemorizedEntry.label = getResources().getString(R.string.not_memorized);
        notMemorizedEntry.formColor = Tools.getNotMemorizedColor(MainActivity.this);
        final LegendEntry forgottenEntry = new LegendEntry();
        forgottenEntry.label = getResources().getString(R.string.forgotten);
        forgottenEntry.formColor = Tools.getForgottenColor(MainActivity.this);
        final LegendEntry memorizedEntry = new LegendEntry();
        memorizedEntry.label = getResources().getString(R.string.memorized);
        memorizedEntry.formColor = Tools.getMemorizedColor(MainActivity.this);
        entries.add(memorizedEntry);
        entries.add(forgottenEntry);
        entries.add(notMemorizedEntry);
        l.setCustom(entries);
        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTypeface(tfRegular);
        chart.setEntryLabelTextSize(12f);

        setChartData();
    }

    /**
     * Splits the mode's fixed total (604 in joz2 mode, 480 otherwise) into not memorized,
     * forgotten and the remainder as memorized. Each positive count becomes a slice, and its
     * colour is appended in the same branch, so entry i and colour i always match. Example with
     * 480: 400 not memorized and 30 forgotten leave 50 memorized. The share 30/480 = 0.0625 is
     * under 0.09, so the forgotten slice is unlabelled, while 50/480 ≈ 0.104 keeps its label.
     */
    private void setChartData() {
        final ArrayList<PieEntry> entries1 = new ArrayList<PieEntry>();
        int forgottenCount;
        int notMemorizedCount;
        int divider;
        if (Tools.isJoz2Mode(MainActivity.this)) {
            notMemorizedCount = PageService.getCountNotMemorized(MainActivity.this);
            forgottenCount = PageService.getCountForgotten(MainActivity.this);
            divider = 604;

        } else {
            notMemorizedCount = TomonService.getCountNotMemorized(MainActivity.this);
            forgottenCount = TomonService.getCountForgotten(MainActivity.this);
            divider = 480;
        }
        final ArrayList<Integer> colours = new ArrayList<Integer>();
        // Memorized is derived, not read: it is whatever is neither not memorized nor forgotten. A
        // zero or negative result gives no slice.
        int memorizedCount = divider - notMemorizedCount - forgottenCount;
        // slices below this share of the total get no label
        final Double lowLimit = 0.09;
        // Zero counts are skipped, so the pie never holds an empty slice.
        if (notMemorizedCount > 0) {
            if (((double) notMemorizedCount / divider) >= lowLimit) {
                entries1.add(new PieEntry(notMemorizedCount, getString(R.string.not_memorized), null));
            } else {
                entries1.add(new PieEntry(notMemorizedCount, "", null));
            }

            colours.add(Tools.getNotMemorizedColor(MainActivity.this));
        }

        if (forgottenCount > 0) {
            if (((double) forgottenCount / divider) >= lowLimit) {
                entries1.add(new PieEntry(forgottenCount, getString(R.string.forgotten)));
            } else {
                entries1.add(new PieEntry(forgottenCount, "", null));
            }
            colours.add(Tools.getForgottenColor(MainActivity.this));
        }

        if (memorizedCount > 0) {
            if (((double) memorizedCount / divider) >= lowLimit) {
                // Only the labelled memorized slice carries the star icon, and drawIcons is turned
                // off below, so the icon is not drawn.
                entries1.add(new PieEntry(memorizedCount, getString(R.string.memorized), getResources().getDrawable(R.drawable.star)));
            } else {
                entries1.add(new PieEntry(memorizedCount, "", null));
            }
            colours.add(Tools.getMemorizedColor(MainActivity.this));
        }

        final PieDataSet dataSet = new PieDataSet(entries1, "");
        dataSet.setDrawIcons(false);

        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(12f);

        chart.setUsePercentValues(true);
        dataSet.setColors(colours);

        final PieData data = new PieData(dataSet);

        // With percent values on, each value reaching the formatter is a slice's share as a
        // percentage. Shares under 3 print nothing, and the others are rounded to whole numbers,
        // e.g. 10.4 becomes "10 %".
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                DecimalFormat format = new DecimalFormat("###,###,##0");
                if (value >= 3f) {
                    return format.format(value) + " %";
                } else {
                    return "";
                }
            }
        });
        data.setValueTextSize(14f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(tfRegular);
        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);
        // Highlights x index 2 of data set 0, which is the memorized slice when all three counts
        // are positive. The selection shift of 12 pulls that slice out from the pie.
        final Highlight h = new Highlight(2f, 0f, 0);
        chart.highlightValues(new Highlight[]{h});

        chart.invalidate();
    }

    /**
     * The centre text is the quran string at three times normal size, in one fixed colour spread
     * over the whole string.
     */
    private SpannableString generateCenterSpannableText() {

        final String text = getString(R.string.quran);
        final SpannableString s = new SpannableString(text);
        s.setSpan(new RelativeSizeSpan(3f), 0, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 0, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(Color.rgb(108, 92, 194)), 0, s.length(), 0);
        return s;
    }

    /**
     * Slice taps only log the value, the x index and the data set index, and a null entry is
     * ignored. Nothing else on the screen reacts to a selection.
     */
    @Override
    public void onValueSelected(final Entry e, final Highlight h) {
        if (e == null) {
            return;
        }
        Log.i("VAL SELECTED", "Value: " + e.getY() + ", index: " + h.getX()
                + ", DataSet index: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
    }

    /**
     * Shows a yes/no dialog at most once per calendar day while alert is set. The dialog appears
     * when the stored day differs from today's date as formatted by DefaultValuesConstants.DF, or
     * when only the "-1" default exists.
     */
    private void verifyAlert() {
        if (alert) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            final String lastDate = preferences.getString(SettingsActivity.MOTIVATION_DATE, "-1");
            final String currentDate = DefaultValuesConstants.DF.format(new Date());
            if (!currentDate.equals(lastDate)) {
                final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                showMotivation();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                // The date is committed before the dialog shows, so dismissing it still counts as
                // today's prompt. Yes opens MotivationActivity; No does nothing.
                final SharedPreferences.Editor edit = preferences.edit();
                edit.putString(SettingsActivity.MOTIVATION_DATE, currentDate);
                edit.commit();
                new AlertDialog.Builder(MainActivity.this).setMessage(new StringBuffer().append(getResources().getString(R.string.notification_title)).append("\n").append(getResources().getString(R.string.need_motivation)).toString())
                        .setPositiveButton(getResources().getString(R.string.yes), dialogClickListener).setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
            }
        }
    }

    /**
     * Makes the chart card square by setting its height to the screen width, e.g. 1080 px wide
     * gives 1080 px high. The card's layout params must be LinearLayout ones, or the cast fails.
     */
    private void resizeChartFrame() {
        final int screenWidth = Tools.getScreenWidth(getWindowManager());
        final CardView cardViewChart = getWindow().getDecorView().findViewById(R.id.card_view_chart);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardViewChart.getLayoutParams();
        params.height = screenWidth;
        cardViewChart.setLayoutParams(params);
    }

    /**
     * Sets the revision card height to 60% of the screen width, truncated, so 1080 px gives 648
     * px. The same LinearLayout cast rule applies.
     */
    private void resizeRevisionFrame() {
        final int screenWidth = Tools.getScreenWidth(getWindowManager());
        final CardView cardViewRevision = getWindow().getDecorView().findViewById(R.id.card_view_revision);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardViewRevision.getLayoutParams();
        params.height = (int) (screenWidth * 0.6f);
        cardViewRevision.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * onCreate tags the intent with ACTION_CREATED, so the first onResume just clears the tag.
     * Any later resume, such as returning from settings, finds a null action. It then starts a
     * fresh MainActivity and finishes this one, so the locale, chart and revision list are rebuilt
     * from current data.
     */
    @Override
    protected void onResume() {
        final String args = getIntent().getAction();
        if (args != null && args.equals(ACTION_CREATED)) {
            getIntent().setAction(null);
        } else {
            this.startActivity(new Intent(MainActivity.this, MainActivity.class));
            finish();
        }
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Each known item opens its screen or intent and returns true to mark the event handled; any
     * other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {

            case R.id.menu_dashboard:
                showEvolution(item);
                return true;
            case R.id.menu_revision_table:
                showRevisionTable(item);
                return true;
            case R.id.menu_motivation:
                showMotivation();
                return true;
            case R.id.menu_prediction:
                showPrediction(item);
                return true;
            case R.id.menu_settings:
                showSettings(item);
                return true;
            case R.id.menu_share:
                shareApp();
                return true;
            case R.id.menu_mark:
                showMark(item);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks the label wording from the number of days since the last update in the current mode. A
     * count of 0 gives the today wording, and 1 and 2 have their own strings. From 3 to 10 the
     * number is followed by days10, and multiples of 100 such as 200 take the day string. Anything
     * else, such as 15, takes daysX. A null count hides both the label and the revision card.
     */
    private void makeLastUpdateText() {
        Integer diff = 0;
        if (Tools.isJoz2Mode(MainActivity.this)) {
            diff = PageService.getLastUpdateDays(MainActivity.this);
        } else {
            diff = TomonService.getLastUpdateDays(MainActivity.this);
        }

        final TextView itemTextViewFlash = (TextView) findViewById(R.id.textViewLabelUpdateHome);
        final CardView cardViewRevision = getWindow().getDecorView().findViewById(R.id.card_view_revision);

        itemTextViewFlash.setTypeface(null, Typeface.BOLD);

        StringBuffer text = new StringBuffer();

        if (diff != null) {
            if (diff == 0) {
                text.append(getString(R.string.last_update_0_text)).append(" ").append(getString(R.string.today));
            } else if (diff == 1) {
                text.append(getString(R.string.last_update_text)).append(" ").append(getString(R.string.day1));
            } else if (diff == 2) {
                text.append(getString(R.string.last_update_text)).append(" ").append(getString(R.string.days2));
            } else if (diff < 11) {
                text.append(getString(R.string.last_update_text)).append(" ").append(diff).append(" ").append(getString(R.string.days10));
            } else if (diff % 100 == 0) {
                text.append(getString(R.string.last_update_text)).append(" ").append(diff).append(" ").append(getString(R.string.day));
            } else {
                text.append(getString(R.string.last_update_text)).append(" ").append(diff).append(" ").append(getString(R.string.daysX));
            }

            itemTextViewFlash.setText(text);
        } else {
            itemTextViewFlash.setVisibility(View.GONE);
            cardViewRevision.setVisibility(View.GONE);
        }
    }

    /**
     * Shares the store listing address as plain text through a chooser, so the user picks the app
     * that sends it.
     */
    private void shareApp() {
        final Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=ma.devquality.hifdtracker");
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, getResources().getText(R.string.share_app)));
    }

    public void showEvolution(MenuItem item) {
        startActivity(new Intent(MainActivity.this, DashboardActivity.class));
    }

    public void showMotivation() {
        startActivity(new Intent(MainActivity.this, MotivationActivity.class));
    }

    public void showRevisionTable(MenuItem item) {
        startActivity(new Intent(MainActivity.this, RevisionTableActivity.class));
    }

    public void showSettings(MenuItem item) {
        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
    }

    /**
     * Opens the app's store details page through a market: URI view intent.
     */
    public void showMark(MenuItem item) {
        final Intent marketIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=ma.devquality.hifdtracker"));
        startActivity(marketIntent);
    }

    public void showPrediction(MenuItem item) {
        startActivity(new Intent(MainActivity.this, PredictionsActivity.class));
    }

    /**
     * Builds a mailto intent with the contact subject. setData replaces the bare URI given to the
     * constructor with one that names the recipient.
     */
    public void showContact() {
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        emailIntent.setData(Uri.parse("mailto:support@mail.example")); // only email apps should handle this
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.contact_subject));
        startActivity(emailIntent);
    }

    /**
     * Paints the chart card's background white and copies its drawing cache into a bitmap. It
     * writes that bitmap as a full-quality JPEG in the app's external files directory, overwriting
     * any earlier file of that name, and offers it through a share chooser. Any failure along the
     * way, including a null files directory, is logged and reported with a toast.
     */
    private void takeScreenshot() {
        try {
            final String mPath = getExternalFilesDir(null).getPath();
            final String mCurrentPhotoPath = mPath + "/HIFD_STATISTICS.jpg";
            final View v1 = getWindow().getDecorView().findViewById(R.id.card_view_chart);
            v1.setBackgroundColor(Color.WHITE);
            v1.setDrawingCacheEnabled(true);
            // The bitmap is copied before the cache is disabled, because turning the cache off
            // releases the cached bitmap.
            final Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            // write the bytes in file
            final File imageFile = new File(mCurrentPhotoPath);
            final FileOutputStream fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            intent.setType("image/*");
            startActivity(Intent.createChooser(intent, getResources().getText(R.string.share_statistics)));
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e("tag", t.getMessage(), t);
            final String errorText = getString(R.string.share_statistics_error);
            Toast.makeText(getApplicationContext(), errorText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns only the first group of the mode's revision list into rows. A null or empty list, or a
     * group without elements, gives an empty list. Each row reads the unit word, the element id
     * and " : ", then either the full string or a singular, dual or plural word followed by the
     * sub-elements. The full string is used when the sub-element count equals counter. In joz2
     * mode counter is 21 for element 1, 23 for element 30 and 20 otherwise; in the other mode it
     * stays 8.
     */
    private List getModel() {
        int subElementCount = 0;
        final List models = new ArrayList();
        List<RevisionElementGroup> list = null;
        String strHizb = null;
        String strTmn = null;
        String strTmn2 = null;
        String strTmnX = null;
        int counter = 0;
        if (Tools.isJoz2Mode(MainActivity.this)) {
            list = PageService.getRevisionList(MainActivity.this);
            strHizb = getString(R.string.joz2);
            strTmn = getString(R.string.page);
            strTmn2 = getString(R.string.pag2);
            strTmnX = getString(R.string.pagex);
            counter = 20;
        } else {
            list = TomonService.getRevisionList(MainActivity.this);
            strHizb = getString(R.string.hizb);
            strTmn = getString(R.string.thomon);
            strTmn2 = getString(R.string.thomon2);
            strTmnX = getString(R.string.thomonx);
            counter = 8;
        }
        if (list != null) {
            RevisionElementGroup g = null;
            // only the next revision group is listed
            final Iterator<RevisionElementGroup> it = list.iterator();
            if (it.hasNext()) {
                g = it.next();
                final String revisionDate = g.getRevisionDate();

                if (g.getElements() != null && g.getElements().size() > 0) {
                    boolean first = true;
                    for (RevisionElement el : g.getElements()) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(strHizb).append(" ").append(el.getElementId()).append(" : ");
                        subElementCount = el.getSubElements().size();
                        // counter is reset on every element in joz2 mode, so the 21 or 23 of a
                        // special element does not carry over to the next one.
                        if (Tools.isJoz2Mode(MainActivity.this) && el.getElementId() == 1) {
                            counter = 21;
                        } else if (Tools.isJoz2Mode(MainActivity.this) && el.getElementId() == 30) {
                            counter = 23;
                        } else if (Tools.isJoz2Mode(MainActivity.this)) {
                            counter = 20;
                        }
                        // Example in the other mode: element 5 with 8 sub-elements shows the full
                        // string. With 2 sub-elements it shows strTmn2 followed by the
                        // sub-elements' text.
                        if (subElementCount == counter) {
                            sb.append(getString(R.string.full));
                        } else {
                            if (subElementCount == 1) {
                                sb.append(strTmn);
                            } else if (subElementCount == 2) {
                                sb.append(strTmn2);
                            } else {
                                sb.append(strTmnX);
                            }
                            sb.append(" ").append(el.getSubElements());
                        }
                        final RevisionBean model = new RevisionBean();
                        // Only the first row of the group carries the revision date, so the
                        // adapter can show it once at the head of the group.
                        if (first) {
                            model.setRevisionDate(revisionDate);
                            first = false;
                        }
                        model.setElementId("" + el.getElementId());
                        model.setDetailsElement(sb.toString());

                        models.add(model);

                    }
                }

            }
        }
        return models;
    }

    /**
     * Binds the rows to the activity's list through ViewRevision, then scrolls the details view
     * back to the top.
     */
    private void printNextRevision() {
        final List myModels = getModel();
        this.setListAdapter(new ViewRevision(MainActivity.this, myModels));
        final ScrollView scroll = (ScrollView) findViewById(R.id.ScrollViewDetails);
        scroll.smoothScrollTo(0, 0);
    }


}
