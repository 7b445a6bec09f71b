/*
 * Turns a list of ElementBean items into checkable rows showing the element name, a surat name
 * and, for memorized elements, a colored last-update date. Rows are recycled through a ViewHolder
 * stored in the row's tag. The checkbox's tag holds the bean the row currently shows, so listeners
 * created once per inflated row always act on the current bean. Tapping the name or the date
 * toggles the bean's selection and the checkbox. Those taps and a direct checkbox click then call
 * ElementDetailsActivity.checkButtonStatus on the root view. Tools.isJoz2Mode decides whether
 * surat name and status come from PageService or TomonService.
 */
package ma.devquality.hifdtracker.ListView;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import java.util.List;

import ma.devquality.hifdtracker.R;
import ma.devquality.hifdtracker.activity.ElementDetailsActivity;
import ma.devquality.hifdtracker.db.bean.ElementBean;
import ma.devquality.hifdtracker.db.service.PageService;
import ma.devquality.hifdtracker.db.service.TomonService;
import ma.devquality.hifdtracker.utils.Tools;

public class ListViewElement extends ArrayAdapter<ElementBean> {
    private final Activity context;
    /**
     * Raw list read by position and cast to ElementBean in getView, so every entry must be an
     * ElementBean.
     */
    private final List list;

    public ListViewElement(Activity context,
                        List list) {
        super(context, R.layout.row_element_details, list);
        this.context = context;
        this.list = list;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        protected TextView text;
        protected TextView date;
        protected TextView souratNameTv;
        protected CheckBox checkbox;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.row_element_details, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextView) rowView.findViewById(R.id.label);
            viewHolder.checkbox = (CheckBox) rowView.findViewById(R.id.check);
            viewHolder.date = (TextView) rowView.findViewById(R.id.date);
            viewHolder.souratNameTv = (TextView) rowView.findViewById(R.id.souratNameTV);
            // The bean is read from the checkbox tag when the event fires, not captured here,
            // because this listener outlives the position it was created for once the row is
            // recycled.
            viewHolder.checkbox
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // The instanceof test also skips the case where no tag has been set
                            // yet.
                            Object o = viewHolder.checkbox.getTag();
                            if (o instanceof ElementBean) {
                                ElementBean element = (ElementBean) viewHolder.checkbox.getTag();
                                element.setSelected(buttonView.isChecked());
                            }
                        }
                    });

            // Bean and checkbox are updated before checkButtonStatus runs, so it sees the new
            // selection. setChecked also fires the checked-change listener, which writes the same
            // value again.
            viewHolder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object o = viewHolder.checkbox.getTag();
                    if (o instanceof ElementBean) {
                        ElementBean element = (ElementBean) viewHolder.checkbox.getTag();
                        boolean newValue = !element.isSelected();
                        element.setSelected(newValue);
                        viewHolder.checkbox.setChecked(newValue);
                        ElementDetailsActivity.checkButtonStatus(parent.getRootView());
                    }
                }
            });


            // Same toggle as a tap on the name, so the date area acts as part of the clickable
            // row.
            viewHolder.date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object o = viewHolder.checkbox.getTag();
                    if (o instanceof ElementBean) {
                        ElementBean element = (ElementBean) viewHolder.checkbox.getTag();
                        boolean newValue = !element.isSelected();
                        element.setSelected(newValue);
                        viewHolder.checkbox.setChecked(newValue);
                        ElementDetailsActivity.checkButtonStatus(parent.getRootView());
                    }
                }
            });

            // CompoundButton toggles itself before delivering the click, so by now the
            // checked-change listener has already stored the new state in the bean.
            viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ElementDetailsActivity.checkButtonStatus(parent.getRootView());
                }
            });

            rowView.setTag(viewHolder);
            // store the holder with the view.
            viewHolder.checkbox.setTag(list.get(position));
        } else {
            // A recycled row keeps its listeners from first inflation; only the checkbox tag is
            // re-pointed at this position's bean.
            ViewHolder viewHolder = (ViewHolder) rowView.getTag();
            viewHolder.checkbox.setTag(list.get(position));
        }
        ViewHolder holder = (ViewHolder) rowView.getTag();
        ElementBean element = (ElementBean) list.get(position);
        holder.text.setText(element.getName());
        // Cleared first so a recycled row never keeps the previous element's date when this
        // element is not memorized.
        holder.date.setText("");
        // In joz2 mode the surat is looked up from the element id alone; otherwise group id and
        // element id are both passed to TomonService.
        boolean joz2Mode = Tools.isJoz2Mode(context);
        String nameSourat = null;
        if (joz2Mode) {
            nameSourat = PageService.souratName(context, element.getElementId());
        } else {
            nameSourat = TomonService.souratName(context, element.getGroupId(), element.getElementId());
        }
        if (element.isMemorized()) {
            // The spaces pad the colored background around the date, e.g. lastUpdate "d" becomes "
            // d ".
            SpannableString spanString = new SpannableString(" " + element.getLastUpdate() + " ");
            String statusElement = "";
            if (joz2Mode) {
                statusElement = PageService.getPageStatus(context, element);
            } else {
                statusElement = TomonService.getTomonStatus(context, element);
            }
            // Starts as the forgotten color, so any status other than STATUS_MEMORIZED gets that
            // background. Only the two named statuses also get white text. statusElement must not
            // be null, since equalsIgnoreCase is called on it.
            int BgColor = Tools.getForgottenColor(context);
            if (statusElement.equalsIgnoreCase("STATUS_FORGOTTEN")) {
                BgColor = Tools.getForgottenColor(context);
                ForegroundColorSpan cs = new ForegroundColorSpan(Color.WHITE);
                spanString.setSpan(cs, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else  if (statusElement.equalsIgnoreCase("STATUS_MEMORIZED")) {
                BgColor = Tools.getMemorizedColor(context);
                ForegroundColorSpan cs = new ForegroundColorSpan(Color.WHITE);
                spanString.setSpan(cs, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            BackgroundColorSpan cs = new BackgroundColorSpan(BgColor);
            spanString.setSpan(cs, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.date.setText(spanString);
        }
        // A null name hides the view. The text is also cleared so a recycled row holds no stale
        // name.
        if (nameSourat != null) {
            holder.souratNameTv.setVisibility(View.VISIBLE);
            holder.souratNameTv.setText(nameSourat);
        } else {
            holder.souratNameTv.setVisibility(View.GONE);
            holder.souratNameTv.setText("");
        }
        // The checkbox tag already points at this element, so the change listener fired by this
        // call writes the element's own value back to it rather than to another bean.
        holder.checkbox.setChecked(element.isSelected());
        // Set alternate colors
        if (position % 2 == 0) {
            // Even rows give date, checkbox and surat name a white background at alpha 90 of 255;
            // the name stays transparent. Odd rows reset all four to transparent, which undoes an
            // even-row background left on a recycled view.
            holder.text.setBackgroundColor(Color.TRANSPARENT);
            holder.text.getBackground().setAlpha(90);

            holder.date.setBackgroundColor(Color.WHITE);
            holder.date.getBackground().setAlpha(90);

            holder.checkbox.setBackgroundColor(Color.WHITE);
            holder.checkbox.getBackground().setAlpha(90);

            holder.souratNameTv.setBackgroundColor(Color.WHITE);
            holder.souratNameTv.getBackground().setAlpha(90);
        } else {
            holder.text.setBackgroundColor(Color.TRANSPARENT);
            holder.date.setBackgroundColor(Color.TRANSPARENT);
            holder.checkbox.setBackgroundColor(Color.TRANSPARENT);
            holder.souratNameTv.setBackgroundColor(Color.TRANSPARENT);
        }
        return rowView;
    }

}
