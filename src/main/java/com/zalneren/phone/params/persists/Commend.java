package com.zalneren.phone.params.persists;

import java.util.ArrayList;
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
    @Attribute(required = false)
    private int totalpage;
    @Attribute(required = false)
    private int pageidx;

    /**
     * A page without <book> children keeps the empty list set here, never null.
     */
    @ElementList(inline = true, entry = "book", required = false)
    private List<Recommended> mRecommendeds = new ArrayList<Recommended>();

    public Commend() {
    }

    public Commend(int totalpage, int pageidx, List<Recommended> recommendeds) {
        this.totalpage = totalpage;
        this.pageidx = pageidx;
        mRecommendeds = recommendeds;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public int getPageidx() {
        return pageidx;
    }

    public void setPageidx(int pageidx) {
        this.pageidx = pageidx;
    }

    public List<Recommended> getRecommendeds() {
        if (mRecommendeds == null)
            mRecommendeds = new ArrayList<Recommended>();
        return mRecommendeds;
    }

    public void setRecommendeds(List<Recommended> recommendeds) {
        mRecommendeds = recommendeds;
    }

    @Override
    public String toString() {
        return "Commend{" +
                "totalpage=" + totalpage +
                ", pageidx=" + pageidx +
                ", mRecommendeds=" + mRecommendeds +
                '}';
    }

    @Root(name = "book", strict = false)
    public static class Recommended {
        @Attribute(required = false)
        private String id;
        @Attribute(required = false)
        private String name;
        @Attribute(required = false)
        private String author;
        @Element(required = false)
        private String desc;

        public Recommended() {
        }

        public Recommended(String id, String name, String author, String desc) {
            this.id = id;
            this.name = name;
            this.author = author;
            this.desc = desc;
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

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        @Override
        public String toString() {
            return "Recommended{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", author='" + author + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }
}
