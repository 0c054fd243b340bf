package com.zalneren.novelreading;

import com.zalneren.novelreading.beans.Book;

// TaskService's binder: download state and file of a book
interface IMyAidlInterface {
    boolean getDownloadStatus(in Book book);
    boolean existsBookFile(in Book book);
    void delete(in Book book);
}
