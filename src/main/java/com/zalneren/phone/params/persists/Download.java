package com.zalneren.phone.params.persists;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Maps <download><link>..</link><size>..</size></download>: the address of a book's .nbp file
 * (already carrying a query string) and its exact length in bytes.
 */
@Root(name = "download", strict = false)
public class Download {
    @Element(required = false)
    private String link;
    @Element(required = false)
    private long size;

    public String getLink() {
        return link;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "Download{" +
                "link='" + link + '\'' +
                ", size=" + size +
                '}';
    }
}
