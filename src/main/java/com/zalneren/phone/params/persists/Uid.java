package com.zalneren.phone.params.persists;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Maps <user><uid>..</uid></user>, the answer of userlogin.action.
 */
@Root(name = "user", strict = false)
public class Uid {
    @Element(required = false)
    private String uid;

    public Uid() {
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "Uid{" +
                "uid='" + uid + '\'' +
                '}';
    }
}
