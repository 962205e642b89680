// Stand-in of the platform: the state of an entry grid.
package kd.bos.form.control;

public class EntryState {
    /** -1 while no row is focused. */
    private int focusRow = -1;

    public int getFocusRow() {
        return focusRow;
    }

    public void setFocusRow(int focusRow) {
        this.focusRow = focusRow;
    }
}
