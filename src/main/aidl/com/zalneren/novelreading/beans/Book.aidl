package com.zalneren.novelreading.beans;

parcelable Book;
