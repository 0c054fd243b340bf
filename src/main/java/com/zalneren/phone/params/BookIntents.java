package com.zalneren.phone.params;

import android.content.Intent;

public abstract class BookIntents {

  public static final String DEFAULT_PACKAGE="com.quwai.novelreading";

  public static Intent internalIntent(String action)
  {
    return new Intent(action).setPackage(DEFAULT_PACKAGE);
  }

  public interface Action {

    String PARAMS_ACTION="android.reebook.params";

  }

}
