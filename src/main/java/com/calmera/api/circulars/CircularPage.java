/*
 * One circular page: its id, the reference size its hotspot coordinates use, and its images. Picks
 * an image by requested width, falling back to the image with the smallest height.
 */
package com.calmera.api.circulars;

import java.util.List;

import org.json.JSONObject;

public class CircularPage extends ApiModel {
    static final String KEY_ID = "id";
    static final String KEY_IMAGES = "images";
    static final String KEY_REFERENCE_WIDTH = "reference_width";
    static final String KEY_REFERENCE_HEIGHT = "reference_height";

    public CircularPage() {
        super(new JSONObject());
    }

    public CircularPage(JSONObject json) {
        super(json);
    }

    public String getId() {
        return json.optString(KEY_ID);
    }
    
    /**
     * A missing reference_width or reference_height reads as 0.
     */
    public int getReferenceWidth() {
        return json.optInt(KEY_REFERENCE_WIDTH);
    }
    
    public int getReferenceHeight() {
        return json.optInt(KEY_REFERENCE_HEIGHT);
    }

    List<CircularImage> getImages() {
        return getArray(CircularImage.class, KEY_IMAGES);
    }

    /**
     * Unlike CircularListing, a miss does not give null: it falls back to getSmallestImage, which
     * is null only when the page has no images.
     */
    public CircularImage getImageWithRequestedWidth(int imageWidth) {
        List<CircularImage> images = getImages();
        for (CircularImage image : images) {
            if (imageWidth == image.getRequestedWidth()) {
                return image;
            }
        }

        return getSmallestImage();
    }

    /**
     * The comparison uses height only, and ties keep the earlier image. Images with no height read
     * as 0 and so count as smallest.
     */
    public CircularImage getSmallestImage() {
        CircularImage smallestImage = null;
        List<CircularImage> images = getImages();
        for (CircularImage circularImage : images) {
            if ((null == smallestImage)
                    || (circularImage.getHeight() < smallestImage.getHeight())) {
                smallestImage = circularImage;
            }
        }

        return smallestImage;
    }
}
