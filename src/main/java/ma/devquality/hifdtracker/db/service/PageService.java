/*
 * Reads and updates the "page" table, where each row is keyed by joz2Id and pageId and holds a
 * "memorized" flag ("Y"/"N"), a lastUpdate date string parsed with DefaultValuesConstants.DF, and
 * a maxDays review period. A memorized page falls due on the day lastUpdate plus maxDays days.
 * getPageStatus and getCountForgotten compare that day with today's midnight to classify the page.
 * getRevisionList uses the same due date to build a review schedule grouped by due date and then
 * by joz2Id.
 */
package ma.devquality.hifdtracker.db.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ma.devquality.hifdtracker.constants.DefaultValuesConstants;
import ma.devquality.hifdtracker.db.bean.ElementBean;
import ma.devquality.hifdtracker.db.bean.RevisionElement;
import ma.devquality.hifdtracker.db.bean.RevisionElementGroup;
import ma.devquality.hifdtracker.db.comparator.ElementBeanComparator;
import ma.devquality.hifdtracker.db.persistance.DatabaseHelper;

public class PageService {

    /**
     * Returns the pages of one joz2Id in ascending pageId order. A null or empty lastUpdate is not
     * copied, so the bean keeps whatever default it has.
     */
    public static ArrayList<ElementBean> getPageListByJoz2Id(Context ctx, int joz2Id) {
        DatabaseHelper dbHelper = DatabaseHelper.getDatabaseHelper(ctx);
        ArrayList<ElementBean> pageList = new ArrayList<ElementBean>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("page", new String[]{"_id", "joz2Id", "pageId", "memorized", "lastUpdate", "maxDays"}, "joz2Id=?", new String[]{joz2Id + ""}, null, null, "pageId ASC");

        while (c.moveToNext()) {
            ElementBean bean = new ElementBean();

            bean.setGroupId(c.getInt(c.getColumnIndexOrThrow("joz2Id")));
            bean.setElementId(c.getInt(c.getColumnIndexOrThrow("pageId")));

            String memorizedStr = c.getString(c.getColumnIndexOrThrow("memorized"));
            if (memorizedStr.equalsIgnoreCase("Y")) {
                bean.setMemorized(true);
            } else {
                bean.setMemorized(false);
            }

            String lastUpdate=(c.getString(c.getColumnIndexOrThrow("lastUpdate")));
            // The empty string stored by updatePage for not-memorized pages is treated the same as
            // no date.
            if(lastUpdate!=null&&lastUpdate.length()!=0) {
                bean.setLastUpdate(lastUpdate);
            }

            bean.setMaxDays(c.getInt(c.getColumnIndexOrThrow("maxDays")));
            pageList.add(bean);
        }
        c.close();
        return pageList;
    }

    /**
     * "STATUS_NOT_MEMORIZED" stores "N" with an empty date. Every other case stores "Y" with
     * lastUpdate as given: "STATUS_MEMORIZED", a null action, any unknown action, and even
     * "STATUS_MEMORIZED" with a null date. No rows change when the pair does not exist.
     */
    public static void updatePage(Context ctx, int joz2Id, int pageId, String action, String lastUpdate) {

        DatabaseHelper dbHelper = DatabaseHelper.getDatabaseHelper(ctx);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        if (action != null && action.equalsIgnoreCase("STATUS_MEMORIZED") && lastUpdate != null) {
            values.put("memorized", "Y");
            values.put("lastUpdate", lastUpdate);
        } else if (action != null && action.equalsIgnoreCase("STATUS_NOT_MEMORIZED")) {
            values.put("memorized", "N");
            values.put("lastUpdate", "");
        } else {
            values.put("memorized", "Y");
            values.put("lastUpdate", lastUpdate);
        }
        db.update("page", values, "joz2Id=? AND pageId=?", new String[]{String.valueOf(joz2Id), String.valueOf(pageId)});
    }

    /**
     * Changes only the review period, so the page's due date moves without touching its memorized
     * state or lastUpdate.
     */
    public static void updatePagePeriodicity(Context ctx, int joz2Id, int pageId, int maxDays) {
        DatabaseHelper dbHelper = DatabaseHelper.getDatabaseHelper(ctx);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("maxDays", maxDays);
        db.update("page", values, "joz2Id=? AND pageId=?", new String[]{String.valueOf(joz2Id), String.valueOf(pageId)});
    }

    public static int getCountNotMemorized(Context ctx) {
        DatabaseHelper dbHelper = DatabaseHelper.getDatabaseHelper(ctx);
        Integer compteur = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // A count aggregate always yields exactly one row, so moveToFirst succeeds even when no
        // page is "N".
        Cursor c = db.query("page", new String[]{"count (*) as compteur"}, "memorized=?", new String[]{"N"}, null, null, null);

        c.moveToFirst();
        compteur = c.getInt(c.getColumnIndexOrThrow("compteur"));
        c.close();

        return compteur;
    }

    /**
     * Counts memorized pages whose due day (lastUpdate plus maxDays) is today or earlier, using
     * the same day comparison as getPageStatus.
     */
    public static int getCountForgotten(Context ctx) {
        int compteur = 0;
        Cursor cursor = null;

        cursor = DatabaseHelper.getDb(ctx).query("page", new String[]{"lastUpdate", "maxDays"}, "memorized=?", new String[]{"Y"}, null, null, null);
        while (cursor.moveToNext()) {
            String lastUpdate = cursor.getString(cursor.getColumnIndexOrThrow("lastUpdate"));
            int maxDays = cursor.getInt(cursor.getColumnIndexOrThrow("maxDays"));

            Calendar c = Calendar.getInstance();
            try {
                c.setTime(DefaultValuesConstants.DF.parse(lastUpdate));
            } catch (ParseException | NullPointerException e) {
                // A missing or unparseable date is forgotten, as in getPageStatus.
                e.printStackTrace();
                compteur++;
                continue;
            }
            c.add(Calendar.DATE, maxDays);

            // HOUR is the 12-hour field, so setting it to 0 together with AM_PM=AM moves the time
            // to midnight. Comparing two midnights compares calendar days only.
            c.set(Calendar.HOUR, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            c.set(Calendar.AM_PM, Calendar.AM);

            Calendar today = Calendar.getInstance();
            today.setTime(new Date());
            today.set(Calendar.HOUR, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            today.set(Calendar.AM_PM, Calendar.AM);

            // A page due today is counted. For example, lastUpdate 10 days ago with maxDays 10
            // gives a due day of today, so it is counted. With maxDays 11 it is not.
            if (c.getTime().getTime() <= today.getTime().getTime()) {
                compteur++;
            }
        }
        cursor.close();

        return compteur;
    }

    /**
     * Returns the whole days since the latest lastUpdate, truncated toward zero, so 36 hours gives
     * 1. It returns null when no page has a date and 0 when the date fails to parse.
     */
    public static Integer getLastUpdateDays(Context ctx) {
        Integer nbDays = null;

        DatabaseHelper dbHelper = DatabaseHelper.getDatabaseHelper(ctx);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // max works on the stored strings, so it picks the latest date only if DF's format sorts
        // chronologically. Empty strings from not-memorized pages sort below any date.
        Cursor c = db.query("page", new String[]{"max (lastUpdate) as maxDate"}, null, null, null, null, null);

        c.moveToFirst();
        String maxDate = c.getString(c.getColumnIndexOrThrow("maxDate"));
        c.close();
        if (maxDate != null && maxDate.length() > 0) {
            Date dtLastUpdate;
            try {
                dtLastUpdate = DefaultValuesConstants.DF.parse(maxDate);
                Date currentDate = new Date();
                nbDays = (int) ((currentDate.getTime() - dtLastUpdate.getTime()) / DateUtils.DAY_IN_MILLIS);
            } catch (ParseException e) {
                nbDays = 0;
            }
        }
        return nbDays;
    }

    /**
     * Returns the joz2Id holding the oldest lastUpdate, or 0 when no page has a non-empty date.
     */
    public static Integer getJoz2IdOutOfDate(Context ctx) {
        DatabaseHelper dbHelper = DatabaseHelper.getDatabaseHelper(ctx);
        Integer joz2Id = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("page", new String[]{"min(lastUpdate) as minDate"}, "lastUpdate is not null AND lastUpdate<>?", new String[]{""}, null, null, null);

        c.moveToFirst();

        String dateStr = c.getString(c.getColumnIndexOrThrow("minDate"));
        c.close();
        if (dateStr != null && dateStr.length() > 0) {
            Cursor c2;
            // Several pages can share that earliest date, and min picks the lowest joz2Id among
            // them.
            c2 = db.query("page", new String[]{"min(joz2Id) as minJoz2Id"}, "lastUpdate=?", new String[]{dateStr}, null, null, null);
            c2.moveToFirst();
            joz2Id = c2.getInt(c2.getColumnIndexOrThrow("minJoz2Id"));
            c2.close();
        }

        return joz2Id;
    }

    /**
     * Returns one status per page of the joz2Id, in the same pageId order as getPageListByJoz2Id.
     */
    public static List<String> getJoz2StatusTable(Context ctx, int joz2Id) {

        ArrayList<ElementBean> pageList = PageService.getPageListByJoz2Id(ctx, joz2Id);
        List<String> statusList = new ArrayList<String>();
        for (ElementBean bean : pageList) {
            String status = getPageStatus(ctx, bean);
            statusList.add(status);
        }

        return statusList;
    }

    /**
     * A not-memorized page is "STATUS_NOT_MEMORIZED". A memorized page starts as
     * "STATUS_FORGOTTEN" and becomes "STATUS_MEMORIZED" only if its due day is strictly after
     * today. A missing or unparseable date keeps it forgotten. For example, reviewed yesterday
     * with maxDays 1 means due today, so it is forgotten.
     */
    public static String getPageStatus(Context ctx, ElementBean bean) {
        String status = null;
        if (bean.isMemorized()) {
            String strLastDate = bean.getLastUpdate();
            status = "STATUS_FORGOTTEN";
            if (strLastDate != null) {
                Date dt = null;
                try {
                    dt =  DefaultValuesConstants.DF.parse(bean.getLastUpdate());
                    Calendar c = Calendar.getInstance();
                    c.setTime(dt);
                    c.add(Calendar.DATE, bean.getMaxDays());
                    c.set(Calendar.HOUR, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    c.set(Calendar.AM_PM, Calendar.AM);

                    Calendar today = Calendar.getInstance();
                    today.setTime(new Date());
                    today.set(Calendar.HOUR, 0);
                    today.set(Calendar.MINUTE, 0);
                    today.set(Calendar.SECOND, 0);
                    today.set(Calendar.MILLISECOND, 0);
                    today.set(Calendar.AM_PM, Calendar.AM);

                    if (c.getTime().getTime() > today.getTime().getTime()) {
                        status = "STATUS_MEMORIZED";
                    }
                } catch (ParseException e) {

                }
            }
        } else {
            status = "STATUS_NOT_MEMORIZED";
        }

        return status;
    }

    /**
     * Checks joz2Id 1 through 60 and returns at the first forgotten page. Each joz2Id costs one
     * query plus a parse per memorized page.
     */
    public static boolean hasForgotten(Context ctx) {
        for (int i = 1; i <= 60; i++) {
            List<String> statusList = getJoz2StatusTable(ctx, i);
            for (String status : statusList) {
                if (status.equalsIgnoreCase("STATUS_FORGOTTEN")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds a list of due-date groups, each holding joz2Id elements with their page ids. Only
     * memorized pages take part.
     */
    public static ArrayList<RevisionElementGroup> getRevisionList(Context ctx) {
        ArrayList<RevisionElementGroup> elementParentList = new ArrayList<>();
        String lastUpdateDate = "";

        Cursor cursor = null;
        RevisionElementGroup elementParent = null;
        RevisionElement element = null;

        int joz2id = 0;
        try {
            cursor = DatabaseHelper.getDb(ctx).query("page", new String[]{"lastUpdate", "maxDays", "joz2Id", "pageId"}, "memorized=?", new String[]{"Y"}, null, null, null);
            ArrayList<ElementBean> pageList=new ArrayList<>();
            while (cursor.moveToNext()) {
                ElementBean page = new ElementBean();

                String lastUpdate = cursor.getString(cursor.getColumnIndexOrThrow("lastUpdate"));
                int maxDays = cursor.getInt(cursor.getColumnIndexOrThrow("maxDays"));
                int joz2Id = cursor.getInt(cursor.getColumnIndexOrThrow("joz2Id"));
                int pageId = cursor.getInt(cursor.getColumnIndexOrThrow("pageId"));
                Calendar c = Calendar.getInstance();
                // A missing or unparseable date leaves the page due today, as it is forgotten.
                try {
                    c.setTime(DefaultValuesConstants.DF.parse(lastUpdate));
                    c.add(Calendar.DATE, maxDays);
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }

                // The bean's lastUpdate now holds the due date rather than the last review date,
                // and grouping below keys on this value.
                page.setLastUpdate(DefaultValuesConstants.DF.format(c.getTime()));
                page.setMaxDays(maxDays);
                page.setGroupId(joz2Id);
                page.setElementId(pageId);
                pageList.add(page);
            }
            // Grouping starts a new entry whenever the date or joz2Id changes. It relies on the
            // sort placing equal due dates together and, within them, equal joz2Ids together.
            Collections.sort(pageList,new ElementBeanComparator());
            for(ElementBean page:pageList) {
                // lastUpdateDate starts as "", so the first page always opens a group. For
                // example, (A,1,3), (A,1,4), (A,2,5), (B,1,6) as (date, joz2Id, page) gives
                // A:[1:[3,4], 2:[5]] and B:[1:[6]].
                if (!lastUpdateDate.equals(page.getLastUpdate())) {
                    lastUpdateDate = page.getLastUpdate();
                    elementParent = new RevisionElementGroup();
                    elementParent.setRevisionDate(page.getLastUpdate());
                    elementParent.setElements(new ArrayList<RevisionElement>());

                    elementParentList.add(elementParent);
                    // Resetting to 0 makes the first joz2Id of a new date open a new element even
                    // when it equals the last joz2Id of the previous date.
                    joz2id = 0;
                }

                int curJoz2Id = page.getGroupId();
                if (joz2id != curJoz2Id) {
                    joz2id = curJoz2Id;
                    element = new RevisionElement();
                    element.setElementId(joz2id);
                    element.setSubElements(new ArrayList<Integer>());
                    elementParent.getElements().add(element);
                }


                int pageId = page.getElementId();
                element.getSubElements().add(pageId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on both the normal path and the exception path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return elementParentList;
    }

    /**
     * Resolves the string resource named "page" plus the id, so pageId 12 looks up "page12".
     * Returns null when no such resource exists, because getIdentifier gives 0.
     */
    public static String souratName(Context ctx, int pageId) {
        String souratName = "page" + pageId;
        int idId = ctx.getResources().getIdentifier(souratName, "string",
                ctx.getPackageName());
        if (idId == 0)
            return null;
        else
            return ctx.getString(idId);

    }

}
