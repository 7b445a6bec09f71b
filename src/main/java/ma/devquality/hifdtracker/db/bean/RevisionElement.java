/*
 * Pairs an element id with a list of integer sub-element ids.
 */
package ma.devquality.hifdtracker.db.bean;

import java.util.List;

public class RevisionElement {
    private int elementId;
    private List<Integer> subElements;

    public int getElementId() {
        return elementId;
    }

    public List<Integer> getSubElements() {
        return subElements;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    /**
     * Stores the given list reference itself; the field stays null until this is called.
     */
    public void setSubElements(List<Integer> subElements) {
        this.subElements = subElements;
    }
}
