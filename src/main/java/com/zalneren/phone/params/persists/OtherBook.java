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
     * A response without <lookbook> children keeps the empty list set here.
     */
    @ElementList(inline = true, entry = "lookbook", required = false)
    private List<Lookbook> mLookbooks = new ArrayList<Lookbook>();

    public List<Lookbook> getLookbooks() {
        return mLookbooks;
    }

    @Root(name = "lookbook", strict = false)
    public static class Lookbook {
        @Attribute(required = false)
        private String id;
        @Attribute(required = false)
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
