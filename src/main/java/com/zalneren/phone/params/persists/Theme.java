/*
 * Maps a theme-listing XML response, rooted at nr, onto Java objects with Simple XML. Cat entries
 * come from item elements inside catlist, and Subcat entries come from subcat elements inside cat.
 * The static getSubcats filter then picks subcategories by their topspot value. The root and both
 * nested types implement Serializable, so a parsed Theme and its lists can be written and restored
 * as one object graph.
 */
package com.zalneren.phone.params.persists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "nr", strict = false)
public class Theme implements Serializable{
    /**
     * ret is the only required mapping here. A response whose root lacks this attribute fails to
     * parse instead of yielding null.
     */
    @Attribute(required = true)
    private String ret;

    /**
     * The item entries are read from inside a catlist child, and the subcat entries from inside a
     * cat child. Both lists are mandatory.
     */
    @ElementList(inline = true)
    @Path(value = "catlist")
    private List<Cat> catlists;

    @ElementList(inline = true)
    @Path(value = "cat")
    private List<Subcat> mSubcats;


    /**
     * Returns a new list holding, in their original order, the subcats whose topspot equals the
     * argument; for topspots 1, 2, 1 and argument 1 it returns the first and third. No match
     * yields an empty list, never null. A theme whose subcat list is null throws
     * NullPointerException at the loop. Editing the result does not change the theme's list,
     * though the Subcat objects themselves are shared.
     */
    public static List<Subcat> getSubcats(Theme theme, int topspot) {
        List<Subcat> mSubcats = new ArrayList<Subcat>();
        for (Subcat subcat : theme.getSubcats()) {
            if (subcat.getTopspot() == topspot)
                mSubcats.add(subcat);
        }
        return mSubcats;
    }

    public Theme() {
    }

    public Theme(String ret, List<Cat> catlists, List<Subcat> subcats) {
        this.ret = ret;
        this.catlists = catlists;
        mSubcats = subcats;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public List<Cat> getCatlists() {
        return catlists;
    }

    public void setCatlists(List<Cat> catlists) {
        this.catlists = catlists;
    }

    public List<Subcat> getSubcats() {
        return mSubcats;
    }

    public void setSubcats(List<Subcat> subcats) {
        mSubcats = subcats;
    }

    @Override
    public String toString() {
        return "Theme{" +
                "ret='" + ret + '\'' +
                ", catlists=" + catlists +
                ", mSubcats=" + mSubcats +
                '}';
    }

    /**
     * Cat must be Serializable as well, since serializing a Theme writes each element of catlists.
     */
    @Root(name = "item", strict = false)
    public static class Cat implements Serializable {
        @Attribute(required = false)
        private String id;
        @Attribute(required = false)
        private String name;
        @Attribute(required = false)
        private boolean focus;

        public Cat() {
        }

        public Cat(String id, String name, boolean focus) {
            this.id = id;
            this.name = name;
            this.focus = focus;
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

        public boolean isFocus() {
            return focus;
        }

        public void setFocus(boolean focus) {
            this.focus = focus;
        }

        @Override
        public String toString() {
            return "Cat{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", focus=" + focus +
                    '}';
        }
    }

    /**
     * Subcat is Serializable for the same reason as Cat. Every field is an optional attribute and
     * missing numbers read as 0, so calling getSubcats with 0 also matches subcats that lack
     * topspot.
     */
    @Root(name = "subcat", strict = false)
    public static class Subcat implements Serializable {

        @Attribute(required = false)
        private String id;
        @Attribute(required = false)
        private String name;
        @Attribute(required = false)
        private int focuson_num;    //关注数
        @Attribute(required = false)
        private int topspot;        //设置图片的浓度颜色
        @Attribute(required = false)
        private boolean cover_update;   //要不要重新请求图片
        @Attribute(required = false)
        private String coverid;     //图片的唯一标识
        public Subcat() {
        }

        public Subcat(String id, String name, int focuson_num, int topspot, boolean cover_update, String coverid) {
            this.id = id;
            this.name = name;
            this.focuson_num = focuson_num;
            this.topspot = topspot;
            this.cover_update = cover_update;
            this.coverid = coverid;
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

        public int getFocuson_num() {
            return focuson_num;
        }

        public void setFocuson_num(int focuson_num) {
            this.focuson_num = focuson_num;
        }

        public int getTopspot() {
            return topspot;
        }

        public void setTopspot(int topspot) {
            this.topspot = topspot;
        }

        public boolean isCover_update() {
            return cover_update;
        }

        public void setCover_update(boolean cover_update) {
            this.cover_update = cover_update;
        }

        public String getCoverid() {
            return coverid;
        }

        public void setCoverid(String coverid) {
            this.coverid = coverid;
        }

        @Override
        public String toString() {
            return "Subcat{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", focuson_num=" + focuson_num +
                    ", topspot=" + topspot +
                    ", cover_update=" + cover_update +
                    ", coverid='" + coverid + '\'' +
                    '}';
        }
    }
}
