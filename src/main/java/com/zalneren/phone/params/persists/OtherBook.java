package com.zalneren.phone.params.persists;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Maps <otherbook> holding repeated <lookbook id=".." name=".."/> children: books related to the
 * one being viewed.
 */
@Root(name = "otherbook", strict = false)
public class OtherBook {
    /**
     * A response without <lookbook> children keeps the empty list set here, never null.
     */
    @ElementList(inline = true, entry = "lookbook", required = false)
    private List<Lookbook> mLookbooks = new ArrayList<Lookbook>();

    public OtherBook() {
    }

    public OtherBook(List<Lookbook> lookbooks) {
        mLookbooks = lookbooks;
    }

    public List<Lookbook> getLookbooks() {
        if (mLookbooks == null)
            mLookbooks = new ArrayList<Lookbook>();
        return mLookbooks;
    }

    public void setLookbooks(List<Lookbook> lookbooks) {
        mLookbooks = lookbooks;
    }

    @Override
    public String toString() {
        return "OtherBook{" +
                "mLookbooks=" + mLookbooks +
                '}';
    }

    @Root(name = "lookbook", strict = false)
    public static class Lookbook {
        @Attribute(required = false)
        private String id;
        @Attribute(required = false)
        private String name;

        public Lookbook() {
        }

        public Lookbook(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "Lookbook{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
