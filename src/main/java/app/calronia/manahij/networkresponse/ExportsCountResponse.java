/*
 * Holds the parsed exportsCount reply. getData().getExportsCount() reads it, and the int is 0 when
 * nothing sets it.
 */
package app.calronia.manahij.networkresponse;

/**
 * Reply of the exportsCount query: data.exportsCount.
 */
public class ExportsCountResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int exportsCount;

        public int getExportsCount() {
            return exportsCount;
        }
    }
}
