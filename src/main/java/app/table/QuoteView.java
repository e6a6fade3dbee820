/*
 * Draws a QuoteTableModel as a bordered grid inside a Form. Each column is as wide as its widest
 * header or value plus padding, and each row is the font height plus padding, with the header row
 * in the highlighted colours. The size queries and paint use the same width and height
 * calculations, so the space the form reserves matches what is drawn. A font change invalidates
 * the layout because the size changes, while a colour change only repaints.
 */
package app.table;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.color.ColorSource;
import app.color.DisplayColors;

/**
 * Draws a QuoteTableModel as a grid: a header row, then one row for each model row.
 */
public final class QuoteView extends CustomItem {
    /**
     * The total padding per cell; text is inset by half of it on the left and top.
     */
    private static final int PADDING = 4;

    private QuoteTableModel model;
    private ColorSource colors;
    private Font font = Font.getDefaultFont();

    public QuoteView(Display display, String label, QuoteTableModel model) {
        super(label);
        this.model = model;
        this.colors = DisplayColors.getInstance(display);
    }

    public void setFont(Font font) {
        this.font = font;
        invalidate();
    }

    public void setColorSource(ColorSource colors) {
        this.colors = colors;
        repaint();
    }

    /**
     * For a header 20 px wide whose widest value is 30 px, this returns 34. Null cells are
     * ignored.
     */
    private int getColumnWidth(int col) {
        int width = this.font.stringWidth(this.model.getHeader(col));
        for (int row = 0; row < this.model.getRowCount(); row++) {
            String value = this.model.getValue(col, row);
            if (value != null) {
                width = Math.max(width, this.font.stringWidth(value));
            }
        }
        return width + PADDING;
    }

    private int getRowHeight() {
        return this.font.getHeight() + PADDING;
    }

    protected int getMinContentWidth() {
        // Starts at 1 to leave room for the closing vertical border, which sits at the sum of the
        // column widths.
        int width = 1;
        for (int col = 0; col < this.model.getColumnCount(); col++) {
            width += getColumnWidth(col);
        }
        return width;
    }

    protected int getMinContentHeight() {
        // Counts the data rows plus the header, plus 1 for the bottom border: with 2 rows and a 14
        // px font, that is 3 × 18 + 1 = 55.
        return (this.model.getRowCount() + 1) * getRowHeight() + 1;
    }

    protected int getPrefContentWidth(int height) {
        return getMinContentWidth();
    }

    protected int getPrefContentHeight(int width) {
        return getMinContentHeight();
    }

    protected void paint(Graphics g, int w, int h) {
        // This is the x of the last vertical border.
        int width = getMinContentWidth() - 1;
        int rowHeight = getRowHeight();
        g.setFont(this.font);

        // row -1 is the header row
        for (int row = -1; row < this.model.getRowCount(); row++) {
            // The header row (row -1) is drawn at y 0.
            int y = (row + 1) * rowHeight;
            boolean header = row < 0;
            g.setColor(this.colors.getColor(header ? Display.COLOR_HIGHLIGHTED_BACKGROUND : Display.COLOR_BACKGROUND));
            g.fillRect(0, y, width, rowHeight);
            g.setColor(this.colors.getColor(header ? Display.COLOR_HIGHLIGHTED_FOREGROUND : Display.COLOR_FOREGROUND));
            int x = 0;
            for (int col = 0; col < this.model.getColumnCount(); col++) {
                String text = header ? this.model.getHeader(col) : this.model.getValue(col, row);
                // A null cell is left blank, but x still advances by the column's width.
                if (text != null) {
                    g.drawString(text, x + PADDING / 2, y + PADDING / 2, Graphics.TOP | Graphics.LEFT);
                }
                x += getColumnWidth(col);
            }
        }

        int height = getMinContentHeight() - 1;
        g.setColor(this.colors.getColor(Display.COLOR_BORDER));
        // The last y reached equals height, so the bottom border is drawn too.
        for (int y = 0; y <= height; y += rowHeight) {
            g.drawLine(0, y, width, y);
        }
        int x = 0;
        // Draws the left border, then one line after each column.
        g.drawLine(x, 0, x, height);
        for (int col = 0; col < this.model.getColumnCount(); col++) {
            x += getColumnWidth(col);
            g.drawLine(x, 0, x, height);
        }
    }
}
