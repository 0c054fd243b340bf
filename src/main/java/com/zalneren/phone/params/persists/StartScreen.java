package com.zalneren.phone.params.persists;

/**
 * One start-screen (splash) entry of the JSON list answered by custormAction/query for
 * categoryValue STARTSCREEN. Gson fills the fields by name:
 * {"id":1,"cid":"..","count":60,"packageName":"..","link":"..","imgUrl":"..","title":"..",
 * "description":"..","aggreGate":{"id":1},"linkType":{"id":3}}.
 * count is the weight out of 100; aggreGate 1 is the own image view and 2 the AdView SDK;
 * linkType 2 is an apk download, 3 a web page, 4 nothing.
 */
public class StartScreen {
    private int id;
    private String cid;
    private int count;
    private String packageName;
    private String link;
    private String imgUrl;
    private String title;
    private String description;
    private AggreGate aggreGate;
    private LinkType linkType;

    public int getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public int getCount() {
        return count;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public AggreGate getAggreGate() {
        return aggreGate;
    }

    public LinkType getLinkType() {
        return linkType;
    }

    /**
     * Which view shows the entry: 1 the own ("mine") view, 2 the AdView SDK.
     */
    public static class AggreGate {
        private int id;

        public int getId() {
            return id;
        }
    }

    /**
     * What a click does: 2 downloads an apk, 3 opens a web page, 4 nothing. Shared by
     * BookCase.
     */
    public static class LinkType {
        private int id;

        public int getId() {
            return id;
        }
    }
}
