/*
 * Holds a resource's uri and title together with its local file path; the values are set once in
 * the constructor and there are no setters.
 */
package com.belletro.weather.module.note.data;

public class NoteResource {

    private String uri;
    private String title;
    private String localPath;

    public NoteResource(String uri, String title, String localPath) {
        this.uri = uri;
        this.title = title;
        this.localPath = localPath;
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public String getLocalPath() {
        return localPath;
    }
}
