package com.calmera.db;

/**
 * Holder of the circulars feed of the older circulars screens; ApplicationModule provides it.
 */
public class CircularDataSource {

    public CircularDataSource() {
    }
}
