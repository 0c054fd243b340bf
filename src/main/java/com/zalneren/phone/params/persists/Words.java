/*
 * Maps a keyword XML response, rooted at nb, onto Words, which wraps a keys element holding a
 * declared count and the key entries. getKeyWors then copies a slice of those keys into a new
 * list.
 */
package com.zalneren.phone.params.persists;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(name = "nb", strict = false)
public class Words {
    @Attribute(required = false)
    private String ret;
    @Element(name = "keys", required = false)
    private Keys mKeys;


    public Words() {
    }

    public Words(String ret, Keys keys) {
        this.ret = ret;
        mKeys = keys;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public Keys getKeys() {
        return mKeys;
    }

    public void setKeys(Keys keys) {
        mKeys = keys;
    }

    @Override
    public String toString() {
        return "Words{" +
                "ret='" + ret + '\'' +
                ", mKeys=" + mKeys +
                '}';
    }


    /**
     * Copies keys from start_index inclusive to end_index exclusive; for start 2, end 5 and count
     * 10 it returns the keys at 2, 3 and 4. The bound checked is the count attribute, not the list
     * length, so a count larger than the list lets get throw IndexOutOfBoundsException from the
     * list itself. start_index at or beyond end_index returns an empty list, and a missing keys
     * element gives NullPointerException.
     */
    public static List<Keys.Key> getKeyWors(int start_index,int end_index, Words words){
        if (start_index<0 || end_index > words.getKeys().getCount())
            throw new IndexOutOfBoundsException(start_index+"--"+end_index+"is not of words range");
        List<Keys.Key> mkey = new ArrayList<Keys.Key>();
        for (int i= start_index;i<end_index;i++){
            mkey.add(words.getKeys().getKeys().get(i));
        }
        return mkey;
    }

    @Root(name = "keys", strict = false)
    public static class Keys {
        @Attribute(required = false)
        private int count;

        /**
         * key entries sit directly inside keys. This list has no required = false, so Simple
         * expects it to be present.
         */
        @ElementList(inline = true)
        private List<Key> mKeys;

        public Keys() {
        }

        public Keys(int count, List<Key> keys) {
            this.count = count;
            mKeys = keys;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<Key> getKeys() {
            return mKeys;
        }

        public void setKeys(List<Key> keys) {
            mKeys = keys;
        }

        @Override
        public String toString() {
            return "Keys{" +
                    "count=" + count +
                    ", mKeys=" + mKeys +
                    '}';
        }

        @Root(name = "key", strict = false)
        public static class Key{
            /**
             * value holds the body text of one key element.
             */
            @Text(required = false)
            private String value;

            public Key() {
            }

            public Key(String value) {
                this.value = value;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            @Override
            public String toString() {
                return "Key{" +
                        "value='" + value + '\'' +
                        '}';
            }
        }
    }

}
