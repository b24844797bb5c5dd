// Stand-in for the host's vpmodel.vpuimodel.shape.ObneTecRow: the stored display state of one card row.
package vpmodel.vpuimodel.shape;

/**
 * The row's data id (the row name), whether it is shown, and its height.
 */
public class ObneTecRow {

    private String _dataId;
    private boolean _visible = true;
    private int _rowHeight;

    public String getDataId() {
        return _dataId;
    }

    public void setDataId(String dataId) {
        _dataId = dataId;
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setVisible(boolean visible) {
        _visible = visible;
    }

    public int getRowHeight() {
        return _rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        _rowHeight = rowHeight;
    }
}
