/*
 * Plain holder for one widget entry: the factory fills it from a stored preference key and value,
 * and reads it back when building that entry's view.
 */
package com.calmera.widget;

/**
 * used to group together WidgetView item's data
 */
public class WidgetItem {
    public String name;
    public String barcodeNumber;
    public String filename;
    public int programId;
    public String category;

    public WidgetItem(String name, String barcode_num, String filename, int program_id, String category) {
        this.name = name;
        this.barcodeNumber = barcode_num;
        this.filename = filename;
        this.programId = program_id;
        this.category = category;
    }
}
