/*
 * Mutable pair of two doubles. The constructor sets both values, and each has its own getter and
 * setter.
 */
package compass.maps.and.direction.navigation.Utils;

public class dataItem {
    /**
     * The first argument goes to idoDoubleItem and the second to keidoDoubleItem, so passing them
     * in the wrong order silently swaps the values.
     */
    public dataItem(double doubleItem, double doubleItem2) {
        this.idoDoubleItem = doubleItem;
        this.keidoDoubleItem = doubleItem2;
    }

    double idoDoubleItem;

    public double getIdoDoubleItem() {
        return idoDoubleItem;
    }

    public void setIdoDoubleItem(double doubleItem) {
        this.idoDoubleItem = doubleItem;
    }

    double keidoDoubleItem;

    public double getKeidoDoubleItem() {
        return keidoDoubleItem;
    }

    public void setKeidoDoubleItem(double doubleItem2) {
        this.keidoDoubleItem = doubleItem2;
    }
}
