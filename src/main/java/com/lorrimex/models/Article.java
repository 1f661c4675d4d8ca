/*
 * One news article as Gson fills it from JSON by field name. It has getters only, so the app never
 * changes an article.
 */
package com.lorrimex.models;

public class Article {

    private Source source;
    private String author;
    private String title;
    private String url;
    private String urlToImage;
    private String publishedAt;

    public Source getSource() {
        return source;
    }

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlToImage() {
        return urlToImage;
    }

    public String getPublishedAt() {
        return publishedAt;
    }
}
