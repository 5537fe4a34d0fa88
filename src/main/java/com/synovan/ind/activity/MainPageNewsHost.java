package com.synovan.ind.activity;

import app.news.util.DashApiClient;

// carries the MainPage to the category list answer (NewsCategoriesListener)
public class MainPageNewsHost implements DashApiClient.PageContainer {
    public final MainPage page;

    public MainPageNewsHost(MainPage page) {
        this.page = page;
    }
}
