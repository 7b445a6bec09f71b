/*
 * Groups the RevisionElement entries that share one revision date string; the list reference is
 * stored and returned as given, and it is null until set.
 */
package ma.devquality.hifdtracker.db.bean;

import java.util.ArrayList;

public class RevisionElementGroup {
    private String revisionDate;
    private ArrayList<RevisionElement> elements;

    public ArrayList<RevisionElement> getElements() {
        return elements;
    }

    public String getRevisionDate() {
        return revisionDate;
    }

    public void setElements(ArrayList<RevisionElement> elements) {
        this.elements = elements;
    }

    public void setRevisionDate(String revisionDate) {
        this.revisionDate = revisionDate;
    }
}
