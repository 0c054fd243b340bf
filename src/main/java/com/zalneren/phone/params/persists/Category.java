/*
 * Maps a two-level category tree from XML, rooted at nr, onto Java objects with Simple XML:
 * Category holds parentsort entries and each Parentsort holds its sort entries. After parsing,
 * getSortList resolves a parent category by name to its child sorts. That is the one lookup the
 * tree offers here.
 */
package com.zalneren.phone.params.persists;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false lets Simple ignore parts of the XML that have no mapped field.
 */
@Root(name = "nr", strict = false)
public class Category {
    /**
     * parentsort entries sit directly under nr. The list has no required = false, so Simple treats
     * it as mandatory.
     */
    @ElementList(inline = true)
    private List<Parentsort> mParentsorts;  //大类

    public Category() {
    }

    public Category(List<Parentsort> parentsorts) {
        mParentsorts = parentsorts;
    }

    public List<Parentsort> getParentsorts() {
        return mParentsorts;
    }

    public void setParentsorts(List<Parentsort> parentsorts) {
        mParentsorts = parentsorts;
    }

    /**
     * Scans the parents in list order and returns the sort list of the first whose name equals
     * name, so duplicate names resolve to the earliest. For parents A and B and name B, the first
     * pass fails the comparison and the second returns B's sorts. The returned list is the
     * parent's own list, not a copy. A parent with a null name makes equals throw
     * NullPointerException.
     */
    public static List<Parentsort.Sort> getSortList(String name, Category category) {
        for (int i = 0; i < category.getParentsorts().size(); i++) {
            Parentsort p = category.getParentsorts().get(i);
            if (p.getName().equals(name))
                return p.getSorts();
        }
        // Reaching here means no parent matched, which includes an empty list. The unchecked
        // exception carries the whole tree's toString for diagnosis.
        throw new RuntimeException(name + " is not find in the " + category.toString());
    }

    @Override
    public String toString() {
        return "Category{" +
                "mParentsorts=" + mParentsorts +
                '}';
    }

    @Root(name = "parentsort", strict = false)
    public static class Parentsort {
        @Attribute(required = false)
        private String id;
        @Attribute(required = false)
        private String name;

        /**
         * sort entries sit directly inside each parentsort. Like the parent list, this one is
         * mandatory for parsing.
         */
        @ElementList(inline = true)
        private List<Sort> mSorts;  //子类

        public Parentsort() {
        }

        public Parentsort(String id, String name, List<Sort> sorts) {
            this.id = id;
            this.name = name;
            mSorts = sorts;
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

        public List<Sort> getSorts() {
            return mSorts;
        }

        public void setSorts(List<Sort> sorts) {
            mSorts = sorts;
        }

        @Override
        public String toString() {
            return "Parentsort{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", mSorts=" + mSorts +
                    '}';
        }


        /**
         * Each Sort is a leaf whose values are all optional attributes, so missing numbers read as
         * 0.
         */
        @Root(name = "sort", strict = false)
        public static class Sort {
            @Attribute(required = false)
            private String id;
            @Attribute(required = false)
            private String name;
            @Attribute(required = false)
            private int focuson_num;    //关注
            @Attribute(required = false)
            private int topspot;        //子主题的色块标志

            public Sort() {
            }

            public Sort(String id, String name, int focuson_num, int topspot) {
                this.id = id;
                this.name = name;
                this.focuson_num = focuson_num;
                this.topspot = topspot;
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

            @Override
            public String toString() {
                return "Sort{" +
                        "id='" + id + '\'' +
                        ", name='" + name + '\'' +
                        ", focuson_num=" + focuson_num +
                        ", topspot=" + topspot +
                        '}';
            }
        }
    }
}
