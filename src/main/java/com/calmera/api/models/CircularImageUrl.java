/*
 * Pairs an image url with the width it was requested at, and can travel in a Parcel, so it can sit
 * inside parcelled objects such as CircularListing.
 */
package com.calmera.api.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CircularImageUrl implements Parcelable {
    public int requested_width;
    public String url;

    /**
     * Public no-argument constructor that creates an empty instance, with width 0 and url null.
     */
    public CircularImageUrl() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes requested_width, then url; the Parcel constructor must read them in the same order,
     * or the int and the string are misread.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(requested_width);
        parcel.writeString(url);
    }

    protected CircularImageUrl(Parcel readFrom) {
        requested_width = readFrom.readInt();
        url = readFrom.readString();
    }

    /**
     * Android looks this static CREATOR up when unparcelling, for example for each element of
     * CircularListing's image list.
     */
    public static final Parcelable.Creator<CircularImageUrl> CREATOR = new Creator<CircularImageUrl>() {

        @Override
        public CircularImageUrl createFromParcel(Parcel parcel) {
            return new CircularImageUrl(parcel);
        }

        @Override
        public CircularImageUrl[] newArray(int size) {
            return new CircularImageUrl[size];
        }
    };
}
