/*
 * Mutable holder for one tracked element: its group and element ids, name, memorized flag,
 * lastUpdate text and maxDays. It also has a selected flag, which has no matching column in the
 * page or tomon contracts. ElementBeanComparator orders these beans by lastUpdate, then group id,
 * then element id.
 */
package ma.devquality.hifdtracker.db.bean;

public class ElementBean {
    public static final String STATUS_MEMORIZED = "STATUS_MEMORIZED";
    public static final String STATUS_FORGOTTEN = "STATUS_FORGOTTEN";
    public static final String STATUS_NOT_MEMORIZED = "STATUS_NOT_MEMORIZED";
    /**
     * "N" matches the memorized value DatabaseHelper writes into every seeded row.
     */
    public static final String ELEMENT_MEMORIZED_YES = "Y";
    public static final String ELEMENT_MEMORIZED_NO = "N";
    private int groupId;
    private int elementId;
    private String name;
    private boolean memorized;
    /**
     * ElementBeanComparator compares this as a plain String, so its text format decides sort
     * order, and it must be non-null there.
     */
    private String lastUpdate;
    private boolean selected;
    private int maxDays;
    public int getGroupId() {
        return groupId;
    }
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
    public int getElementId() {
        return elementId;
    }
    public void setElementId(int elementId) {
        this.elementId = elementId;
    }
    public String getName() {
        return name;
    }
    public boolean isMemorized() {
        return memorized;
    }
    public String getLastUpdate() {
        return lastUpdate;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setMemorized(boolean memorized) {
        this.memorized = memorized;
    }
    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public boolean isSelected() {
        return selected;
    }
	public int getMaxDays() {
		return maxDays;
	}
	public void setMaxDays(int maxDays) {
		this.maxDays = maxDays;
	}

}
