/*
 * Models the groups of actions in a session feed. The base class carries the fields every group
 * has, and each nested subclass adds the content for one kind of group: shopping lists, retailer
 * coupons with card and circulars, local coupons, text or an image. Gson fills the fields from
 * JSON keys of the same snake_case names, and nested lists hold the single actions, each with an
 * action id and an action string. Boxed fields stay null when a key is missing, so readers must
 * test them before unboxing.
 */
package com.calmera.api.models;

import java.util.List;

import org.joda.time.DateTime;

public class ActionGroup
{
    public Long id;
    public String type;
    public String title;
    public Boolean collapsed;
    public Boolean collapsible;
    public String collapse_text;
    public String header_url;

    /**
     * Adds no fields, so it holds only the base group data.
     */
    public static class UnknownActionGroup extends ActionGroup {
    }

    public static class ShoppingListActionGroup extends ActionGroup {
        public List<ShoppingList> shopping_lists;

        public static class ShoppingList {
            public Long action_id;
            public String action;
            public String action_meta;
        }
    }

    /**
     * Beside the has_ flags, each action object is null when its key is absent, so test the object
     * itself as well as its flag.
     */
    public static class RetailerActionGroup extends ActionGroup {

        public Boolean has_coupons;
        public Boolean has_card;
        public Boolean has_circulars;
        public CouponsAction coupons_action;
        public CardAction card_action;
        public CircularsAction circulars_action;
        public Retailer retailer;

        public static class Retailer
        {
            public Long id;
            public String title;
            public String logo_url;
            public String address;
            public Float distance;
            public Float latitude;
            public Float longitude;
            public String header_url;
            public Boolean interested;
        }

        public static class CouponsAction
        {
            public String title;
            public List<Coupon> coupons;

            public static class Coupon
            {
                public Long action_id;
                public String action;
                public String action_meta;
                public String title;
                public String image_url;
            }
        }

        public static class CardAction {
            public Long action_id;
            public String action;
            public String title;
            public String description;
        }

        public static class CircularsAction {
            public String title;
            public String description;
            public List<Circular> circulars;

            public static class Circular {
                /**
                 * Here action_id is a String, while the other action ids in this file are Long.
                 */
                public String action_id;
                public String action;
                public String image_url;
                public String default_view;
                public String data_source;
                /**
                 * Filled by DateTimeTypeAdapter when parsed with AbstractClient.getGson.
                 */
                public DateTime expires;
            }
        }
    }

    public static class LocalCouponsActionGroup extends ActionGroup {
        public String more_url;
        public String more_text;
        public List<LocalCoupon> local_coupons;

        /**
         * distance is a Float and expires a Joda DateTime; both are null when their keys are
         * missing.
         */
        public static class LocalCoupon {
            public Long action_id;
            public String action;
            public String action_meta;
            public String business_name;
            public String image_url;
            public Float distance;
            public String title;
            public DateTime expires;
        }
    }

    public static class TextActionGroup extends ActionGroup {
        public String text;
        public String link_url;
        public String link_text;
    }

    public static class ImageActionGroup extends ActionGroup {
        public String image_url;
        public String link_url;
    }

    @Override
    public String toString() {
        // Returns the runtime class, e.g. "class
        // com.calmera.api.models.ActionGroup$TextActionGroup", not the field values.
        return getClass().toString();
    }
}
