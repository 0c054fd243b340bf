package com.dortavo.systemuihelper;

public final class R {
}
