package com.zalneren.phone.params.persists;

import org.simpleframework.xml.Root;

/**
 * The answer of userlogin.action (<user><uid>..</uid></user>); no caller reads it.
 */
@Root(name = "user", strict = false)
public class Uid {
}
