/*
 * The top-headlines reply; its JSON "articles" array fills the article list.
 */
package com.lorrimex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class News {

    @SerializedName("articles")
    private List<Article> article;

    public List<Article> getArticle() {
        return article;
    }
}
