package com.zalneren.phone.params.persists;

/**
 * One insert-screen (interstitial) entry of the JSON list answered by custormAction/query for
 * categoryValue INSERTSCREEN. Gson fills the fields by name:
 * {"id":1,"cid":"..","count":60,"packageName":"..","link":"..","imgUrl":"..","title":"..",
 * "description":"..","aggreGate":{"id":1,"name":".."},"linkType":{"id":3,"name":".."}}.
 * count is the weight out of 100; aggreGate 1 is the own image view and 2 the AdView SDK;
 * linkType 2 is an apk download, 3 a web page, 4 nothing. The nested types are StartScreen's.
 */
public class InsertScreen {
    private int id;
    private String cid;
    private int count;
    private String packageName;
    private String link;
    private String imgUrl;
    private String title;
    private String description;
    private StartScreen.AggreGate aggreGate;
    private StartScreen.LinkType linkType;

    public InsertScreen() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Never null: an entry without "aggreGate" reports id 0.
     */
    public StartScreen.AggreGate getAggreGate() {
        if (aggreGate == null)
            aggreGate = new StartScreen.AggreGate();
        return aggreGate;
    }

    public void setAggreGate(StartScreen.AggreGate aggreGate) {
        this.aggreGate = aggreGate;
    }

    /**
     * Never null: an entry without "linkType" reports id 0.
     */
    public StartScreen.LinkType getLinkType() {
        if (linkType == null)
            linkType = new StartScreen.LinkType();
        return linkType;
    }

    public void setLinkType(StartScreen.LinkType linkType) {
        this.linkType = linkType;
    }

    @Override
    public String toString() {
        return "InsertScreen{" +
                "id=" + id +
                ", cid='" + cid + '\'' +
                ", count=" + count +
                ", packageName='" + packageName + '\'' +
                ", link='" + link + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", aggreGate=" + aggreGate +
                ", linkType=" + linkType +
                '}';
    }
}
