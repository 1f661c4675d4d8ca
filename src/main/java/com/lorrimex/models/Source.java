/*
 * The source object nested in an article, of which only the name is kept.
 */
package com.lorrimex.models;

public class Source {

    private String name;

    public String getName() {
        return name;
    }
}
