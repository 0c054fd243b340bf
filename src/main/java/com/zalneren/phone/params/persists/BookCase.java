package com.zalneren.phone.params.persists;

/**
 * One bookshelf banner of the JSON list answered by custormAction/query for categoryValue
 * BOOKCASE. Gson fills the fields by name:
 * {"id":1,"position":1,"title":"..","summary":"..","imgUrl":"..","link":"..","linkType":{"id":3}}.
 * position 1 or 5 is the banner slot on the shelf; linkType 2 is an apk download, 3 a web page,
 * 4 nothing.
 */
public class BookCase {
    private int position;
    private String title;
    private String summary;
    private String imgUrl;
    private String link;
    private StartScreen.LinkType linkType;

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }

    public StartScreen.LinkType getLinkType() {
        return linkType;
    }
}
