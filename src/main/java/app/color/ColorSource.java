/*
 * Abstract source that maps an integer index to a color value.
 */
package app.color;

public abstract class ColorSource {
    public abstract int getColor(int index);
}
