package com.zalneren.phone.params.persists;

/**
 * One bookshelf banner of the JSON list answered by custormAction/query for categoryValue
 * BOOKCASE. Gson fills the fields by name:
 * {"id":1,"position":1,"title":"..","summary":"..","imgUrl":"..","link":"..",
 * "linkType":{"id":3,"name":".."}}. position 1 or 5 is the banner slot on the shelf; linkType 2
 * is an apk download, 3 a web page, 4 nothing.
 */
public class BookCase {
    private int id;
    private int position;
    private String title;
    private String summary;
    private String imgUrl;
    private String link;
    private StartScreen.LinkType linkType;

    public BookCase() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Never null: an entry without "linkType" reports id 0, which no click handler acts on.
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
        return "BookCase{" +
                "id=" + id +
                ", position=" + position +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", link='" + link + '\'' +
                ", linkType=" + linkType +
                '}';
    }
}
