/*
 * Turns a list of RevisionBean items into rows with the element details, a revision date and a
 * button. The date is colored by whether it is today or later. The button stores the element id in
 * its content description and opens ElementDetailsActivity with it. The row layout depends on the
 * configured language and is chosen only when a row is first inflated.
 */
package ma.devquality.hifdtracker.ListView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import ma.devquality.hifdtracker.R;
import ma.devquality.hifdtracker.activity.ElementDetailsActivity;
import ma.devquality.hifdtracker.activity.RevisionTableActivity;
import ma.devquality.hifdtracker.constants.DefaultValuesConstants;
import ma.devquality.hifdtracker.db.bean.RevisionBean;
import ma.devquality.hifdtracker.utils.Tools;

/**
 * Adapter for the revision table: list items are RevisionBean objects.
 */
public class ListViewRevision extends ArrayAdapter<RevisionBean> {
    private final Activity context;
    private final List list;

    public ListViewRevision(Activity context,
                            List list) {
        super(context, R.layout.row_revision_table, list);
        this.context = context;
        this.list = list;
    }

    static class ViewHolder {
        protected TextView details;
        protected TextView date;
        protected Button reviseAction;
        protected LinearLayout lineDate;
    }

    /**
     * Null language or "ar" keeps the default layout; any other language uses the reversed one.
     * Recycled rows keep whichever layout they were inflated with.
     */
    private int getLayout() {
        String language = Tools.getLanguage(context);
        if (language != null && !language.equalsIgnoreCase("ar")) {
            return R.layout.row_revision_table_reverse;
        }
        return R.layout.row_revision_table;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(getLayout(), null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.details = (TextView) rowView.findViewById(R.id.details);
            viewHolder.date = (TextView) rowView.findViewById(R.id.date);
            viewHolder.reviseAction = (Button) rowView.findViewById(R.id.reviseAction);
            viewHolder.lineDate = (LinearLayout) rowView.findViewById(R.id.lineDate);
            rowView.setTag(viewHolder);
        }
        RevisionBean revisionBean = (RevisionBean) list.get(position);
        String revisionDate = revisionBean.getRevisionDate();
        // The dates are compared as strings, so "today or later" holds only when DF's pattern
        // sorts text in date order. A date equal to today compares as 0 and gets the memorized
        // color; an earlier one gets the forgotten color.
        String todayDate = DefaultValuesConstants.DF.format(new Date());
        // Used as the date's text color. It stays 0 only for a null date, and then the date is
        // hidden.
        int BgColor = 0;
        if (revisionDate != null) {
            if (revisionDate.compareTo(todayDate) >= 0)
                BgColor = Tools.getMemorizedColor(context);
            else
                BgColor = Tools.getForgottenColor(context);
        }
        ViewHolder holder = (ViewHolder) rowView.getTag();
        // An empty date passes the null check above and compares below today, but it is hidden
        // here anyway.
        if (revisionDate != null && !revisionDate.isEmpty()) {
            holder.date.setText(revisionDate);
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setTextColor(BgColor);
        } else {
            holder.date.setText("");
            holder.date.setVisibility(View.GONE);
        }
        holder.details.setText(revisionBean.getDetailsElement());
        // The element id travels in the content description so the click handler reads it from the
        // clicked view. A new listener replaces the old one on every bind.
        holder.reviseAction.setContentDescription(revisionBean.getElementId());
        holder.reviseAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showElement(context, v.getContentDescription().toString());
            }
        });
        // The date line is always translucent white, with no alternation between rows.
        holder.lineDate.setBackgroundColor(Color.WHITE);
        holder.lineDate.getBackground().setAlpha(90);
        return rowView;
    }

    /**
     * Starts ElementDetailsActivity with the element id under RevisionTableActivity.EXTRA_MESSAGE.
     */
    protected void showElement(Context context, String value) {
        Intent intent = new Intent(context, ElementDetailsActivity.class);
        intent.putExtra(RevisionTableActivity.EXTRA_MESSAGE, value);
        context.startActivity(intent);
    }

}
