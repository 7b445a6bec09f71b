/*
 * Plain mutable holder pairing an element id and a details string with a revision date, all kept
 * as Strings.
 */
package ma.devquality.hifdtracker.db.bean;

public class RevisionBean {
    private String detailsElement;
    /**
     * Held as a String, unlike the int element id in ElementBean and RevisionElement.
     */
    private String elementId;
    private String revisionDate;

    public String getDetailsElement() {
        return detailsElement;
    }

    public String getElementId() {
        return elementId;
    }

    public String getRevisionDate() {
        return revisionDate;
    }

    public void setDetailsElement(String detailsElement) {
        this.detailsElement = detailsElement;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setRevisionDate(String revisionDate) {
        this.revisionDate = revisionDate;
    }
}
