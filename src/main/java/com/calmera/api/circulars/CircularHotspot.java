package com.calmera.api.circulars;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Wraps a JSON array of [x, y] pairs, e.g. [[10,20],[110,20],[110,80]] for a triangle.
 */
public class CircularHotspot {
    static final String KEY_COORDINATES = "coordinates";
    JSONArray json;

    public CircularHotspot() {
        json = new JSONArray();
    }

    /**
     * json may be null, because CircularListing passes optJSONArray's result. getCoordinates()
     * then returns an empty list.
     */
    public CircularHotspot(JSONArray json) {
        this.json = json;
    }

    /**
     * Returns the (unnormalized) coordinates for the polygon that is this hotspot.  The size of the
     * images associated with the circular page needs to be used to know the resolution of the
     * coordinates returned.  To get coordinates independent of the image size (normalized),
     * use ${@link #getNormalizedCoordinates getNormalizedCooridnates} instead.
     *
     * @return The coordinates of the polygon for this hotspot.
     */
    public List<Coordinates> getCoordinates() {
        List<Coordinates> allCoordinates = new ArrayList<Coordinates>();
        if (null != json) {
            for (int i = 0; i < json.length(); i++) {
                JSONArray coordinateJson = json.optJSONArray(i);
                Coordinates coordinates = getCoordinates(coordinateJson);
                if (null != coordinates) {
                    allCoordinates.add(coordinates);
                }
            }
        }

        return allCoordinates;
    }

    /**
     * A pair with fewer than two values gives null, and the caller drops it. Values past the
     * second are ignored, and non-numeric values read as 0.
     */
    Coordinates getCoordinates(JSONArray coordinate) {
        Coordinates coordinates;
        if (2 > coordinate.length()) {
            coordinates = null;
        } else {
            int x = coordinate.optInt(0);
            int y = coordinate.optInt(1);
            coordinates = new Coordinates(x, y);
        }

        return coordinates;
    }

    /**
     * Returns the coordinates of this hotspot normalized aginst a particular reference width and
     * height.
     *
     * @param referenceWidth Width used as reference.  Use an image's width or an associated
     *                       CircularPage's reference width.
     * @param referenceHeight Height used as reference.
     * @return Normalized polygon coordinates for this hotspot.
     */
    public List<NormalizedCoordinates> getNormalizedCoordinates(int referenceWidth, int referenceHeight) {
        // Example: (300, 150) against a 600 x 300 reference gives (0.5, 0.5).
        List<NormalizedCoordinates> normalizedCoordinates = new ArrayList<NormalizedCoordinates>();
        List<Coordinates> unnormalizedCoordinates = getCoordinates();
        for (Coordinates coordinates : unnormalizedCoordinates) {
            normalizedCoordinates.add(coordinates.getNormalizedCoordinates(referenceWidth, referenceHeight));
        }

        return normalizedCoordinates;
    }

    /**
     * @param coordinates Normalized coordinates of the point
     * @param referenceWidth Width used as reference for hotspot coordinates.  Use an image's width or an associated
     *             CircularPage's reference width.
     * @param referenceHeight Height used as reference for hotspot coordinates.
     * @return True if the point is inside the polygon, false otherwise
     */
    public boolean isPointInHotspot(NormalizedCoordinates coordinates, int referenceWidth, int referenceHeight) {
        // The test point must be normalized against the same reference size as the polygon.
        List<NormalizedCoordinates> normalizedPolygon = getNormalizedCoordinates(referenceWidth, referenceHeight);

        return CircularHotspot.isPointInPolygon(normalizedPolygon, coordinates);
    }

    /**
     * Tests a point against a polygon using the even-odd crossing rule.
     *
     * @param polygon The list of (normalized) coordinates which define a polygon
     * @param testPoint The normalized coordinates of the point to test if it is inside the polygon
     * @return True if the point is inside the polygon, false otherwise
     */
    public static boolean isPointInPolygon(List<NormalizedCoordinates> polygon, NormalizedCoordinates testPoint) {

        // The polygon is closed implicitly from the last vertex back to the first, so the first
        // point need not be repeated.
        int nvert = polygon.size();
        float[] vertx = new float[nvert];
        float[] verty = new float[nvert];

        for (int i = 0; i < nvert; i++) {
            NormalizedCoordinates point = polygon.get(i);
            vertx[i] = point.getX();
            verty[i] = point.getY();
        }

        float testx = testPoint.getX();
        float testy = testPoint.getY();

        return pnpoly(nvert, vertx, verty, testx, testy);
    }

    /**
     * Casts a ray to the right of the test point and flips c at each edge it crosses. An odd count
     * means inside. Example: for the unit square and (0.5, 0.5), only the right edge is crossed,
     * so the result is true.
     */
    static boolean pnpoly(int nvert, float[] vertx, float[] verty, float testx, float testy) {
        boolean c = false;
        // j starts at the last vertex, so the first edge checked is the closing edge. An empty
        // polygon skips the loop and returns false.
        for (int i = 0, j = nvert - 1; i < nvert; j = i++) {
            // This check passes only when the edge straddles testy, so verty[j] - verty[i] is
            // never zero in the division that follows.
            if ( ((verty[i]>testy) != (verty[j]>testy))
                    && (testx < (vertx[j]-vertx[i]) * (testy-verty[i]) / (verty[j]-verty[i]) + vertx[i]) ) {
                if (!c) {
                    c = true;
                } else {
                    c = false;
                }

            }
        }
        return c;
    }

    /**
     * The coordinates for a point.
     *
     * The x and y values are not normalized to any particular size.  An instance of Coordinates can
     * be converted to a normalized copy for a particular size by using
     * ${@link #getNormalizedCoordinates getNormalizedCoordinates}.
     */
    public static class Coordinates {
        int x;
        int y;

        public Coordinates(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        /**
         * Returns normalized coordinates of this point compared to a particular reference size.
         *
         * @param referenceWidth Width to compare against.  Use an image's width or an associated
         *                       CircularPage's reference width.
         * @param referenceHeight Height to compare against.
         * @return Normalized copy of the coordinates.
         */
        public NormalizedCoordinates getNormalizedCoordinates(int referenceWidth, int referenceHeight) {
            // Multiplying by 1.0f forces float division. Integer division would turn every point
            // inside the reference box into 0.
            float x = getX() * 1.0f / referenceWidth;
            float y = getY() * 1.0f / referenceHeight;

            return new NormalizedCoordinates(x, y);
        }
    }

    /**
     * The coordinates for a point normalized to a particular reference size.
     *
     * This is similar to normal coordinates except that the values given for x and y are all relative
     * to the reference width and height.
     */
    public static class NormalizedCoordinates {
        float x;
        float y;

        public NormalizedCoordinates(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() { return y; }
    }
}
