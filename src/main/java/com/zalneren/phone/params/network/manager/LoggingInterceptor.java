package com.zalneren.phone.params.network.manager;

import com.zalneren.phone.params.utils.Logger;

import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor implements HttpLoggingInterceptor.Logger{

private static final String TAG = "LoggingInterceptor";

        @Override
        public void log(String message) {
        Logger.i(TAG,message);
        }
        }
