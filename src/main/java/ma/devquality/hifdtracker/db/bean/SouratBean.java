/*
 * Immutable holder of a sourat id, name and group id that can only be set through the constructor.
 * The constructor takes them in the order id, name, group.
 */
package ma.devquality.hifdtracker.db.bean;

public class SouratBean {
    private int groupId;
    private int souratId;
    private String souratName;
    public SouratBean(int souratId, String souratName, int groupId) {
        this.souratId = souratId;
        this.souratName = souratName;
        this.groupId = groupId;
    }
	public int getGroupId() {
		return groupId;
	}
    public int getSouratId() {
        return souratId;
    }
    public String getSouratName() {
        return souratName;
    }
}
