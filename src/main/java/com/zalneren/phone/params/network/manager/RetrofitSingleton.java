package com.zalneren.phone.params.network.manager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RetrofitSingleton {

    private Retrofit retrofit ;

    private static class Singleton
    {
         private static final RetrofitSingleton ourinstance = new RetrofitSingleton();
    }

    private RetrofitSingleton()
    {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new LoggingInterceptor());
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(CommonInterceptor.instance());

        okHttpClient = okHttpClient.connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES);
        OkHttpClient client = okHttpClient.build();
        retrofit = new Retrofit.Builder()
                .baseUrl("http://api.example:8080/reader/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
                .build();

    }

    public static RetrofitSingleton Instance()
    {
        return Singleton.ourinstance;
    }

    public <T> T create(Class<T> classz) {
      return retrofit.create(classz);
    }

}
