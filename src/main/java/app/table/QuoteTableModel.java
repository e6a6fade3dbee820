package app.table;

/**
 * Holds the headers and the text of each cell of a quote table, addressed by column, then row.
 */
public final class QuoteTableModel {
    /**
     * Values are indexed [col][row]. setHeaders replaces the column count given to the
     * constructor.
     */
    private String[] headers;
    private String[][] values;

    public QuoteTableModel(int rows, int cols) {
        this.headers = new String[cols];
        this.values = new String[cols][rows];
    }

    public void setHeaders(String[] headers) {
        this.headers = headers;
    }

    public void setValue(int col, int row, String value) {
        this.values[col][row] = value;
    }

    public int getColumnCount() {
        return this.headers.length;
    }

    /**
     * Reads column 0, so the model needs at least one column.
     */
    public int getRowCount() {
        return this.values[0].length;
    }

    public String getHeader(int col) {
        return this.headers[col];
    }

    public String getValue(int col, int row) {
        return this.values[col][row];
    }
}
