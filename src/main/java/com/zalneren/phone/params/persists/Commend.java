/*
 * Simple XML mapping for one page of recommendations, read leniently: unknown elements are skipped
 * and missing ones leave their defaults.
 */
package com.zalneren.phone.params.persists;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Maps one page of recommended books: a root <recommend totalpage=".." pageidx=".."> holding
 * repeated <book id=".." name=".." author=".."><desc>..</desc></book> children.
 */
@Root(name = "recommend", strict = false)
public class Commend {
    /**
     * A missing totalpage attribute leaves 0.
     */
    @Attribute(required = false)
    private int totalpage;

    /**
     * Inline means the book elements sit directly under the root with no wrapper; when there are
     * none, the field stays null because it has no initial value.
     */
    @ElementList(inline = true, entry = "book", required = false)
    private List<Recommended> mRecommendeds;

    public int getTotalpage() {
        return totalpage;
    }

    public List<Recommended> getRecommendeds() {
        return mRecommendeds;
    }

    @Root(name = "book", strict = false)
    public static class Recommended {
        @Attribute(required = false)
        private String id;
        @Attribute(required = false)
        private String name;
        @Attribute(required = false)
        private String author;
        /**
         * desc comes from a child element's text, while the other three fields are attributes.
         */
        @Element(required = false)
        private String desc;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }

        public String getDesc() {
            return desc;
        }
    }
}
