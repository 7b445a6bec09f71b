/*
 * Reads and updates memorization records of tomon, each keyed by a hizb id and a tomon id, and
 * works out which are due for revision. A memorized tomon is due once its lastUpdate date plus
 * maxDays has been reached, with both sides cut to midnight so that only whole days count.
 * getTomonStatus applies this rule to one bean, getCountForgotten applies it to each memorized
 * row, and getRevisionList uses the same due date to group tomon by revision day and then by hizb.
 * All dates are read and written through DefaultValuesConstants.DF.
 */
package ma.devquality.hifdtracker.db.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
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

public class TomonService {
	
	
	
	/**
	 * Returns one bean per tomon of the hizb, in ascending tomonId order. A memorized value of "Y"
	 * in any case counts as memorized and any other value does not. A null or empty lastUpdate is
	 * left unset on the bean, which getTomonStatus then treats as forgotten.
	 */
	public static ArrayList<ElementBean> getTomonListByHizbId(Context context, int hizbId){
		
		ArrayList<ElementBean> list            = new ArrayList<ElementBean>();
		String[]               columns         = {"_id", "hizbId","tomonId", "memorized", "lastUpdate", "maxDays"};
		String[]               selectionArgs   = {hizbId + ""};
		Cursor                 cursor          = null;
		
		try
		{
			cursor = DatabaseHelper.getDb(context).query("tomon",columns,
					                               "hizbId=?",
					                               selectionArgs,
					                                null,
					                                null,
					                                "tomonId ASC");
			
			while(cursor.moveToNext())
				{
					ElementBean bean = new ElementBean();
					bean.setGroupId(cursor.getInt(cursor.getColumnIndexOrThrow("hizbId")));
					bean.setElementId(cursor.getInt(cursor.getColumnIndexOrThrow("tomonId")));
					if(cursor.getString(cursor.getColumnIndexOrThrow("memorized")).equalsIgnoreCase("Y"))
					   bean.setMemorized(true);
					else
						bean.setMemorized(false);
					{
						String lastUpdate = cursor.getString(cursor.getColumnIndexOrThrow("lastUpdate"));
						if(lastUpdate != null && lastUpdate.length() != 0){
							bean.setLastUpdate(lastUpdate);
						}
					}
					bean.setMaxDays(cursor.getInt(cursor.getColumnIndexOrThrow("maxDays")));
					list.add(bean);
				}
		}
		finally
	    {
	    	if(cursor != null && !cursor.isClosed())
	    		cursor.close();
	    		
	    }
		
		return list;
	}
	
	/**
	 * A status of STATUS_MEMORIZED with a date stores "Y" and that date. STATUS_NOT_MEMORIZED
	 * stores "N" and clears the date to an empty string. Any other input, including
	 * STATUS_MEMORIZED with a null date, falls to the last branch and stores "Y" with lastUpdate
	 * exactly as given.
	 */
	public static void updateTomon(Context context, int hizbId,  int tomonId, String memorized, String lastUpdate){
		
		ContentValues values          = new ContentValues();
		
		if(memorized != null && memorized.equalsIgnoreCase("STATUS_MEMORIZED") && lastUpdate != null){
		   values.put("memorized", "Y");
		   values.put("lastUpdate", lastUpdate);
		}
		else if(memorized != null && memorized.equalsIgnoreCase("STATUS_NOT_MEMORIZED")){
		  values.put("memorized", "N");  
		  values.put("lastUpdate", "");
		}
		else{
		   values.put("memorized", "Y");
		   values.put("lastUpdate", lastUpdate);
		}		
		
		String[] selectionArgs        = {String.valueOf(hizbId), String.valueOf(tomonId)};
		DatabaseHelper.getDb(context).update("tomon", values, "hizbId=? AND tomonId=?", selectionArgs);
	}
	
	/**
	 * Sets only the revision period in days; the memorized flag and the date are left untouched.
	 */
	public static void updateTomonPeriodicity(Context context, int hizbId, int tomonId, int maxDays){
		ContentValues values = new ContentValues();
		values.put("maxDays", maxDays);
		String[] selectionArgs = {String.valueOf(hizbId), String.valueOf(tomonId)};
		DatabaseHelper.getDb(context).update("tomon", values, "hizbId=? AND tomonId=?", selectionArgs);
	}
	
	/**
	 * Returns the count of rows whose memorized column equals "N". It reads the single aggregate
	 * row that count(*) always yields, so an empty table gives 0.
	 */
	public static int getCountNotMemorized(Context context){
		
		Integer       result          = 0;
		String[]      columns         = {"count (*) as compteur"};
		String[]      selectionArgs   = {"N"};
		Cursor        cursor          = null;
		
		try
			{
				cursor = DatabaseHelper.getDb(context).query("tomon",
					                               columns,
					                               "memorized=?",
					                               selectionArgs,
					                               null,
					                               null,
					                               null);
				cursor.moveToFirst();
			 
				result = cursor.getInt(cursor.getColumnIndexOrThrow("compteur"));
			}
		finally
		{
			if(cursor != null && !cursor.isClosed())
		    	cursor.close();
		}
			
		
		return result;
	}
	
	/**
	 * Counts memorized tomon whose due day, lastUpdate plus maxDays, is today or earlier. A
	 * missing or unparsable date counts as forgotten, as in getTomonStatus.
	 */
	public static int getCountForgotten(Context context){
		
		int    nbForgotten      = 0;
		
		String[]     columns         = {"lastUpdate", "maxDays"};
		String[] selectionArgs       = {"Y"};
		Cursor cursor = DatabaseHelper.getDb(context).query("tomon",columns, "memorized=?", selectionArgs, null, null, null);
		
		
		while(cursor.moveToNext()){
			String lastUpdate  = cursor.getString(cursor.getColumnIndexOrThrow("lastUpdate"));
			int    maxDays     = cursor.getInt(cursor.getColumnIndexOrThrow("maxDays"));
			
			//Last date de mise à jour
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(DefaultValuesConstants.DF.parse(lastUpdate));
			} catch (ParseException | NullPointerException e) {
				e.printStackTrace();
				nbForgotten++;
				continue;
			}
			cal.add(Calendar.DATE, maxDays);
			
			// Setting HOUR to 0 together with AM_PM set to AM moves the due date to midnight.
			// Without this, the time of day of the update would shift the comparison by part of a
			// day.
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.MILLISECOND, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.AM_PM, Calendar.AM);
			
			Calendar now= Calendar.getInstance();
			now.setTime(new Date());
			now.set(Calendar.HOUR, 0);
			now.set(Calendar.MINUTE, 0);
			now.set(Calendar.MILLISECOND, 0);
			now.set(Calendar.SECOND, 0);
			now.set(Calendar.AM_PM, Calendar.AM);
			
			// Due on or before today counts as forgotten. For example, with an update on the 1st
			// and maxDays 7, the tomon is due on the 8th, so it counts from the 8th onward.
			if(cal.getTime().getTime() <= now.getTime().getTime())
				nbForgotten++;
		}
		cursor.close();
		
		return nbForgotten;
	}
	
	
	
	/**
	 * Returns the number of whole days since the greatest lastUpdate in the table. The result is
	 * null when there is no date and 0 when the date cannot be parsed. Division truncates, so an
	 * update made 36 hours ago gives 1.
	 */
	public static Integer getLastUpdateDays(Context context){
		
		Integer       result         = null;
		// max() compares the stored strings, so the latest date is found only if DF's text sorts
		// in date order.
		String[]      columns         = {"max (lastUpdate) as maxDate"};
		String[]      selectionArgs   = null;
		
		Cursor        cursor          = null;
		
		String        maxDate         = null;
		
		try
			{
				cursor = DatabaseHelper.getDb(context).query("tomon",
						                               columns,
						                               null,
						                               selectionArgs,
						                               null,
						                               null,
						                               null);
				cursor.moveToFirst();
				
				
				maxDate =  cursor.getString(cursor.getColumnIndexOrThrow("maxDate"));
			
			}
			finally
			{
				if(cursor != null && !cursor.isClosed())
			    	cursor.close();
			}
		//------------------------------------------------------
			if(maxDate != null && maxDate.length() > 0)
			{
				try{
					Date date = DefaultValuesConstants.DF.parse(maxDate);
					Date now     = new Date();
					
					result = (int) ((now.getTime() - date.getTime())/DateUtils.DAY_IN_MILLIS);
					
				}
				catch(ParseException ex){
					result = 0;
				}
				
			}
	    
		//------------------------------------------------------		
		return result;
	}
	
	public static List<String> getHizbStatusTable(Context context, int hizbId){
		
		List<ElementBean> tomonList = getTomonListByHizbId(context, hizbId);
		
		List<String> result = new ArrayList<String>();
		
		for(ElementBean tomon : tomonList){
			result.add(getTomonStatus(context, tomon));
		}
		
		return result;
		
	}
	
	/**
	 * Not memorized gives STATUS_NOT_MEMORIZED. A memorized tomon starts as STATUS_FORGOTTEN and
	 * is raised to STATUS_MEMORIZED only when its date parses and its midnight due date is
	 * strictly after today's midnight. A null or unparsable date therefore stays forgotten, which
	 * matches getCountForgotten.
	 */
	public static String getTomonStatus(Context context, ElementBean bean){
		
		String status = null;
		
		if(bean.isMemorized()){
			status = "STATUS_FORGOTTEN";
			if(bean.getLastUpdate() != null)
			try {
				
				Date date = DefaultValuesConstants.DF.parse(bean.getLastUpdate());
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DATE, bean.getMaxDays());
				cal.set(Calendar.HOUR, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.MILLISECOND, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.AM_PM, Calendar.AM);
				
				Calendar now= Calendar.getInstance();
				now.setTime(new Date());
				now.set(Calendar.HOUR, 0);
				now.set(Calendar.MINUTE, 0);
				now.set(Calendar.MILLISECOND, 0);
				now.set(Calendar.SECOND, 0);
				now.set(Calendar.AM_PM, Calendar.AM);
				
				if(cal.getTime().getTime() > now.getTime().getTime())
					 status = "STATUS_MEMORIZED";
				
			
			} catch (ParseException e) {
				
			}
					
			
		}
		else
			status = "STATUS_NOT_MEMORIZED";
		
		
		return status;
	}
	
	/**
	 * Scans hizb ids 1 to 60 and stops at the first forgotten tomon. Each hizb runs its own query,
	 * so the worst case is 60 queries.
	 */
	public static boolean hasForgotten(Context context){
		
		boolean result = false;
		
		for(int i=1; i<=60; i++){
			for (String status : getHizbStatusTable(context, i)){
				if(status.equalsIgnoreCase("STATUS_FORGOTTEN"))
					return true;
			}
			
		}
		
		return result;
		
	}
	
	public static ArrayList<RevisionElementGroup> getRevisionList(Context context)  {

		
		/* Doit etre une liste d'élément de type RevisionElement 
		   regroupé par elementGroup
		   ainsi la jazaa regroupé par hizb
		   le seul element obligatoirement affiché est le hizb seuls les sous element qui seront affichés apres expension
		   sont ceuxusceptibles d'être oublié cad ceuc pour lesquels memorized = Y
		   
		   Example :
		    Elements à revoir le 07-08-2014
                 *Jazaa
		    Elements à revoir le 09-08-2014
		         Hizb 1 : 02 06
		         Hizb 2 : 01 03 08
		    Elements à revoir 10-08-2014 
		         Hizb 1 : 02 06
		
		 */
		Cursor        cursor          = null;
		
		try{
		ArrayList<RevisionElementGroup> result  = new ArrayList<RevisionElementGroup>(); 
		String[] columns       = {"lastUpdate", "maxDays", "hizbId", "tomonId"};
		String[] selectionArgs  = {"Y"};
		 
		 
		 String lastDate          =  ""; 
		 int lastHizb             =  0;
		 RevisionElement revisionElement = null;
		 RevisionElementGroup revisionGroup   = null;
		 
		 try{
		    // Only memorized rows are read, since only they can become due.
		    cursor = DatabaseHelper.getDb(context).query("tomon",columns, "memorized=?", selectionArgs, null, null, null);
			
			ArrayList<ElementBean> list = new ArrayList<ElementBean>();
			
			
			while(cursor.moveToNext()){
				ElementBean bean = new ElementBean();
				String lastUpdate  = cursor.getString(cursor.getColumnIndexOrThrow("lastUpdate"));
				int    maxDays     = cursor.getInt(cursor.getColumnIndexOrThrow("maxDays"));
				int    hizbId      = cursor.getInt(cursor.getColumnIndexOrThrow("hizbId"));
				int    tomonId      = cursor.getInt(cursor.getColumnIndexOrThrow("tomonId"));
				
				Calendar cal = Calendar.getInstance();
				// A missing or unparsable date leaves the row due today, as it is forgotten.
				try {
					cal.setTime(DefaultValuesConstants.DF.parse(lastUpdate));
					cal.add(Calendar.DATE, maxDays);
				} catch (ParseException | NullPointerException e) {
					e.printStackTrace();
				}
				
				// The bean's lastUpdate field is reused to hold the computed due date, not the
				// stored update date. The sort and the grouping below both work on this value.
				bean.setLastUpdate(DefaultValuesConstants.DF.format(cal.getTime()));
				
				bean.setMaxDays(maxDays);
				bean.setGroupId(hizbId);
				bean.setElementId(tomonId);
				list.add(bean);
				
			}
			
			
			
			// The grouping loop below only merges neighbouring beans. It needs equal due dates to
			// sit next to each other, and equal hizbs within them.
			Collections.sort(list, new ElementBeanComparator());	
				
			for(ElementBean bean : list)
			{
				String revisionDate = bean.getLastUpdate();
				// A new due date opens a new group. lastHizb is reset to 0, its "no hizb yet"
				// marker, so the first hizb of the group always opens a new element. For example,
				// the sorted beans (d1, hizb 1, tomon 2), (d1, hizb 1, tomon 6) and (d1, hizb 2,
				// tomon 1) give one group d1 holding hizb 1 with [2, 6] and hizb 2 with [1].
				if(!lastDate.equals(revisionDate))
				{
					
					revisionGroup = new RevisionElementGroup();
					revisionGroup.setRevisionDate(revisionDate);
					revisionGroup.setElements(new ArrayList<RevisionElement>());
					lastDate = revisionDate;
					lastHizb = 0;
					result.add(revisionGroup);
				}
					
				int thisHizb = bean.getGroupId();
				if(lastHizb != thisHizb)
				{
					lastHizb = thisHizb;
					revisionElement = new RevisionElement();
					revisionElement.setElementId(thisHizb);
					revisionElement.setSubElements(new ArrayList<Integer>());
					revisionGroup.getElements().add(revisionElement);
				}
					
				int tomonId = bean.getElementId();
				revisionElement.getSubElements().add(tomonId);
				
			}
			
			// On any exception the groups built so far are still returned after the stack trace is
			// printed.
			return result;
		}catch(Exception ex)
		{
		  ex.printStackTrace();
		}
		 return result;
		 
			}finally
			{
				if(cursor != null && !cursor.isClosed())
					cursor.close();
			}
	}
	
	/**
	 * This routine gives the name of a sourate
	 * It's resource dependent (needs to be added to language file)
	 * @param hizbId
	 * @param tomonId
	 * @return
	 */
	public static String souratName(Context context, int hizbId, int tomonId){
		// The resource name joins both ids, for example "hizb3tomon5". getIdentifier returns 0
		// when no string resource has that name, and the method then returns null.
		String souratId = "hizb"+hizbId+"tomon"+tomonId;
		int resId = context.getResources().getIdentifier(souratId, "string", context.getPackageName());
		if(resId == 0)
			return null;

		return context.getString(resId);
		
	}

}
