package com.zalneren.phone.params.persists;

/**
 * One insert-screen (interstitial) entry of the JSON list answered by custormAction/query for
 * categoryValue INSERTSCREEN, in the same shape as a start-screen entry.
 */
public class InsertScreen extends StartScreen {
}
