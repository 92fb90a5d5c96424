/*
 * Holds one listing from a circular and lets it be passed through a Parcel. writeToParcel and the
 * Parcel constructor walk the same fixed sequence of fields, so a field added to one must be added
 * at the same position in the other. The parcel carries page, category, price, text, expiry, image
 * and circular fields, and the retailer's id and name.
 */
package com.calmera.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class CircularListing implements Parcelable {

    public static final Parcelable.Creator<CircularListing> CREATOR = new Creator<CircularListing>() {

        @Override
        public CircularListing createFromParcel(Parcel parcel) {
            return new CircularListing(parcel);
        }

        @Override
        public CircularListing[] newArray(int size) {
            return new CircularListing[size];
        }
    };

    public String id;
    public String page_id;
    public int page_order;
    public String display_format;
    public List<String> category_ids;
    public List<Integer> category_order;

    public String circular_id;
    /**
     * Final, so the Parcel constructor is its only assignment here; after unparcelling the
     * Retailer holds just id and name, and its other fields are null.
     */
    public final Retailer retailer;

    public boolean promoted;
    public String destination_url;
    public boolean add_to_list;

    public String price;
    public String price_qualifier;
    public String original_deal;

    public String title;
    public List<CircularImageUrl> images;

    public String description;
    public String additional_info;
    public DateTime expires;
    public String fine_print;

    protected CircularListing (Parcel parcel) {
        id = parcel.readString();
        display_format = parcel.readString();
        destination_url = parcel.readString();
        // writeValue stored a boxed Boolean, so readValue returns a Boolean that the cast unboxes;
        // a null class loader is enough for that type.
        promoted = (boolean) parcel.readValue(null);
        add_to_list = (boolean) parcel.readValue(null);
        page_id = parcel.readString();
        page_order = parcel.readInt();

        // readList appends into the list it is given, so each list is created empty first; a list
        // written as null comes back empty, not null.
        category_ids = new ArrayList<String>();
        parcel.readList(category_ids, null);
        category_order = new ArrayList<Integer>();
        parcel.readList(category_order, null);

        price = parcel.readString();
        price_qualifier = parcel.readString();
        original_deal = parcel.readString();

        title = parcel.readString();
        description = parcel.readString();
        additional_info = parcel.readString();
        fine_print = parcel.readString();

        // Joda DateTime is Serializable, so the expiry goes through Java serialization; a null
        // expiry is written and read back as null.
        expires = (DateTime) parcel.readSerializable();

        images = new ArrayList<CircularImageUrl>();
        // The CircularImageUrl class loader lets the Parcel find that class's CREATOR for each
        // element.
        parcel.readList(images, CircularImageUrl.class.getClassLoader());

        circular_id = parcel.readString();

        // The retailer's id and name are read last, matching the last two writes.
        retailer = new Retailer();
        retailer.id = parcel.readLong();
        retailer.name = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is what the Parcel constructor reads: id, display_format, destination_url,
        // the two booleans, page_id, page_order, then the two category lists.
        parcel.writeString(id);
        parcel.writeString(display_format);
        parcel.writeString(destination_url);
        parcel.writeValue(promoted);
        parcel.writeValue(add_to_list);
        parcel.writeString(page_id);
        parcel.writeInt(page_order);

        parcel.writeList(category_ids);
        parcel.writeList(category_order);

        parcel.writeString(price);
        parcel.writeString(price_qualifier);
        parcel.writeString(original_deal);

        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(additional_info);
        parcel.writeString(fine_print);

        parcel.writeSerializable(expires);
        parcel.writeList(images);
        parcel.writeString(circular_id);

        // retailer must be non-null here, since its id and name are read without a check.
        parcel.writeLong(retailer.id);
        parcel.writeString(retailer.name);
    }
}
