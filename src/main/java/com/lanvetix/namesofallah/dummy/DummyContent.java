package com.lanvetix.namesofallah.dummy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sample content for the names list.
 */
public class DummyContent {

    /**
     * A list of sample (dummy) items.
     */
    public static final List<NamesList> ITEMS = new ArrayList<NamesList>();

    /**
     * A map of sample (dummy) items, by ID.
     */
    public static final Map<String, NamesList> ITEM_MAP = new HashMap<String, NamesList>();

    private static final int COUNT = 25;

    static {
        // Add some sample items.
        for (int i = 1; i <= COUNT; i++) {
            addItem(createDummyItem(i));
        }
    }

    private static void addItem(NamesList item) {
        ITEMS.add(item);
        ITEM_MAP.put(item.id, item);
    }

    /**
     * Argument order follows the constructor: arabic (what toString shows), tamil, tamil meaning,
     * tamil transliteration, english.
     */
    private static NamesList createDummyItem(int position) {
        return new NamesList(String.valueOf(position), "Arabic " + position
                , "Tamil " + position, "Tamil Meaning " + position,
                "Tamil Transliteration" + position, "English " + position);
    }

    /**
     * Not called anywhere in this class; for position 2 it returns the header line plus two detail
     * lines.
     */
    private static String makeDetails(int position) {
        StringBuilder builder = new StringBuilder();
        builder.append("Details about Item: ").append(position);
        for (int i = 0; i < position; i++) {
            builder.append("\nMore details information here.");
        }
        return builder.toString();
    }

    /**
     * A dummy item representing a piece of content.
     */
    public static class NamesList {
        public final String id;
        public final String arabic;
        public final String tamil;
        public final String tamilMeaning;
        public final String tamilTransliteration;
        public final String english;

        /**
         * The parameters follow the field-declaration order.
         */
        public NamesList(String id, String arabic,String tamil
                ,String  tamilMeaning, String tamilTransliteration
                , String english) {
            this.id = id;
            this.arabic = arabic;
            this.tamil = tamil;
            this.tamilMeaning = tamilMeaning;
            this.tamilTransliteration = tamilTransliteration;
            this.english = english;
        }

        /**
         * List adapters display this text, so each row shows the arabic field.
         */
        @Override
        public String toString() {
            return arabic;
        }
    }
}
