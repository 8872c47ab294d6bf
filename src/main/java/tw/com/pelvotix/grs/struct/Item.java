/*
 * Immutable pair of text and number whose string form is the text; the no-argument form gives
 * "NaN" with 0.
 */
package tw.com.pelvotix.grs.struct;

public class Item {
    public final String Text;
    public final float Value;

    public Item() { this("NaN", 0.0F); }

    public Item(String Text, float Value) {
        this.Text = Text;
        this.Value = Value;
    }

    @Override
    public String toString() { return Text; }
}
